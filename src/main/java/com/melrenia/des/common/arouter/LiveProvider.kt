/*
 * Declares an ARouter provider. Each event method receives a JsCallBean together with the
 * BaseH5Fragment2 it concerns.
 */
package com.melrenia.des.common.arouter

import com.alibaba.android.arouter.facade.template.IProvider
import com.melrenia.des.base.BaseH5Fragment2
import com.melrenia.des.common.model.JsCallBean

interface LiveProvider : IProvider {
    fun getUserConfig(): Boolean
    fun AppEventReceive(h5Fragment2: BaseH5Fragment2<*>, jsCallBean: JsCallBean)
    fun H5EventPost(h5Fragment2: BaseH5Fragment2<*>, rootView: JsCallBean)
}
