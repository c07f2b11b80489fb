package com.brivonia.talk

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import backend.ChatOrder
import backend.ChatStore
import com.brivonia.talk.testing.DeviceSupport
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    private lateinit var app: Application
    private val user = "u_chat"
    private val teacher = "t_chat"

    @Before
    fun start() {
        BackendServer.start()
        BackendServer.failing.clear()
        ChatStore.clear()
        app = RuntimeEnvironment.getApplication()
        DeviceSupport.start(app)
        getSpf().clear().commit()
        // A logged-in user and the teacher the user talks to.
        BackendServer.users[user] = mutableMapOf("userKey" to user, "nickname" to "小鱼")
        BackendServer.users[teacher] = mutableMapOf("userKey" to teacher, "nickname" to "林老师")
        BackendServer.tokens["token_chat"] = user
        SecureStore.save("token_chat", SecureStore.authTokenKey())
        UserSession.saveUserInfo(UserInfoBean().apply { userKey = user })
    }

    /** A message already on the server, as sender wrote it. */
    private fun ChatOrder.said(sender: String, content: String) {
        messages.add(mutableMapOf(
            "msgUid" to "m" + ChatStore.nextId(), "msgClassify" to "1", "msgType" to "1", "content" to content,
            "extra" to """{"orderNo":"$orderNo"}""", "msgTimestamp" to System.currentTimeMillis().toString(),
            "status" to "1", "targetReadStatus" to 1, "sender" to sender
        ))
    }

    private fun RecyclerView.clickRow(position: Int, id: Int) {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
    }

    @Test
    fun recordChooseForwardsTheChosenMessagesOfAnOldOrderToTheNewOne() {
        val old = ChatStore.newOrder(user, teacher)
        old.said(user, "最近总是睡不好")
        old.said(teacher, "能说说是从什么时候开始的吗")
        old.said(user, "换工作以后")
        val new = ChatStore.newOrder(user, teacher)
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
        Driver.idleUntil(500) { false }
        assertTrue(new.messages.isEmpty())

        val recycler = screen.binding!!.recyclerView
        recycler.clickRow(screen.adapterChat.headerLayoutCount + 1, R.id.bubble_chat)
        screen.binding!!.tvSend.performClick()
        assertTrue(Driver.idleUntil { screen.isFinishing })
        assertEquals(listOf("换工作以后"), new.messages.map { it["content"] })
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(shadowOf(screen).resultIntent.getStringExtra("msg_list")!!.contains("换工作以后"))
    }
}
