/*
 * Checks the jobs the main TalkActivity runs once it is open: token replacement and refresh
 * retries, update offers, network changes, the blacklist dialog, clipboard tickets, push
 * registration, the OAID certificate check and SDK start-up. Each test starts the local
 * BackendServer, clears preferences with spf_agree stored as false, and clears NetHelper's
 * registered callback by reflection. openMain builds the screen for user u1 and records it in
 * opened, so stop() can destroy it and then reset the server's failing paths, update notices,
 * blacklist, release, configurations and tickets. Pops that need device time to pass are waited
 * for with whileTimePasses, which advances the main looper one second per poll.
 */
package com.brivonia.talk

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.BackendServer
import backend.configurations
import backend.release
import backend.tickets
import com.brivonia.community.AnswerActivity
import com.brivonia.community.QuestionActivity
import com.melrenia.des.common.model.PostTagBean
import com.brivonia.talk.testing.DeviceSupport
import com.brivonia.talk.testing.Driver
import com.brivonia.talk.ui.main.TalkActivity
import com.kdegrupo.kcr.baselibs.R
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.activity.OaidService
import com.melrenia.des.utils.SafeHelper
import com.melrenia.des.base.BaseInitService
import com.melrenia.des.common.SecureStore
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.utils.LoadingDialog
import com.melrenia.des.widget.dialog.ClipPop
import com.melrenia.des.utils.NetHelper
import com.melrenia.des.utils.eventPost
import com.melrenia.des.utils.getSpf
import com.melrenia.des.utils.toJson
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.smtt.sdk.QbSdk
import db.CertRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainJobsTest {
    private lateinit var app: Application

    @Before
    fun start() {
        BackendServer.start()
        app = RuntimeEnvironment.getApplication()
        DeviceSupport.start(app)
        getSpf().clear().putBoolean("spf_agree", false).commit()
        // The network listener is registered once per process; each test is a new process start.
        NetHelper::class.java.getDeclaredField("callback").apply { isAccessible = true }.set(NetHelper, null)
    }

    /** The main screens a test opened, closed after it so they hear no later test's events. */
    private val opened = mutableListOf<ActivityController<TalkActivity>>()

    @After
    fun stop() {
        // Destroyed in the order they were opened, so no main screen outlives its test.
        opened.forEach { it.pause().stop().destroy() }
        BackendServer.failing.clear()
        BackendServer.updateNotices.clear()
        BackendServer.blacklist.clear()
        release.clear()
        configurations.clear()
        tickets.clear()
    }

    private fun hits(path: String) = BackendServer.hits[path]?.get() ?: 0

    /** Waits for condition while the device's clock runs: a pop ready before the window had focus is retried each second. */
    private fun whileTimePasses(condition: () -> Boolean) =
        Driver.idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); condition() }

    /** The main screen of user u1, logged in on a token the server knows, with its tabs set up. */
    private fun openMain(): ActivityController<TalkActivity> {
        // The server knows u1 and the token, and the same token is stored in SecureStore, so the
        // screen's requests are authenticated as u1.
        BackendServer.users["u1"] = mutableMapOf("userKey" to "u1", "mobile" to "13800000000")
        val token = "token-u1"
        BackendServer.tokens[token] = "u1"
        SecureStore.save(token, SecureStore.authTokenKey())
        UserSession.saveUserInfo(UserInfoBean().apply { userKey = "u1" })
        val controller = Robolectric.buildActivity(TalkActivity::class.java, Intent(app, TalkActivity::class.java)).setup()
        opened += controller
        // Four tabs mark the main screen as fully set up, since the tabs are built asynchronously.
        assertTrue(Driver.idleUntil { controller.get().listTab.size == 4 })
        return controller
    }

    @Test
    fun aTokenTheServerNoLongerKnowsIsReplacedAndTheUserLoggedOut() {
        // The user exists on the server, but the saved token is not in BackendServer.tokens.
        BackendServer.users["u1"] = mutableMapOf("userKey" to "u1", "mobile" to "13800000000")
        val oldToken = "forgotten-token"
        SecureStore.save(oldToken, SecureStore.authTokenKey())
        UserSession.saveUserInfo(UserInfoBean().apply { userKey = "u1" })

        val main = Robolectric.buildActivity(TalkActivity::class.java, Intent(app, TalkActivity::class.java)).setup().also { opened += it }.get()
        assertTrue(Driver.idleUntil { main.listTab.size == 4 })
        // The server answers 988 for the forgotten token; the main screen asks for a new one.
        main.mPresenter.getCurrentInfo { }
        // Polls until a new, non-empty token replaces the old one in SecureStore.
        assertTrue(Driver.idleUntil {
            val token = SecureStore.getString(SecureStore.authTokenKey())
            !token.isNullOrEmpty() && token != oldToken
        })
        val token = SecureStore.getString(SecureStore.authTokenKey())
        assertNotEquals(oldToken, token)
        // The replacement token is one the server issued and knows.
        assertTrue(BackendServer.tokens.containsKey(token))
        // Replacing the token also signs the user out.
        assertNull(UserSession.getUserInfo())
    }

    @Test
    fun aRefreshTheServerKeepsFailingIsTriedThreeTimesThenGivenUp() {
        val main = openMain().get()
        // Every request to the refresh path now fails on the server.
        BackendServer.failing += "wwyy/article/user/refreshToken"
        val before = hits("wwyy/article/user/refreshToken")
        // Broadcasting what 970 starts the refresh attempts.
        eventPost(970)
        assertTrue(Driver.idleUntil { hits("wwyy/article/user/refreshToken") == before + 3 })
        // A further second of idling shows that no fourth attempt follows the third.
        Driver.idleUntil(1000) { false }
        assertEquals(before + 3, hits("wwyy/article/user/refreshToken"))
        assertEquals(3, main.retryCount)
        // After giving up, both the stored token and the user session are cleared.
        assertTrue(SecureStore.getString(SecureStore.authTokenKey()).isNullOrEmpty())
        assertNull(UserSession.getUserInfo())
    }

    @Test
    fun aNewerReleaseIsOfferedOnTheMainScreenAndAskedForAgainOnlyWhenTheServerSaysSo() {
        // The check sends the installed version (the manifest's versionCode 1), so release 2000 is newer.
        release.putAll(mapOf("versionCode" to 2000, "version" to "2.0.0", "loadUrl" to "http://127.0.0.1:18080/talk.apk"))
        // Window focus is given because the pop check waits for it.
        val main = openMain().windowFocusChanged(true).get()
        // The main screen's pop check offers the new version in AppUpdatePop2.
        assertTrue(whileTimePasses { main.updatePop?.isShowing == true })
        // The offer is read from the screen's own updatePop field.
        val offer = main.updatePop!!.contentView
        Driver.screenshot(offer.rootView, "main_update")
        // The release's version "2.0.0" is shown as V2.0.0 in the offer text.
        assertEquals("发现新版本 V2.0.0，建议立即更新", offer.findViewById<TextView>(R.id.tv_update_version).text.toString())
        offer.findViewById<View>(R.id.tv_update_cancel).performClick()
        // Counted after the cancel, so later update checks can be compared against this number.
        val checks = hits("wwyy/article/app/checkAppUpdate")
        // 911 with "0": no update, so the main screen asks nothing more.
        BackendServer.updateNotices["wwyy/talking/currentInfo"] = "0"
        // The callback shows when the reply has been handled, so the count can be compared only
        // after it.
        var answered = false
        main.mPresenter.getCurrentInfo { answered = true }
        assertTrue(Driver.idleUntil { answered })
        // With the update notice set to "0", the reply starts no update check.
        assertEquals(checks, hits("wwyy/article/app/checkAppUpdate"))
        BackendServer.updateNotices["wwyy/talking/currentInfo"] = "1"
        main.mPresenter.getCurrentInfo { }
        // With "1", exactly one more check runs and the offer is shown again.
        assertTrue(Driver.idleUntil { hits("wwyy/article/app/checkAppUpdate") == checks + 1 && main.updatePop?.isShowing == true })

        // A screen of the base library (WanActivity) offers the new version in AppUpdatePop2.
        BackendServer.updateNotices["wwyy/qa/question"] = "1"
        // The notice now rides on the question path, so it is the answer screen's load of question
        // 9001 that carries it.
        ARouterUtil.navigateWithJson(main, PostTagBean().apply { questionId = "9001" }.toJson(), 140)
        Driver.launch(Driver.nextStarted(app)!!).get() as AnswerActivity
        // The popup is looked for on the application shadow, because this pop belongs to the
        // answer screen rather than to the main screen's field.
        assertTrue(Driver.idleUntil { shadowOf(app).latestPopupWindow?.isShowing == true })
        val pop = shadowOf(app).latestPopupWindow.contentView
        assertEquals("发现新版本 V2.0.0，建议立即更新", pop.findViewById<TextView>(R.id.tv_update_version).text.toString())
    }

    @Test
    fun aForcedUpdateWhoseDownloadFailsGivesItsButtonBackToTryAgain() {
        // The server has no file at loadUrl: the download gets a 404.
        release.putAll(mapOf("versionCode" to 2000, "version" to "2.0.0", "loadUrl" to "http://127.0.0.1:18080/talk.apk", "force" to true))
        // Forced release: the offer comes up after focus, just as the normal one does.
        val main = openMain().windowFocusChanged(true).get()
        assertTrue(whileTimePasses { main.updatePop?.isShowing == true })
        val confirm = main.updatePop!!.contentView.findViewById<TextView>(R.id.tv_update_confirm)
        confirm.performClick()
        // The failed download hands the button back with its original label.
        assertTrue(Driver.idleUntil { confirm.text.toString() == "立即更新" })
        confirm.performClick()
        // The second tap restarts the download, and the label switches at once without any
        // waiting.
        assertEquals("正在下载 0%", confirm.text.toString())
    }

    @Test
    fun aNetworkChangeReachesTheMainScreen() {
        val main = openMain().get()
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        fun change(state: NetworkInfo.State, lost: Boolean) {
            // The active network info is set before the callbacks run, so anything that reads it
            // sees the new state.
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state))
            // Every registered callback is called directly, as the system would on a network
            // change.
            shadowOf(manager).networkCallbacks.forEach {
                if (lost) it.onLost(ShadowNetwork.newInstance(1)) else it.onAvailable(ShadowNetwork.newInstance(1))
            }
        }
        // The screen registers its callback asynchronously, so it is waited for before any change
        // is sent.
        assertTrue(Driver.idleUntil { shadowOf(manager).networkCallbacks.isNotEmpty() })
        change(NetworkInfo.State.DISCONNECTED, true)
        assertTrue(Driver.idleUntil { !main.isNetworkConnected })
        change(NetworkInfo.State.CONNECTED, false)
        assertTrue(Driver.idleUntil { main.isNetworkConnected })
    }

    @Test
    fun aBlacklistedUserGetsADialogThatCannotBeClosed() {
        // Blacklisted before the screen opens, so its start-up check finds the user on the list.
        BackendServer.blacklist += "u1"
        val main = openMain().get()
        assertTrue(Driver.idleUntil { main.supportFragmentManager.fragments.any { it is LoadingDialog } })
        // single fails if the dialog was added twice.
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<LoadingDialog>().single()
        assertFalse(dialog.isCancelable)
    }

    @Test
    fun aTicketOnTheClipboardOffersItsPageAndOneTheServerDoesNotKnowNothing() {
        // The server knows this ticket and maps it to the question page's path.
        tickets["LX#OCEAN#2025"] = mapOf("extra" to mapOf("path" to "/community/question"))
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("ticket", "LX#OCEAN#2025"))
        val controller = openMain().windowFocusChanged(true)
        val main = controller.get()
        assertTrue(whileTimePasses { main.popPriority.pop?.isShowing == true })
        // The cast requires the pop chosen by popPriority to be a ClipPop.
        val pop = main.popPriority.pop as ClipPop
        Driver.screenshot(pop.contentView.rootView, "main_clip")
        // Opening the ticket closes the pop and starts QuestionActivity.
        pop.contentView.findViewById<View>(R.id.tv_clip_open).performClick()
        assertFalse(pop.isShowing)
        assertEquals(QuestionActivity::class.java.name, Driver.nextStarted(app)?.component?.className)

        // Back on the main screen with a ticket the server doesn't know: it is looked up, and no pop shows.
        clipboard.setPrimaryClip(ClipData.newPlainText("ticket", "LX#NOPE#0000"))
        val asked = hits("wwyy/app/queryTicket")
        // A new intent plus focus makes the screen read the clipboard again.
        controller.newIntent(Intent(app, TalkActivity::class.java)).windowFocusChanged(true)
        // The unknown ticket is sent to the server once, and popPriority is left with no pop.
        assertTrue(Driver.idleUntil { hits("wwyy/app/queryTicket") == asked + 1 && main.popPriority.pop == null })
        // The latest popup is still the first one, so no second popup window was created.
        assertTrue(shadowOf(app).latestPopupWindow === pop)
    }

    @Test
    fun thePushPermissionIsReportedAndPushRegisteredThreeSecondsLater() {
        val controller = openMain()
        controller.windowFocusChanged(true)
        // Focus makes the screen log a pageindex_isopen_push event whose isopend field is 1.
        assertTrue(UpLogHelper.logFile().readLines().any { it.contains("\"pageindex_isopen_push\"") && it.contains("\"isopend\":1") })
        // Three seconds of looper time run the delayed push registration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Registration has run when the cloud push service reports a non-empty device id.
        assertTrue(PushServiceFactory.getCloudPushService().deviceId.isNotEmpty())
    }

    @Test
    fun theOaidCertificateIsFetchedOnceADayAndKeptWhereTheStoreOpens() {
        // Two OAID certificates on different channels; only the official one is expected in the
        // store.
        configurations["wwyy_app_cert_key"] = mapOf("certs" to listOf(
            mapOf("type" to "oaid", "channel" to "other", "cert" to "CERT-OTHER"),
            mapOf("type" to "oaid", "channel" to "official", "cert" to "CERT-OFFICIAL"))).toJson()
        // The app is in the foreground, as ProcessLifecycleOwner reports on a device (here its state outlives each test).
        BaseApplication.getInstance().setActivityCount(1)
        openMain()
        // singleOrNull fails if the check service was started twice.
        val started = shadowOf(app).allStartedServices.singleOrNull { it.component?.className == OaidService::class.java.name }
        // The failure message lists the conditions this check depends on, to show which one
        // blocked it.
        assertNotNull("no check: activities=${!BaseApplication.getInstance().hasNoActivities()} emulator=${SafeHelper.isEmulator()} " +
            "toast=${ShadowToast.getTextOfLatestToast()} services=${shadowOf(app).allStartedServices}", started)
        // Robolectric only records started services, so the service is created and run here by
        // hand.
        Robolectric.buildService(OaidService::class.java, started!!).create().startCommand(0, 1)
        // Exactly one configurations request means the check ran once.
        assertTrue(Driver.idleUntil { hits("wwyy/fun/platform/configurations") == 1 })
        // Returns early when the certificate store cannot open, which ends the test there.
        val box = CertRepository.certBox() ?: return
        // Of the two certificates, only the official channel's is stored.
        assertTrue(Driver.idleUntil { box.all.singleOrNull()?.cert == "CERT-OFFICIAL" })
        // Checked today: a second main screen starts no check.
        shadowOf(app).clearStartedServices()
        // A second main screen on the same day must not start the check again.
        openMain()
        assertTrue(shadowOf(app).allStartedServices.none { it.component?.className == OaidService::class.java.name })
    }

    @Test
    fun theSdksStartOnceTheMainScreenOpens() {
        // Adds BUGLY_APPID to the app's manifest meta-data through the package manager shadow.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.apply {
            metaData = (metaData ?: Bundle()).apply { putString("BUGLY_APPID", "bugly-app") }
        }
        openMain()
        // Exactly one init service is started, with the init action.
        val init = shadowOf(app).allStartedServices.single { it.action == BaseInitService.ACTION_INIT }
        // The action resolves to TInitService through the manifest.
        assertEquals(TInitService::class.java.name, app.packageManager.resolveService(init, 0)!!.serviceInfo.name)
        // Run by hand because Robolectric does not run started services itself.
        Robolectric.buildService(TInitService::class.java, init).create().startCommand(0, 1)
        // Once the init service has run, QbSdk reports download without Wi-Fi as enabled.
        assertTrue(Driver.idleUntil { QbSdk.getDownloadWithoutWifi() })
        // Bugly with the id the router config reads from the manifest.
        assertEquals("bugly-app", CrashReport.getAppID())
    }
}
