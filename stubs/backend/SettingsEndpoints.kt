// Stand-in for the app's own backend server (see BackendServer): the account and settings endpoints
// (nickname, phone binding by SMS code, logout, account deletion, notice settings) and the message centre's list.
package backend

import com.google.gson.JsonParser
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

/** Users whose current number passed verifyLoginCode, so they may bind a new one. */
val verifiedOldMobile: MutableSet<String> = ConcurrentHashMap.newKeySet()

/** Each user's push switches (NotifySettingBean's fields, 1 on and 0 off). */
val noticeSettings = ConcurrentHashMap<String, MutableMap<String, Any?>>()

/** Each user's Q&A notice switch. */
val qaNotify = ConcurrentHashMap<String, Boolean>()

/** The MQTT client states apps reported for each user ("disconnect" on logout). */
val mqttStates = ConcurrentHashMap<String, String>()

/**
 * Each user's messages in the message centre (MsgItemBean's fields plus msgType and msgBusiness),
 * newest first; status "1" unread, "2" read.
 */
val userMessages = ConcurrentHashMap<String, MutableList<MutableMap<String, Any?>>>()

internal fun BackendServer.settingsEndpoints() {
    fun sendCode(mobile: String?): Any? {
        if (mobile.isNullOrEmpty() || mobile.length != 11) throw BackendServer.Failure("1002", "请输入正确的手机号")
        smsCodes[mobile] = (1000 + Random.nextInt(9000)).toString()
        return null
    }

    fun checkCode(mobile: String?, code: String?) {
        if (mobile.isNullOrEmpty() || code.isNullOrEmpty() || smsCodes[mobile] != code) throw BackendServer.Failure("1003", "验证码错误")
        smsCodes.remove(mobile)
    }

    fun mobileTaken(mobile: String, userKey: String) =
        users.any { (key, user) -> key != userKey && user["mobile"] == mobile }

    handle("wwyy/article/user/updateNickname") {
        val user = users[userKey(it)]!!
        val nickname = it.params["nickname"]?.trim()
        if (nickname.isNullOrEmpty()) throw BackendServer.Failure("1002", "昵称不能为空")
        if (nickname.length > 20) throw BackendServer.Failure("1002", "昵称不能超过20个字")
        user["nickname"] = nickname
        null
    }
    handle("wwyy/article/user/updateAvatar") {
        val user = users[userKey(it)]!!
        user["avatar"] = it.params["avatar"] ?: throw BackendServer.Failure("1002", "头像地址为空")
        null
    }
    handle("wwyy/article/user/logout") {
        val userKey = userKey(it)
        // The token stays the device's, with no user on it.
        tokens[it.headers["authtoken"]!!] = ""
        verifiedOldMobile.remove(userKey)
        null
    }
    handle("wwyy/talking/mqttIm/userStatus") {
        mqttStates[userKey(it)] = it.params["eventType"] ?: ""
        null
    }
    // 发送绑定验证码 to a number no other account uses.
    handle("wwyy/article/user/bindCode") {
        val userKey = userKey(it)
        val mobile = it.params["mobile"]
        if (mobile != null && mobileTaken(mobile, userKey)) throw BackendServer.Failure("1004", "该手机号已被其他账号绑定")
        sendCode(mobile)
    }
    // 验证码 to the logged-in user's own number.
    handle("wwyy/article/user/sendLoginCode") {
        val mobile = users[userKey(it)]!!["mobile"] as? String
        if (mobile.isNullOrEmpty()) throw BackendServer.Failure("1005", "当前账号未绑定手机号")
        sendCode(mobile)
    }
    handle("wwyy/article/user/verifyLoginCode") {
        val userKey = userKey(it)
        checkCode(users[userKey]!!["mobile"] as? String, it.params["code"])
        verifiedOldMobile.add(userKey)
        null
    }
    handle("wwyy/article/user/bindMobile") {
        val userKey = userKey(it)
        val user = users[userKey]!!
        if (!(user["mobile"] as? String).isNullOrEmpty()) throw BackendServer.Failure("1006", "已绑定手机号")
        val mobile = it.params["mobile"]
        checkCode(mobile, it.params["code"])
        user["mobile"] = mobile
        null
    }
    // 更换手机号: only after the old number was verified in this session.
    handle("wwyy/article/user/changeBindMobile") {
        val userKey = userKey(it)
        if (userKey !in verifiedOldMobile) throw BackendServer.Failure("1007", "请先验证原手机号")
        val mobile = it.params["mobile"]
        checkCode(mobile, it.params["code"])
        users[userKey]!!["mobile"] = mobile
        verifiedOldMobile.remove(userKey)
        null
    }
    // 注销账号: with the code sent to the user's own number; the account goes, and its tokens keep no user.
    handle("wwyy/article/user/close") {
        val userKey = userKey(it)
        checkCode(users[userKey]!!["mobile"] as? String, it.params["code"])
        users.remove(userKey)
        tokens.replaceAll { _, key -> if (key == userKey) "" else key }
        verifiedOldMobile.remove(userKey)
        null
    }
    handle("wwyy/article/push/getNoticeSettings") {
        noticeSettings.getOrPut(userKey(it)) {
            mutableMapOf(
                "CONSULT_SERVICE" to 1, "LEARNING" to 1, "BENEFITS" to 1, "COMMUNITY_INTERACTION" to 1,
                "INTEREST_CONTENT" to 1, "BUTTERFLY_TASK" to 1, "PERSONALIZED_RECOMMEND" to 1
            )
        }
    }
    handle("wwyy/article/push/updateNoticeSettings") {
        val settings = noticeSettings.getOrPut(userKey(it)) { mutableMapOf() }
        val posted = JsonParser.parseString(it.body).asJsonObject.getAsJsonObject("settings")
        posted?.entrySet()?.forEach { (key, value) -> settings[key] = value.asInt }
        null
    }
    handle("wwyy/article/platform/personalizedRecSetting") {
        val settings = noticeSettings.getOrPut(userKey(it)) { mutableMapOf() }
        settings["PERSONALIZED_RECOMMEND"] = it.params["PERSONALIZED_RECOMMEND"]?.toIntOrNull() ?: 1
        null
    }
    handle("wwyy/qa/user/setting") { mapOf("msgNotify" to (qaNotify[userKey(it)] ?: true)) }
    handle("wwyy/qa/user/updateSetting") {
        qaNotify[userKey(it)] = it.params["msgNotify"].toBoolean()
        null
    }

    // The message centre asks the user-message list with a msgType; without one the list is the
    // teacher conversations of the message tab, as BackendServer answers it.
    handle("wwyy/article/userMsg/list") {
        val userKey = userKey(it)
        val msgType = it.params["msgType"]
        val rows = if (msgType == null) conversations[userKey] ?: mutableListOf() else
            userMessages[userKey].orEmpty().filter { row ->
                row["msgType"] == msgType && (it.params["msgBusiness"] == null || row["msgBusiness"] == it.params["msgBusiness"])
            }
        val pageNo = it.params["pageNo"]?.toIntOrNull() ?: 1
        val pageSize = it.params["pageSize"]?.toIntOrNull() ?: 20
        mapOf(
            "list" to rows.drop((pageNo - 1) * pageSize).take(pageSize), "pageNo" to pageNo, "pageSize" to pageSize,
            "totalCount" to rows.size, "totalPageCount" to (rows.size + pageSize - 1) / pageSize
        )
    }
    // 未读消息数 of the message tab's badge (MqttServiceProvider.unreadCount): the conversations' unread messages.
    handle("wwyy/qa/userMsg/unreadCount") {
        conversations[userKey(it)].orEmpty().sumOf { row -> (row["unReadNum"] as? Number)?.toInt() ?: 0 }
    }
    handle("wwyy/article/userMsg/updateStatus") {
        val row = userMessages[userKey(it)].orEmpty().firstOrNull { row -> row["id"] == it.params["id"] }
            ?: throw BackendServer.Failure("1008", "消息不存在")
        row["status"] = "2"
        null
    }
    handle("wwyy/article/userMsg/delete") {
        val removed = userMessages[userKey(it)]?.removeIf { row -> row["id"] == it.params["id"] } ?: false
        if (!removed) throw BackendServer.Failure("1008", "消息不存在")
        null
    }
    // 全部已读: the messages of msgType (all of them without one), and the conversations' badges.
    handle("wwyy/article/userMsg/updateAll2Read") {
        val userKey = userKey(it)
        val msgType = it.params["msgType"]
        userMessages[userKey].orEmpty().filter { row -> msgType == null || row["msgType"] == msgType }.forEach { row -> row["status"] = "2" }
        if (msgType == null) conversations[userKey].orEmpty().forEach { row -> row["unReadNum"] = 0 }
        null
    }
}
