/*
 * Runs the chat module's voice-call flows end to end under Robolectric against the in-process
 * BackendServer and an MQTT broker. The flows are a call the user starts, the teacher hanging up,
 * a call refused outside its order's time slot, the network-check screen, the clip recorder, and a
 * teacher's incoming call in the foreground and from a notification in the background. Before each
 * test, start() clears stored prefs and the server's call and slot tables, starts a broker and
 * logs the user in. After each test, stop() destroys MQTT, the open screen, the RTC engine and the
 * broker, in that order. orderWithSlot registers a slot on the server, and startCall and
 * answeredCallScreen then drive a launch and return the call screen.
 */
package com.brivonia.talk

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.MotionEvent
import android.widget.TextView
import backend.BackendServer
import backend.answerCall
import backend.hangUpCall
import backend.teacherCalls
import backend.ChatStore
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.brivonia.mqtt.MqttConnect
import com.brivonia.talk.testing.connectMqtt
import com.brivonia.wzhxl.module_chat.video.TVideoActivity
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import backend.liveCalls
import backend.mqttBrokerAddress
import backend.videoOrders
import com.alibaba.android.arouter.launcher.ARouter
import com.brivonia.talk.testing.DeviceSupport
import com.brivonia.talk.testing.startBroker
import com.brivonia.talk.testing.logIn
import com.brivonia.talk.testing.Driver
import com.brivonia.wzhxl.module_chat.R
import com.brivonia.wzhxl.module_chat.rtc.PresenterApplication
import com.brivonia.wzhxl.module_chat.video.VideoActivity
import com.brivonia.wzhxl.module_chat.video.ManageVideoRecord
import com.brivonia.wzhxl.module_chat.video.VideoRecordActivity
import com.melrenia.des.common.model.LiveConfigBean
import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.utils.getSpf
import io.agora.rtc.RtcEngine
import io.moquette.broker.Server
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CallsTest {
    private lateinit var app: Application
    /**
     * Stopped in stop(); it stays null only if startBroker fails before assignment.
     */
    private var broker: Server? = null
    /**
     * One key ties together the login, the UserInfoBean and the server's videoOrders entry that
     * orderWithSlot fills.
     */
    private val userKey = "u-calls"
    /**
     * Whichever activity a test launched last, so stop() can pause, stop and destroy it; tests set
     * it to null after closing it themselves.
     */
    private var screen: ActivityController<*>? = null

    @Before
    fun start() {
        BackendServer.start()
        app = RuntimeEnvironment.getApplication()
        DeviceSupport.start(app)
        // Wipes prefs a previous test left behind, so each test starts logged out before logIn
        // writes its own user.
        getSpf().clear().commit()
        broker = startBroker()
        logIn(mutableMapOf("userKey" to userKey, "nickname" to "小明"), UserInfoBean().apply { userKey = this@CallsTest.userKey })
        // liveCalls and videoOrders are top-level server tables that outlive a test, so earlier
        // calls and slots are cleared here.
        liveCalls.clear()
        videoOrders.clear()
        // Granted for every test, so the call and recorder screens meet no permission request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
    }

    @After
    fun stop() {
        MqttConnect.destroy()
        screen?.pause()?.stop()?.destroy()
        PresenterApplication.destoryRtc(false, false)
        RtcEngine.destroy()
        broker?.stopServer()
        // Clearing the address leaves no stopped broker's address for the next test's connection.
        mqttBrokerAddress = null
    }

    /**
     * Registers a one-hour slot (3_600_000 ms) that starts startOffset ms from now. For example,
     * -60_000 gives a slot that began a minute ago and ends in 59 minutes, and 3_600_000 gives one
     * that only opens in an hour. getOrPut creates the user's list on first use, and later calls
     * append to it.
     */
    private fun orderWithSlot(orderNo: String, startOffset: Long) = OrderInfoBean().apply {
        this.orderNo = orderNo
        businessType = 8
        val now = System.currentTimeMillis()
        videoOrders.getOrPut(userKey) { ArrayList() }.add(
            mutableMapOf("orderNo" to orderNo, "startTimeLong" to now + startOffset, "endTimeLong" to now + startOffset + 3_600_000L, "timeStr" to "60")
        )
    }

    /** A voice call started through PresenterApplication, as the chat screen starts it: the call screen it opens. */
    private fun startCall(order: OrderInfoBean): VideoActivity {
        var config: LiveConfigBean? = null
        // The config comes back through an asynchronous callback, so the test idles the loopers
        // until it is set.
        PresenterApplication.launcherVideoConfig(order.orderNo!!, "0", order.businessType) { config = it }
        assertTrue(Driver.idleUntil { config != null })
        config!!.isMeLanucher = true
        // launchVideo only starts an intent; the activity does not exist until Driver.nextStarted
        // takes that intent and Driver.launch runs it.
        PresenterApplication.launchVideo(order, config)
        val intent = Driver.nextStarted(app)!!
        screen = Driver.launch(intent)
        val activity = screen!!.get() as VideoActivity
        // The state text right after launch, before anyone on the server side has answered.
        assertEquals("正在等待对方接听…", activity.findViewById<TextView>(R.id.tv_state).text.toString())
        // The user's engine is in the call's channel: the server hears it there.
        assertTrue(Driver.idleUntil { liveCalls[order.orderNo]?.userJoined == true })
        return activity
    }

    @Test
    fun aCallOpensTheCallScreenShowsTheTeacherJoinedAndHangingUpEndsItOnTheServer() {
        // The slot began a minute ago, so the call falls inside it.
        val order = orderWithSlot("o-call", -60_000L)
        val activity = startCall(order)

        // The server side answers as the teacher; the screen learns of it asynchronously, hence
        // the wait on isJoined.
        answerCall("o-call")
        assertTrue(Driver.idleUntil { activity.isJoined })
        assertEquals("通话中", activity.findViewById<TextView>(R.id.tv_state).text.toString())
        assertTrue(PresenterApplication.isRTVOnLine(false))

        // The click finishes the screen at once (asserted with no idling), while the server only
        // marks the call ended once the hang-up request has gone through.
        activity.findViewById<android.view.View>(R.id.iv_hang_up).performClick()
        assertTrue(activity.isFinishing)
        assertTrue(Driver.idleUntil { liveCalls["o-call"]?.state == "ended" })
        assertEquals("user", liveCalls["o-call"]?.endedBy)
        // After a hang-up either the RTC engine is gone or the order info is cleared; both cases
        // give null here.
        assertNull(PresenterApplication.getRTCEngine()?.let { PresenterApplication.getOrderInfo() })
    }

    @Test
    fun theTeacherHangingUpEndsTheCallOnTheUsersSide() {
        val activity = startCall(orderWithSlot("o-hang", -60_000L))
        answerCall("o-hang")
        assertTrue(Driver.idleUntil { activity.isJoined })

        // The hang-up starts on the server, and the user's screen must close itself in response.
        hangUpCall("o-hang")
        assertTrue(Driver.idleUntil { activity.isFinishing })
        assertEquals("teacher", liveCalls["o-hang"]?.endedBy)
        assertNull(PresenterApplication.getOrderInfo())
    }

    @Test
    fun aCallOutsideTheOrdersSlotIsRefusedAndNoScreenOpens() {
        // The slot opens an hour from now, so a call now falls outside it.
        val order = orderWithSlot("o-later", 3_600_000L)
        var config: LiveConfigBean? = null
        // Counting hits before the request means the wait below sees this request and not an
        // earlier test's.
        val asked = BackendServer.hits["wwyy/talking/live/start"]?.get() ?: 0
        PresenterApplication.launcherVideoConfig(order.orderNo!!, "0", order.businessType) { config = it }
        assertTrue(Driver.idleUntil { (BackendServer.hits["wwyy/talking/live/start"]?.get() ?: 0) > asked })
        // Idles a full second on a condition that is never true, giving any late callback time to
        // arrive before the absence checks.
        Driver.idleUntil(1_000) { false }
        assertNull(config)
        assertNull(liveCalls["o-later"])
        assertNull(Driver.nextStarted(app))
    }

    @Test
    fun theNetworkCheckShowsTheProbesQuality() {
        // Opens the screen by its router path; the router only starts an intent, which Driver then
        // launches.
        ARouter.getInstance().build("/chat/NetWork").navigation(app)
        screen = Driver.launch(Driver.nextStarted(app)!!)
        val activity = screen!!.get()
        val status = activity.findViewById<TextView>(R.id.network_status_text)
        assertEquals("来源1：本地网络状况：正在检测，请稍候", status.text.toString())
        // The status changes on main-looper time: one text while checking, another after three
        // seconds, and the result text after thirty more.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals("来源1：本地网络状况：网络质量未知。", status.text.toString())
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        assertTrue(activity.findViewById<TextView>(R.id.result_text).text.contains("未进行网络质量探测"))
    }

    @Test
    fun aRecordedClipHandsItsPathBack() {
        // setup() runs create, start and resume, so the record view is ready for touches.
        screen = Robolectric.buildActivity(VideoRecordActivity::class.java).setup()
        val activity = screen!!.get() as VideoRecordActivity
        val record = activity.findViewById<android.view.View>(R.id.view_record_outer)
        // Press, 2.5 s of looper time, then release with an event time of 2 000 ms: a hold long
        // enough for the recorder to produce a file.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        ShadowLooper.idleMainLooper(2_500, TimeUnit.MILLISECONDS)
        record.dispatchTouchEvent(MotionEvent.obtain(0, 2_000, MotionEvent.ACTION_UP, 0f, 0f, 0))
        assertTrue(Driver.idleUntil { ManageVideoRecord.getVideoPath() != null })
        assertEquals(android.view.View.VISIBLE, activity.findViewById<android.view.View>(R.id.tv_confirm).visibility)
        activity.findViewById<android.view.View>(R.id.tv_confirm).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The clip's path comes back in the result intent under key_video_path, and the file must
        // exist on disk.
        val path = shadowOf(activity).resultIntent.getStringExtra("key_video_path")
        assertNotNull(path)
        assertTrue(java.io.File(path!!).exists())
    }

    /** The user leaves the app: its last screen stops and the process goes to the background. */
    private fun leave(front: ActivityController<*>) {
        front.pause().stop()
        // One second of main-looper time lets the lifecycle change be delivered before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** The call screen the app opens for the teacher's call, the callee's side: it joins the teacher in the call. */
    private fun answeredCallScreen(orderNo: String): VideoActivity {
        var call: Intent? = null
        // Each pass drains the started intents, because generateSequence stops at the first null,
        // and keeps the first one aimed at TVideoActivity; other started screens are dropped.
        assertTrue(Driver.idleUntil {
            call = generateSequence { Driver.nextStarted(app) }.firstOrNull { it.component?.className == TVideoActivity::class.java.name }
            call != null
        })
        screen = Driver.launch(call!!)
        // The intent targets TVideoActivity, yet the cast to VideoActivity must succeed, so the
        // screen is a VideoActivity.
        val activity = screen!!.get() as VideoActivity
        assertFalse(activity.isCallIn)
        // Both sides must agree: the screen reports joined and the server records the user joined.
        assertTrue(Driver.idleUntil { activity.isJoined && liveCalls[orderNo]?.userJoined == true })
        assertEquals("通话中", activity.findViewById<TextView>(R.id.tv_state).text.toString())
        return activity
    }

    @Test
    fun aTeachersCallOpensTheCallScreenInTheFrontAndFromItsNotificationInTheBackground() {
        // Connects MQTT, the channel over which the app hears teacherCalls.
        connectMqtt()
        BackendServer.users["t-calls"] = mutableMapOf("userKey" to "t-calls", "nickname" to "林老师")
        val first = ChatStore.newOrder(userKey, "t-calls")
        // A first visit left, so the process lifecycle starts afresh (Robolectric keeps it across tests).
        leave(Robolectric.buildActivity(Activity::class.java).setup())
        // A live foreground activity, so the first call arrives with the app in front.
        val front = Robolectric.buildActivity(Activity::class.java).setup()
        teacherCalls(first.orderNo, userKey)
        val activity = answeredCallScreen(first.orderNo)
        Driver.screenshot(activity.window.decorView, "incoming_call")
        activity.findViewById<android.view.View>(R.id.iv_hang_up).performClick()
        screen?.pause()?.stop()?.destroy()
        // Cleared because the screen is already destroyed, so stop() does not touch it again.
        screen = null

        // In the background the call waits behind a notification; tapping it brings the app back.
        leave(front)
        val second = ChatStore.newOrder(userKey, "t-calls")
        teacherCalls(second.orderNo, userKey)
        // Waits until PresenterApplication reports call state 1, the sign that the background push
        // was handled.
        assertTrue(Driver.idleUntil { PresenterApplication.getCallState() == 1 })
        // In the background no activity is started; the call must wait behind a notification.
        assertNull(Driver.nextStarted(app))
        val notices = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notice = shadowOf(notices).allNotifications.single()
        assertEquals("语音通话", shadowOf(notice).contentTitle.toString())
        // Launching the notification's saved content intent stands in for the user tapping it.
        val launcher = Driver.launch(shadowOf(notice.contentIntent).savedIntent)
        answeredCallScreen(second.orderNo)
        // These two controllers are not in the screen field, so the test closes them itself.
        launcher.pause().stop().destroy()
        front.destroy()
    }
}
