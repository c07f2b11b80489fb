/*
 * Saves the user and binds the push account only when data is present; empty results skip both.
 */
package com.brivonia.commontalk.arouter

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.push.AliChannelUtils

object SaveUserStep:(BaseResult<UserInfoBean>) -> Unit {
    override fun invoke(result: BaseResult<UserInfoBean>) {
        // An empty result from a failed step must not overwrite the stored user.
        if (result.data!=null){
            UserSession.saveUserInfo(result.data)
            AliChannelUtils.bindAccount()
        }
    }
}
