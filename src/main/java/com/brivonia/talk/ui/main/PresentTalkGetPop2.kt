/*
 * Picks the single highest-priority pop from a list, reports a show event for some priority
 * values, and returns an observable that emits the chosen bean. For priority 100 it first fills in
 * a missing business type from the route params. It then either hands off to a route provider's
 * observable or attaches a ClipPop before emitting. The chosen bean may be changed in place.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.activity.BaseMainActivity
import com.melrenia.des.common.ClipboardStore
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.common.uplog.UpPropertyBean
import com.melrenia.des.utils.PopPriorityBean
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.widget.dialog.ClipPop
import io.reactivex.Observable
import io.reactivex.ObservableSource
import kotlin.jvm.internal.Ref

@Suppress("FunctionName")
class PresentTalkGetPop2(private val mainActivity: BaseMainActivity) : (ArrayList<PopPriorityBean>) -> ObservableSource<out PopPriorityBean> {
    override fun invoke(list: ArrayList<PopPriorityBean>): ObservableSource<out PopPriorityBean> {
        // the pop with the highest priority wins
        val theOne = list.maxByOrNull { it.priorityQueue.toIntOrZero() } ?: PopPriorityBean()
        when(theOne.priorityQueue){
            200, 90 ->{
                UpLogHelper.reportEvent("pageindex_app_update_show", "版本更新显示", "version")
            }
            98 ->{
                UpLogHelper.reportEvent("pageindex_app_newuser_show", "新人福袋_弹窗_展示")
                val userBean = UserSession.getUserInfo()
                // Stores the gif image URL joined with the current user's key under the clipboard
                // store's key.
                ClipboardStore.save(ClipboardStore.getKey(), theOne.gifBean?.imgUrl.getEmpty() + userBean?.userKey)
            }
            10 ->{
                UpLogHelper.reportEvent("find_notice_show", "发现页_公告_展示", property = UpPropertyBean().apply {
                    noticeid = theOne.gifBean?.noticeid
                    noticename = theOne.gifBean?.noticename
                })
            }
        }
        val clipPop = mainActivity
        if (theOne.priorityQueue == 100){
            // fall back to the business type carried in the route params
            if (theOne.arouterBean?.businessType == null) theOne.arouterBean?.businessType = theOne.arouterBean?.extra?.params?.businessType
            return when (theOne.arouterBean?.businessType) {
                21, 22, 23, 26, 27 -> {
                    // These business types hand off to the provider's observable; if the provider
                    // or its result is null, the bean is emitted as is.
                    ARouterUtil.getMedicationProvider()?.getRouteInfo(clipPop, theOne.arouterBean!!, theOne)?.map { it } ?: Observable.just<PopPriorityBean>(theOne)
                }
                else -> {
                    // A ClipPop is attached only when the route path is non-empty, and its
                    // callback reaches the bean through an ObjectRef.
                    if (theOne.arouterBean?.extra?.path?.isNotEmpty() == true) theOne.pop = ClipPop(clipPop, theOne.arouterBean, PresentTalkGetPop2ClipPop1(clipPop, Ref.ObjectRef<PopPriorityBean>().also { it.element = theOne }))
                    Observable.just<PopPriorityBean>(theOne)
                }
            }
        }
        return Observable.just<PopPriorityBean>(theOne)
    }
}
