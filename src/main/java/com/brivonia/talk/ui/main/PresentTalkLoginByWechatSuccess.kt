/*
 * Posts the login event for the user first, then passes the same user to the optional onSuccess
 * callback.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.utils.eventPostLogin

@Suppress("FunctionName")
class PresentTalkLoginByWechatSuccess(private val onSuccess: ((UserInfoBean) -> Unit)?) : (UserInfoBean) -> Unit {
    override fun invoke(userInfo: UserInfoBean) {
        eventPostLogin(userInfo)
        onSuccess?.invoke(userInfo)
    }
}
