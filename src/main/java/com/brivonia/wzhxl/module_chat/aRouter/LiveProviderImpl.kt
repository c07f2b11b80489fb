package com.brivonia.wzhxl.module_chat.aRouter

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.brivonia.wzhxl.module_chat.rtc.PresenterApplication
import com.melrenia.des.base.BaseH5Fragment2
import com.melrenia.des.common.arouter.LiveProvider
import com.melrenia.des.common.model.JsCallBean
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.getSpf
import com.melrenia.des.utils.toJson

/**
 * 通话（音视频）模块对 H5 的接口：画质设置、通话中的订单，以及页面在通话中发来的事件。
 */
@Route(path = "/chat/LiveProvider")
class LiveProviderImpl : LiveProvider {

    override fun init(context: Context?) {
    }

    /**
     * The user's video choice on the network test screen: true for the better picture
     * ("spf_video_qua" 1), false for the default.
     */
    override fun getUserConfig(): Boolean = getSpf().getInt(KEY_VIDEO_QUALITY, 0) == 1

    /**
     * A page that listens for app events hears at once about the order of the call in progress;
     * nothing is sent while no call runs.
     */
    override fun AppEventReceive(h5Fragment2: BaseH5Fragment2<*>, jsCallBean: JsCallBean) {
        val orderInfo = PresenterApplication.getOrderInfo() ?: return
        val data = "{\"message\":\"liveOrderInfo\",\"data\":" + orderInfo.toJson() + "}"
        h5Fragment2.invokeJsCallback(true, jsCallBean, data)
    }

    /**
     * "updateOrderInfo" from a page during a call (a renewal paid in the call's H5 panel) reloads
     * the call's order, so its time and pops follow the new order.
     */
    override fun H5EventPost(h5Fragment2: BaseH5Fragment2<*>, rootView: JsCallBean) {
        val params = rootView.params?.fromJson(JsCallParamsBean::class.java)
        val orderInfo = PresenterApplication.getOrderInfo()
        LogUtils.logd("LiveProvider H5EventPost ${params?.eventName} order=${orderInfo?.orderNo}")
        if (params?.eventName == "updateOrderInfo" && orderInfo != null) {
            PresenterApplication.getOrders(orderInfo, PresenterApplication.handler)
        }
    }

    companion object {
        private const val KEY_VIDEO_QUALITY = "spf_video_qua"
    }
}
