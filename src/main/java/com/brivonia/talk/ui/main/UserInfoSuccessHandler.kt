/*
 * Handles a typed user-info result. Code 1 with data saves the user to the session, binds the push
 * account and passes the user on. Code 900 passes null.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.push.AliChannelUtils

internal class UserInfoSuccessHandler(
        private val onSuccess: ((UserInfoBean?) -> Unit)?,
) : (BaseResult<UserInfoBean>) -> Unit {
    override fun invoke(info: BaseResult<UserInfoBean>) {
        // Any other code, or code 1 with null data, leads to no action at all.
        if (info.data != null && info.code == "1") {
            UserSession.saveUserInfo(info.data)
            AliChannelUtils.bindAccount()
            // With a null onSuccess, the session save and the account binding still happen.
            onSuccess?.invoke(info.data)
        } else if (info.code == "900") {
            onSuccess?.invoke(null)
        }
    }
}
