/*
 * Narrows an untyped parsed result to a typed one by copying code and message, and copies data
 * only when it is a single UserInfoBean.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.UserInfoBean

internal object UserInfoBeanMapper : (Pair<String, BaseResult<Any>>) -> BaseResult<UserInfoBean> {
    override fun invoke(pair: Pair<String, BaseResult<Any>>): BaseResult<UserInfoBean> {
        val result = BaseResult<UserInfoBean>()
        result.code = pair.second.code
        result.message = pair.second.message
        // List data or raw-string data from the parser is not copied, so data is left unset.
        if (pair.second.data is UserInfoBean) {
            result.data = (pair.second.data as UserInfoBean)
        }
        return result
    }
}
