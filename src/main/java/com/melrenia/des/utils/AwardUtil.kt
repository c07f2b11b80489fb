/*
 * Drives a draggable floating gift view through the shared state in lastGiftAward: 1 before any
 * check, 2 while a reward is shown, 4 after a tap, and 3 once claimed or unavailable. afterAward
 * runs checkReceive only in state 1, and at most once every 10 seconds. checkReceive first tests
 * the stored claim time, then reshows the view or queries one randomly chosen reward endpoint.
 * onLoginOut resets both the state and the stored time.
 */
package com.melrenia.des.utils

import android.view.View
import date.DateUtils
import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.http.awardApi
import io.reactivex.Observable as g_2

object AwardUtil {
    /**
     * A null value means the claim time has not yet been loaded from preferences.
     */
    internal var mCurrentTime:Long? = null
    var lastGiftAward = 1
    var currentRequestTime =0L
    private fun checkReceiveAward(callback: ((BaseResult<Boolean>) -> Unit)?) {
        val params = hashMapOf<String, String>()
        val list = arrayListOf<g_2<String>>().apply {
            add(awardApi().checkArticleReward(params))
            add(awardApi().checkCourseReward(params))
            add(awardApi().checkMeditationReward(params))
            add(awardApi().checkFunReward(params))
        }
        // Each check calls only one of the four endpoints, picked by shuffling. The empty error
        // handler means the callback never runs on failure.
        with(PresenterUtils) {
            //随机选一个接口请求
            asyncError<Boolean>(list.shuffled().first())
        }
            .subscribe({
                callback?.invoke(it)
            }, {})
    }

    internal fun showAward(view: View, callback: ((Boolean) -> Unit)?) {
        val screenWidth = DensityUtil.getDisplayWidth(view.context)
        val screenHeight = DensityUtil.getDisplayHeight(view.context)
        view.bringToFront()
        lastGiftAward = 2
        view.translationX = (screenWidth - view.context.dip(68) - view.context.dip(8)).toFloat()
        view.translationY = screenHeight * 0.75f
        viewVisible(view)
        DragViewUtil.registerDragAction(view,0)
        view.setOnClickListener {
            lastGiftAward = 4
            callback?.invoke(true)
            jumpUrlWeb("#/learnReward", view.context)
        }
    }

    fun afterAward(imgFloatGift: View, callback: ((Boolean) -> Unit)? = null) {
        if (lastGiftAward == 1 && isWZH() && System.currentTimeMillis() - currentRequestTime>10_000) {
            checkReceive(imgFloatGift, callback)
        }
    }

    fun checkReceive(imgFloatGift: View, callback: ((Boolean) -> Unit)? = null) {
        if (isWZH()) {
            if(mCurrentTime==null&&lastGiftAward!=3){
                mCurrentTime = getSpf().getLong("spf_award_time", 0L)
            }
            // A claim time from today forces state 3 and hides the view. State 3 matches neither
            // branch below, so no request is made.
            if (mCurrentTime?.let { DateUtils.isToday2(it) }.toBooleanNonNull()) {
                lastGiftAward = 3
                viewGone(imgFloatGift)
                LogUtils.logd("checkReceiveAward ${"同一天 已领取"}")
            }
            if (lastGiftAward == 2) {
                showAward(imgFloatGift, callback)
                LogUtils.logd("checkReceiveAward ${"已请求过有待领取"}")
            }
            if (lastGiftAward == 1 || lastGiftAward == 4) {
                LogUtils.logd("checkReceiveAward ${"初次请求"}")
                currentRequestTime = System.currentTimeMillis()
                checkReceiveAward {
                    //初次请求
                    if (it?.code == "1") {
                        if (it?.data.toBooleanNonNull()) {
                            showAward(imgFloatGift, callback)
                        } else {
                            // Only a shown reward drops to 3 here. States 1 and 4 stay as they
                            // are, so a later call can ask again.
                            if (lastGiftAward == 2) {
                                lastGiftAward = 3
                            }
                            viewGone(imgFloatGift)
                        }
                    }else if (it?.code == "20983") {
                        // Storing the time both in memory and in preferences makes later checks on
                        // the same day stop at the isToday2 test.
                        mCurrentTime = System.currentTimeMillis()
                        getSpf().putLong("spf_award_time",System.currentTimeMillis()).commit()
                        lastGiftAward = 3
                        viewGone(imgFloatGift)
                    }
                }
            }
        }
    }

    fun onLoginOut() {
        lastGiftAward = 1
        mCurrentTime = null
        getSpf().putLong("spf_award_time",0).commit()
    }

}
