/*
 * Covers the launch path: launcher splash, main screen, consent splash and device-token retries.
 * Each test starts BackendServer, clears its failing paths and resets ARouter through
 * DeviceSupport. It also clears preferences so the app starts as a fresh install. Screens are
 * built with Robolectric or launched by Driver from the intents earlier screens started. State is
 * read from SecureStore's token and the spf_private_vesion_SHOW preference.
 */
package com.brivonia.talk

import android.app.Application
import android.content.Intent
import android.view.View
import backend.BackendServer
import com.brivonia.talk.testing.DeviceSupport
import com.brivonia.talk.testing.Driver
import com.brivonia.talk.ui.TSplashActivity
import com.brivonia.talk.ui.TSplashInitActivity
import com.brivonia.talk.ui.main.TalkActivity
import com.kdegrupo.kcr.baselibs.R
import com.melrenia.des.common.SecureStore
import com.melrenia.des.utils.getSpf
import com.melrenia.des.widget.dialog.PrivacyDialog
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var app: Application

    @Before
    fun start() {
        BackendServer.start()
        // The server object outlives each test, and the retry test adds a path here. Clearing it
        // keeps later tests' token requests answering.
        BackendServer.failing.clear()
        app = RuntimeEnvironment.getApplication()
        DeviceSupport.start(app)
        // The app keeps its preferences object for the process; each test starts as a fresh install.
        getSpf().clear().commit()
    }

    private fun launcherIntent() =
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, TSplashActivity::class.java)

    private fun privacyDialog(activity: FragmentActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<PrivacyDialog>().firstOrNull()

    private fun next(): Intent? = Driver.nextStarted(app)

    @Test
    fun aNewUserGoesFromTheLauncherThroughConsentToTheMainScreenWithItsFourTabs() {
        Robolectric.buildActivity(TSplashActivity::class.java, launcherIntent()).setup()
        // With nothing stored, the launcher splash starts TalkActivity at once. next()!! fails the
        // test if no activity was started.
        val main = next()!!
        assertEquals(TalkActivity::class.java.name, main.component!!.className)

        // Consent not given yet: the main screen hands over to the splash with the privacy notice.
        Driver.launch(main)
        // The hand-over comes after the screen's start-up coroutine has been to an IO thread.
        var splashIntent: Intent? = null
        assertTrue(Driver.idleUntil { splashIntent = next(); splashIntent != null })
        assertEquals(TSplashInitActivity::class.java.name, splashIntent!!.component!!.className)
        val splash = Driver.launch(splashIntent!!).get() as TSplashInitActivity
        assertTrue(Driver.idleUntil { privacyDialog(splash) != null })
        // By the time the privacy dialog shows, the splash has already stored a device token
        // fetched from the server.
        assertTrue(!SecureStore.getString(SecureStore.authTokenKey()).isNullOrEmpty())

        privacyDialog(splash)!!.requireView().findViewById<View>(R.id.tv_privacy_agree).performClick()
        val again = next()!!
        assertEquals(TalkActivity::class.java.name, again.component!!.className)
        val talk = Driver.launch(again).get() as TalkActivity
        // The tabs fill in asynchronously. The test waits for all four before checking their names
        // and the pager adapter's count.
        assertTrue(Driver.idleUntil { talk.listTab.size == 4 })
        assertEquals(listOf("首页", "消息", "社区", "我的"), talk.listTab.map { it.name })
        assertEquals(4, talk.binding!!.viewPagerMain.adapter!!.count)
    }

    @Test
    fun theStoredConsentFlagShowsThePrivacyDialogWhoseAnswerDecides() {
        // With the flag stored true, the dialog is looked up after windowFocusChanged(true) on
        // each splash.
        getSpf().putBoolean("spf_private_vesion_SHOW", true).commit()
        val declined = Robolectric.buildActivity(TSplashActivity::class.java, launcherIntent()).setup()
        declined.windowFocusChanged(true)
        privacyDialog(declined.get())!!.requireView().findViewById<View>(R.id.tv_privacy_disagree).performClick()
        // Declining finishes the splash, starts nothing and keeps the flag true, so the next
        // launch asks again. Agreeing, below, sets the flag false and starts TalkActivity.
        assertTrue(declined.get().isFinishing)
        assertNull(next())
        assertTrue(getSpf().getBoolean("spf_private_vesion_SHOW", false))

        val agreed = Robolectric.buildActivity(TSplashActivity::class.java, launcherIntent()).setup()
        agreed.windowFocusChanged(true)
        privacyDialog(agreed.get())!!.requireView().findViewById<View>(R.id.tv_privacy_agree).performClick()
        assertFalse(getSpf().getBoolean("spf_private_vesion_SHOW", false))
        assertEquals(TalkActivity::class.java.name, next()!!.component!!.className)
    }

    @Test
    fun theTokenIsAskedThreeTimesThenARetryButtonAsksAgain() {
        val path = "wwyy/article/user/authToken"
        BackendServer.failing.add(path)
        // hits persists across tests, so the count is taken before the splash starts. The check
        // below then counts only this test's requests to the failing path.
        val before = BackendServer.hits[path]?.get() ?: 0
        val splash = Robolectric.buildActivity(TSplashInitActivity::class.java).setup().get()
        val retry = splash.bindingView!!.retryView
        assertTrue(Driver.idleUntil { splash.bindingView!!.loadingLayout.visibility == View.VISIBLE })
        // The wait ends once loadingLayout is visible. By then exactly three token requests have
        // been made and no token has been stored.
        assertEquals(3, BackendServer.hits[path]!!.get() - before)
        assertTrue(SecureStore.getString(SecureStore.authTokenKey()).isNullOrEmpty())

        // With the path answering again, the retry click must store a token and hide
        // loadingLayout.
        BackendServer.failing.clear()
        retry.performClick()
        assertTrue(Driver.idleUntil { !SecureStore.getString(SecureStore.authTokenKey()).isNullOrEmpty() })
        assertEquals(View.GONE, splash.bindingView!!.loadingLayout.visibility)
    }
}
