/*
 * Stores the received user info in UserSession, passes it to the optional success callback, then
 * posts event 2860, in that order.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.common.UserSession
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.utils.eventPost

/**
 * 绑定微信 - 处理用户信息
 */
internal class BindWechatOnUserInfo(
        private val onSuccess: ((UserInfoBean) -> Unit)?
) : Function1<UserInfoBean, Unit> {
    override fun invoke(it: UserInfoBean) {
        UserSession.saveUserInfo(it)
        onSuccess?.invoke(it)
        eventPost(2860)
    }
}
