/*
 * Drives the settings screens end to end against the in-process BackendServer. Each test starts
 * the server and resets ARouter through DeviceSupport. It also clears preferences and logs one
 * user in on both sides with logIn. It then opens a screen by ARouter path or by explicit intent
 * and clicks views through their bindings. Driver.idleUntil runs the main looper until the server
 * maps, the saved UserSession or the screen's finishing state show the result. A registered
 * EventBus subscriber records the what code of every MessageEvent the app posts.
 */
package com.brivonia.talk

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.BackendServer
import backend.smsCodes
import backend.userMessages
import com.brivonia.login_ali.R
import com.brivonia.login_ali.login.WeChatActivity
import com.brivonia.login_ali.login.email.EmailBindActivity
import com.brivonia.login_ali.msg.MyMsgActivity
import com.brivonia.login_ali.setting.BindPhoneActivity
import com.brivonia.login_ali.setting.ChangeNameActivity
import com.brivonia.login_ali.setting.SettingActivity
import com.brivonia.talk.testing.DeviceSupport
import com.brivonia.talk.testing.logIn
import com.brivonia.talk.testing.Driver
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.utils.MessageEvent
import com.melrenia.des.utils.getSpf
import com.melrenia.des.widget.dialog.DialogLoginOut
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest {
    /**
     * Registered in start and unregistered in stop, and JUnit builds a new test object per test,
     * so seen holds only the current test's events.
     */
    class Events {
        val seen = ArrayList<Int>()

        @Subscribe
        fun onMessageEvent(event: MessageEvent) {
            seen.add(event.what)
        }
    }

    private lateinit var app: Application
    private lateinit var token: String
    private val userKey = "u-settings"
    private val events = Events()

    @Before
    fun start() {
        BackendServer.start()
        // BackendServer is a process-wide object and start returns early once it runs, so request
        // counts would carry over from earlier tests without this.
        BackendServer.hits.clear()
        app = RuntimeEnvironment.getApplication()
        DeviceSupport.start(app)
        // Cleared before logIn writes the session, so the stored token and user are the only login
        // state.
        getSpf().clear().commit()
        // A logged-in user: on the server, bound to this device's token, and stored by the app.
        token = logIn(mutableMapOf("userKey" to userKey, "nickname" to "小明", "mobile" to "13800001234", "openUserId" to "wx-1"),
            UserInfoBean().apply {
                userKey = this@SettingsTest.userKey
                nickname = "小明"
                mobile = "13800001234"
                openUserId = "wx-1"
            })
        EventBus.getDefault().register(events)
    }

    @After
    fun stop() {
        EventBus.getDefault().unregister(events)
    }

    /**
     * Takes the next intent queued on Robolectric's shadow application, or null when nothing was
     * started.
     */
    private fun next(): Intent? = Driver.nextStarted(app)

    /** The screen the app asked for last, once its start (posted by ARouter) has run. */
    private fun nextScreen(): Intent {
        var intent: Intent? = null
        // The lambda keeps the first non-null intent. A timeout of idleUntil's 10-second default
        // fails this assertion before the !! below is reached.
        assertTrue(Driver.idleUntil { next()?.also { intent = it } != null })
        return intent!!
    }

    /**
     * A path never requested has no counter yet and counts as 0.
     */
    private fun hits(path: String) = BackendServer.hits[path]?.get() ?: 0

    @Test
    fun theNicknameIsChangedOnTheServerAndAnEmptyOneIsNotSent() {
        navigate("/login/changeName")
        val screen = Driver.launch(nextScreen()).get() as ChangeNameActivity
        val name = screen.binding!!.etName
        // The edit field starts with the nickname logIn stored for the user.
        assertEquals("小明", name.text.toString())

        val path = "wwyy/article/user/updateNickname"
        name.setText("")
        screen.navBar!!.tvNavbarRight.performClick()
        // A condition that never holds turns idleUntil into a plain 500 ms wait. After it, an
        // empty name must have sent no request and left the screen open.
        Driver.idleUntil(500) { false }
        assertEquals(0, hits(path))
        assertFalse(screen.isFinishing)

        name.setText("小红")
        screen.navBar!!.tvNavbarRight.performClick()
        assertTrue(Driver.idleUntil { screen.isFinishing })
        // A successful save changes the name in the server's user map and in UserSession, and
        // posts event 2860.
        assertEquals("小红", BackendServer.users[userKey]!!["nickname"])
        assertEquals("小红", UserSession.getUserInfo()!!.nickname)
        assertTrue(2860 in events.seen)
    }

    @Test
    fun aLoginTheServerDroppedTakesTheUserToTheLoginScreen() {
        navigate("/login/changeName")
        val screen = Driver.launch(nextScreen()).get() as ChangeNameActivity
        // Setting the token's user to "" keeps the token known to the server.
        // BackendServer.userKey then answers code 1001, not 988. The app must open WeChatActivity,
        // drop the saved user and leave the server's nickname unchanged.
        BackendServer.tokens[token] = ""
        screen.binding!!.etName.setText("小红")
        screen.navBar!!.tvNavbarRight.performClick()

        assertEquals(WeChatActivity::class.java.name, nextScreen().component!!.className)
        assertNull(UserSession.getUserInfo())
        assertEquals("小明", BackendServer.users[userKey]!!["nickname"])
    }

    @Test
    fun clearingTheCacheEmptiesTheFoldersTheSettingsRowCounts() {
        val files = listOf(File(app.cacheDir, "voice/a.amr"), File(app.cacheDir, "image_manager_disk_cache/b.0"))
        // Two 4096-byte files under cacheDir give the cache row a size. The wait below accepts any
        // text ending in KB except 0KB.
        files.forEach { it.parentFile!!.mkdirs(); it.writeBytes(ByteArray(4096)) }
        navigate("/login/set")
        val screen = Driver.launch(nextScreen()).get() as SettingActivity
        assertTrue(Driver.idleUntil { screen.getBinding()!!.tvCache.text.endsWith("KB") && screen.getBinding()!!.tvCache.text != "0KB" })

        screen.getBinding()!!.rlClearCache.performClick()
        assertTrue(Driver.idleUntil { files.none { it.exists() } })
        // A second SettingActivity measures the now empty folders afresh. That is why its row must
        // read 0KB.
        val again = Driver.launch(Intent(app, SettingActivity::class.java)).get() as SettingActivity
        val row = again.getBinding()!!.rlClearCache
        assertTrue(Driver.idleUntil { again.getBinding()!!.tvCache.text == "0KB" })
        // Scrolls the row into view and waits briefly, so the size text is on screen before the
        // screenshot is written under target/screens.
        row.requestRectangleOnScreen(android.graphics.Rect(0, 0, row.width, row.height), true)
        Driver.idleUntil(200) { false }
        assertTrue(again.getBinding()!!.tvCache.getLocalVisibleRect(android.graphics.Rect()))
        Driver.screenshot(again.window.decorView, "settings_cache_cleared")
    }

    @Test
    fun logOutFromTheSettingsPageEndsTheSessionOnBothSides() {
        navigate("/login/set")
        val screen = Driver.launch(nextScreen()).get() as SettingActivity
        assertEquals("小明", screen.getBinding()!!.tvNickname.text.toString())

        screen.getBinding()!!.tvLogout.performClick()
        Driver.idleUntil(500) { false }
        // The confirm dialog is looked up among the fragments after a short wait. first() fails
        // the test if it never appeared.
        val dialog = screen.supportFragmentManager.fragments.filterIsInstance<DialogLoginOut>().first()
        dialog.requireView().findViewById<View>(com.kdegrupo.kcr.baselibs.R.id.tv_login_out_confirm).performClick()

        assertTrue(Driver.idleUntil { UserSession.getUserInfo() == null })
        assertTrue(1 in events.seen)
        assertTrue(Driver.idleUntil { screen.isFinishing })
        // Logging out must leave the token on the server with no user (""). This is the same state
        // the dropped-login test sets by hand.
        assertEquals("", BackendServer.tokens[token])
    }

    @Test
    fun aUserWithoutAnEmailSeesTheEmailRowAndItOpensTheBindScreen() {
        navigate("/login/set")
        val screen = Driver.launch(nextScreen()).get() as SettingActivity
        val row = screen.getBinding()!!.rlEmail
        // logIn stored no email for this user, so the row shows the unbound text and stays
        // visible.
        assertEquals("未绑定", screen.getBinding()!!.tvEmail.text.toString())
        assertEquals(View.VISIBLE, row.visibility)

        row.performClick()
        assertEquals(EmailBindActivity::class.java.name, nextScreen().component!!.className)
    }

    @Test
    fun theMessageCentreAsksItsListAndMarksAllOfItsTypeRead() {
        // Three messages have msgType 1, and two of those have status 1. m4, at index 3, has
        // msgType 2. Marking all read must set status 2 on every type 1 message and leave m4 at 1.
        userMessages[userKey] = mutableListOf(
            mutableMapOf("id" to "m1", "title" to "课程提醒", "status" to "1", "msgType" to "1"),
            mutableMapOf("id" to "m2", "title" to "活动通知", "status" to "1", "msgType" to "1"),
            mutableMapOf("id" to "m3", "title" to "已读的消息", "status" to "2", "msgType" to "1"),
            mutableMapOf("id" to "m4", "title" to "别的类型", "status" to "1", "msgType" to "2"),
        )
        val intent = Intent(app, MyMsgActivity::class.java).putExtra("msg", 1).putExtra("unread", 2)
        val screen = Driver.launch(intent).get() as MyMsgActivity
        assertTrue(Driver.idleUntil { hits("wwyy/article/userMsg/list") > 0 })
        assertEquals("消息中心(2)", screen.navBar!!.title)

        screen.navBar!!.tvNavbarRight.performClick()
        assertTrue(Driver.idleUntil { userMessages[userKey]!!.filter { it["msgType"] == "1" }.all { it["status"] == "2" } })
        assertEquals("1", userMessages[userKey]!![3]["status"])
        assertTrue(Driver.idleUntil { screen.navBar!!.title == "消息中心" })
    }

    @Test
    fun aUserWithoutAPhoneBindsOneWithTheSmsCode() {
        // The mobile number is removed from both the server user and the saved UserInfoBean, so
        // the bind screen starts from a user without a phone.
        BackendServer.users[userKey]!!.remove("mobile")
        UserSession.saveUserInfo(UserSession.getUserInfo()!!.apply { mobile = null })
        val screen = Driver.launch(Intent(app, BindPhoneActivity::class.java)).get() as BindPhoneActivity
        val binding = screen.binding!!
        binding.etPhone.setText("13900005678")
        binding.tvGetCode.performClick()
        // The code the server generated for the number shows up in smsCodes once the request has
        // reached it.
        assertTrue(Driver.idleUntil { smsCodes["13900005678"] != null })

        // A wrong code is refused by the server and nothing is bound.
        binding.ivAgreement.performClick()
        // Picks whichever of 1111 and 2222 differs from the real code, so the first confirm always
        // sends a wrong one.
        binding.etCode.setText(if (smsCodes["13900005678"] == "1111") "2222" else "1111")
        binding.tvConfirm.performClick()
        Driver.idleUntil(1000) { false }
        assertNull(BackendServer.users[userKey]!!["mobile"])
        assertFalse(screen.isFinishing)

        binding.etCode.setText(smsCodes["13900005678"])
        binding.tvConfirm.performClick()
        assertTrue(Driver.idleUntil { screen.isFinishing })
        assertEquals("13900005678", BackendServer.users[userKey]!!["mobile"])
        assertEquals("13900005678", UserSession.getUserInfo()!!.mobile)
        // After the number is bound with the right code, the screen must finish with result code
        // 121.
        assertEquals(121, shadowOf(screen).resultCode)
    }

    /**
     * Navigates with the application context. The started activity is then taken from the queue by
     * nextScreen.
     */
    private fun navigate(path: String) {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build(path).navigation(app)
    }
}
