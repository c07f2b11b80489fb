// Stand-in for the app server's MQTT (IM) config endpoint: it hands the logged-in user the address of
// the MQTT broker of this run (a moquette broker that the test or run starts on this machine) and the
// topic the user's live messages are published on.
package backend

/** Where this run's MQTT broker listens ("127.0.0.1:port"); set by whoever starts the broker, null when none runs. */
@Volatile
var mqttBrokerAddress: String? = null

/** The topic a user's live messages (chat, receipts, call signals, online status) are published on. */
fun mqttUserTopic(userKey: String) = "talking/im/user/$userKey"

internal fun BackendServer.mqttEndpoints() {
    handle("wwyy/talking/im/getConfig") { req ->
        val userKey = userKey(req)
        val address = mqttBrokerAddress ?: throw BackendServer.Failure("500", "IM 服务未开启")
        mapOf(
            "host" to address.substringBeforeLast(':'),
            "port" to address.substringAfterLast(':').toInt(),
            // One client id a device: the broker drops an older connection that reuses it.
            "clientId" to "talk_${userKey}_${req.headers["authtoken"].orEmpty().take(8)}",
            "userName" to userKey,
            "password" to req.headers["authtoken"],
            "topics" to listOf(mqttUserTopic(userKey)),
            "keepAlive" to 30,
            "cleanSession" to true
        )
    }
}
