// Stand-in for the app's own backend server (login endpoints): SMS and email codes, phone, WeChat and
// email logins. A code sent is kept and checked; a login creates or finds the user and binds the
// device token (header authToken) to them.
package backend

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

/** The last SMS code sent to each mobile number. */
val smsCodes = ConcurrentHashMap<String, String>()

/** How many SMS codes each number asked for; from the fourth on, the picture check comes first. */
val smsRequests = ConcurrentHashMap<String, Int>()

/** The last email code sent to each address, by "type:address" (1 set/reset password, 2 bind). */
val emailCodes = ConcurrentHashMap<String, String>()

/**
 * One-click login tokens the carrier's number check hands a device (what the carrier would answer
 * for them): verifyToken → the mobile number it vouches for. Each is good once.
 */
val carrierTokens = ConcurrentHashMap<String, String>()

/** Email accounts: address → password. */
val emailPasswords = ConcurrentHashMap<String, String>()

private fun newCode() = (1000 + Random.nextInt(9000)).toString()

/** The user with this field's value, made (with a new userKey) when there is none. */
private fun BackendServer.findOrCreateUser(field: String, value: String): String {
    users.entries.firstOrNull { it.value[field] == value }?.let { return it.key }
    val userKey = UUID.randomUUID().toString().replace("-", "")
    users[userKey] = mutableMapOf(
        "userKey" to userKey, field to value, "nickname" to "用户${userKey.take(6)}", "registry" to true
    )
    return userKey
}

/** Binds the request's device token to the user and answers the user. */
private fun BackendServer.loginOn(req: BackendServer.Request, userKey: String): Any? {
    val token = req.headers["authtoken"]
    if (token.isNullOrEmpty() || !tokens.containsKey(token)) throw BackendServer.Failure("988", "token 已失效")
    tokens[token] = userKey
    return users[userKey]
}

private fun BackendServer.Request.need(name: String, message: String): String =
    params[name]?.takeIf { it.isNotBlank() } ?: throw BackendServer.Failure("1002", message)

private fun checkMobile(mobile: String) {
    if (!Regex("1\\d{10}").matches(mobile)) throw BackendServer.Failure("1002", "手机号格式不正确")
}

private fun checkEmail(email: String) {
    if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) throw BackendServer.Failure("1002", "邮箱格式不正确")
}

/** The code sent to key, used up when it matches. */
private fun useCode(codes: MutableMap<String, String>, key: String, code: String) {
    val sent = codes[key] ?: throw BackendServer.Failure("1003", "请先获取验证码")
    if (sent != code) throw BackendServer.Failure("1003", "验证码错误")
    codes.remove(key)
}

internal fun BackendServer.loginEndpoints() {
    handle("wwyy/article/getPreAuthInfo") { req ->
        val mobile = req.need("mobile", "请输入手机号")
        checkMobile(mobile)
        mapOf("needPreCode" to ((smsRequests[mobile] ?: 0) >= 3))
    }
    handle("wwyy/article/sendRegCode") { req ->
        val mobile = req.need("mobile", "请输入手机号")
        checkMobile(mobile)
        val asked = smsRequests.merge(mobile, 1, Int::plus)!!
        if (asked > 3 && !req.body.contains("trackList")) throw BackendServer.Failure("1015", "请先完成图片验证")
        smsCodes[mobile] = newCode()
        null
    }
    val telLogin: (BackendServer.Request) -> Any? = { req ->
        val mobile = req.need("mobile", "请输入手机号")
        checkMobile(mobile)
        useCode(smsCodes, mobile, req.need("code", "请输入验证码"))
        loginOn(req, findOrCreateUser("mobile", mobile))
    }
    handle("wwyy/article/mobileLogin", telLogin)
    // 一键登录: the carrier's token stands for its number; the user of that number logs in.
    handle("wwyy/article/user/loginByVerifyToken") { req ->
        val mobile = carrierTokens.remove(req.need("verifyToken", "一键登录失败"))
            ?: throw BackendServer.Failure("1003", "一键登录失败，请使用其他方式登录")
        loginOn(req, findOrCreateUser("mobile", mobile))
    }
    handle("wwyy/zixun/consultantAppLogin", telLogin)
    handle("wwyy/article/weChatLoginApp") { req ->
        // The WeChat code stands for the WeChat account it was issued to.
        val code = req.need("code", "微信授权失败")
        loginOn(req, findOrCreateUser("unionid", "wx_$code"))
    }

    handle("wwyy/article/user/email/sendCode") { req ->
        val email = req.need("email", "请输入邮箱")
        checkEmail(email)
        val type = req.params["type"] ?: "1"
        if (type == "1" && !emailPasswords.containsKey(email)) throw BackendServer.Failure("1004", "该邮箱未注册")
        emailCodes["$type:$email"] = newCode()
        null
    }
    handle("wwyy/article/user/email/checkSendCode") { req ->
        val email = req.need("email", "请输入邮箱")
        val key = "${req.params["type"] ?: "1"}:$email"
        val code = req.need("code", "请输入验证码")
        if (emailCodes[key] != code) throw BackendServer.Failure("1003", "验证码错误")
        true
    }
    handle("wwyy/article/user/email/checkExist") { req ->
        val email = req.need("email", "请输入邮箱")
        if (!emailPasswords.containsKey(email)) throw BackendServer.Failure("1004", "该邮箱未注册")
        true
    }
    handle("wwyy/article/user/email/register") { req ->
        val email = req.need("email", "请输入邮箱")
        checkEmail(email)
        val psw = req.need("psw", "请输入密码")
        if (emailPasswords.containsKey(email)) throw BackendServer.Failure("1005", "该邮箱已注册")
        emailPasswords[email] = psw
        findOrCreateUser("email", email)
        null
    }
    handle("wwyy/article/user/email/login") { req ->
        val email = req.need("email", "请输入邮箱")
        val psw = req.need("psw", "请输入密码")
        if (emailPasswords[email] != psw) throw BackendServer.Failure("1006", "邮箱或密码错误")
        loginOn(req, findOrCreateUser("email", email))
    }
    handle("wwyy/article/user/email/resetPsw") { req ->
        val email = req.need("email", "请输入邮箱")
        useCode(emailCodes, "1:$email", req.need("code", "请输入验证码"))
        emailPasswords[email] = req.need("newPsw", "请输入新密码")
        null
    }
    handle("wwyy/article/user/bindEmail") { req ->
        val userKey = userKey(req)
        val email = req.need("email", "请输入邮箱")
        checkEmail(email)
        useCode(emailCodes, "2:$email", req.need("code", "请输入验证码"))
        if (users.values.any { it["email"] == email && it["userKey"] != userKey }) throw BackendServer.Failure("1005", "该邮箱已绑定其他账号")
        req.params["psw"]?.takeIf { it.isNotEmpty() }?.let { emailPasswords[email] = it }
        users[userKey]!!["email"] = email
        null
    }
}
