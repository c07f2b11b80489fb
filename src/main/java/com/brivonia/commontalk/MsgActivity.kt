/*
 * Transient screen that reads a serialized MsgInfoBean from its intent extras and posts it as an
 * event. It then either hands an incoming call to the IM provider or opens an order page built
 * from the message's JSON extra. It finishes at the end of initView in every case.
 */
package com.brivonia.commontalk

import com.melrenia.des.base.SampleActivity
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.MsgInfoExtraBean
import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.utils.eventPost
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.toNumber
import com.brivonia.commontalk.R.layout as FragmentResources

class MsgActivity : SampleActivity() {

    private val layoutId = FragmentResources.activity_web

    override fun shouldWrapWithTitleBar(): Boolean = false

    override fun getLayoutId(): Int = layoutId

    override fun initView() {
        // Either intent or extras may be null. The type check also rejects any other Serializable,
        // so a missing or foreign value skips all routing and the activity just finishes.
        val msgInfoBean = intent?.extras?.getSerializable("msgInfoBean")
        if (msgInfoBean != null && msgInfoBean is MsgInfoBean) {
            // Posted before any branching, so the event fires for every valid bean whatever its
            // classify and type.
            eventPost(980, msgInfoBean)
            when {
                msgInfoBean.msgClassify == "4" -> {
                    when (msgInfoBean.msgType) {
                        "1" -> { //来电推送
                            val imiProvider = ARouterUtil.getImProvider()
                            // Only callState 1 forwards to oncall and only 3 opens the order page.
                            // Any other state, or a null provider, drops the message. For example,
                            // classify "4", type "1" and state 2 does nothing but finish.
                            if (imiProvider != null && imiProvider.callState() == 1) {
                                val imiProvider1 = ARouterUtil.getImProvider()
                                imiProvider1?.oncall(msgInfoBean)
                            } else {
                                val imiProvider1 = ARouterUtil.getImProvider()
                                if (imiProvider1 != null && imiProvider1.callState() == 3) {
                                    openOrderPage(msgInfoBean)
                                }
                            }
                        }
                        else -> { //其他类型的推送
                            openOrderPage(msgInfoBean)
                        }
                    }
                }
                else -> { //根据 businessType 进行路由
                    openOrderPage(msgInfoBean)
                }
            }
        }
        finish()
    }

    private fun openOrderPage(msgInfoBean: MsgInfoBean) {
        val orderInfoBean = OrderInfoBean()
        val extra = msgInfoBean.extra
        // When extra is null, extraInfoBean is null, so orderNo stays null and toNumber receives
        // null.
        val extraInfoBean = if (extra != null) fromJson(extra, MsgInfoExtraBean::class.java) else null
        orderInfoBean.orderNo = extraInfoBean?.orderNo
        orderInfoBean.businessType = extraInfoBean?.businessType.toNumber(8)
        ARouterUtil.openOrder(orderInfoBean)
    }
}
