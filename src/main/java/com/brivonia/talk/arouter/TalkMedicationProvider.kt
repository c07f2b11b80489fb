package com.brivonia.talk.arouter

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.melrenia.des.common.arouter.MedicationProvider
import com.melrenia.des.common.model.ARouterBean
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.PopPriorityBean
import com.melrenia.des.utils.byARouter
import com.melrenia.des.widget.dialog.ClipPop
import io.reactivex.Observable

/**
 * 业务类型 21、22、23、26、27 的路由（首页弹窗优先级 100）：剪贴板带来的这类路由先弹 ClipPop，用户确认后再打开。
 */
@Route(path = "/main/MedicationProvider")
class TalkMedicationProvider : MedicationProvider {

    override fun init(context: Context?) {
    }

    /**
     * Opens the route the pop was built for.
     */
    override fun toMedication(content: Context, router: ARouterBean, interceptorDetail: PopPriorityBean) {
        LogUtils.logd("toMedication path=${router.extra?.path} businessType=${router.businessType}")
        byARouter(content, router)
    }

    /**
     * Gives the pop entry back with a ClipPop that opens the route through toMedication. Outside
     * an Activity, or for a route without a path, the entry comes back without a pop.
     */
    override fun getRouteInfo(
        contact: Context,
        router: ARouterBean,
        intercept: PopPriorityBean
    ): Observable<PopPriorityBean> {
        if (contact is Activity && !router.extra?.path.isNullOrEmpty()) {
            intercept.arouterBean = router
            intercept.pop = ClipPop(contact, router) { toMedication(contact, router, intercept) }
        }
        return Observable.just(intercept)
    }
}
