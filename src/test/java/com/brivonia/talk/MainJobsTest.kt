package com.brivonia.talk

import android.app.Application
import android.content.Intent
import backend.BackendServer
import com.brivonia.talk.testing.DeviceSupport
import com.brivonia.talk.testing.Driver
import com.brivonia.talk.ui.main.TalkActivity
import com.melrenia.des.common.SecureStore
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.utils.getSpf
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainJobsTest {
    private lateinit var app: Application

    @Before
    fun start() {
        BackendServer.start()
        app = RuntimeEnvironment.getApplication()
        DeviceSupport.start(app)
        getSpf().clear().putBoolean("spf_agree", false).commit()
    }

    @Test
    fun aTokenTheServerNoLongerKnowsIsReplacedAndTheUserLoggedOut() {
        BackendServer.users["u1"] = mutableMapOf("userKey" to "u1", "mobile" to "13800000000")
        val oldToken = "forgotten-token"
        SecureStore.save(oldToken, SecureStore.authTokenKey())
        UserSession.saveUserInfo(UserInfoBean().apply { userKey = "u1" })

        val main = Robolectric.buildActivity(TalkActivity::class.java, Intent(app, TalkActivity::class.java)).setup().get()
        assertTrue(Driver.idleUntil { main.listTab.size == 4 })
        // The server answers 988 for the forgotten token; the main screen asks for a new one.
        main.mPresenter.getCurrentInfo { }
        assertTrue(Driver.idleUntil {
            val token = SecureStore.getString(SecureStore.authTokenKey())
            !token.isNullOrEmpty() && token != oldToken
        })
        val token = SecureStore.getString(SecureStore.authTokenKey())
        assertNotEquals(oldToken, token)
        assertTrue(BackendServer.tokens.containsKey(token))
        assertNull(UserSession.getUserInfo())
    }
}
