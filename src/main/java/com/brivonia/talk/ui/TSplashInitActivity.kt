/*
 * Routed splash screen that, once BaseSplashActivity reports the session ready, sends the same
 * incoming intent on to TalkActivity so its extras carry over, then finishes. It starts
 * TalkActivity whatever isToMain and sessionBean hold.
 */
package com.brivonia.talk.ui

import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.brivonia.talk.ui.main.TalkActivity
import com.melrenia.des.activity.BaseSplashActivity
import com.melrenia.des.common.model.UUIDBean

@Route(path = "/main/SplashActivity")
class TSplashInitActivity : BaseSplashActivity() {
    override fun onSessionReady(intent: Intent, isToMain: Boolean, sessionBean: UUIDBean?) {
        intent.setClass(this@TSplashInitActivity, TalkActivity::class.java)
        this@TSplashInitActivity.startActivity(intent)
        this@TSplashInitActivity.finish()
    }

}
