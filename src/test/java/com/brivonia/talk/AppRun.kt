package com.brivonia.talk

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import com.brivonia.talk.testing.DeviceSupport
import com.brivonia.talk.testing.Driver
import com.brivonia.talk.ui.TSplashActivity
import com.kdegrupo.kcr.baselibs.R
import com.melrenia.des.widget.dialog.PrivacyDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as a new user does, with Robolectric as the device: the server stand-in up,
 * TalkApplication created from the manifest, TSplashActivity started with the launcher intent,
 * then every activity the app starts, agreeing to the privacy notice when it shows. Each screen is
 * written to target/screens/. Not part of the test run: mvn -B -ntp test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppRun {
    @Test
    fun run() {
        BackendServer.start()
        val app = RuntimeEnvironment.getApplication()
        DeviceSupport.start(app)
        var intent: Intent? = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(app, TSplashActivity::class.java)
        var step = 0
        while (intent != null && step < 10) {
            val activity = Driver.launch(intent).get()
            Driver.idleUntil(3_000) { false }
            step++
            val name = "${step}_${activity.javaClass.simpleName}"
            Driver.screenshot(activity.window.decorView, name)
            println("AppRun: $name")
            val privacy = (activity as? FragmentActivity)?.supportFragmentManager?.fragments
                ?.filterIsInstance<PrivacyDialog>()?.firstOrNull()
            if (privacy != null) {
                Driver.screenshot(privacy.requireDialog().window!!.decorView, "${name}_privacy")
                privacy.requireView().findViewById<View>(R.id.tv_privacy_agree).performClick()
                Driver.idleUntil(1_000) { false }
            }
            intent = Driver.nextStarted(app)
        }
    }
}
