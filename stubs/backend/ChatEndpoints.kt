// Stand-in for the app server's chat (IM) endpoints (wwyy/talking/* and wwyy/zixun/* of TalkingApi,
// ZixunApiService and ApiService2 that PresenterChat and PresenterWord call): orders between a user
// and a teacher, their messages with paging, sending (a message sent reaches the other side over
// MQTT, on mqttUserTopic), read receipts, delete, forward, greetings, online status, agreements,
// call set-up, common words and file upload. All in memory.
package backend

import com.google.gson.Gson
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/** A chat order: the user (client) and the teacher, its state, and its messages oldest first. */
class ChatOrder(val orderNo: String, val userKey: String, val teacherKey: String, val businessType: Int) {
    var orderState = 1
    /** The call services the teacher offers in this order: "1" voice, "2" video. */
    var openServiceType = "1,2"
    var greeting: String? = null
    var greetingsSent = false
    var starting = false
    var joining = false
    /** Free private messages left today (the teacher's config), null when the teacher gives none. */
    var freeMessages: Int? = null
    val messages = mutableListOf<MutableMap<String, Any?>>()
    val agreements = mutableListOf<MutableMap<String, Any?>>()
}

object ChatStore {
    val orders = ConcurrentHashMap<String, ChatOrder>()

    /** Teacher work status ("1" online) by userKey. */
    val workStatus = ConcurrentHashMap<String, String>()

    /** Common words by userKey. */
    val words = ConcurrentHashMap<String, MutableList<MutableMap<String, Any?>>>()

    /** Uploaded files by name (their bytes as sent). */
    val files = ConcurrentHashMap<String, ByteArray>()

    private val ids = AtomicInteger()

    fun nextId() = ids.incrementAndGet()

    /** A new order between a user and a teacher (both must be users of the server). */
    fun newOrder(userKey: String, teacherKey: String, businessType: Int = 1, greeting: String? = null): ChatOrder =
        ChatOrder("T" + System.nanoTime(), userKey, teacherKey, businessType).also {
            it.greeting = greeting
            orders[it.orderNo] = it
        }

    fun clear() {
        orders.clear()
        workStatus.clear()
        words.clear()
        files.clear()
    }
}

private val chatGson = Gson()

private fun BackendServer.order(req: BackendServer.Request): Pair<ChatOrder, String> {
    val userKey = userKey(req)
    val order = ChatStore.orders[req.params["orderNo"].orEmpty()] ?: throw BackendServer.Failure("404", "订单不存在")
    if (userKey != order.userKey && userKey != order.teacherKey) throw BackendServer.Failure("403", "无权查看该订单")
    return order to userKey
}

private fun ChatOrder.other(key: String) = if (key == userKey) teacherKey else userKey

/** A message as the given user reads it: isOwn from the sender. */
private fun MutableMap<String, Any?>.forUser(userKey: String): Map<String, Any?> =
    (this - "sender") + ("isOwn" to (this["sender"] == userKey))

/** Publishes a live message to the user's topic on this run's broker (none running: nothing is sent). */
private fun publish(userKey: String, message: Map<String, Any?>) {
    val address = mqttBrokerAddress ?: return
    MqttClient("tcp://$address", "server-" + UUID.randomUUID().toString().take(8), MemoryPersistence()).apply {
        connect()
        publish(mqttUserTopic(userKey), chatGson.toJson(message).toByteArray(), 1, false)
        disconnect()
        close()
    }
}

private fun ChatOrder.add(sender: String, params: Map<String, String>, msgClassify: String, msgType: String): MutableMap<String, Any?> {
    val extra = (params["extra"]?.takeIf { it.startsWith("{") }?.let { chatGson.fromJson(it, Map::class.java) } ?: emptyMap<String, Any?>())
        .toMutableMap().apply { put("orderNo", orderNo) }
    val msg = mutableMapOf<String, Any?>(
        "msgUid" to UUID.randomUUID().toString().replace("-", ""),
        "lastMsgUid" to messages.lastOrNull()?.get("msgUid"),
        "msgClassify" to msgClassify,
        "msgType" to msgType,
        "content" to params["content"],
        "name" to params["name"]?.takeIf { it.isNotEmpty() },
        "extra" to chatGson.toJson(extra),
        "msgTimestamp" to System.currentTimeMillis().toString(),
        "status" to "1",
        "targetReadStatus" to 0,
        "sender" to sender
    )
    messages.add(msg)
    return msg
}

internal fun BackendServer.chatEndpoints() {
    handle("wwyy/talking/getOrderInfo") { req ->
        val (order, userKey) = order(req)
        val teacher = userKey == order.teacherKey
        mapOf(
            "orderNo" to order.orderNo,
            "businessType" to order.businessType,
            "mOrderState" to order.orderState,
            "orderBizType" to order.businessType.toString(),
            "openServiceType" to order.openServiceType,
            // the order's booked slots (CallEndpoints' videoOrders), as OrderVideoBean
            "videos" to videoOrders[order.userKey].orEmpty().filter { it["orderNo"] == order.orderNo },
            "canChat" to "1",
            "teacherConfig" to order.freeMessages?.let { mapOf("openPm" to true, "remainPmTimes" to it) },
            "currentTime" to 0,
            "zxUser" to users[order.userKey],
            "consultantuser" to users[order.teacherKey],
            "onLineStateOther" to mapOf("onlineStatus" to (ChatStore.workStatus[order.other(userKey)] == "1"), "workStatus" to ChatStore.workStatus[order.other(userKey)]),
            "onLineStateOwn" to mapOf("onlineStatus" to true, "workStatus" to ChatStore.workStatus[userKey]),
            "userConfig" to mapOf(
                "userId" to order.userKey,
                "teacherId" to order.teacherKey,
                "isJoining" to order.joining,
                "isStarting" to if (order.starting) "1" else "0",
                "isTeacher" to teacher
            )
        )
    }
    handle("wwyy/talking/getUserInfoByOrderNo") { req ->
        val (order, _) = order(req)
        mapOf("orderNo" to order.orderNo, "zxUser" to users[order.userKey], "consultantuser" to users[order.teacherKey])
    }
    handle("wwyy/talking/im/message/history") { req ->
        val (order, userKey) = order(req)
        val size = req.params["pageSize"]?.toIntOrNull() ?: 20
        val list = synchronized(order.messages) { order.messages.toList() }
        val index = list.indexOfFirst { it["msgUid"] == req.params["msgUid"] }
        val after = req.params["msgTimestamp"]?.toLongOrNull()
        val page = when (req.params["direction"]) {
            "2" -> listOfNotNull(list.getOrNull(index))
            "1" -> when {
                index >= 0 -> list.drop(index + 1).take(size)
                after != null -> list.filter { (it["msgTimestamp"] as String).toLong() > after }.take(size)
                else -> list.takeLast(size)
            }
            else -> (if (index >= 0) list.take(index) else list).takeLast(size)
        }
        page.map { it.forUser(userKey) }
    }
    handle("wwyy/talking/im/message/sendMessage") { req ->
        val (order, userKey) = order(req)
        val msgClassify = req.params["msgClassify"] ?: "1"
        val msgType = req.params["msgType"] ?: "1"
        if (msgClassify == "3" && msgType == "6") {
            // 已读回执: the other side's messages named in content ("a,b,") are read
            val uids = req.params["content"].orEmpty().split(",").filter { it.isNotEmpty() }
            synchronized(order.messages) {
                order.messages.filter { it["msgUid"] in uids && it["sender"] != userKey }.forEach { it["targetReadStatus"] = 1 }
            }
            val receipt = mapOf(
                "msgUid" to UUID.randomUUID().toString(), "msgClassify" to "3", "msgType" to "6",
                "extra" to chatGson.toJson(mapOf("orderNo" to order.orderNo, "msgUid" to uids.joinToString(",")))
            )
            publish(order.other(userKey), receipt)
            return@handle ""
        }
        val msg = synchronized(order.messages) { order.add(userKey, req.params, msgClassify, msgType) }
        publish(order.other(userKey), msg.forUser(order.other(userKey)))
        msg["msgUid"]
    }
    handle("wwyy/zixun/mqttIm/message/delete") { req ->
        val (order, _) = order(req)
        val uids = req.params["msgUids"].orEmpty().split(",").filter { it.isNotEmpty() }
        synchronized(order.messages) { order.messages.removeAll { it["msgUid"] in uids } }
        uids.size
    }
    handle("wwyy/talking/im/message/forwardMessage") { req ->
        val (target, userKey) = order(req)
        val uids = req.params["msgUids"].orEmpty().split(",").filter { it.isNotEmpty() }
        val sources = ChatStore.orders.values.filter { userKey == it.userKey || userKey == it.teacherKey }
            .flatMap { synchronized(it.messages) { it.messages.toList() } }
            .filter { it["msgUid"] in uids }
        if (sources.isEmpty()) throw BackendServer.Failure("404", "消息不存在")
        sources.forEach { src ->
            val msg = synchronized(target.messages) {
                target.add(userKey, mapOf("content" to src["content"] as String?, "name" to src["name"] as String?, "extra" to src["extra"] as String?)
                    .filterValues { it != null }.mapValues { it.value!! }, src["msgClassify"] as String, src["msgType"] as String)
            }
            publish(target.other(userKey), msg.forUser(target.other(userKey)))
        }
        sources.size
    }
    handle("wwyy/talking/initImGreetings") { req ->
        val (order, _) = order(req)
        if (order.greetingsSent || order.greeting == null) return@handle emptyList<Any>()
        order.greetingsSent = true
        val msg = synchronized(order.messages) { order.add(order.teacherKey, mapOf("content" to order.greeting!!), "1", "1") }
        listOf(msg.forUser(order.userKey))
    }
    handle("wwyy/talking/im/starting") { req -> order(req).first.starting = true; "" }
    handle("wwyy/talking/im/joining") { req -> order(req).first.joining = true; "" }
    handle("wwyy/talking/teacher/onoff") { req ->
        ChatStore.workStatus[userKey(req)] = req.params["workStatus"].orEmpty()
        ""
    }
    handle("wwyy/talking/queryUserStatus") { req ->
        // Without an order (the main screen asks by mobile when the app comes back): the user's own status.
        if (req.params["orderNo"] == null) return@handle mapOf("onlineStatus" to true, "workStatus" to ChatStore.workStatus[userKey(req)])
        val (order, userKey) = order(req)
        val who = if (req.params["own"] == "1") userKey else order.other(userKey)
        mapOf("onlineStatus" to (ChatStore.workStatus[who] == "1" || who == userKey), "workStatus" to ChatStore.workStatus[who])
    }
    handle("wwyy/talking/agreement/create") { req ->
        val (order, _) = order(req)
        val type = req.params["type"] ?: "0"
        val contractNo = "C" + ChatStore.nextId()
        mutableMapOf<String, Any?>(
            "contractNo" to contractNo,
            "contractUrl" to "http://127.0.0.1:${BackendServer.PORT}/contract/$contractNo",
            "name" to if (type == "0") "咨询服务协议" else "协议$type",
            "status" to "0",
            "type" to type
        ).also { synchronized(order.agreements) { order.agreements.add(it) } }
    }
    handle("wwyy/talking/agreement/read") { req ->
        val (order, _) = order(req)
        val agreement = synchronized(order.agreements) { order.agreements.lastOrNull { it["type"] == (req.params["type"] ?: "0") } }
            ?: throw BackendServer.Failure("404", "协议不存在")
        agreement["status"] = "1"
        agreement
    }
    handle("wwyy/talking/live/start") { req ->
        val (order, userKey) = order(req)
        mapOf(
            "orderNo" to order.orderNo,
            "businessType" to order.businessType,
            "liveType" to req.params["liveType"],
            "liveFactoryType" to "1",
            "liveConfig" to chatGson.toJson(mapOf("channel" to order.orderNo, "uid" to userKey)),
            "isMeLanucher" to true
        )
    }
    handle("wwyy/zixun/common/words/getWords") { req -> ChatStore.words[userKey(req)].orEmpty() }
    handle("wwyy/zixun/common/words/create") { req ->
        val message = req.params["message"]?.takeIf { it.isNotBlank() } ?: throw BackendServer.Failure("400", "常用语不能为空")
        mutableMapOf<String, Any?>("id" to ChatStore.nextId(), "message" to message)
            .also { ChatStore.words.getOrPut(userKey(req)) { mutableListOf() }.add(it) }
    }
    handle("wwyy/zixun/common/words/update") { req ->
        val word = ChatStore.words[userKey(req)].orEmpty().firstOrNull { it["id"].toString() == req.params["id"] }
            ?: throw BackendServer.Failure("404", "常用语不存在")
        word["message"] = req.params["message"]
        word
    }
    handle("wwyy/zixun/common/words/delete") { req ->
        ChatStore.words[userKey(req)]?.removeAll { it["id"].toString() == req.params["id"] }
        ""
    }
    handle("wwyy/talking/uploadFile") { req ->
        userKey(req)
        val name = Regex("filename=\"([^\"]+)\"").find(req.body)?.groupValues?.get(1) ?: throw BackendServer.Failure("400", "没有文件")
        val stored = UUID.randomUUID().toString().take(8) + "_" + name
        ChatStore.files[stored] = req.body.toByteArray()
        listOf("http://127.0.0.1:${BackendServer.PORT}/files/$stored")
    }
}
