/*
 * Declares an ARouter provider. toMedication returns nothing, while getRouteInfo returns an
 * io.reactivex Observable, imported as g_2, of PopPriorityBean for the caller to subscribe to.
 */
package com.melrenia.des.common.arouter

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.melrenia.des.common.model.ARouterBean
import com.melrenia.des.utils.PopPriorityBean
import io.reactivex.Observable as g_2

interface MedicationProvider : IProvider {
    fun toMedication(content: Context, router: ARouterBean, interceptorDetail: PopPriorityBean)
    fun getRouteInfo(
        contact: Context,
        router: ARouterBean,
        intercept: PopPriorityBean
    ): g_2<PopPriorityBean>

}
