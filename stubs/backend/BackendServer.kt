// Stand-in for the app's own backend server, which can't be had here: a small HTTP server on this
// machine that answers the wwyy/… endpoints the jobs call, keeping its state in memory. The app's
// base URLs (res/values/config.xml: api_host, h5_host) point at it; runs and tests start it.
package backend

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

object BackendServer {
    const val PORT = 18080

    /** A request as the handlers see it: the query and form fields, and a JSON body if any. */
    class Request(val params: Map<String, String>, val body: String, val headers: Map<String, String>)

    /** Thrown by a handler to answer with a code other than "1". */
    class Failure(val code: String, message: String) : Exception(message)

    private val gson = Gson()
    private val handlers = ConcurrentHashMap<String, (Request) -> Any?>()
    private var server: HttpServer? = null

    /** Server state: each device token handed out, with the user logged in on it ("" for none). */
    val tokens = ConcurrentHashMap<String, String>()

    /** The users, by userKey, as the app reads them (UserInfoBean's fields). */
    val users = ConcurrentHashMap<String, MutableMap<String, Any?>>()

    /** Each user's conversations with teachers (MsgListBean's fields), newest first. */
    val conversations = ConcurrentHashMap<String, MutableList<MutableMap<String, Any?>>>()

    /** Users on the blacklist (currentInfo answers blacklist true for them). */
    val blacklist: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** How many requests each path got. */
    val hits = ConcurrentHashMap<String, AtomicInteger>()

    /** Paths made to fail on purpose (a test of the app's retries sets them). */
    val failing: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Files the server hands out as they are, by path (the meditations' audio). */
    val files = ConcurrentHashMap<String, ByteArray>()

    /** Paths the server answers with code 911 (update the app), with the data it sends: "0" none, "1" offered, "2" forced. */
    val updateNotices = ConcurrentHashMap<String, String>()

    init {
        handle("wwyy/article/user/authToken") { mapOf("authToken" to newToken("")) }
        handle("wwyy/article/user/refreshToken") { mapOf("authToken" to newToken(it.headers["authtoken"]?.let { old -> tokens[old] } ?: "")) }
        handle("wwyy/talking/user/info") { users[userKey(it)] }
        handle("wwyy/talking/currentInfo") { mapOf("blacklist" to (userKey(it) in blacklist)) }
        handle("wwyy/fun/platform/configuration") { emptyMap<String, String>() }
        handle("wwyy/article/userMsg/unreadCount") {
            conversations[userKey(it)].orEmpty().sumOf { row -> (row["unReadNum"] as? Number)?.toInt() ?: 0 }
        }
        appEndpoints()
        meditationEndpoints()
        loginEndpoints()
        communityEndpoints()
        mqttEndpoints()
        settingsEndpoints()
        chatEndpoints()
        callEndpoints()
    }

    private fun newToken(userKey: String) = UUID.randomUUID().toString().also { tokens[it] = userKey }

    /** The user logged in on the request's token: code 988 for a token the server never gave, 1001 for none logged in. */
    fun userKey(request: Request): String {
        val userKey = request.headers["authtoken"]?.let { tokens[it] } ?: throw Failure("988", "token 已失效")
        if (userKey.isEmpty() || !users.containsKey(userKey)) throw Failure("1001", "请先登录")
        return userKey
    }

    fun handle(path: String, handler: (Request) -> Any?) {
        handlers[path] = handler
    }

    @Synchronized
    fun start(port: Int = PORT) {
        if (server != null) return
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { exchange -> answer(exchange) }
            start()
        }
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        hits.getOrPut(path) { AtomicInteger() }.incrementAndGet()
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val params = HashMap<String, String>()
        parse(exchange.requestURI.rawQuery, params)
        if (exchange.requestHeaders.getFirst("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true) {
            parse(body, params)
        }
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to (it.value.firstOrNull() ?: "") }
        files[path]?.let { file ->
            exchange.sendResponseHeaders(200, file.size.toLong())
            exchange.responseBody.use { it.write(file) }
            return
        }
        val handler = handlers[path]
        val (status, result) = when {
            handler == null -> 404 to mapOf("code" to "404", "message" to "no such endpoint: $path")
            path in failing -> 500 to mapOf("code" to "500", "message" to "server error")
            updateNotices.containsKey(path) -> 200 to mapOf("code" to "911", "message" to "请更新版本", "data" to updateNotices[path])
            else -> try {
                200 to mapOf("code" to "1", "message" to "success", "data" to handler(Request(params, body, headers)))
            } catch (e: Failure) {
                200 to mapOf("code" to e.code, "message" to e.message)
            }
        }
        val bytes = gson.toJson(result).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun parse(query: String?, into: MutableMap<String, String>) {
        query?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val key = URLDecoder.decode(it.substringBefore('='), "UTF-8")
            into[key] = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
    }
}
