/*
 * Converts a parsed (key, untyped result) pair into a result typed to CurrentVipUserBean, copying
 * code and message, and passes key and result to an optional observer before returning.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.CurrentVipUserBean

/**
 * 获取当前用户 - 映射结果
 */
class CurrentInfoMapResult(
        private val actionString: ((String, BaseResult<CurrentVipUserBean>) -> Unit)?
) : Function1<Pair<String, BaseResult<Any>>, BaseResult<CurrentVipUserBean>> {
    override fun invoke(it: Pair<String, BaseResult<Any>>): BaseResult<CurrentVipUserBean> {
        val result = BaseResult<CurrentVipUserBean>()
        result.code = it.second.code
        result.message = it.second.message
        // List data from the parser fails this check, which leaves result.data unset.
        if (it.second.data is CurrentVipUserBean) {
            result.data = it.second.data as CurrentVipUserBean
        }
        actionString?.invoke(it.first, result)
        return result
    }
}
