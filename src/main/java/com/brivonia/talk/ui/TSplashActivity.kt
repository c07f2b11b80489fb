/*
 * Entry screen that routes a push payload from the launch intent and then either forwards to
 * TalkActivity or waits for privacy consent. onCreate handles any push first. Then, if
 * "spf_private_vesion_SHOW" is false, it opens TalkActivity only when it is the task root, and
 * finishes. Otherwise the screen stays, and onWindowFocusChanged shows PrivacyDialog once.
 * Agreeing sets the flag to false so later launches skip the dialog.
 */
package com.brivonia.talk.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.brivonia.talk.R
import com.brivonia.talk.ui.main.TalkActivity
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.common.model.AliPushBean
import com.melrenia.des.utils.AppManager
import com.melrenia.des.utils.SystemUtil
import com.melrenia.des.utils.openNofity
import com.melrenia.des.utils.spf
import com.melrenia.des.utils.toJson
import com.melrenia.des.utils.toLongOrZero
import com.melrenia.des.widget.dialog.PrivacyDialog
import store.PushStore

class TSplashActivity : AppCompatActivity() {

    /**
     * A non-null value stops repeated focus changes from creating a second dialog.
     */
    private var privacyDialog: PrivacyDialog? = null


    /**
     * An empty serialization skips both opening the notification and calling removeAll() on the push box.
     */
    private fun handlePushIntent(aliPushBean: AliPushBean?) {
        val string = aliPushBean?.toJson()
        if (string.isNullOrEmpty()) return
        // The push is opened on whatever activity is on top, then every entry in the push box is
        // removed, including any stored by an earlier root launch.
        openNofity(string, AppManager.topActivity())

        PushStore.pushBox()?.let { box ->
            box.removeAll()
        }
    }


    override fun finish() {
        // The transition is set before super.finish() so it applies to this exit.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out_spalsh)
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val push = SystemUtil.getPush(intent)
        if (push != null) {
            // When not the task root, the app is already running: this screen is removed and the
            // push opened at once. At the root the push is handed to the box's put() instead.
            if (!isTaskRoot) {
                // This screen is removed from AppManager before the push is opened, so the top
                // activity used is the one already running.
                AppManager.popActivity(this)
                handlePushIntent(push)
            } else {
                PushStore.pushBox()?.let { box ->
                    box.put(push)
                }
            }
        }
        // 无需显示隐私协议时直接进入首页
        if (!spf.getBoolean("spf_private_vesion_SHOW", false)) {
            val activity = this
            // 仅在任务根时打开首页
            if (isTaskRoot) {
                activity.startActivity(Intent(activity, TalkActivity::class.java))
            }

            // Logs the milliseconds elapsed since the application's recorded launch time.
            Log.e(
                "SplashActivity",
                "BaseMainActivity SplashActivity onCreate ${isTaskRoot} 的初始化时间1=" + (System.currentTimeMillis() - BaseApplication.getInstance().getLaunchTime().toLongOrZero()) + "  getActivityNum=" + AppManager.activityNum + "  push=" + push?.wwyy
            )
            // Runs in both cases, so a launch that is not the task root only closes the splash.
            activity.finish()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Only callbacks with type below 0 are handled. Agreeing writes the flag with
            // commit(), which is synchronous, before TalkActivity starts. Declining just finishes.
            // Any type of 0 or more leaves the screen open.
            if (privacyDialog == null && spf.getBoolean("spf_private_vesion_SHOW", false)) {
                privacyDialog = PrivacyDialog(this, 2) { agreePolicy: Boolean, type: Int ->
                    if (type < 0) {
                        if (agreePolicy) {
                            spf.putBoolean("spf_private_vesion_SHOW", false).commit()
                            //通过后退出Splash启动的时候 不带任何参数
                            startActivity(Intent(this, TalkActivity::class.java))
                        }

                        finish()

                    }
                }
                privacyDialog?.show(this.supportFragmentManager)
            }
        }
    }
}
