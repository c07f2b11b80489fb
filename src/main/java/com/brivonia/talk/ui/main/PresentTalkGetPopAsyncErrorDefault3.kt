/*
 * Narrows a generic parsed result to a version-bean result. Code and message are copied. Data is
 * set only when it is a single version bean, so a list or raw string leaves it unset.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.APPVersionBean
import kotlin.jvm.functions.Function1

object PresentTalkGetPopAsyncErrorDefault3 :
    Function1<Pair<String, BaseResult<Any>>, BaseResult<APPVersionBean>> {
    override operator fun invoke(it: Pair<String, BaseResult<Any>>): BaseResult<APPVersionBean> {
        return BaseResult<APPVersionBean>().apply {
            code = it.second.code
            message = it.second.message
            if (it.second.data is APPVersionBean) {
                data = it.second.data as APPVersionBean
            }
        }
    }
}
