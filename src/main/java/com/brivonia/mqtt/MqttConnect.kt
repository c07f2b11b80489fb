/*
 * Keeps one MQTT client per kept config and rebuilds it rather than using Paho's own reconnect.
 * buildClient stores the config, while connect and reconnect queue doConnect on one worker thread.
 * doConnect releases the old client, builds a new one and makes it current before connecting.
 * Every Paho callback first checks that its client is still the current one, so a released or
 * replaced client can no longer subscribe, report or reschedule. A failed connect or a lost link
 * sets an alarm whose delay doubles with retryCount; each connectComplete resets the count,
 * cancels the alarm and subscribes again.
 */
package com.brivonia.mqtt

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.MqttConfigBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.MsgInfoExtraBean
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.eventPost
import com.melrenia.des.utils.fromJson
import java.util.concurrent.Executors
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

/**
 * description MQTT 长连接 (Eclipse Paho): 按服务端下发的 MqttConfigBean 建连并订阅，收到的消息交给 App
 * (通话模块 ImProvider.onMessageEvent，各页面 EventBus 4)；断线时发 911 并用闹钟广播 (MqttReceiver)
 * 重连，重连成功发 910。建连、断连在单独的线程里做，不卡主线程。
 */
object MqttConnect {

    private const val TAG = "MqttConnect"

    /** 消息计数: 每条到达的消息排一条，通话模块处理时 (msgCountDel) 撤下；到时仍在表示无人处理 */
    private const val MSG_COUNT = 668
    /**
     * How long a counted message may stay unhandled before its MSG_COUNT report fires.
     */
    private const val MSG_COUNT_DELAY = 10_000L

    /** Paho 的 java.util.logging 根 logger */
    private const val PAHO_LOGGER = "org.eclipse.paho.client.mqttv3"

    private const val RECONNECT_ACTION = "com.brivonia.mqtt.action.RECONNECT"
    /**
     * Upper bound of the reconnect delay; the sixth step, 2000 shl 5 = 64000 ms, is already cut
     * down to this.
     */
    private const val RECONNECT_DELAY_MAX = 60_000L

    /** 事件: 4 新消息，910 重连成功，911 掉线 */
    private const val EVENT_MSG = 4
    private const val EVENT_RECONNECTED = 910
    private const val EVENT_LOST = 911

    /**
     * One daemon thread runs every doConnect and release in the order they were queued, so a new
     * client is never built while an older one is still being torn down.
     */
    private val worker = Executors.newSingleThreadExecutor { Thread(it, "mqtt-connect").apply { isDaemon = true } }

    @Volatile
    private var mqttConfig: MqttConfigBean? = null

    @Volatile
    private var client: MqttAsyncClient? = null

    /** 主动关闭后不再自动重连，直到再次建连 */
    @Volatile
    private var closedByUser = false

    /** 本配置下是否连上过: 之后的每次连上都算重连 */
    @Volatile
    private var connectedBefore = false

    /**
     * Exponent of the reconnect backoff; buildClient and every connectComplete of the current
     * client reset it.
     */
    @Volatile
    private var retryCount = 0

    /** 运行中另外订阅的主题 (如聊天室)，重连后一并恢复 */
    private val roomTopics = LinkedHashMap<String, Int>()

    /** 自上次计数以来到达的消息数 */
    private var arrivedCount = 0

    private var logInstalled = false

    private val handler: Handler by lazy {
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    MSG_COUNT -> {
                        val bean = msg.obj as? MsgInfoBean
                        // Fires once for each arrival that was not taken back within 10 s, then
                        // reports the count and zeroes it. With three unhandled messages arriving
                        // close together, the first report says arrived=3 and the next two say
                        // arrived=0.
                        UpLogHelper.reportEvent("20015", "MQTT 消息未被处理 arrived=$arrivedCount msgUid=${bean?.msgUid}")
                        arrivedCount = 0
                    }
                }
            }
        }
    }

    fun getMsgHandler(): Handler = handler

    fun getReconnectAction(): String = RECONNECT_ACTION

    fun isConnected(): Boolean = client?.isConnected == true

    /** Whether a config is kept (buildClient ran and no log-out close since). */
    fun hasConfig(): Boolean = mqttConfig != null

    /**
     * 首次建连: keeps the config for later reconnects and connects with it.
     */
    fun buildClient(config: MqttConfigBean) {
        if (!logInstalled) {
            logInstalled = true
            AndroidLogHandler.install(PAHO_LOGGER)
        }
        mqttConfig = config
        // A new config starts fresh: its first connectComplete posts no 910, an earlier close no
        // longer blocks connecting, and the backoff starts again at 2 s.
        connectedBefore = false
        closedByUser = false
        retryCount = 0
        connect("首次建连", "close_by_build")
    }

    /**
     * Closes the current client (logging isCloseType as why) and connects a new one with the kept
     * config; isFirst says who asked. Without a config nothing happens.
     */
    fun connect(isFirst: String, isCloseType: String) {
        LogUtils.logd("$TAG connect $isFirst closeType=$isCloseType")
        // The flag is cleared before queueing, so connect undoes an earlier close(false). A close
        // that lands after this but before doConnect runs still wins, because doConnect checks the
        // flag again.
        closedByUser = false
        worker.execute { doConnect(isFirst, isCloseType) }
    }

    /**
     * A connected client is left alone unless forceConnect; otherwise the client is built again.
     * Nothing happens after close(true) or before buildClient.
     */
    fun reconnect(forceConnect: Boolean, reason: String = "广播重连") {
        if (mqttConfig == null) {
            LogUtils.logd("$TAG reconnect 无配置 $reason")
            return
        }
        if (isConnected() && !forceConnect) {
            LogUtils.logd("$TAG reconnect 已连接 $reason")
            return
        }
        connect(reason, "close_by_reconnect")
    }

    fun subscribe(topics: List<String>?, qos: Int) {
        if (topics.isNullOrEmpty()) return
        synchronized(roomTopics) { topics.forEach { roomTopics[it] = qos } }
        // Topics are remembered first so connectComplete subscribes them again; they are sent now
        // only when a client is already connected.
        val current = client
        if (current?.isConnected == true) {
            subscribeTopics(current, topics.associateWith { qos })
        }
    }

    fun unsubscribe(topics: List<String>?) {
        if (topics.isNullOrEmpty()) return
        synchronized(roomTopics) { topics.forEach { roomTopics.remove(it) } }
        try {
            // The topic leaves roomTopics even when the client is down or unsubscribing fails, so
            // a later reconnect does not restore it.
            client?.takeIf { it.isConnected }?.unsubscribe(topics.toTypedArray())
        } catch (e: Exception) {
            LogUtils.loge(e, "$TAG unsubscribe")
        }
    }

    /**
     * Disconnects without reconnecting. On log-out the user's config and room topics go too, so
     * only a new buildClient connects again.
     */
    fun close(isLoginOut: Boolean) {
        LogUtils.logd("$TAG close isLoginOut=$isLoginOut")
        closedByUser = true
        cancelReconnectAlarm()
        if (isLoginOut) {
            mqttConfig = null
            synchronized(roomTopics) { roomTopics.clear() }
        }
        val old = client
        // client is nulled here, before the worker releases it, so that client's callbacks fail
        // the identity check at once.
        client = null
        if (old != null) worker.execute { release(old, if (isLoginOut) "close_by_logout" else "close_by_user") }
    }

    /**
     * Closes and forgets everything, including the messages still counted.
     */
    fun destroy() {
        close(true)
        // Drops every pending MSG_COUNT report along with the count it would read.
        handler.removeCallbacksAndMessages(null)
        arrivedCount = 0
    }

    private fun doConnect(isFirst: String, isCloseType: String) {
        // close may already have nulled client; otherwise the current client is released before a
        // new one is built.
        client?.let { release(it, isCloseType) }
        client = null
        // If log-out removed the config or close ran after the request, nothing is built and no
        // retry is scheduled.
        val config = mqttConfig ?: return
        if (closedByUser) return
        try {
            val newClient = MqttAsyncClient("tcp://${config.host}:${config.port}", config.clientId, MemoryPersistence())
            newClient.setCallback(Callback(newClient))
            val options = MqttConnectOptions().apply {
                // Server values win; without them the session is clean and keep-alive is 60 s.
                // Paho's automatic reconnect stays off because reconnects go through
                // scheduleReconnect.
                isCleanSession = config.cleanSession ?: true
                keepAliveInterval = config.keepAlive ?: 60
                connectionTimeout = 10
                isAutomaticReconnect = false
                if (!config.userName.isNullOrEmpty()) userName = config.userName
                if (!config.password.isNullOrEmpty()) password = config.password!!.toCharArray()
            }
            // The client is made current before connect, so the callbacks of this very connect
            // pass the client === check.
            client = newClient
            newClient.connect(options, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    LogUtils.logd("$TAG 连接成功 $isFirst")
                    // 连接途中已被关闭或替换: 这个连接不再要
                    if (client !== newClient) worker.execute { release(newClient, "close_by_replaced") }
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    LogUtils.loge(exception, "$TAG 连接失败 $isFirst")
                    // A failure of a client that was already replaced or closed schedules nothing.
                    if (client === newClient) scheduleReconnect()
                }
            })
        } catch (e: Exception) {
            LogUtils.loge(e, "$TAG 建连出错 $isFirst")
            scheduleReconnect()
        }
    }

    /** Disconnects (at most 1 s) and closes a client; its callback no longer acts. */
    private fun release(old: MqttAsyncClient, closeType: String) {
        LogUtils.logd("$TAG release $closeType")
        try {
            // The callback is cleared first, so the forced disconnect triggers no connectionLost
            // handling.
            old.setCallback(null)
            // Waits 0 ms for work in flight and at most 1000 ms for the disconnect; if this
            // throws, close still runs below.
            old.disconnectForcibly(0, 1000)
        } catch (e: Exception) {
            LogUtils.logd("$TAG disconnect $closeType: ${e.message}")
        }
        try {
            old.close()
        } catch (e: Exception) {
            LogUtils.logd("$TAG close $closeType: ${e.message}")
        }
    }

    private fun subscribeTopics(target: MqttAsyncClient, topics: Map<String, Int>) {
        if (topics.isEmpty()) return
        try {
            // Keys and values of one map iterate in the same order, so the two arrays stay paired.
            target.subscribe(topics.keys.toTypedArray(), topics.values.toIntArray())
        } catch (e: Exception) {
            LogUtils.loge(e, "$TAG subscribe")
        }
    }

    private class Callback(private val owner: MqttAsyncClient) : MqttCallbackExtended {
        override fun connectComplete(reconnect: Boolean, serverURI: String?) {
            if (client !== owner) return
            retryCount = 0
            cancelReconnectAlarm()
            val topics = LinkedHashMap<String, Int>()
            // Config topics go in at QoS 1; putAll then adds the room topics, and a room topic
            // that is also in the config keeps the room's QoS.
            mqttConfig?.topics?.forEach { topics[it] = 1 }
            synchronized(roomTopics) { topics.putAll(roomTopics) }
            subscribeTopics(owner, topics)
            // The first connect under a config only sets connectedBefore; from the second on, each
            // connect reports 20016 and posts 910.
            if (connectedBefore) {
                UpLogHelper.reportEvent("20016", "MQTT 重连成功")
                eventPost(EVENT_RECONNECTED)
            }
            connectedBefore = true
        }

        override fun connectionLost(cause: Throwable?) {
            if (client !== owner) return
            LogUtils.loge(cause, "$TAG 掉线")
            UpLogHelper.reportEvent("20014", "MQTT 掉线 ${cause?.message.orEmpty()}")
            eventPost(EVENT_LOST)
            scheduleReconnect()
        }

        override fun messageArrived(topic: String?, message: MqttMessage) {
            // Runs on Paho's thread. A payload that is not a MsgInfoBean is logged and dropped,
            // and extra is parsed into msgInfoExtraBean only when the bean does not already carry
            // one.
            val text = String(message.payload, Charsets.UTF_8)
            val msg = fromJson<MsgInfoBean>(text)
            if (msg == null) {
                LogUtils.loge("$TAG 无法解析的消息 topic=$topic $text")
                return
            }
            if (msg.msgInfoExtraBean == null && !msg.extra.isNullOrEmpty()) {
                msg.msgInfoExtraBean = fromJson<MsgInfoExtraBean>(msg.extra)
            }
            handler.post { onMsgArrived(msg) }
        }

        override fun deliveryComplete(token: IMqttDeliveryToken?) {}
    }

    /**
     * On the main thread: the call module gets the message first (its msgCountDel takes the count
     * back), then every screen through EventBus 4.
     */
    private fun onMsgArrived(msg: MsgInfoBean) {
        // Each message gets its own delayed MSG_COUNT carrying the message as obj; the count goes
        // up before the call module sees the message.
        arrivedCount++
        handler.sendMessageDelayed(handler.obtainMessage(MSG_COUNT, msg), MSG_COUNT_DELAY)
        ARouterUtil.getImProvider()?.onMessageEvent(msg)
        eventPost(EVENT_MSG, msg)
    }

    /**
     * Request code 0 with the same action and class gives the same PendingIntent each time, so a
     * new alarm replaces a pending one and cancelReconnectAlarm matches it.
     */
    private fun reconnectIntent(context: Context): PendingIntent =
        PendingIntent.getBroadcast(
            context, 0, Intent(RECONNECT_ACTION).setClass(context, MqttReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

    /** 闹钟广播重连: 2 s, 4 s, 8 s … at most a minute after each failure. */
    private fun scheduleReconnect() {
        if (closedByUser || mqttConfig == null) return
        // Worked through: retryCount 0 gives 2000 ms, 1 gives 4000, 4 gives 32000, and 5 or more
        // gives 64000, cut to 60000. Capping the shift at 5 also keeps it from overflowing.
        val delay = (2000L shl retryCount.coerceAtMost(5)).coerceAtMost(RECONNECT_DELAY_MAX)
        retryCount++
        val context = BaseApplication.getInstance()
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // An elapsed-realtime alarm that can wake the device; set may be delivered late on newer
        // Android versions.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, reconnectIntent(context))
        LogUtils.logd("$TAG 将在 ${delay}ms 后重连")
    }

    private fun cancelReconnectAlarm() {
        val context = BaseApplication.getInstance()
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(reconnectIntent(context))
    }
}
