/*
 * Turns the untyped parsed pair into a typed BaseResult<UserInfoBean> by copying its code and
 * message. The optional callback receives the raw string and the new result before that result is
 * returned.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.UserInfoBean

@Suppress("FunctionName")
class PresentTalkLoginByWechatMap(private val actionString: ((String, BaseResult<UserInfoBean>) -> Unit)?) : (Pair<String, BaseResult<Any>>) -> BaseResult<UserInfoBean> {
    override fun invoke(it: Pair<String, BaseResult<Any>>): BaseResult<UserInfoBean> {
        val baseResult = BaseResult<UserInfoBean>()
        baseResult.code = it.second.code
        baseResult.message = it.second.message
        // Any other data, such as a list or a raw string, is dropped and the typed result keeps
        // its default data.
        if (it.second.data is UserInfoBean) baseResult.data = it.second.data as UserInfoBean
        actionString?.invoke(it.first, baseResult)
        return baseResult
    }
}
