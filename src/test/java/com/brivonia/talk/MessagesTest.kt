/*
 * Drives the message screens of the app under Robolectric against the in-process BackendServer,
 * each test seeding the server's per-user rows for a freshly logged-in user and then asserting on
 * what the screens show and send back. The message centre, the message tab's conversations and
 * notices, the chat opened from a tapped notification and a vendor push forwarded to the main
 * screen are each covered by one test. Rows are waited for with Driver.idleUntil because they
 * arrive asynchronously, and started activities are read one at a time from Driver.nextStarted.
 * Setup clears preferences and logs in before registering the EventBus subscriber, which teardown
 * removes again.
 */
package com.brivonia.talk

import android.app.Application
import android.content.Intent
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.BackendServer
import backend.userMessages
import com.brivonia.commontalk.MsgActivity
import com.brivonia.commontalk.PopupPushActivity
import com.brivonia.login_ali.R
import com.brivonia.login_ali.msg.FragmentMsg
import com.brivonia.login_ali.msg.MyMsgActivity
import com.brivonia.login_ali.setting.SettingActivity
import com.brivonia.talk.testing.DeviceSupport
import com.brivonia.talk.testing.logIn
import com.brivonia.talk.testing.Driver
import com.brivonia.talk.ui.main.TalkActivity
import com.brivonia.talk.ui.main.msg.FragmentHomeMsg
import com.brivonia.talk.ui.main.msg.FragmentTalkMsg
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.utils.MessageEvent
import com.melrenia.des.utils.getSpf
import com.melrenia.des.utils.logout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MessagesTest {
    /**
     * Collects every MessageEvent posted on the default EventBus, so a test can check afterwards
     * which event codes were sent.
     */
    class Events {
        val seen = ArrayList<MessageEvent>()

        @Subscribe
        fun onMessageEvent(event: MessageEvent) {
            seen.add(event)
        }
    }

    private lateinit var app: Application
    private val userKey = "u-msg"
    private val events = Events()

    @Before
    fun start() {
        BackendServer.start()
        app = RuntimeEnvironment.getApplication()
        DeviceSupport.start(app)
        // Preferences are wiped before logIn so that flags written by an earlier test do not leak
        // into this one.
        getSpf().clear().commit()
        logIn(mutableMapOf("userKey" to userKey, "nickname" to "小明", "mobile" to "13800001234"),
            UserInfoBean().apply { userKey = this@MessagesTest.userKey; nickname = "小明" })
        // The default EventBus is shared by the whole process, so the subscriber is registered
        // here and unregistered in stop; otherwise old test instances would keep collecting
        // events.
        EventBus.getDefault().register(events)
    }

    @After
    fun stop() {
        EventBus.getDefault().unregister(events)
    }

    /**
     * Reads the server's request counter for the path, giving 0 when that path was never
     * requested.
     */
    private fun hits(path: String) = BackendServer.hits[path]?.get() ?: 0

    /** The order ARouterUtil.openOrder was last handed (the chat screen it opens is the chat module's). */
    private fun openedOrder(): OrderInfoBean? =
        ARouterUtil::class.java.getDeclaredField("orderInfo").apply { isAccessible = true }.get(ARouterUtil) as OrderInfoBean?

    private fun layOut(list: RecyclerView) {
        // Measures and lays out at an exact 1080×1920 size so the RecyclerView binds its rows;
        // before that, findViewHolderForAdapterPosition has nothing to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    /** The list is on screen (not hidden nor clipped away by its parents) with its rows laid out in it. */
    private fun shown(list: RecyclerView) = list.isShown && list.getGlobalVisibleRect(Rect()) && list.childCount > 0

    /**
     * Lays the list out first, then fetches a view inside the bound row; the !! fails the test if
     * that position has no bound row.
     */
    private fun row(list: RecyclerView, position: Int, id: Int): View {
        layOut(list)
        return list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    }

    @Test
    fun theMessageCentreListsTheServersRowsAndReadsDeletesAndOpensThem() {
        userMessages[userKey] = mutableListOf(
            mutableMapOf("id" to "m1", "title" to "课程提醒", "status" to "1", "msgType" to "1", "routeInfo" to mapOf("extra" to mapOf("path" to "/login/set"))),
            mutableMapOf("id" to "m2", "title" to "活动通知", "status" to "1", "msgType" to "1"),
            mutableMapOf("id" to "m3", "title" to "已读的消息", "status" to "2", "msgType" to "1"),
        )
        // The unread extra of 2 matches the two status-1 rows, so after one row is read the title
        // shows a count of 1 (checked below).
        val screen = Driver.launch(Intent(app, MyMsgActivity::class.java).putExtra("msg", 1).putExtra("unread", 2)).get() as MyMsgActivity
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<FragmentMsg>().first()
        assertTrue(Driver.idleUntil { fragment.adapter.data.size == 3 })
        assertEquals(listOf("课程提醒", "活动通知", "已读的消息"), fragment.adapter.data.map { it.title })
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The rows can be seen: LoadSir's page is gone once the list is in.
        assertTrue(Driver.idleUntil { shown(list) })
        Driver.screenshot(screen.window.decorView, "message_centre")

        // A click reads the message (the title's count drops) and opens its route.
        row(list, 0, R.id.con_msg).performClick()
        assertEquals("消息中心(1)", screen.navBar!!.title)
        // Status "2" is what m3 already carries as read, so reading m1 must rewrite the server's
        // row to that value.
        assertTrue(Driver.idleUntil { userMessages[userKey]!![0]["status"] == "2" })
        var opened: Intent? = null
        // Keeps the first started intent; the row's route path is expected to resolve to
        // SettingActivity.
        assertTrue(Driver.idleUntil { Driver.nextStarted(app)?.also { opened = it } != null })
        assertEquals(SettingActivity::class.java.name, opened!!.component!!.className)

        // Delete takes the row off at once and off the server.
        row(list, 1, R.id.tv_msg_delete).performClick()
        // Checked without idling, so the row must leave the adapter synchronously on the click,
        // before the server call completes.
        assertEquals(listOf("课程提醒", "已读的消息"), fragment.adapter.data.map { it.title })
        assertTrue(Driver.idleUntil { userMessages[userKey]!!.none { it["id"] == "m2" } })
        // With m1 read and the unread m2 deleted, no unread rows remain and the title loses its
        // count.
        assertEquals("消息中心", screen.navBar!!.title)
    }

    @Test
    fun anEmptyOrFailedMessageListShowsNoRows() {
        // BackendServer is shared by all tests, so the failing path is removed in the finally
        // block even when an assertion throws.
        BackendServer.failing.add("wwyy/article/userMsg/list")
        try {
            val screen = Driver.launch(Intent(app, MyMsgActivity::class.java).putExtra("msg", 1)).get() as MyMsgActivity
            val fragment = screen.supportFragmentManager.fragments.filterIsInstance<FragmentMsg>().first()
            assertTrue(Driver.idleUntil { hits("wwyy/article/userMsg/list") > 0 })
            // The condition never holds, so this only idles for the 500 ms timeout and lets a late
            // response land before the list is checked.
            Driver.idleUntil(500) { false }
            assertEquals(0, fragment.adapter.data.size)
            // After the failed load the fragment must also mark the list as finished, not just
            // leave it empty.
            assertTrue(fragment.end)
        } finally {
            BackendServer.failing.remove("wwyy/article/userMsg/list")
        }
    }

    @Test
    fun theMessageTabListsTheConversationsAndTheBadgeShowsTheirUnreadSum() {
        BackendServer.conversations[userKey] = mutableListOf(
            mutableMapOf("orderNo" to "o1", "teacherName" to "王老师", "lastMsg" to "你好", "unReadNum" to 2),
            mutableMapOf("orderNo" to "o2", "teacherName" to "李老师", "lastMsg" to "明天见", "unReadNum" to 3),
        )
        // Both TalkActivity tests launch with this flag false, while the vendor-push test sets it
        // true.
        getSpf().putBoolean("spf_agree", false).commit()
        val main = Driver.launch(Intent(app, TalkActivity::class.java)).get() as TalkActivity
        assertTrue(Driver.idleUntil { main.listTab.size == 4 })
        // Page 1 of the main pager is the message tab; the tab list is checked to hold its four
        // entries first.
        main.binding!!.viewPagerMain.currentItem = 1
        val home = main.supportFragmentManager.fragments.filterIsInstance<FragmentHomeMsg>().first()
        var talk: FragmentTalkMsg? = null
        assertTrue(Driver.idleUntil {
            // The conversation fragment is a child of the message tab and appears only after
            // paging, so it is looked up again on each poll.
            talk = home.childFragmentManager.fragments.filterIsInstance<FragmentTalkMsg>().firstOrNull()
            talk?.adapter?.data?.size == 2
        })
        assertEquals(listOf("王老师" to "你好", "李老师" to "明天见"), talk!!.adapter.data.map { it.teacherName to it.lastMsg })
        // unReadNum is seeded as the numbers 2 and 3 but is expected to come back as strings.
        assertEquals(listOf("2", "3"), talk!!.adapter.data.map { it.unReadNum })
        // The tab badge must show the sum of all unread counts: 2 + 3 = 5.
        assertTrue(Driver.idleUntil { main.listTab[1].unReadCount == "5" })

        // Logged out, the tab asks for login instead.
        UserSession.saveUserInfo(null)
        talk!!.refresh()
        // Checked right after refresh, so clearing the rows for a missing session must happen
        // without waiting on the server.
        assertEquals(0, talk!!.adapter.data.size)
        // Drains every activity start queued so far, so the next nextStarted can only be the one
        // the login button causes.
        while (Driver.nextStarted(app) != null) { }
        val rows = talk!!.requireView().findViewById<RecyclerView>(com.brivonia.talk.R.id.rv_msg_item)
        layOut(rows)
        // The login prompt is a view inside the RecyclerView, so the list is laid out first to
        // create it.
        rows.findViewById<View>(com.brivonia.talk.R.id.msgtab_tv_login)!!.performClick()
        var login: Intent? = null
        assertTrue(Driver.idleUntil { Driver.nextStarted(app)?.also { login = it } != null })
        assertTrue(login!!.component!!.className.contains("login_ali"))
    }

    @Test
    fun theMessageTabsNoticesShowTheUsersNoticesUntilLogOut() {
        userMessages[userKey] = mutableListOf(
            mutableMapOf("id" to "n1", "title" to "今晚八点的冥想课即将开始", "status" to "1", "msgType" to "1"),
            mutableMapOf("id" to "n2", "title" to "本周末有免费讲座", "status" to "2", "msgType" to "1"),
        )
        getSpf().putBoolean("spf_agree", false).commit()
        val main = Driver.launch(Intent(app, TalkActivity::class.java)).get() as TalkActivity
        assertTrue(Driver.idleUntil { main.listTab.size == 4 })
        main.binding!!.viewPagerMain.setCurrentItem(1, false)
        val home = main.supportFragmentManager.fragments.filterIsInstance<FragmentHomeMsg>().first()
        // Idles for the 500 ms timeout before the message tab's own view is touched.
        Driver.idleUntil(500) { false }
        // 通知: the second page of the message tab.
        home.requireView().findViewById<ViewPager>(com.brivonia.talk.R.id.vp_msg).setCurrentItem(1, false)
        var notices: FragmentMsg? = null
        assertTrue(Driver.idleUntil {
            notices = home.childFragmentManager.fragments.filterIsInstance<FragmentMsg>().firstOrNull()
            notices?.adapter?.data?.size == 2
        })
        assertEquals(listOf("今晚八点的冥想课即将开始", "本周末有免费讲座"), notices!!.adapter.data.map { it.title })
        val list = notices!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(Driver.idleUntil { shown(list) })
        Driver.screenshot(main.window.decorView, "message_tab_notices")

        // Logged out, the old user's notices go.
        logout()
        // logout must empty the notices list that was showing the user's two rows.
        assertTrue(Driver.idleUntil { notices!!.adapter.data.isEmpty() })
    }

    @Test
    fun aTappedNotificationOpensItsOrderAndAPushWithoutOneOpensNoOrder() {
        // extra is a JSON string carrying the order number and business type that the opened chat
        // should receive.
        val push = MsgInfoBean().apply { msgClassify = "4"; msgType = "2"; extra = """{"orderNo":"o7","businessType":"3"}""" }
        val screen = Driver.launch(Intent(app, MsgActivity::class.java).putExtra("msgInfoBean", push)).get()
        // MsgActivity finishes at once and only hands the order on; openedOrder reads what
        // ARouterUtil received.
        assertTrue(screen.isFinishing)
        assertTrue(events.seen.any { it.what == 980 })
        assertEquals("o7", openedOrder()!!.orderNo)
        assertEquals("3", openedOrder()!!.businessType.toString())

        // A push without an order: the chat opens with no order number and the default business type.
        Driver.launch(Intent(app, MsgActivity::class.java).putExtra("msgInfoBean", MsgInfoBean().apply { msgClassify = "1" }))
        assertNull(openedOrder()!!.orderNo)
        // With no extra, the order number stays null and the business type falls back to 8.
        assertEquals("8", openedOrder()!!.businessType.toString())
    }

    @Test
    fun aVendorPushIsHandedToTheMainScreenWhichOpensItsRoute() {
        getSpf().putBoolean("spf_agree", true).commit()
        // The push payload travels in the wwyy extra; the popup finishes itself and starts the
        // main screen.
        val popup = Driver.launch(Intent(app, PopupPushActivity::class.java).putExtra("title", "通知").putExtra("wwyy", """{"extra":{"path":"/login/set"}}""")).get()
        assertTrue(popup.isFinishing)
        var toMain: Intent? = null
        assertTrue(Driver.idleUntil { Driver.nextStarted(app)?.also { toMain = it } != null })
        assertEquals(TalkActivity::class.java.name, toMain!!.component!!.className)
        // The payload must reach TalkActivity unchanged, as the same JSON string.
        assertEquals("""{"extra":{"path":"/login/set"}}""", toMain!!.getStringExtra("wwyy"))

        Driver.launch(toMain!!)
        var opened: Intent? = null
        // Skips other activity starts until the one for SettingActivity, which is the payload's
        // route path.
        assertTrue(Driver.idleUntil { Driver.nextStarted(app)?.takeIf { it.component?.className == SettingActivity::class.java.name }?.also { opened = it } != null })
        assertTrue(opened != null)
    }
}
