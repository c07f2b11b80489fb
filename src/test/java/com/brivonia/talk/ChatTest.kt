/*
 * Exercises the chat screen and its companions under Robolectric against the in-process
 * BackendServer and its ChatStore. Covered are sending text, pictures and voice, the free-message
 * quota, replies and recalls over MQTT, quoted messages, paging older messages, common words,
 * single and multi-select deletion, forwarding from an old order, and starting a call from the
 * chat. start() resets the server's failing paths, chat store and prefs, registers a user and a
 * teacher with tokens, and saves the user's token and info so the app is logged in. Orders live in
 * ChatStore: tests seed their message lists with said() and read them back to check what the app
 * sent. openChat enters through ARouterUtil.openOrder, and send, clickRow, touch and pass drive
 * the views and the main looper.
 */
package com.brivonia.talk

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import backend.ChatOrder
import backend.ChatStore
import backend.mqttBrokerAddress
import backend.mqttUserTopic
import com.brivonia.mqtt.MqttConnect
import com.brivonia.wzhxl.module_chat.chat.model.ChatFunBean
import com.brivonia.wzhxl.module_chat.chat.model.MsgWortBean
import com.brivonia.wzhxl.module_chat.chat.talk.TChatActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melrenia.des.common.arouter.ARouterUtil
import io.moquette.broker.Server
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.junit.After
import org.junit.Assert.assertFalse
import com.brivonia.talk.testing.DeviceSupport
import com.brivonia.talk.testing.startBroker
import com.brivonia.talk.testing.connectMqtt
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import backend.liveCalls
import backend.videoOrders
import com.brivonia.wzhxl.module_chat.audio.AudioRecorder
import com.brivonia.wzhxl.module_chat.chat.FragmentChatWord
import com.brivonia.wzhxl.module_chat.video.TVideoActivity
import com.melrenia.des.common.model.LiveConfigBean
import com.melrenia.des.utils.fromJson
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowDialog
import com.brivonia.wzhxl.module_chat.audio.AudioPlayerNew
import android.view.ViewGroup
import com.brivonia.talk.testing.Driver
import com.brivonia.wzhxl.module_chat.R
import com.brivonia.wzhxl.module_chat.chat.talk.RecordChooseActivity
import com.melrenia.des.common.SecureStore
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.utils.getSpf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The fixed qualifiers give every run the same screen size and density, so layouts, row positions
 * and screenshots repeat.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ChatTest {
    private lateinit var app: Application
    /**
     * The keys under which the server knows the two sides; ChatStore.newOrder pairs them in every
     * order.
     */
    private val user = "u_chat"
    private val teacher = "t_chat"
    private var broker: Server? = null

    @Before
    fun start() {
        BackendServer.start()
        // Paths in failing make the server fail those requests; clearing the set keeps one test's
        // failures out of the next.
        BackendServer.failing.clear()
        ChatStore.clear()
        app = RuntimeEnvironment.getApplication()
        DeviceSupport.start(app)
        getSpf().clear().commit()
        // A logged-in user and the teacher the user talks to.
        BackendServer.users[user] = mutableMapOf("userKey" to user, "nickname" to "小鱼")
        BackendServer.users[teacher] = mutableMapOf("userKey" to teacher, "nickname" to "林老师")
        // The server maps this token to the user, and SecureStore keeps it under the app's
        // auth-token key, so the app's requests arrive as this user.
        BackendServer.tokens["token_chat"] = user
        SecureStore.save("token_chat", SecureStore.authTokenKey())
        UserSession.saveUserInfo(UserInfoBean().apply { userKey = user })
        // Only teacherSays sends with this token, so its requests count as the teacher's.
        BackendServer.tokens["token_teacher"] = teacher
        // Storage and media permissions let the picture-picker path run without a request dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
    }

    @After
    fun stop() {
        // Only the call test fills videoOrders, and clearing it here keeps its slot from reaching
        // later tests.
        videoOrders.clear()
        MqttConnect.destroy()
        broker?.stopServer()
        mqttBrokerAddress = null
    }

    /** The teacher answers from the other app: through the server, which passes it on over MQTT. */
    private fun teacherSays(order: ChatOrder, content: String) {
        // The content is URL-encoded so spaces and non-ASCII text survive the query; msgClassify 1
        // and msgType 1 match the text messages said() writes.
        val query = "orderNo=${order.orderNo}&msgClassify=1&msgType=1&content=" + URLEncoder.encode(content, "UTF-8")
        val connection = URL("http://127.0.0.1:${BackendServer.PORT}/wwyy/talking/im/message/sendMessage?$query").openConnection() as HttpURLConnection
        connection.setRequestProperty("authtoken", "token_teacher")
        // The body must contain a quoted 1; anything else fails the test.
        assertTrue(connection.inputStream.bufferedReader().readText().contains("\"1\""))
    }

    /** The chat as ARouterUtil.openOrder opens it (the message tab, a notification), started. */
    private fun openChat(order: ChatOrder, start: Boolean = true): TChatActivity {
        // A live host activity for openOrder to start from; the intent may be recorded on the host
        // or on the application, so the host is tried first.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ARouterUtil.openOrder(OrderInfoBean().apply { orderNo = order.orderNo; businessType = order.businessType })
        val screen = Driver.launch(shadowOf(host).nextStartedActivity ?: Driver.nextStarted(app)!!).get() as TChatActivity
        val b = screen.binding!!
        // Free messages: the bottom button starts the chat, then the input shows (the start's loading page gone).
        assertTrue(Driver.idleUntil { b.llBottomAction.visibility == View.VISIBLE })
        // With start false the screen is returned while the start button is still showing.
        if (!start) return screen
        b.tvBottomAction.performClick()
        // Both sides must agree: the input bar is shown and the server order has been marked
        // starting.
        assertTrue(Driver.idleUntil { b.llInputBar.isShown && order.starting })
        return screen
    }

    private fun TChatActivity.send(text: String) {
        binding!!.etInput.setText(text)
        binding!!.btnSend.performClick()
        // The send button drops a second tap within 500 ms.
        Thread.sleep(510)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(510))
    }

    /**
     * isOwn is nullable; comparing with true counts null as not own.
     */
    private fun TChatActivity.own() = adapter.data.filterIsInstance<MsgInfoBean>().filter { it.isOwn == true }

    @Test
    fun aUserTalksWithTheTeacherTextsAndAPictureGoOutAReplyArrivesAndARecallGoes() {
        // A broker and MQTT are only needed here for the pushed reply and recall; other tests
        // start without them.
        broker = startBroker()
        connectMqtt()
        val order = ChatStore.newOrder(user, teacher).apply { freeMessages = 10 }
        val screen = openChat(order)
        val b = screen.binding!!

        screen.send("你好")
        screen.send("最近有点累")
        // An empty message is refused.
        screen.send("   ")
        // Only the two non-blank texts reach the server, and the screen marks both sent with
        // status "1".
        assertTrue(Driver.idleUntil { order.messages.size == 2 && screen.own().all { it.status == "1" } })
        assertEquals("   ", b.etInput.text.toString())

        // The "+" panel: its grid from the order info, then a picture from the picker.
        b.btnMore.performClick()
        // A condition that is never true just idles 300 ms, so the panel's grid can load.
        Driver.idleUntil(300) { false }
        val grid = screen.chatFunFragment.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(listOf("图片", "拍摄", "视频通话"), (grid.adapter as BaseQuickAdapter<*, *>).data.map { (it as ChatFunBean).name })
        // Row 0 of the grid is the picture item, per the names checked above.
        grid.clickRow(0, 0)
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // An 8×8 PNG in the cache dir stands for the picture the user picks.
        val picture = File(app.cacheDir, "sea.png").apply {
            FileOutputStream(this).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        assertTrue(Driver.idleUntil { order.messages.size == 3 })
        // Pictures go out as msgType "3" after the two texts as "1"; the server keeps them in send
        // order.
        assertEquals(listOf("1", "1", "3"), order.messages.map { it["msgType"] })
        assertEquals(listOf("你好", "最近有点累"), order.messages.take(2).map { it["content"] })
        assertEquals(listOf("你好", "最近有点累"), screen.own().take(2).map { it.content })
        assertEquals("3", screen.own()[2].msgType)

        // The teacher's reply comes over MQTT and shows.
        teacherSays(order, "那我们聊聊吧")
        assertTrue(Driver.idleUntil { screen.adapter.data.any { it is MsgInfoBean && it.content == "那我们聊聊吧" && it.isOwn != true } })
        // The teacher recalls it: the row turns into the recall notice.
        val reply = order.messages.last()["msgUid"] as String
        // A separate Paho client publishes straight to the user's topic, bypassing the server, as
        // a recall push.
        MqttClient("tcp://$mqttBrokerAddress", "server-recall", MemoryPersistence()).apply {
            connect()
            // extra is a JSON string nested inside JSON, so its quotes are escaped once here and
            // the outer template stays raw.
            val extra = """{\"orderNo\":\"${order.orderNo}\",\"msgUid\":\"$reply\"}"""
            publish(mqttUserTopic(user), """{"msgUid":"r1","msgClassify":"6","msgType":"10","name":"recall_msg_success","extra":"$extra"}""".toByteArray(), 1, false)
            disconnect()
            close()
        }
        assertTrue(Driver.idleUntil { (screen.adapter.data.first { it is MsgInfoBean && it.msgUid == reply } as MsgInfoBean).recallStatus == "1" })
    }

    @Test
    fun freeMessagesRunOutAndAFailedSendIsGivenBack() {
        val order = ChatStore.newOrder(user, teacher).apply { freeMessages = 2 }
        val screen = openChat(order)
        val b = screen.binding!!
        // With freeMessages = 2 the hint shows 2 remaining.
        assertEquals("今日剩余2次免费聊天", b.etInput.hint.toString())

        // A send the server fails: the message is marked failed and the free message is given back.
        BackendServer.failing.add("wwyy/talking/im/message/sendMessage")
        screen.send("在吗")
        // The failed send shows with status "2", and the hint still reads 2 because the free
        // message was returned.
        assertTrue(Driver.idleUntil { screen.own().any { it.content == "在吗" && it.status == "2" } })
        assertEquals("今日剩余2次免费聊天", b.etInput.hint.toString())
        BackendServer.failing.clear()

        // These two sends use up the quota of 2, so the screen must switch to the order button.
        screen.send("你好")
        screen.send("想找人说说话")
        // Over the quota: the order button replaces the input, and the teacher is told.
        assertTrue(Driver.idleUntil { order.messages.any { it["name"] == "talking_free_cost" } })
        // Only the two successful texts are stored; the failed send never reached the order.
        assertEquals(listOf("你好", "想找人说说话"), order.messages.filter { it["msgClassify"] == "1" }.map { it["content"] })
        assertTrue(b.llBottomAction.visibility == View.VISIBLE)
        assertFalse(b.llInputBar.visibility == View.VISIBLE)
        assertEquals("免费次数已用完，立即下单", b.tvBottomAction.text.toString())
        assertTrue(screen.adapter.data.any { it is MsgWortBean && it.tips == "免费次数已用完，下单后再继续畅聊吧！" })
    }

    /** A message already on the server, as sender wrote it. */
    private fun ChatOrder.said(sender: String, content: String, type: String = "1", extra: String = "") {
        // Appends a message straight into the server order. msgUid is "m" plus ChatStore.nextId(),
        // and extra is always a JSON object holding orderNo plus any given fields: extra =
        // "url":"u" gives {"orderNo":"…","url":"u"}. Messages are stored as already sent (status
        // "1") and read.
        messages.add(mutableMapOf(
            "msgUid" to "m" + ChatStore.nextId(), "msgClassify" to "1", "msgType" to type, "content" to content,
            "extra" to """{"orderNo":"$orderNo"${if (extra.isEmpty()) "" else ",$extra"}}""", "msgTimestamp" to System.currentTimeMillis().toString(),
            "status" to "1", "targetReadStatus" to 1, "sender" to sender
        ))
    }

    @Test
    fun aTeachersVoiceMessageStartsAtOnceAndPlaysOnceItsClipHasLoaded() {
        val order = ChatStore.newOrder(user, teacher).apply { freeMessages = 10 }
        val url = "http://127.0.0.1:${BackendServer.PORT}/files/voice_1.m4a"
        // msgType "2" with a url in extra is a voice message whose clip the server serves under
        // /files/.
        order.said(teacher, "", "2", """"url":"$url"""")
        // The clip takes three seconds to load from the network.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(2000, 3000))
        val screen = openChat(order)
        val list = screen.binding!!.recyclerView
        assertTrue(Driver.idleUntil { screen.adapter.data.any { it is MsgInfoBean && it.msgType == "2" } })
        val before = SystemClock.uptimeMillis()
        // Adapter positions count header views, so the header count is added to the index in data.
        list.clickRow(screen.adapter.headerLayoutCount + screen.adapter.data.indexOfFirst { it is MsgInfoBean && it.msgType == "2" }, R.id.lin_chat_left_bg)
        // The tap returns before the clip has loaded; the clip plays once it has.
        assertTrue(SystemClock.uptimeMillis() - before < 3000)
        // 3 100 ms passes the 3 000 ms preparation, after which playback must be running.
        pass(3100)
        assertTrue(AudioPlayerNew.playing.get())
        // Two seconds later the clip has played to its end.
        pass(2000)
        assertFalse(AudioPlayerNew.playing.get())
    }

    @Test
    fun aQuotedMessageOpensInFullAndKeepsItsTextWhenTheScreenTurns() {
        val order = ChatStore.newOrder(user, teacher).apply { freeMessages = 10 }
        order.said(user, "换工作以后")
        // The server message carries the quoted message's text in referMsgBean, which the quote
        // view shows.
        order.messages.last().putAll(mapOf("referMsgUid" to "m0", "referMsgBean" to mapOf("content" to "能说说是从什么时候开始的吗")))
        val screen = openChat(order)
        assertTrue(Driver.idleUntil { screen.adapter.data.any { it is MsgInfoBean && it.content == "换工作以后" } })
        screen.binding!!.recyclerView.clickRow(screen.adapter.headerLayoutCount + screen.adapter.data.indexOfFirst { it is MsgInfoBean && it.content == "换工作以后" }, R.id.tv_chat_quote_msg)
        // The dialog's first content child is read as the TextView with the full quoted text.
        fun shown() = (ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text.toString()
        assertTrue(Driver.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertEquals("能说说是从什么时候开始的吗", shown())
        // recreate() rebuilds the activity, as on a configuration change; the dialog must return
        // with the same text.
        screen.recreate()
        assertTrue(Driver.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertEquals("能说说是从什么时候开始的吗", shown())
        Driver.screenshot(ShadowDialog.getLatestDialog().window!!.decorView, "chat_quote")
    }

    private fun RecyclerView.layoutRows() {
        // An exact measure and layout make the RecyclerView bind holders for its visible rows;
        // without it findViewHolderForAdapterPosition finds none.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /** Taps row position (id 0), a view of it (id), or long-presses its bubble (id -1). */
    private fun RecyclerView.clickRow(position: Int, id: Int) {
        layoutRows()
        // The position must be laid out on screen, or the !! fails.
        val row = findViewHolderForAdapterPosition(position)!!.itemView
        when (id) {
            0 -> row.performClick()
            -1 -> row.findViewById<View>(R.id.bubble_chat).performLongClick()
            else -> row.findViewById<View>(id).performClick()
        }
    }

    @Test
    fun recordChooseForwardsTheChosenMessagesOfAnOldOrderToTheNewOne() {
        val old = ChatStore.newOrder(user, teacher)
        old.said(user, "最近总是睡不好")
        old.said(teacher, "能说说是从什么时候开始的吗")
        old.said(user, "换工作以后")
        val new = ChatStore.newOrder(user, teacher)
        // taget is the extra name the screen reads for the order messages are forwarded to.
        val intent = Intent(app, RecordChooseActivity::class.java)
            .putExtra("orderInfoBean", OrderInfoBean().apply { orderNo = old.orderNo; businessType = 1 })
            .putExtra("taget", OrderInfoBean().apply { orderNo = new.orderNo; businessType = 1 })
        val screen = Driver.launch(intent).get() as RecordChooseActivity
        // Only the user's own text messages can be chosen.
        assertTrue(Driver.idleUntil { screen.adapterChat.data.size == 2 })
        val shown = screen.adapterChat.data.map { (it as MsgInfoBean).content }
        assertEquals(listOf("最近总是睡不好", "换工作以后"), shown)

        // Nothing chosen: nothing is sent.
        screen.binding!!.tvSend.performClick()
        // Idles half a second on a never-true condition, so a send, if one were made, would have
        // time to reach the server.
        Driver.idleUntil(500) { false }
        assertTrue(new.messages.isEmpty())

        val recycler = screen.binding!!.recyclerView
        // Header count plus 1 is the second chosen-able row, the third message of the old order.
        recycler.clickRow(screen.adapterChat.headerLayoutCount + 1, R.id.bubble_chat)
        screen.binding!!.tvSend.performClick()
        assertTrue(Driver.idleUntil { screen.isFinishing })
        // Only the chosen message reaches the new order, and the screen returns it in msg_list.
        assertEquals(listOf("换工作以后"), new.messages.map { it["content"] })
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(shadowOf(screen).resultIntent.getStringExtra("msg_list")!!.contains("换工作以后"))
    }

    @Test
    fun recordChooseReachesTheUsersOlderMessagesPastAPageOfOnlyTheTeachers() {
        val old = ChatStore.newOrder(user, teacher)
        (1..45).forEach { old.said(if (it in 6..25) teacher else user, "消息$it") }
        val intent = Intent(app, RecordChooseActivity::class.java)
            .putExtra("orderInfoBean", OrderInfoBean().apply { orderNo = old.orderNo; businessType = 1 })
            .putExtra("taget", OrderInfoBean().apply { orderNo = ChatStore.newOrder(user, teacher).orderNo; businessType = 1 })
        val screen = Driver.launch(intent).get() as RecordChooseActivity
        val shown = { screen.adapterChat.data.map { (it as MsgInfoBean).content } }
        assertTrue(Driver.idleUntil { shown().size == 20 })
        // Lets the first page settle before scrolling, so the scroll is seen as a move to the top.
        pass(300)
        // Scrolled to the top: the older pages load, past the one holding only the teacher's messages.
        val list = screen.binding!!.recyclerView
        list.scrollToPosition(0)
        list.layoutRows()
        // Not asserted on its own; the next line checks both the count and the order.
        Driver.idleUntil(3_000) { shown().size == 25 }
        assertEquals(((1..5) + (26..45)).map { "消息$it" }, shown())
    }

    @Test
    fun aFreeChatNotYetStartedKeepsItsStartButtonWhenTheOrderStateRefreshes() {
        val order = ChatStore.newOrder(user, teacher).apply { freeMessages = 10 }
        val screen = openChat(order, start = false)
        val b = screen.binding!!
        // The screen's own order-state refresh (its handler's 498) before the user taps 开始聊天.
        screen.handler.sendEmptyMessage(498)
        // After the refresh the start button must stay, with no input bar and no start sent to the
        // server.
        pass(300)
        assertEquals(View.VISIBLE, b.llBottomAction.visibility)
        assertFalse(b.llInputBar.visibility == View.VISIBLE)
        assertFalse(order.starting)
    }

    @Test
    fun aChatWithHistoryShowsItsMessagesOnceLoaded() {
        val order = ChatStore.newOrder(user, teacher).apply { freeMessages = 10 }
        order.said(user, "最近总是睡不好")
        order.said(teacher, "能说说是从什么时候开始的吗")
        order.said(user, "换工作以后")
        val screen = openChat(order)
        assertTrue(Driver.idleUntil { screen.adapter.data.any { it is MsgInfoBean && it.content == "换工作以后" } })
        // The loading page is gone and the messages can be seen.
        val list = screen.binding!!.recyclerView
        // The list must actually be visible on screen with rows in it, not just hold data.
        assertTrue(Driver.idleUntil { screen.binding!!.layoutRoot.isShown && list.getGlobalVisibleRect(Rect()) && list.childCount > 0 })
        Driver.screenshot(screen.window.decorView, "chat_history")
    }

    /** Lets the screen lay itself out and the clock move on. */
    private fun pass(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A finger on the middle of view: the activity's window hands it on from the view's place on the screen. */
    private fun TChatActivity.touch(view: View, action: Int, downTime: Long) {
        // The point is the view's centre in screen coordinates, so the activity's dispatch routes
        // it as a real touch would.
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
    }

    private fun latestPopup(): View {
        // Waits for the app's latest popup window to be showing, then returns its content for
        // clicking.
        assertTrue(Driver.idleUntil { shadowOf(app).latestPopupWindow?.isShowing == true })
        return shadowOf(app).latestPopupWindow.contentView
    }

    @Test
    fun theCommonWordsButtonOpensItsPanelAndAWordTappedThereIsSent() {
        // The user's single common word, served to the words panel.
        ChatStore.words[user] = mutableListOf(mutableMapOf("id" to 1, "message" to "您好，我在"))
        val order = ChatStore.newOrder(user, teacher).apply { freeMessages = 10 }
        val screen = openChat(order)
        val b = screen.binding!!
        b.btnWord.performClick()
        // Exactly one words fragment must exist after the button is clicked.
        val word = screen.supportFragmentManager.fragments.filterIsInstance<FragmentChatWord>().single()
        val list = word.requireView().findViewById<RecyclerView>(R.id.rv_chat_word)
        assertTrue(Driver.idleUntil { list.adapter?.itemCount == 1 })
        pass()
        // The panel list is visible and the words button shows as selected.
        assertTrue(list.isShown && b.btnWord.isSelected)
        Driver.screenshot(screen.window.decorView, "chat_common_words")
        (list.getChildAt(0) as TextView).performClick()
        assertTrue(Driver.idleUntil { order.messages.any { it["content"] == "您好，我在" } })
    }

    @Test
    fun holdToTalkSendsTheRecordedClipAsAVoiceMessageAndRefusesAShortOne() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val order = ChatStore.newOrder(user, teacher).apply { freeMessages = 10 }
        val screen = openChat(order)
        val b = screen.binding!!
        // Switches the input bar to voice input.
        b.ivVoiceSwitch.performClick()
        pass()
        // One hold-to-talk button in the input bar.
        assertTrue(b.tvHoldToTalk.isShown && !b.btnVoice.isShown)

        var down = SystemClock.uptimeMillis()
        screen.touch(b.tvHoldToTalk, MotionEvent.ACTION_DOWN, down)
        // A 300 ms hold is below the minimum, so release shows a toast and sends nothing.
        pass(300)
        screen.touch(b.tvHoldToTalk, MotionEvent.ACTION_UP, down)
        assertEquals("说话时间太短", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_toast_msg).text.toString())

        down = SystemClock.uptimeMillis()
        screen.touch(b.tvHoldToTalk, MotionEvent.ACTION_DOWN, down)
        assertTrue(b.layoutVoice.isShown)
        // What the device's recorder writes while the finger is held.
        AudioRecorder.instance.recordedFile!!.writeBytes(ByteArray(4096) { it.toByte() })
        // Two seconds of looper time with the finger still down lets the recording run and the
        // level view update.
        pass(2_000)
        // The recording bubble shows the sound's level.
        assertTrue(b.visualizer.isShown)
        Driver.screenshot(screen.window.decorView, "chat_recording")
        screen.touch(b.tvHoldToTalk, MotionEvent.ACTION_UP, down)
        // Exactly one voice message is sent, its extra names an uploaded /files/ path, and the
        // server holds one file.
        assertTrue(Driver.idleUntil { order.messages.any { it["msgType"] == "2" } })
        assertEquals(listOf("2"), order.messages.map { it["msgType"] })
        assertTrue((order.messages[0]["extra"] as String).contains("/files/"))
        assertEquals(1, ChatStore.files.size)
        assertTrue(Driver.idleUntil { screen.own().single().let { it.msgType == "2" && it.status == "1" } })
        // After sending, the recording overlay is gone.
        assertTrue(b.root.isShown && !b.layoutVoice.isShown)
    }

    @Test
    fun aMessageIsDeletedFromItsMenuAndSeveralChosenInMultiSelectGoTogether() {
        val order = ChatStore.newOrder(user, teacher).apply { freeMessages = 10 }
        listOf("一", "二", "三", "四").forEach { order.said(user, it) }
        val screen = openChat(order)
        val b = screen.binding!!
        assertTrue(Driver.idleUntil { screen.own().size == 4 })
        // Maps a message's text to its adapter position, header views included.
        val row = { text: String -> screen.adapter.headerLayoutCount + screen.adapter.data.indexOfFirst { it is MsgInfoBean && it.content == text } }

        // 删除 in the long-press menu, then confirmed.
        b.recyclerView.clickRow(row("一"), -1)
        // Delete in the long-press popup opens a second popup whose child at index 1 confirms.
        latestPopup().findViewById<View>(R.id.tv_msg_delete).performClick()
        (latestPopup() as android.view.ViewGroup).getChildAt(1).performClick()
        assertTrue(Driver.idleUntil { order.messages.none { it["content"] == "一" } })
        assertTrue(Driver.idleUntil { screen.own().map { it.content } == listOf("二", "三", "四") })

        // 多选: the delete bar takes the input's place; a second message is chosen and both go.
        b.recyclerView.clickRow(row("二"), -1)
        // Choose in the popup enters multi-select with this message already chosen.
        latestPopup().findViewById<View>(R.id.tv_msg_choose).performClick()
        pass()
        assertTrue(b.tvMsgDel.isShown && !b.llInputBar.isShown)
        // Tapping another bubble in multi-select adds it to the choice.
        b.recyclerView.clickRow(row("四"), R.id.bubble_chat)
        b.tvMsgDel.performClick()
        (latestPopup() as android.view.ViewGroup).getChildAt(1).performClick()
        assertTrue(Driver.idleUntil { order.messages.map { it["content"] } == listOf("三") })
        assertTrue(Driver.idleUntil { screen.own().map { it.content } == listOf("三") })
        assertTrue(b.root.isShown && !b.tvMsgDel.isShown)
    }

    @Test
    fun olderMessagesLoadAtTheTopWhenTheListIsScrolledThere() {
        val order = ChatStore.newOrder(user, teacher).apply { freeMessages = 10 }
        (1..34).forEach { order.said(if (it % 2 == 0) user else teacher, "消息$it") }
        val screen = openChat(order)
        val messages = { screen.adapter.data.filterIsInstance<MsgInfoBean>().map { it.content } }
        // The first page is the newest 20, 15–34, so the oldest shown is the fifteenth.
        assertTrue(Driver.idleUntil { messages().size == 20 })
        assertEquals("消息15", messages().first())

        pass(300)
        assertTrue(screen.isEmojiShow)
        val list = screen.binding!!.recyclerView
        list.scrollToPosition(0)
        list.layoutRows()
        // Scrolling to the top loads the 14 older messages ahead of the rest, giving all 34 in
        // order.
        assertTrue(Driver.idleUntil { messages().size == 34 })
        assertEquals((1..34).map { "消息$it" }, messages())
    }

    @Test
    fun onAnOrderWhoseSlotHasBegunTheChatsCallItemStartsACall() {
        // A broker but no connectMqtt: the call start only needs the server.
        broker = startBroker()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val order = ChatStore.newOrder(user, teacher).apply { freeMessages = 10 }
        val now = System.currentTimeMillis()
        // The slot began a minute ago and runs an hour, so the order counts as in progress.
        videoOrders[user] = mutableListOf(mutableMapOf("orderNo" to order.orderNo, "startTimeLong" to now - 60_000L, "endTimeLong" to now + 3_600_000L, "timeStr" to "60"))
        val screen = openChat(order)
        val b = screen.binding!!
        assertEquals("进行中...", b.tvOrderStatus.text.toString())

        b.btnMore.performClick()
        pass()
        val grid = screen.chatFunFragment.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        val call = (grid.adapter as BaseQuickAdapter<*, *>).data.map { it as ChatFunBean }.single { it.name == "视频通话" }
        // The call item is enabled because the slot has begun.
        assertFalse(call.isDisable)
        // Position 2 is the call item, the third grid entry.
        grid.clickRow(2, 0)
        // The popup's content is tapped to go ahead with the call.
        latestPopup().performClick()
        var intent: Intent? = null
        assertTrue(Driver.idleUntil { intent = Driver.nextStarted(app); intent != null })
        assertEquals(TVideoActivity::class.java.name, intent?.component?.className)
        // The call intent carries the config as JSON under liveConfigBean, marking this side as
        // the one that launched the call.
        assertEquals(true, intent!!.getStringExtra("liveConfigBean").fromJson(LiveConfigBean::class.java)?.isMeLanucher)
        // The server records the call as calling until the other side answers.
        assertEquals("calling", liveCalls[order.orderNo]?.state)
    }
}
