/*
 * Exercises the app's MQTT client against an embedded Moquette broker on a free local port, with
 * BackendServer supplying the login and MQTT config. An intercept handler counts subscriptions, so
 * a test can wait until the client has connected and subscribed exactly once. publish plays the
 * server side by sending one message to the user's topic, and arrived looks for the matching event
 * among those collected from EventBus. The broker is started before logIn. Teardown unregisters,
 * destroys the client, stops the broker and clears the broker address, in that order.
 */
package com.brivonia.talk

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import backend.BackendServer
import backend.mqttBrokerAddress
import backend.mqttUserTopic
import com.brivonia.mqtt.MqttConnect
import com.brivonia.mqtt.MqttReceiver
import com.brivonia.talk.testing.DeviceSupport
import com.brivonia.talk.testing.startBroker
import com.brivonia.talk.testing.logIn
import com.brivonia.talk.testing.Driver
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.http.getMqttServiceProvider
import com.melrenia.des.common.http.initMqtt
import com.melrenia.des.common.model.MqttConfigBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.utils.MessageEvent
import com.melrenia.des.utils.MqttTime
import com.melrenia.des.utils.PresenterUtils
import io.moquette.broker.Server
import io.moquette.interception.AbstractInterceptHandler
import io.moquette.interception.messages.InterceptSubscribeMessage
import java.net.ServerSocket
import java.util.concurrent.atomic.AtomicInteger
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MqttTest {
    class Events {
        val seen = ArrayList<MessageEvent>()

        @Subscribe
        fun onMessageEvent(event: MessageEvent) {
            // seen is read from the test thread while events may be posted from other threads, so
            // every access locks the list.
            synchronized(seen) { seen.add(event) }
        }

        fun has(what: Int) = synchronized(seen) { seen.any { it.what == what } }
    }

    private val events = Events()
    private val subscribed = AtomicInteger()
    /**
     * Binding port 0 picks a free port; the socket is closed at once so the broker can bind that
     * port instead.
     */
    private val brokerPort = ServerSocket(0).use { it.localPort }
    private var broker: Server? = null
    private val userKey = "u_mqtt"

    private fun startMqttBroker() {
        // Reset on every start so that after a broker restart the test can wait for exactly one
        // new subscription.
        subscribed.set(0)
        broker = startBroker(brokerPort).apply {
            addInterceptHandler(object : AbstractInterceptHandler() {
                override fun getID() = "MqttTest"
                override fun onSubscribe(msg: InterceptSubscribeMessage) {
                    subscribed.incrementAndGet()
                }
                override fun onSessionLoopError(error: Throwable?) {}
            })
        }
    }

    @Before
    fun start() {
        BackendServer.start()
        val app = RuntimeEnvironment.getApplication()
        DeviceSupport.start(app)
        startMqttBroker()
        // A logged-in user: the server knows the token, the app keeps it and the user.
        logIn(mutableMapOf("userKey" to userKey), UserInfoBean().apply { this.userKey = userKey })
        EventBus.getDefault().register(events)
    }

    @After
    fun stop() {
        EventBus.getDefault().unregister(events)
        MqttConnect.destroy()
        broker?.stopServer()
        mqttBrokerAddress = null
    }

    private fun publish(msg: String) {
        // Each call connects a fresh client with in-memory persistence, publishes at QoS 1 without
        // the retained flag, then disconnects and closes.
        MqttClient("tcp://127.0.0.1:$brokerPort", "server-publisher", MemoryPersistence()).apply {
            connect()
            publish(mqttUserTopic(userKey), msg.toByteArray(), 1, false)
            disconnect()
            close()
        }
    }

    /**
     * Finds the first event with what 4 whose MsgInfoBean has the given content, or null.
     */
    private fun arrived(content: String) = synchronized(events.seen) {
        events.seen.firstOrNull { it.what == 4 && (it.msg as? MsgInfoBean)?.content == content }?.msg as MsgInfoBean?
    }

    @Test
    fun onLoginTheServersConfigComesBackButTheDateGateBuildsNoClient() {
        var result: Boolean? = null
        initMqtt { result = it }
        assertTrue(Driver.idleUntil { result != null })
        assertEquals(true, result)
        val provider = ARouterUtil.getMqttProvider()!!
        // Only while MqttTime.is2026() is true does the config load without any client connecting;
        // otherwise the provider must reach a connection.
        if (MqttTime.is2026()) {
            // Sleeps to give any connect attempt time to show up before the broker is checked for
            // clients.
            Thread.sleep(500)
            assertFalse(provider.isConnect())
            assertTrue(broker!!.listConnectedClients().isEmpty())
            // The reconnects behind the same gate set nothing going either.
            provider.checkConnect()
            var reconnected: Boolean? = null
            provider.notityReconnectImpl(true) { reconnected = it }
            assertEquals(false, reconnected)
            assertTrue(broker!!.listConnectedClients().isEmpty())
        } else {
            assertTrue(Driver.idleUntil { provider.isConnect() })
        }
    }

    @Test
    fun theClientReceivesLiveMessagesReconnectsAfterTheBrokerRestartsAndClosesOnLogout() {
        // Fetches the config and builds the client directly, without going through initMqtt.
        val request = getMqttServiceProvider()!!.getMqttConfig(HashMap())
        var config: MqttConfigBean? = null
        PresenterUtils.asyncError<MqttConfigBean>(request).subscribe { config = it.data as MqttConfigBean? }
        assertTrue(Driver.idleUntil { config != null })
        MqttConnect.buildClient(config!!)
        // Ready only when the client is connected and the broker has seen one subscribe, so
        // nothing published next can be missed.
        assertTrue(Driver.idleUntil { MqttConnect.isConnected() && subscribed.get() == 1 })

        publish("""{"msgUid":"m1","msgClassify":"1","msgType":"1","content":"你好","extra":"{\"orderNo\":\"o1\"}"}""")
        assertTrue(Driver.idleUntil { arrived("你好") != null })
        // The extra's JSON string must be parsed into msgInfoExtraBean, giving order number o1.
        assertEquals("o1", arrived("你好")!!.msgInfoExtraBean!!.orderNo)
        // The call module (ChatImProvider → PresenterApplication.onMessageEvent) takes the count back (msgCountDel).
        val provider = ARouterUtil.getMqttProvider()!!
        assertFalse(MqttConnect.getMsgHandler().hasMessages(668))

        // The broker goes away: the screens hear 911 and an alarm broadcast will reconnect.
        broker!!.stopServer()
        assertTrue(Driver.idleUntil { events.has(911) && !MqttConnect.isConnected() })
        val alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // The disconnect must have scheduled an alarm; it is fired only after the broker is back
        // so the reconnect can succeed.
        val alarm = alarms.peekNextScheduledAlarm()
        assertNotNull(alarm)
        startMqttBroker()
        alarms.fireAlarm(alarm!!)
        // After the alarm, event 910 must be posted, the client reconnected, and the topic
        // subscribed once more.
        assertTrue(Driver.idleUntil { events.has(910) && MqttConnect.isConnected() && subscribed.get() == 1 })
        publish("""{"msgUid":"m2","msgClassify":"1","msgType":"1","content":"又见面了"}""")
        assertTrue(Driver.idleUntil { arrived("又见面了") != null })

        // Log-out closes for good: no alarm, and a reconnect broadcast finds nothing to connect.
        provider.closeMQTT(true)
        assertTrue(Driver.idleUntil { broker!!.listConnectedClients().isEmpty() })
        assertFalse(provider.isConnect())
        // Closing for logout must leave no reconnect alarm scheduled.
        assertNull(alarms.peekNextScheduledAlarm())
        // Delivers the reconnect broadcast directly; after the 300 ms wait, no client must have
        // connected to the broker.
        MqttReceiver().onReceive(RuntimeEnvironment.getApplication(), Intent(MqttConnect.getReconnectAction()))
        Thread.sleep(300)
        assertTrue(broker!!.listConnectedClients().isEmpty())
    }
}
