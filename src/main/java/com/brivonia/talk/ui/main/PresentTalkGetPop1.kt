/*
 * Combines a version-check response and a routing response into a list of candidate pops, each
 * tagged with a priority number. An update pop is built only when a download URL exists, the rule
 * check or force flag passes, and needUpdate or force is set. It is also stored on the activity. A
 * routing entry is added only when its extra path is non-empty. Either, both or neither may
 * appear, so the list can be empty.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.activity.BaseMainActivity
import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.APPVersionBean
import com.melrenia.des.common.model.ARouterBean
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.PopPriorityBean
import com.melrenia.des.utils.isCanUpdateByRule
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toJson
import com.melrenia.des.widget.dialog.AppUpdatePop2
import kotlin.jvm.functions.Function2

internal class PresentTalkGetPop1(private val mainActivity: BaseMainActivity) :
    Function2<BaseResult<APPVersionBean>, BaseResult<ARouterBean>, ArrayList<PopPriorityBean>> {
    override operator fun invoke(
        appVersionResp: BaseResult<APPVersionBean>,
        routerBeanResp: BaseResult<ARouterBean>
    ): ArrayList<PopPriorityBean> {
        val popList = ArrayList<PopPriorityBean>()
        appVersionResp?.data?.apply {
            // a forced update bypasses both the rule check and the needUpdate flag
            if (appVersionResp.data?.loadUrl.isNullOrEmpty().not()
                && (appVersionResp.data.isCanUpdateByRule() || appVersionResp.data?.force.toBooleanNonNull())
                && (appVersionResp.data?.needUpdate.toBooleanNonNull() || appVersionResp.data?.force.toBooleanNonNull())
            ) {
                val appUpdatePop = AppUpdatePop2(mainActivity, appVersionResp.data)
                // The activity keeps a reference to the same instance that is placed in the list.
                mainActivity.updatePop = appUpdatePop
                popList.add(PopPriorityBean().also {
                    // A forced update gets 200, above the routing entry's 100, while an optional
                    // update gets 90 and sits below it.
                    if (appVersionResp.data?.force.toBooleanNonNull()) {
                        it.priorityQueue = 200
                    } else {
                        it.priorityQueue = 90
                    }
                    it.pop = appUpdatePop
                })
            }
        }
        routerBeanResp?.data?.apply {
            if (routerBeanResp?.data?.extra?.path.isNullOrEmpty().not()) {
                popList.add(PopPriorityBean().also {
                    it.arouterBean = routerBeanResp.data
                    it.priorityQueue = 100
                })
            }
        }
        LogUtils.logd("getPop getClipboardFirstString popList=" + popList.toJson())
        return popList
    }
}
