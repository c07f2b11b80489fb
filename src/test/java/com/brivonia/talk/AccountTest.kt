package com.brivonia.talk

import android.app.Application
import backend.BackendServer
import backend.carrierTokens
import com.brivonia.talk.testing.DeviceSupport
import com.brivonia.talk.testing.Driver
import com.google.gson.JsonParser
import com.melrenia.des.common.SecureStore
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.utils.EVENT_LOGIN
import com.melrenia.des.utils.MessageEvent
import com.melrenia.des.utils.getSpf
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
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private lateinit var app: Application
    private lateinit var deviceToken: String
    private val logins = ArrayList<UserInfoBean?>()

    inner class LoginListener {
        @Subscribe
        fun onEvent(event: MessageEvent) {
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
        UserSession.saveUserInfo(null)
        val answer = URL("http://127.0.0.1:${BackendServer.PORT}/wwyy/article/user/authToken").readText()
        deviceToken = JsonParser.parseString(answer).asJsonObject["data"].asJsonObject["authToken"].asString
        SecureStore.save(deviceToken, SecureStore.authTokenKey())
        EventBus.getDefault().register(listener)
    }

    @After
    fun stop() {
        EventBus.getDefault().unregister(listener)
    }

    private fun hits(path: String) = BackendServer.hits[path]?.get() ?: 0

    @Test
    fun theCarriersOneClickTokenLogsInItsNumberAndAnUnknownOneIsRefused() {
        val path = "wwyy/article/user/loginByVerifyToken"
        ARouterUtil.getLoginByALiProvider()!!.toLoginByALiToken("no-such-token")
        assertTrue(Driver.idleUntil { hits(path) == 1 })
        Driver.idleUntil(500) { false }
        assertNull(UserSession.getUserInfo())
        assertTrue(logins.isEmpty())

        carrierTokens["ct-1"] = "13700001111"
        ARouterUtil.getLoginByALiProvider()!!.toLoginByALiToken("ct-1")
        assertTrue(Driver.idleUntil { UserSession.getUserInfo()?.mobile == "13700001111" })
        val userKey = UserSession.getUserInfo()!!.userKey
        assertEquals(userKey, BackendServer.tokens[deviceToken])
        assertTrue(Driver.idleUntil { logins.any { it?.userKey == userKey } })
    }
}
