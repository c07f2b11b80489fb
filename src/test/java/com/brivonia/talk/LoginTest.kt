/*
 * Covers the login flows: SMS code, WeChat, email with password, email registration and the
 * carrier's one-click token, all against the local BackendServer. Tests seed and inspect the
 * server's smsCodes, emailPasswords, carrierTokens and tokens maps. Setup signs the user out,
 * fetches a device token from the server's authToken endpoint over plain HTTP, and stores it in
 * SecureStore. Each successful login is then proven by the server mapping that device token to the
 * new userKey. A LoginListener on the default EventBus records every EVENT_LOGIN payload in
 * logins, and it is unregistered after each test.
 */
package com.brivonia.talk

import android.app.Application
import android.widget.TextView
import backend.BackendServer
import backend.carrierTokens
import backend.emailPasswords
import backend.smsCodes
import com.brivonia.login_ali.login.LoginActivity
import com.brivonia.login_ali.login.WeChatActivity
import com.brivonia.login_ali.login.email.EmailActivity
import com.brivonia.login_ali.login.email.EmailRegisterActivity
import com.brivonia.talk.testing.DeviceSupport
import com.brivonia.talk.testing.Driver
import com.google.gson.JsonParser
import com.kdegrupo.kcr.baselibs.R
import com.melrenia.des.common.SecureStore
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.common.model.WechatResp
import com.melrenia.des.utils.EVENT_LOGIN
import com.melrenia.des.utils.MessageEvent
import com.melrenia.des.utils.eventPost
import com.melrenia.des.utils.getSpf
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
import org.robolectric.shadows.ShadowToast
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoginTest {
    private lateinit var app: Application
    private lateinit var deviceToken: String
    /**
     * One entry per login broadcast in the order heard; an entry is null when the message was not
     * a UserInfoBean.
     */
    private val logins = ArrayList<UserInfoBean?>()

    /** Hears the app's login broadcast as the other screens do. */
    inner class LoginListener {
        @Subscribe
        fun onEvent(event: MessageEvent) {
            // The as? cast still records a broadcast whose payload is of another type, as null, so
            // it counts as a login.
            if (event.what == EVENT_LOGIN) logins.add(event.msg as? UserInfoBean)
        }
    }

    private val listener = LoginListener()

    @Before
    fun start() {
        BackendServer.start()
        app = RuntimeEnvironment.getApplication()
        DeviceSupport.start(app)
        getSpf().clear().commit()
        // Starts signed out, so any saved user afterwards comes from the login under test.
        UserSession.saveUserInfo(null)
        // The device token the splash fetches on a first start.
        val answer = URL("http://127.0.0.1:${BackendServer.PORT}/wwyy/article/user/authToken").readText()
        deviceToken = JsonParser.parseString(answer).asJsonObject["data"].asJsonObject["authToken"].asString
        SecureStore.save(deviceToken, SecureStore.authTokenKey())
        EventBus.getDefault().register(listener)
    }

    @After
    fun stop() {
        EventBus.getDefault().unregister(listener)
    }

    private fun lastToast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast_msg)?.text?.toString()

    private fun openPhoneLogin(): LoginActivity {
        // toLogin only records an Intent under Robolectric, so the next started one is launched.
        // The cast requires type 1 to lead to LoginActivity.
        ARouterUtil.toLogin(type = 1)
        return Driver.launch(Driver.nextStarted(app)!!).get() as LoginActivity
    }

    /** Number typed, code asked for (the server keeps it), the countdown running; answers the code sent. */
    private fun askCode(login: LoginActivity, phone: String): String {
        val binding = login.binding!!
        binding.etPhone.setText(phone)
        binding.tvGetCode.performClick()
        // Waits both for the server to hold the code and for the button to show its countdown,
        // which ends in "s".
        assertTrue(Driver.idleUntil { smsCodes[phone] != null && binding.tvGetCode.text.endsWith("s") })
        return smsCodes[phone]!!
    }

    @Test
    fun aPhoneLoginWithTheSmsCodeSavesTheUserBindsTheDeviceTokenAndTellsTheApp() {
        val login = openPhoneLogin()
        val phone = "13800000001"
        val code = askCode(login, phone)
        val binding = login.binding!!
        binding.etCode.setText(code)
        // The agreement has to be ticked, or the login tap is not accepted.
        binding.ivAgree.performClick()
        binding.tvLogin.performClick()

        assertTrue(Driver.idleUntil { login.isFinishing })
        val user = UserSession.getUserInfo()!!
        assertEquals(phone, user.mobile)
        // The login binds the device token to the new user on the server.
        assertEquals(user.userKey, BackendServer.tokens[deviceToken])
        // single also fails if the login was broadcast twice.
        assertEquals(user.userKey, logins.single()!!.userKey)
        // The code is used up: asking to log in with it again fails.
        assertNull(smsCodes[phone])
    }

    @Test
    fun aWrongCodeShowsTheServersMessageAndLeavesTheUserSignedOut() {
        val login = openPhoneLogin()
        val code = askCode(login, "13800000002")
        val binding = login.binding!!
        // Chooses a code certain to differ from the real one: "4321" when the real code is "1234",
        // otherwise "1234".
        binding.etCode.setText(if (code == "1234") "4321" else "1234")
        binding.ivAgree.performClick()
        binding.tvLogin.performClick()

        assertTrue(Driver.idleUntil { lastToast() == "验证码错误" })
        assertFalse(login.isFinishing)
        assertNull(UserSession.getUserInfo())
        // The device token is still present on the server but maps to an empty user key, meaning
        // it is bound to no one.
        assertEquals("", BackendServer.tokens[deviceToken])
        // A short number is refused on the screen, before any request (after the button's 500 ms guard).
        Thread.sleep(600)
        // Three digits are too few for a phone number.
        binding.etPhone.setText("138")
        binding.tvLogin.performClick()
        assertEquals("请正确填写手机号码", lastToast())
    }

    @Test
    fun theWechatLoginWaitsForTheAgreementAndLogsInWithTheCodeWechatSendsBack() {
        ARouterUtil.toLogin(type = 0)
        // Type 0 leads to the WeChat landing screen, as the cast requires.
        val wechat = Driver.launch(Driver.nextStarted(app)!!).get() as WeChatActivity
        val root = wechat.window.decorView
        // The tap comes before the agreement is ticked, so only the agreement toast appears.
        root.findViewById<android.view.View>(com.brivonia.login_ali.R.id.ll_wechat_login).performClick()
        assertEquals("请阅读并同意 使用协议 和 隐私政策", lastToast())

        // WeChat answers with a code (state 2 = login): the server makes the WeChat user.
        eventPost(3, WechatResp().apply { state = "2"; code = "wx-code-1" })
        assertTrue(Driver.idleUntil { wechat.isFinishing })
        assertEquals(UserSession.getUserInfo()!!.userKey, BackendServer.tokens[deviceToken])
    }

    @Test
    fun theWechatLandingShowsItsLabelOnATintOfTheMainColour() {
        ARouterUtil.toLogin(type = 0)
        val screen = Driver.launch(Driver.nextStarted(app)!!)
        val root = (screen.get() as WeChatActivity).window.decorView
        // Saves a rendering of the whole window under the name login_wechat.
        Driver.screenshot(root, "login_wechat")
        val button = root.findViewById<android.view.View>(com.brivonia.login_ali.R.id.ll_wechat_login)
        val label = root.findViewById<TextView>(com.brivonia.login_ali.R.id.tv_wechat_login)
        assertTrue(label.isShown)
        assertEquals("微信登录", label.text.toString())
        // The cast requires the button's background to be a GradientDrawable; its fill colour is
        // compared as a plain int.
        val fill = (button.background as android.graphics.drawable.GradientDrawable).color!!.defaultColor
        assertEquals(app.getColor(com.brivonia.login_ali.R.color.color_main_10), fill)
        assertEquals(app.getColor(com.brivonia.login_ali.R.color.color_main), label.currentTextColor)
        // Closed, so that it hears no WeChat answer of a later test.
        screen.pause().stop().destroy()
    }

    @Test
    fun anEmailAccountLogsInWithItsPasswordAndAWrongPasswordIsRefused() {
        // The server accepts only this password for the address.
        emailPasswords["user@example.com"] = "abc12345"
        // A wrong password first; the server's refusal shows as a toast.
        val email = emailLogin("user@example.com", "abc99999")
        assertTrue(Driver.idleUntil { lastToast() == "邮箱或密码错误" })

        // The password is corrected on the same screen, and the wait afterwards outlasts the login
        // button's half-second guard.
        email.window.decorView.findViewById<TextView>(com.brivonia.login_ali.R.id.txt_password).text = "abc12345"
        Thread.sleep(600)
        email.window.decorView.findViewById<android.view.View>(com.brivonia.login_ali.R.id.tv_login).performClick()
        assertTrue(Driver.idleUntil { email.isFinishing })
        assertEquals("user@example.com", UserSession.getUserInfo()!!.email)
        assertEquals(UserSession.getUserInfo()!!.userKey, BackendServer.tokens[deviceToken])
        // The per-user key the fingerprint and face logins sign with is the user's own.
        assertEquals(UserSession.getUserInfo()!!.userKey, SecureStore.getString(SecureStore.key()))
    }

    @Test
    fun anEmailRegisteredOnTheRegisterScreenThenLogsIn() {
        // Opened directly by its class, without going through the router.
        val screen = Driver.launch(android.content.Intent(app, EmailRegisterActivity::class.java)).get()
        val root = screen.window.decorView
        root.findViewById<TextView>(com.brivonia.login_ali.R.id.txt_email).text = "new@example.com"
        root.findViewById<TextView>(com.brivonia.login_ali.R.id.txt_password).text = "abc123"
        // Clicked only when not yet selected, so the agreement ends up ticked whatever its
        // starting state.
        root.findViewById<android.view.View>(com.brivonia.login_ali.R.id.progress_flag).apply { if (!isSelected) performClick() }
        root.findViewById<android.view.View>(com.brivonia.login_ali.R.id.tv_register).performClick()
        // "abc123" is refused on the screen with the psw_tip message.
        assertEquals(app.getString(com.brivonia.login_ali.R.string.psw_tip), lastToast())

        // A password that passes the screen's check, retried once the button's guard has passed.
        root.findViewById<TextView>(com.brivonia.login_ali.R.id.txt_password).text = "Marin#2026"
        Thread.sleep(600)
        root.findViewById<android.view.View>(com.brivonia.login_ali.R.id.tv_register).performClick()
        assertTrue(Driver.idleUntil { lastToast() == "请到邮箱确认账号，即可注册成功" })
        // The server keeps the registered password, which the login below then uses.
        assertEquals("Marin#2026", emailPasswords["new@example.com"])

        val email = emailLogin("new@example.com", "Marin#2026")
        assertTrue(Driver.idleUntil { email.isFinishing })
        assertEquals("new@example.com", UserSession.getUserInfo()!!.email)
    }

    /** Fills in the email login screen, ticks the agreement and presses login. */
    private fun emailLogin(address: String, password: String): EmailActivity {
        // Launched directly, and it returns without waiting; callers poll for the toast or for
        // finishing.
        val email = Driver.launch(android.content.Intent(app, EmailActivity::class.java)).get() as EmailActivity
        val root = email.window.decorView
        root.findViewById<TextView>(com.brivonia.login_ali.R.id.txt_email).text = address
        root.findViewById<TextView>(com.brivonia.login_ali.R.id.txt_password).text = password
        root.findViewById<android.view.View>(com.brivonia.login_ali.R.id.progress_flag).apply { if (!isSelected) performClick() }
        root.findViewById<android.view.View>(com.brivonia.login_ali.R.id.tv_login).performClick()
        return email
    }

    /**
     * A path that has never been requested counts as 0.
     */
    private fun hits(path: String) = BackendServer.hits[path]?.get() ?: 0

    @Test
    fun theCarriersOneClickTokenLogsInItsNumberAndAnUnknownOneIsRefused() {
        val path = "wwyy/article/user/loginByVerifyToken"
        // An unknown carrier token is sent through the one-click provider.
        ARouterUtil.getLoginByALiProvider()!!.toLoginByALiToken("no-such-token")
        assertTrue(Driver.idleUntil { hits(path) == 1 })
        // After the request has landed, 500 ms more lets any reply handling finish before checking
        // that nobody is signed in.
        Driver.idleUntil(500) { false }
        assertNull(UserSession.getUserInfo())
        assertTrue(logins.isEmpty())

        // The server maps this carrier token to the phone number that the login must produce.
        carrierTokens["ct-1"] = "13700001111"
        ARouterUtil.getLoginByALiProvider()!!.toLoginByALiToken("ct-1")
        assertTrue(Driver.idleUntil { UserSession.getUserInfo()?.mobile == "13700001111" })
        val userKey = UserSession.getUserInfo()!!.userKey
        assertEquals(userKey, BackendServer.tokens[deviceToken])
        // The login broadcast may come after the session is saved, so it is waited for separately.
        assertTrue(Driver.idleUntil { logins.any { it?.userKey == userKey } })
    }
}
