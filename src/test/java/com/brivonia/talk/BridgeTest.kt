/*
 * Drives the JS bridge of TH5Fragment inside TWebActivity the way H5 pages call it, with one test
 * per group of bridge methods. Page sets up the activity and takes the JsBridge registered on its
 * WebView. It wraps each call in the JSON envelope with numbered success and fail callback names.
 * answer then waits until the fragment loads a javascript: URL for that callback and parses its
 * argument. The tests check the effects of each call: intents started, permissions, dialogs,
 * toasts, popups, window flags, stored values and downloaded files. Preferences are cleared before
 * each test, and BackendServer is stopped after each one, whether or not that test started it.
 */
package com.brivonia.talk

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.os.PowerManager
import android.provider.Settings
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.net.Uri
import android.webkit.WebView
import android.widget.TextView
import backend.BackendServer
import backend.QaQuestion
import backend.meditations
import backend.qaAnswers
import backend.qaQuestions
import backend.smsCodes
import com.brivonia.login_ali.login.LoginActivity
import com.brivonia.login_ali.login.WeChatActivity
import com.brivonia.login_ali.setting.BindPhoneActivity
import com.brivonia.login_ali.setting.ChangeNameActivity
import com.brivonia.community.AnswerActivity
import com.brivonia.community.ThinkActivity
import com.brivonia.talk.testing.DeviceSupport
import com.brivonia.talk.testing.Driver
import com.brivonia.talk.testing.logIn
import com.brivonia.talk.ui.TH5Fragment
import com.kdegrupo.kcr.baselibs.R
import com.melrenia.des.TestActivity
import com.melrenia.des.common.SecureStore
import com.melrenia.des.common.download.ManageMeditationDownload
import com.melrenia.des.common.model.H5ParamBean
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.utils.INTENT_PARAM
import com.melrenia.des.utils.getSpf
import com.melrenia.des.utils.toH5Url
import com.melrenia.des.widget.views.NavigationBar
import db.ObjectBoxManager
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import kotlin.concurrent.thread

/**
 * The H5 pages' bridge as a page uses it: each call goes to the object registered as "android"
 * with the JSON a page sends, on a thread of its own as the WebView's bridge thread would, and the
 * page's answer is the javascript: callback the fragment loads back into the WebView.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BridgeTest {
    private lateinit var app: Application

    @Before
    fun start() {
        // None of the calls here asks the server, so none is started.
        app = RuntimeEnvironment.getApplication()
        DeviceSupport.start(app)
        // Cleared so that values stored by an earlier test cannot change what a bridge call
        // answers.
        getSpf().clear().commit()
    }

    @After
    fun stop() {
        // The tests that ask the server start it themselves.
        BackendServer.stop()
    }

    /** A web screen (TWebActivity) showing path, with the bridge object its WebView holds. */
    private inner class Page(path: String) {
        /**
         * setup() takes the activity through create, start and resume, so the fragment and its
         * WebView exist before the bridge is fetched. The H5 address is built from path by
         * toH5Url.
         */
        val controller: ActivityController<TWebActivity> = Robolectric.buildActivity(
            TWebActivity::class.java,
            Intent(app, TWebActivity::class.java).putExtra(INTENT_PARAM, H5ParamBean().apply { url = toH5Url(path) })
        ).setup()
        val activity: TWebActivity get() = controller.get()
        /**
         * Properties initialise in the order written. webView and bridge both read through
         * controller, so controller must stay first.
         */
        val webView: WebView = activity.findViewById(com.brivonia.talk.R.id.webview_h5)
        /**
         * Robolectric's WebView shadow keeps each added JavaScript interface by its name. The cast
         * fails the test if the object registered as android is of another type.
         */
        val bridge = shadowOf(webView).getJavascriptInterface("android") as TH5Fragment.JsBridge
        /**
         * Numbers the callbacks so that each call on one Page gets distinct names. For example,
         * the third call gives ok3 and fail3, so an answer cannot be confused with that of an
         * earlier call.
         */
        private var calls = 0

        /** Calls the bridge as a page does; returns the names of its success and fail callbacks. */
        fun call(params: String, method: TH5Fragment.JsBridge.(String) -> Unit): Pair<String, String> {
            calls++
            val ok = "ok$calls"
            val fail = "fail$calls"
            // The envelope a page sends: params carries the method's own JSON as a string, next to
            // the names of the two callbacks.
            val json = JSONObject().put("params", params).put("successCb", ok).put("failCb", fail).toString()
            // join waits only for the bridge method itself. Any work it hands to the main thread
            // runs later, which is why answers are read through answer and Driver.idleUntil.
            thread { bridge.method(json) }.join()
            return ok to fail
        }

        /** The JSON the page's function got, waiting for the fragment to load it back. */
        fun answer(callback: String): JSONObject? {
            var js: String? = null
            // Only the last loaded URL is looked at on each pass, so a later load for another
            // callback would hide this one. For that reason, tests read each answer before making
            // a call that loads something else.
            Driver.idleUntil { shadowOf(webView).lastLoadedUrl?.let { if (it.startsWith("javascript:$callback(")) js = it }; js != null }
            // Takes the JSON between the callback's parentheses. For example,
            // javascript:ok2({"code":"1"}) gives {"code":"1"}. It returns null when no such load
            // came before the wait ended.
            return js?.removePrefix("javascript:$callback(")?.removeSuffix(")")?.let { JSONObject(it) }
        }
    }

    @Test
    fun aPageSetsItsTitleAndShowsTheNavigationBar() {
        val page = Page("#/course")
        val bar = page.activity.findViewById<NavigationBar>(R.id.nav_bar)
        // The native bar stays hidden until a page asks for it.
        assertEquals(View.GONE, bar.visibility)

        // Destructuring keeps only the success name; the fail callback is not expected to be
        // called here.
        val (shown, _) = page.call("""{"action":"show"}""") { wwyySetNavBar(it) }
        assertEquals("1", page.answer(shown)!!.getString("code"))
        val (titled, _) = page.call("""{"title":"冥想课程"}""") { wwyySetTitle(it) }
        assertEquals("1", page.answer(titled)!!.getString("code"))
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals("冥想课程", bar.title)
    }

    @Test
    fun aPageOpensANativeScreenByRouteAndANewWebScreen() {
        val page = Page("#/mine")
        // openView routes extra.path through ARouter and passes extra.params on as intent extras,
        // so videoId arrives as a string extra. The answer echoes the path in data.
        val (opened, _) = page.call("""{"extra":{"path":"/mylib/test","params":{"videoId":"v9"}}}""") { wwyyOpenView(it) }
        val answer = page.answer(opened)!!
        assertEquals("/mylib/test", answer.getJSONObject("data").getString("path"))
        val native = Driver.nextStarted(app)!!
        assertEquals(TestActivity::class.java.name, native.component!!.className)
        assertEquals("v9", native.getStringExtra("videoId"))

        // A relative url becomes the same full H5 address that toH5Url gives. Launching it shows
        // that the second screen loads that page.
        val (web, _) = page.call("""{"url":"#/article?id=3"}""") { wwyyOpenWebview(it) }
        assertEquals("1", page.answer(web)!!.getString("code"))
        val next = Driver.nextStarted(app)!!
        assertEquals(TWebActivity::class.java.name, next.component!!.className)
        val bean = next.getSerializableExtra(INTENT_PARAM) as H5ParamBean
        assertEquals(toH5Url("#/article?id=3"), bean.url)
        val second = Driver.launch(next).get() as TWebActivity
        assertTrue(shadowOf(second.findViewById<WebView>(com.brivonia.talk.R.id.webview_h5)).lastLoadedUrl!!.contains("#/article?id=3"))
    }

    @Test
    fun copyTextFillsTheClipboardAndAToastShowsTheMessage() {
        val page = Page("#/share")
        // The text to copy travels in the title field.
        val (copied, _) = page.call("""{"title":"邀请码 8848"}""") { wwyyCopyText(it) }
        assertEquals("1", page.answer(copied)!!.getString("code"))
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("邀请码 8848", clipboard.primaryClip!!.getItemAt(0).text.toString())

        val (toasted, _) = page.call("""{"message":"已复制","duration":3}""") { wwyyAppToast(it) }
        assertEquals("1", page.answer(toasted)!!.getString("code"))
        // The toast may only appear once the main looper runs, so the test waits for it. The
        // message sits in the app's own toast layout under tv_toast_msg.
        Driver.idleUntil { ShadowToast.getLatestToast() != null }
        assertEquals("已复制", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_toast_msg).text.toString())
    }

    @Test
    fun localDataKeepsAValueWhereTheStoreOpensAndStillAnswersWhereItCannot() {
        val page = Page("#/meditation")
        // Before the main screen opens the store (or where it can't open) the box is null: the
        // page still gets its answers, an empty result for a get.
        val (unsaved, _) = page.call("""{"type":"set","key":"lastPlay","value":"p41"}""") { wwyyLocalData(it) }
        assertEquals("1", page.answer(unsaved)!!.getString("code"))
        val (empty, _) = page.call("""{"type":"get","key":"lastPlay"}""") { wwyyLocalData(it) }
        // A get answers data as a JSON object keyed by the key that was asked for; zero entries
        // means nothing was found.
        assertEquals(0, page.answer(empty)!!.getJSONObject("data").length())

        // From here the store is open where the platform allows it. Where it cannot open, boxStore
        // stays null and the else branch below expects the empty answer.
        ObjectBoxManager.init(app)
        val (set, _) = page.call("""{"type":"set","key":"lastPlay","value":"p42"}""") { wwyyLocalData(it) }
        assertEquals("1", page.answer(set)!!.getString("code"))
        // Asked with a different case than it was stored under: LASTPLAY for lastPlay.
        val (got, _) = page.call("""{"type":"get","key":"LASTPLAY"}""") { wwyyLocalData(it) }
        val answer = page.answer(got)!!
        assertEquals("1", answer.getString("code"))
        if (ObjectBoxManager.boxStore != null) {
            // Keys match without regard to case; the answer names the key as the page asked.
            assertEquals("p42", answer.getJSONObject("data").getString("LASTPLAY"))
        } else {
            assertEquals(0, answer.getJSONObject("data").length())
        }
    }

    @Test
    fun aShareThePageOffersButTheUserClosesAnswersTheFailCallback() {
        val page = Page("#/article")
        // This request makes the share popup appear; its label is checked below.
        val (_, failed) = page.call("""{"type":"1","title":"好文","link":"https://h5.example/a","actionType":[1]}""") { wwyyWechatShare(it) }
        // The popup is shown on the main thread, so the test waits until it is showing instead of
        // checking at once.
        assertTrue(Driver.idleUntil { shadowOf(app).latestPopupWindow?.isShowing == true })
        val pop = shadowOf(app).latestPopupWindow
        assertEquals("分享微信好友", pop.contentView.findViewById<TextView>(R.id.tv_share_type).text.toString())
        pop.contentView.findViewById<View>(R.id.img_share_close).performClick()
        // Closing the popup without sharing answers the fail callback with code -1.
        assertEquals("-1", page.answer(failed)!!.getString("code"))
    }

    @Test
    fun theRatingPopupOpensFromTheBridgeThread() {
        val page = Page("#/mine")
        // Like every bridge call, this one runs on a worker thread. The alert is looked for only
        // after the success answer has arrived.
        val (voted, _) = page.call("{}") { wwyyOpenGuideVote(it) }
        assertEquals("1", page.answer(voted)!!.getString("code"))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertEquals("喜欢我们吗？", shadowOf(dialog).title.toString())
    }

    @Test
    fun weChatPayAnswersTheFailCallbackWhenTheUserComesBackUnpaid() {
        val page = Page("#/order")
        // The request carries an order number, a price, a tradeType and the mchPayApp fields that
        // a WeChat app payment takes.
        val pay = """{"orderNo":"O100","price":"9.9","tradeType":"8","mchPayApp":{"appid":"wx1","partnerid":"p","prepayid":"pre","package":"Sign=WXPay","noncestr":"n","timestamp":"1","sign":"s"}}"""
        val (_, failed) = page.call(pay) { wwyyPay(it) }
        // The user went to WeChat and came back without paying.
        page.controller.pause().resume()
        val answer = page.answer(failed)!!
        assertEquals("-1", answer.getString("code"))
        assertNotNull(answer)
    }

    @Test
    fun loginAndBindCallsOpenTheLoginAndBindScreens() {
        val page = Page("#/mine")
        // The login screen is started asynchronously, so the test waits until an intent is queued
        // before taking it.
        page.call("{}") { wwyyLogin(it) }
        assertTrue(Driver.idleUntil { shadowOf(app).peekNextStartedActivity() != null })
        assertEquals(WeChatActivity::class.java.name, Driver.nextStarted(app)!!.component!!.className)
        page.call("{}") { wwyyLoginByPhone(it) }
        assertTrue(Driver.idleUntil { shadowOf(app).peekNextStartedActivity() != null })
        assertEquals(LoginActivity::class.java.name, Driver.nextStarted(app)!!.component!!.className)

        page.call("{}") { wwyyBindMobile(it) }
        var bind: ShadowActivity.IntentForResult? = null
        // Unlike the login screens, binding is started for a result on the page's activity. Its
        // intent is therefore read from the activity's shadow, not the application's.
        assertTrue(Driver.idleUntil { shadowOf(page.activity).nextStartedActivityForResult?.also { bind = it } != null })
        assertEquals(BindPhoneActivity::class.java.name, bind!!.intent.component!!.className)
        assertEquals(120, bind!!.requestCode)
    }

    @Test
    fun aPageReadsPermissionAndNotificationStatesAndOpensTheNotificationSettings() {
        val page = Page("#/mine")
        // Only the camera permission is granted, so the microphone stays denied.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Here params is a JSON array of permission names, not an object.
        val (asked, _) = page.call("""["camera","microphone","notification"]""") { wwyyAppPermission(it) }
        var js: String? = null
        // answer cannot be used here because the callback's argument is a JSON array, so the URL
        // is matched directly.
        assertTrue(Driver.idleUntil { shadowOf(page.webView).lastLoadedUrl?.takeIf { it.startsWith("javascript:$asked(") }?.also { js = it } != null })
        // The page gets the list itself.
        val states = JSONArray(js!!.removePrefix("javascript:$asked(").removeSuffix(")"))
        // Each entry keeps the order of the request and pairs permissName with permission: 1 for
        // granted, 0 for not. Notification reads 1 while notifications are enabled.
        assertEquals(listOf("camera" to 1, "microphone" to 0, "notification" to 1),
            (0 until states.length()).map { states.getJSONObject(it).let { s -> s.getString("permissName") to s.getInt("permission") } })

        // With notifications turned off, authorization reads 0.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val (checked, _) = page.call("{}") { wwyyCheckNotificationAuthorization(it) }
        assertEquals(0, page.answer(checked)!!.getJSONObject("data").getInt("authorization"))
        val (opened, _) = page.call("{}") { wwyyOpenNotificationSetting(it) }
        assertEquals("1", page.answer(opened)!!.getString("code"))
        assertTrue(Driver.idleUntil { shadowOf(app).peekNextStartedActivity() != null })
        val settings = Driver.nextStarted(app)!!
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(app.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test
    fun theLocationTheUserAllowsIsKeptAndBatteryOptimisationIsReported() {
        val page = Page("#/meditation")
        page.call("{}") { wwyyRequestLocation(it) }
        // The bridge asks the activity for the location permission. Robolectric shows no
        // permission dialog, so the test grants what was asked and hands the result to the
        // activity itself.
        assertTrue(Driver.idleUntil { shadowOf(page.activity).lastRequestedPermission != null })
        val request = shadowOf(page.activity).lastRequestedPermission
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        page.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // isOpen 1 asks for the service. With the permission granted, status comes back as 1.
        val (services, _) = page.call("""{"isOpen":1}""") { wwyyRequireServices(it) }
        assertEquals(1, page.answer(services)!!.getJSONObject("data").getInt("status"))
        // A query (isOpen 0) is answered too, with the state kept.
        val (state, _) = page.call("""{"isOpen":0}""") { wwyyRequireServices(it) }
        assertEquals(1, page.answer(state)!!.getJSONObject("data").getInt("status"))

        // Not yet exempt from battery optimisation: the page is told so (type 1).
        val (right, _) = page.call("""{"type":"1","isCheck":true}""") { wwyyApplyRight(it) }
        assertEquals(1, page.answer(right)!!.getJSONObject("data").getInt("type"))
        // Once the package is exempt, the answer has code 1 and no type field.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        val (exempt, _) = page.call("""{"type":"1","isCheck":true}""") { wwyyApplyRight(it) }
        val answer = page.answer(exempt)!!
        assertEquals("1", answer.getString("code"))
        assertTrue(!answer.getJSONObject("data").has("type"))
    }

    @Test
    fun theScreenAPageKeepsOnIsReleasedWhenTheUserLeavesAndKeptOnAgainOnReturn() {
        val page = Page("#/meditation")
        // lock 1 sets FLAG_KEEP_SCREEN_ON on the page's window.
        val (locked, _) = page.call("""{"lock":1}""") { wwyyLockScreen(it) }
        assertEquals("1", page.answer(locked)!!.getString("code"))
        // True when the flag bit is set in the window's attributes.
        fun keptOn() = page.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0
        assertTrue(keptOn())
        // Stopping the activity clears the flag. Starting and resuming it puts the flag back,
        // because the earlier lock request still applies.
        page.controller.pause().stop()
        assertFalse(keptOn())
        page.controller.start().resume()
        assertTrue(keptOn())
    }

    @Test
    fun aMeditationPeriodIsPreloadedWithItsAudioFromTheServerAndAnUnknownOneFails() {
        // The audio download needs the server, so this test starts it and also stops it in
        // finally.
        BackendServer.start()
        try {
            // Meditation m1 has two periods. The saved file for p1 must match the length of its 50
            // 000 bytes.
            meditations["m1"] = listOf("p0" to ByteArray(10), "p1" to ByteArray(50_000) { it.toByte() })
            val page = Page("#/meditation")
            val (loaded, _) = page.call("""{"periodId":"p1","parentMeditationId":"m1"}""") { wwyyPreloadMeditationAudio(it) }
            // The success callback can be loaded more than once while the download runs. The wait
            // ends only on the load that reports progress 100, and it allows up to 20 seconds.
            assertTrue(Driver.idleUntil(20_000) { shadowOf(page.webView).lastLoadedUrl?.startsWith("javascript:$loaded(") == true &&
                shadowOf(page.webView).lastLoadedUrl!!.contains("\"progress\":100") })
            // The file the download manager keeps for p1 holds all 50 000 bytes.
            assertEquals(50_000L, ManageMeditationDownload.localFile("p1")!!.length())

            // A period and meditation the server does not know fail with code -1.
            val (_, failed) = page.call("""{"periodId":"p9","parentMeditationId":"m9"}""") { wwyyPreloadMeditationAudio(it) }
            assertEquals("-1", page.answer(failed)!!.getString("code"))
        } finally {
            BackendServer.stop()
        }
    }

    /** The screen a page opened for a result: its intent, with the request code the page waits on. */
    private fun Page.openedForResult(): ShadowActivity.IntentForResult {
        // The wait is on the activity, not the application, because a start for a result is
        // recorded there together with its request code.
        var started: ShadowActivity.IntentForResult? = null
        assertTrue(Driver.idleUntil { shadowOf(activity).nextStartedActivityForResult?.also { started = it } != null })
        return started!!
    }

    @Test
    fun aPhoneLoginThePageStartedAnswersThePagesCallback() {
        BackendServer.start()
        BackendServer.tokens["t-bridge"] = ""
        // The token is registered with BackendServer and saved under SecureStore.authTokenKey
        // before the page opens.
        SecureStore.save("t-bridge", SecureStore.authTokenKey())
        val page = Page("#/mine")
        val (done, _) = page.call("{}") { wwyyLoginByPhone(it) }
        assertTrue(Driver.idleUntil { shadowOf(app).peekNextStartedActivity() != null })
        val login = Driver.launch(Driver.nextStarted(app)!!).get() as LoginActivity
        val binding = login.binding!!
        binding.etPhone.setText("13800000021")
        // Asking for a code makes the server record one for this number. The test reads that code
        // from smsCodes.
        binding.tvGetCode.performClick()
        assertTrue(Driver.idleUntil { smsCodes["13800000021"] != null })
        binding.etCode.setText(smsCodes["13800000021"])
        // Ticks the agreement box, then taps login.
        binding.ivAgree.performClick()
        binding.tvLogin.performClick()
        assertTrue(Driver.idleUntil { login.isFinishing })
        // The page was not resumed: the answer comes with the app's login broadcast.
        assertEquals("1", page.answer(done)!!.getString("code"))
    }

    @Test
    fun anAppEventAndAnotherPagesH5EventReachAPagesReceivers() {
        BackendServer.start()
        // logIn stores the user, so the rename screen and both pages act for u-bridge.
        logIn(mutableMapOf("userKey" to "u-bridge", "nickname" to "小明"), UserInfoBean().apply { userKey = "u-bridge"; nickname = "小明" })
        val receiver = Page("#/mine")
        val sender = Page("#/article")
        // Both receive calls register the page for events. Their callbacks stay open and are
        // answered later, when events arrive.
        val (appEvents, _) = receiver.call("{}") { wwyyAppEventReceive(it) }
        val (h5Events, _) = receiver.call("{}") { wwyyH5EventReceive(it) }

        // The user renames themself: the app tells every page (2860).
        val rename = Driver.launch(Intent(app, ChangeNameActivity::class.java)).get() as ChangeNameActivity
        rename.binding!!.etName.setText("小红")
        rename.navBar!!.tvNavbarRight.performClick()
        // Saving the new name sends the app event that reaches the receiver page with message
        // updateUser.
        assertEquals("updateUser", receiver.answer(appEvents)!!.getString("message"))

        // One page sends an H5 event. The sender gets code 1, and the receiving page gets the
        // event's data, here id 7.
        val (sent, _) = sender.call("""{"type":"collect","id":7}""") { wwyyH5EventSend(it) }
        assertEquals("1", sender.answer(sent)!!.getString("code"))
        assertEquals(7, receiver.answer(h5Events)!!.getJSONObject("data").getInt("id"))
    }

    @Test
    fun anAnswerPostedFromTheEditorAnswersThePageThatOpenedIt() {
        BackendServer.start()
        logIn(mutableMapOf("userKey" to "u-bridge"), UserInfoBean().apply { userKey = "u-bridge" })
        // A question from another user; the answer will attach to it by id 9101.
        qaQuestions["9101"] = QaQuestion("9101", "u_other", null, "怎样才能不拖延", "", emptyList(), "1", emptyList(), null, 0, System.currentTimeMillis())
        val page = Page("#/qnaDetail?id=9101")
        val (answered, _) = page.call("""{"questionId":"9101"}""") { wwyyAnswer(it) }
        val opened = page.openedForResult()
        assertEquals(140, opened.requestCode)
        val editor = Driver.launch(opened.intent).get() as AnswerActivity
        assertTrue(Driver.idleUntil { editor.binding!!.tvQuestionTitle.text.toString() == "怎样才能不拖延" })
        editor.binding!!.etContent.setText("先做五分钟，开始了就容易继续。")
        Driver.screenshot(editor.window.decorView, "bridge-answer-editor")
        editor.binding!!.tvPost.performClick()
        assertTrue(Driver.idleUntil { editor.isFinishing })
        assertEquals("先做五分钟，开始了就容易继续。", qaAnswers.values.single { it.questionId == "9101" }.content)

        // Robolectric does not deliver a finished activity's result by itself. Here the editor's
        // result code and intent are handed to the page's activity, which answers the open
        // callback.
        shadowOf(page.activity).receiveResult(opened.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        // The server's message, as the editor hands it back.
        assertEquals("success", page.answer(answered)!!.getString("data"))
    }

    @Test
    fun aThoughtPostedFromTheEditorAnswersThePageThatOpenedIt() {
        BackendServer.start()
        logIn(mutableMapOf("userKey" to "u-bridge"), UserInfoBean().apply { userKey = "u-bridge" })
        val page = Page("#/qna")
        // openView with this route and url param starts the thought editor for a result, with
        // request code 130.
        val (posted, _) = page.call("""{"extra":{"path":"/community/think","params":{"url":"publishthink"}}}""") { wwyyOpenView(it) }
        val opened = page.openedForResult()
        assertEquals(130, opened.requestCode)
        val editor = Driver.launch(opened.intent).get() as ThinkActivity
        editor.binding!!.etDesc.setText("今天早睡了一小时。")
        editor.binding!!.tvPost.performClick()
        assertTrue(Driver.idleUntil { editor.isFinishing })
        // The posted thought lands among the qaQuestions values, here as the last one.
        assertEquals("今天早睡了一小时。", qaQuestions.values.last().detail)

        shadowOf(page.activity).receiveResult(opened.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        assertEquals("success", page.answer(posted)!!.getString("data"))
    }

    @Test
    fun aRemotePdfLinkOpensTheBundledViewerPage() {
        val page = Page("#/article")
        val pdf = "https://h5.example/files/guide.pdf"
        // true means the client takes the link over instead of letting the WebView load the PDF.
        assertTrue(shadowOf(page.webView).webViewClient.shouldOverrideUrlLoading(page.webView, pdf))
        assertTrue(Driver.idleUntil { shadowOf(app).peekNextStartedActivity() != null })
        val viewer = Driver.launch(Driver.nextStarted(app)!!).get() as TWebActivity
        val loaded = shadowOf(viewer.findViewById<WebView>(com.brivonia.talk.R.id.webview_h5)).lastLoadedUrl!!
        assertTrue(loaded.startsWith("file:///android_asset/pdf_viewer.html?"))
        // The viewer receives the remote address as its url query parameter.
        assertEquals(pdf, Uri.parse(loaded).getQueryParameter("url"))
        // The page is in the app's assets and reads its url parameter.
        assertTrue(app.assets.open("pdf_viewer.html").bufferedReader().readText().contains("get('url')"))
    }

    @Test
    fun onlyAPageOnTheAppsOwnHostGetsTheTokensAndStartsAnUpdate() {
        // The token saved here is what the bridge hands to a page on the app's own host.
        SecureStore.save("token_page", SecureStore.authTokenKey())
        val page = Page("#/mine")
        val client = shadowOf(page.webView).webViewClient
        val toasts = ShadowToast.shownToastCount()
        // The WebView starts the app's page; a link on it to another host then navigates in place.
        client.onPageStarted(page.webView, toH5Url("#/mine"), null)
        val (own, _) = page.call("{}") { wwyySetAppToken(it) }
        assertEquals("token_page", page.answer(own)!!.getJSONObject("data").getString("authToken"))
        page.call("""{"url":"http://127.0.0.1:${BackendServer.PORT}/talk.apk"}""") { wwyyAPPUpdate(it) }
        // The test takes one more toast as the sign that the update started.
        assertTrue(Driver.idleUntil { ShadowToast.shownToastCount() == toasts + 1 })

        // From here on, the page is on another host.
        client.onPageStarted(page.webView, "https://pages.example/offer.html", null)
        val (foreign, _) = page.call("{}") { wwyySetAppToken(it) }
        page.call("""{"url":"https://pages.example/app.apk"}""") { wwyyAPPUpdate(it) }
        // The condition is never true, so this waits out the whole second for anything the two
        // calls might do.
        Driver.idleUntil(1000) { false }
        // No answer comes for the token call, and no new toast appears for the update.
        assertFalse(shadowOf(page.webView).lastLoadedUrl.startsWith("javascript:$foreign("))
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
    }
}
