/*
 * Consumes a user-info result and does nothing with it, so invoking it has no effect.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.UserInfoBean

@Suppress("FunctionName")
object PresentTalkLoginByWechatIgnore : (BaseResult<UserInfoBean>) -> Unit {
    override fun invoke(it: BaseResult<UserInfoBean>) {

    }
}
