/*
 * Adds order renewal handling on top of VideoActivity: handler codes from the base class and
 * PresenterApplication open a countdown end-reminder popup or hide the renewal UI, and a bottom H5
 * renewal page is hosted in fra_video_h5. Choices made in the popup are saved through ManageOrder
 * and sent to the other side as classify "6" live messages. The other side's messages come back
 * through onMessageEvent, where they close the popup or open the H5 page. State is shared through
 * endPop, bottomH5Fragment, skipBackIntercept and flags on orderInfoBean.currentVaildOrder such as
 * showLast30s.
 */
package com.brivonia.wzhxl.module_chat.video

import android.graphics.Color
import android.os.Message
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.brivonia.wzhxl.module_chat.R
import com.brivonia.wzhxl.module_chat.chat.model.MsgCustomBean
import com.brivonia.wzhxl.module_chat.dialog.TimeCountPop
import com.brivonia.wzhxl.module_chat.rtc.PresenterApplication
import com.brivonia.wzhxl.module_chat.util.isCurrentChat
import com.melrenia.des.base.BaseH5Fragment2
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.http.ApiH5
import com.melrenia.des.common.model.H5ParamBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.OrderVideoBean
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.ManageOrder
import com.melrenia.des.utils.MessageEvent
import com.melrenia.des.utils.gradientRound
import com.melrenia.des.utils.isProfessWzhTalk
import com.melrenia.des.utils.isTalk
import com.melrenia.des.utils.isVisiable
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toastException
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewVisible
import date.DateUtils

/**
 * Registered with ARouter, so it is opened by this path rather than by class.
 */
@Route(path = "/chat/TVideoActivity")
class TVideoActivity : VideoActivity() {

    /**
     * Rebuilt on every showBottomH5 call, so each call replaces the old fragment instead of
     * reusing it.
     */
    private var bottomH5Fragment: BaseH5Fragment2<*>? = null

    /**
     * Only one popup is held; showEndPop dismisses this one before assigning a new one.
     */
    private var endPop: TimeCountPop? = null

    /**
     * Set when the H5 page reports code 400; the next back press that finds fra_video_h5 hidden is
     * swallowed instead of exiting, and the flag is then cleared.
     */
    var skipBackIntercept = false
    /**
     * Hands this screen's mHandler to PresenterApplication; it runs after the record label appears
     * and from onRtcReady.
     */
    private fun checkAutoHangup() {
        PresenterApplication.instance.checkAutoHangup(mHandler)
    }

    override fun showRecordLabel() {
        super.showRecordLabel()
        checkAutoHangup()
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            1022 -> showTalkHint(
                "5",
                timeStr = orderInfoBean?.currentVaildOrder?.timeStr
            )

            // Setting showLast30s to 2 means the dismiss listener, which needs null, never sends
            // the end notify for this popup; choices 0 and 4 turn the 2 back into 1.
            550 -> {
                orderInfoBean?.currentVaildOrder?.showLast30s = 2
                showEndPop(orderInfoBean?.currentVaildOrder)
            }

            // Acts only after joining. For talk orders the popup opens only while isHasVideoPay is
            // null. Otherwise, when hasNextTime is true, the popup waits for queryNextTime's
            // callback, which stores the new value first.
            548 -> {
                if (isJoined) {
                    if (isTalk()) {
                        if (orderInfoBean?.isHasVideoPay == null) showEndPop(orderInfoBean?.currentVaildOrder)
                    } else {
                        if (orderInfoBean?.currentVaildOrder?.hasNextTime.toBooleanNonNull()) {
                            getPresenter().queryNextTime(orderInfoBean) {
                                orderInfoBean?.currentVaildOrder?.hasNextTime = it
                                showEndPop(orderInfoBean?.currentVaildOrder)
                            }
                        } else {
                            showEndPop(orderInfoBean?.currentVaildOrder)
                        }
                    }
                }
            }
            //续约成功 隐藏底部h5
            1023 -> {
                // Clears the popup, order button and H5 container. The toast is shown here only
                // with window focus; otherwise onWindowFocusChanged shows it later, because the
                // 1024 message stays pending.
                endPop?.dismiss()
                mBinding?.tvVideoOrder?.isSelected = false
                mBinding?.tvVideoOrder?.viewGone()
                mBinding?.fraVideoH5?.viewGone()
                if (hasWindowFocus()) {
                    showRenewalSuccessToast()
                }
            }

        }
    }

    /**
     * Entry from the video page with a talk order branches on isHasVideoPay: 1 shows the selected
     * order button, 3 does the same and also opens the H5 page, and any other value checks auto
     * hangup. Other entries schedule a hangup only when openAutoHangup is true and mDayBean is
     * null.
     */
    public override fun onRtcReady() {
        super.onRtcReady()
        if (isFromVideoPage) {
            if (isTalk()) {
                if (orderInfoBean?.isHasVideoPay == 1) {
                    mBinding?.tvVideoOrder?.viewVisible()
                    mBinding?.tvVideoOrder?.isSelected = true
                } else if (orderInfoBean?.isHasVideoPay == 3) {
                    mBinding?.tvVideoOrder?.viewVisible()
                    mBinding?.tvVideoOrder?.isSelected = true
                    // Rewriting 3 to 1 makes a later onRtcReady only show the button, without
                    // opening the H5 page again.
                    orderInfoBean?.isHasVideoPay = 1
                    showBottomH5()
                } else {
                    checkAutoHangup()
                }
            } else {
                //跳转过来的再检测是否自动挂断
                checkAutoHangup()
            }
        } else {
            if (orderInfoBean?.teacherConfig?.openAutoHangup.toBooleanNonNull()) {
                if (orderInfoBean?.mDayBean == null)
                    PresenterApplication.instance.scheduleHangup(orderInfoBean, null)
            }
        }
    }

    /**
     * 底部弹窗显示h5
     *
     */
    private fun showBottomH5() {
        // Runs only if the container exists. The container stays hidden and unselected while
        // loading and is revealed only when the page reports code 51.
        mBinding?.fraVideoH5?.let {
            try {
                showLoading("")
                mBinding?.fraVideoH5?.isSelected = false
                mBinding?.fraVideoH5?.viewGone()
                val ft = supportFragmentManager.beginTransaction()
                val router = "talk/index.html#/talk/widget?command=chat-renewal&orderNo=${
                    orderInfoBean?.orderNo
                }&topBar=false"
                if (bottomH5Fragment == null) bottomH5Fragment = null
                bottomH5Fragment = ARouterUtil.getRouterConfig()?.buildH5Fragment(H5ParamBean().apply {
                    url = ApiH5.instance.hostH5 + router
                    source = 1200
                    immersive = 1
                    bgcolor = 0
                })
                // On code 51 loading ends, the fragment reloads, and the container and button are
                // shown unless fra_video_h5 is selected, which isBackIntercepted sets when the
                // user backs out. The listener always returns false.
                if (bottomH5Fragment != null) {
                    bottomH5Fragment?.setScrollListener { isIntercept, call ->
                        LogUtils.logd(TAG + " isIntercept $isIntercept")
                        when (isIntercept) {
                            51 -> {
                                showContent()
                                val fragment = bottomH5Fragment
                                fragment?.reloadOnUiThread()
                                if (!mBinding?.fraVideoH5?.isSelected.toBooleanNonNull()) {
                                    mBinding?.fraVideoH5?.viewVisible()
                                    mBinding?.tvVideoOrder?.isSelected = true
                                    mBinding?.tvVideoOrder?.viewVisible()
                                }
                            }

                            400 -> {
                                skipBackIntercept = true
                            }

                        }
                        false
                    }
                }
                // If buildH5Fragment returned null, the !! throws here and the catch below ends
                // loading and reports the failure.
                ft.replace(R.id.fra_video_h5, bottomH5Fragment!!)
                    .commitNowAllowingStateLoss()
            } catch (e: Exception) {
                showContent()
                e.toastException("mBottomH5Fragment")
            }
        }

    }

    override fun onClick(view: View?) {
        super.onClick(view)
        // The order button reopens the H5 renewal page.
        if (view?.id == R.id.tv_video_order) {
            showBottomH5()
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.what) {
            4 -> {
                // Only MsgInfoBean payloads count, and isBody limits the actions to messages for
                // the current chat as judged by isCurrentChat.
                if (event.msg !is MsgInfoBean) return
                val msgInfoBean = event.msg as MsgInfoBean
                val reBean = msgInfoBean
                val isBody = reBean.isCurrentChat(orderInfoBean)
                when (reBean.msgClassify) {
                    "6" -> {
                        when (reBean.name) {
                            //发送了续约邀请
                            "talking_sent_invitation" -> {
                                if (isBody) {
                                    endPop?.dismiss()
                                    // The renewal page replaces the reminder popup.
                                    showBottomH5()
                                }
                            }

                            "talking_order_nofity_cancel" -> {
                                //关闭弹窗
                                if (isBody) {
                                    endPop?.dismiss()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Always returns true, so back never reaches the default handling. If the H5 page is visible,
     * it may consume the press; if it does not, the container is hidden and marked selected. If
     * the page is hidden, exitVideo runs unless skipBackIntercept is set, in which case one press
     * is swallowed and the flag is cleared.
     */
    override fun isBackIntercepted(): Boolean {
        if (mBinding?.fraVideoH5?.isVisiable().toBooleanNonNull()) {
            val b = bottomH5Fragment?.handleBackPress().toBooleanNonNull()
            LogUtils.logd(TAG + " onBackIntercept 1  " + b)
            if (!b) {
                mBinding?.fraVideoH5?.isSelected = true
                mBinding?.fraVideoH5?.viewGone()
                skipBackIntercept = false
            }
        } else if (!skipBackIntercept) {
            LogUtils.logd(TAG + " onBackIntercept 2")
            exitVideo()
        } else skipBackIntercept = false
        return true
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Pairs with the 1023 branch, which skips the toast while the window has no focus.
        if (hasFocus) {
            //续约成功
            showRenewalSuccessToast()
        }
    }

    private fun showRenewalSuccessToast() {
        // The toast appears only while a 1024 message is pending, and removing that message keeps
        // it to one toast. A null endTimeLong is formatted as 0L.
        if (mHandler?.hasMessages(1024).toBooleanNonNull()) {
            mHandler?.removeMessages(1024)
            showToast(
                "续约成功，倾诉将在${
                    orderInfoBean?.currentVaildOrder?.let {
                        DateUtils.formatMillisWithPattern(
                            it.endTimeLong ?: 0L,
                            "HH:mm"
                        )
                    }
                }结束"
            )
        }
    }

    override fun initData() {
        super.initData()
        mBinding?.tvVideoOrder?.setOnClickListener(this)
    }

    override fun initView() {
        super.initView()
        mBinding?.tvVideoOrder?.gradientRound(Color.parseColor("#FF53FA"), Color.parseColor("#FF5374"))
        // Outside the video page, currentVaildOrder is cleared, so handler branches that pass it
        // to showEndPop return early and report 70017.
        if (!isFromVideoPage) orderInfoBean?.currentVaildOrder = null
    }

    /**
     * The popup callback first records the choice in chooseClick, which the dismiss listener reads
     * later.
     */
    fun showEndPop(orderVideoBean: OrderVideoBean?) {
        if (orderVideoBean == null) {
            UpLogHelper.reportEvent("70017", "订单为空")
            return
        }
        UpLogHelper.reportEvent(
            "talk_visit_end_notify",
            "聊天页_结束提醒_弹窗访问", property = upPropertyBean
        )
        endPop?.dismiss()
        endPop = TimeCountPop(this, orderVideoBean) {
            orderVideoBean.chooseClick = it
            when (it) {
                // Removes message 549 from PresenterApplication's handler, sets cancelAutoLeave
                // and saves the order. The other side receives "talking_order_nofity_cancel" and
                // dismisses its own popup in onMessageEvent.
                1 -> {
                    //点击了不需要挂断
                    PresenterApplication.instance.handler?.removeMessages(549)
                    orderVideoBean?.cancelAutoLeave = true
                    ManageOrder.updateOrder(orderVideoBean)
                    UpLogHelper.reportEvent(
                        "chat_end_no_hungup",
                        "聊天页_结束提醒_弹窗_点击不需要挂断", property = upPropertyBean
                    )
                    getPresenter().sendLiveMessage(
                        orderInfoBean,
                        "10",
                        liveConfigBean,
                        "不需要自动挂断了", false, "6",
                        MsgCustomBean().apply {
                            type = 1
                            name = "talking_order_nofity_cancel"
                            userId = orderInfoBean?.userConfig?.userId
                            teacherId = orderInfoBean?.userConfig?.teacherId
                            orderNo = orderInfoBean?.orderNo
                        }
                    )
                }
                // The other side receives "talking_sent_invitation", which closes its popup and
                // opens its H5 renewal page.
                2 -> {
                    //点击了发送邀请
                    UpLogHelper.reportEvent(
                        "chat_end_sent_order",
                        "聊天页_结束提醒_弹窗_点击发送邀请", property = upPropertyBean
                    )
                    ManageOrder.updateOrder(orderVideoBean)
                    getPresenter().sendLiveMessage(
                        orderInfoBean,
                        "10",
                        liveConfigBean,
                        "发送邀请", false, "6",
                        MsgCustomBean().apply {
                            type = 1
                            name = "talking_sent_invitation"
                            userId = orderInfoBean?.userConfig?.userId
                            teacherId = orderInfoBean?.userConfig?.teacherId
                            orderNo = orderInfoBean?.orderNo
                        }
                    )
                }

                3 -> {
                    //点击了需要挂断
                    UpLogHelper.reportEvent(
                        "chat_end_hungup",
                        "聊天页_结束提醒_弹窗_点击需要挂断", property = upPropertyBean
                    )
                    ManageOrder.updateOrder(orderVideoBean)
                }

                // Choices 0 and 4 both set isClickClose and turn a showLast30s of 2 into 1; only 4
                // logs an event.
                0, 4 -> {
                    //点我知道了
                    orderInfoBean?.isClickClose = true
                    if (orderVideoBean.showLast30s == 2)
                        orderVideoBean.showLast30s = 1
                    if (it == 4) UpLogHelper.reportEvent(
                        "chat_end_notify_know",
                        "聊天页_结束提醒_弹窗_点击我知道了", property = upPropertyBean
                    )
                }
            }
        }.apply {
            // Apart from choice 1, a profess talk with showLast30s still null gets 3 and sends the
            // end notify. Because 3 is no longer null, this fires once per order. Example: a 548
            // popup opens with null, the user picks 3, and on dismiss the value becomes 3 and the
            // notify is sent; a later popup for the same order skips it.
            setOnDismissListeners {
                if (orderVideoBean.chooseClick != 1 && isProfessWzhTalk() && orderVideoBean.showLast30s == null) {
                    orderVideoBean.showLast30s = 3
                    PresenterApplication.instance.sentPrefessEndNotify(orderInfoBean, mHandler)
                }
            }
        }
        endPop?.showBottom()

    }
}
