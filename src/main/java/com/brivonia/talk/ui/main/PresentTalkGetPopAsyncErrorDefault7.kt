/*
 * Converts a generic parsed result into a routing-bean result by copying code and message. It
 * assigns data only when that data is one routing bean, so lists and raw strings are dropped.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.ARouterBean
import kotlin.jvm.functions.Function1

object PresentTalkGetPopAsyncErrorDefault7 :
    Function1<Pair<String, BaseResult<Any>>, BaseResult<ARouterBean>> {
    override operator fun invoke(it: Pair<String, BaseResult<Any>>): BaseResult<ARouterBean> {
        return BaseResult<ARouterBean>().apply {
            code = it.second.code
            message = it.second.message
            if (it.second.data is ARouterBean) {
                data = it.second.data as ARouterBean
            }
        }
    }
}
