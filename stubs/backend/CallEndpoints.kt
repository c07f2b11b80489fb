// Stand-in for the app server's call and live endpoints (start a call, the callee's config, the
// order's schedule and video orders, the server time) and for the other side of a call: the
// teacher, whom the server plays. A call's channel is the one the Agora engine stand-in joins; the
// server hears the user's engine join and leave it on this run's MQTT broker (topic agora/channel)
// and joins or leaves it for the teacher there, and it tells the user about calls over the user's
// IM topic.
package backend

import com.google.gson.Gson
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

/** A call: its channel, both sides' uids, and "calling", "talking" (both in it) or "ended". */
class LiveCall(
    val orderNo: String,
    val userKey: String,
    val liveType: String,
    val businessType: String,
    val channel: String,
    val userUid: Int,
    val teacherUid: Int
) {
    @Volatile var state = "calling"
    @Volatile var userJoined = false
    @Volatile var teacherJoined = false
    /** "user" or "teacher": who left the channel first. */
    @Volatile var endedBy: String? = null
}

/** The calls, by order number (the latest call of an order). */
val liveCalls = ConcurrentHashMap<String, LiveCall>()

/**
 * Each user's video orders (OrderVideoBean's fields: orderNo, teacherId, startTimeLong,
 * endTimeLong, timeStr, hasNextTime …). A call is allowed only within one of its order's slots.
 */
val videoOrders = ConcurrentHashMap<String, MutableList<MutableMap<String, Any?>>>()

/** Each teacher's weekly schedule (DayBean.daySchedule: maps of "day" and "h9", "h9M30" … keys). */
val teacherSchedules = ConcurrentHashMap<String, List<Map<String, Any?>>>()

private val gson = Gson()
private val uids = AtomicInteger(10000)
@Volatile
private var presence: MqttClient? = null

/** The orders' slots a call may start in: from 5 minutes before a slot's start to its end. */
private fun currentSlot(userKey: String, orderNo: String, now: Long) =
    videoOrders[userKey].orEmpty().firstOrNull {
        it["orderNo"] == orderNo &&
            ((it["startTimeLong"] as? Number)?.toLong() ?: Long.MAX_VALUE) <= now + 300_000L &&
            now < ((it["endTimeLong"] as? Number)?.toLong() ?: 0L)
    }

private fun liveConfig(call: LiveCall, uid: Int) = mapOf(
    "orderNo" to call.orderNo,
    "businessType" to call.businessType.toIntOrNull(),
    "liveType" to call.liveType,
    "liveFactoryType" to "agora",
    "liveConfig" to gson.toJson(
        mapOf("appID" to "standin-app", "channelID" to call.channel, "token" to UUID.randomUUID().toString(), "userId" to uid.toString())
    ),
    "mqttClientType" to "app",
    "toClientType" to "teacher",
    "isRecord" to false
)

/** Publishes on the broker of this run (nothing when none runs). */
private fun publish(topic: String, text: String) {
    val client = presenceClient() ?: return
    client.publish(topic, text.toByteArray(Charsets.UTF_8), 1, false)
}

/** The server's own connection to the broker, listening to every call channel. */
@Synchronized
private fun presenceClient(): MqttClient? {
    val address = mqttBrokerAddress ?: return null
    presence?.takeIf { it.isConnected && it.serverURI == "tcp://$address" }?.let { return it }
    presence?.let { runCatching { it.close(true) } }
    val client = MqttClient("tcp://$address", "server_live_" + UUID.randomUUID(), MemoryPersistence())
    client.setCallback(object : MqttCallback {
        override fun connectionLost(cause: Throwable?) {}
        override fun deliveryComplete(token: IMqttDeliveryToken?) {}
        override fun messageArrived(topic: String, message: MqttMessage) {
            val channel = topic.removePrefix("agora/")
            val call = liveCalls.values.firstOrNull { it.channel == channel } ?: return
            val text = String(message.payload, Charsets.UTF_8)
            val uid = text.substringAfter(':').toIntOrNull()
            if (uid != call.userUid) return
            when (text.substringBefore(':')) {
                "join" -> {
                    call.userJoined = true
                    // A member already in the channel is reported to the one joining.
                    if (call.teacherJoined) publish(topic, "join:${call.teacherUid}")
                }
                "leave" -> {
                    call.userJoined = false
                    if (call.state != "ended") {
                        call.state = "ended"
                        call.endedBy = "user"
                    }
                }
            }
        }
    })
    client.connect()
    client.subscribe("agora/#", 1)
    presence = client
    return client
}

/** The teacher answers: joins the call's channel (the user's engine reports onUserJoined). */
fun answerCall(orderNo: String) {
    val call = liveCalls[orderNo] ?: return
    call.teacherJoined = true
    if (call.state == "calling") call.state = "talking"
    publish("agora/${call.channel}", "join:${call.teacherUid}")
}

/**
 * The teacher hangs up: leaves the channel and tells the user over IM (a call message of type
 * "5", as the app sends on hanging up).
 */
fun hangUpCall(orderNo: String) {
    val call = liveCalls[orderNo] ?: return
    call.teacherJoined = false
    call.state = "ended"
    if (call.endedBy == null) call.endedBy = "teacher"
    publish("agora/${call.channel}", "leave:${call.teacherUid}")
    val extra = gson.toJson(mapOf("orderNo" to call.orderNo, "businessType" to call.businessType, "liveType" to call.liveType))
    publish(
        mqttUserTopic(call.userKey),
        gson.toJson(mapOf("msgUid" to UUID.randomUUID().toString(), "msgClassify" to "4", "msgType" to "5", "content" to "通话结束", "extra" to extra))
    )
}

/**
 * The teacher calls the user of an order: the teacher is in a new call's channel, and the user is
 * told over IM (a call message, classify "4" type "1"); the user's app answers through
 * wwyy/talking/live/receive.
 */
fun teacherCalls(orderNo: String, userKey: String, liveType: String = "0", businessType: String = "1"): LiveCall {
    val call = LiveCall(orderNo, userKey, liveType, businessType, "call_${orderNo}_${uids.incrementAndGet()}", uids.incrementAndGet(), uids.incrementAndGet())
    call.teacherJoined = true
    liveCalls[orderNo] = call
    presenceClient()
    val extra = gson.toJson(mapOf("orderNo" to orderNo, "businessType" to businessType, "liveType" to liveType, "liveFactoryType" to "agora", "initiator" to "1"))
    publish(
        mqttUserTopic(userKey),
        gson.toJson(mapOf("msgUid" to UUID.randomUUID().toString(), "msgClassify" to "4", "msgType" to "1", "content" to "邀请你通话", "toClientType" to "app", "extra" to extra))
    )
    return call
}

internal fun BackendServer.callEndpoints() {
    // 发起通话: the call's config (an Agora channel for the user and the teacher); refused outside
    // the order's slots and while the order has a call going.
    handle("wwyy/talking/live/start") { req ->
        val userKey = userKey(req)
        val orderNo = req.params["orderNo"].orEmpty()
        if (currentSlot(userKey, orderNo, System.currentTimeMillis()) == null) {
            throw BackendServer.Failure("3001", "非预约时间，不允许发起通话")
        }
        if (liveCalls[orderNo]?.state?.let { it != "ended" } == true) {
            throw BackendServer.Failure("3002", "对方正在通话中，请稍后再试")
        }
        val call = LiveCall(
            orderNo, userKey, req.params["liveType"].orEmpty(), req.params["businessType"].orEmpty(),
            "call_${orderNo}_${uids.incrementAndGet()}", uids.incrementAndGet(), uids.incrementAndGet()
        )
        liveCalls[orderNo] = call
        presenceClient()
        liveConfig(call, call.userUid)
    }
    // 接听: the config of the order's call for the user being called.
    handle("wwyy/talking/live/receive") { req ->
        val userKey = userKey(req)
        val call = liveCalls[req.params["orderNo"].orEmpty()]?.takeIf { it.userKey == userKey && it.state != "ended" }
            ?: throw BackendServer.Failure("3003", "通话已结束")
        presenceClient()
        liveConfig(call, call.userUid)
    }
    handle("wwyy/talking/live/serverTime") { System.currentTimeMillis() }
    handle("wwyy/talking/teacher/arrange") { req ->
        userKey(req)
        mapOf("daySchedule" to teacherSchedules[req.params["teacherId"].orEmpty()].orEmpty())
    }
    handle("wwyy/talking/teacher/consultArrange") { req ->
        userKey(req)
        mapOf("consultDaySchedule" to teacherSchedules[req.params["teacherId"].orEmpty()].orEmpty())
    }
    handle("wwyy/talking/teacher/getUserOrders") { req ->
        videoOrders[userKey(req)].orEmpty().filter { it["orderNo"] == req.params["orderNo"] }
    }
    handle("wwyy/talking/myVideoOrders") { req ->
        val teacherId = req.params["teacherId"]
        videoOrders[userKey(req)].orEmpty().filter { teacherId.isNullOrEmpty() || it["teacherId"] == teacherId }
    }
}
