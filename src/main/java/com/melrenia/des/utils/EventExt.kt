@file:JvmName("EventExt")

package com.melrenia.des.utils

import com.melrenia.des.common.model.UserInfoBean
import org.greenrobot.eventbus.EventBus

/*
 * EventBus 扩展: events travel as MessageEvent(what, msg) on the default bus. Codes the app
 * posts here: 1 logout, 2 login (msg = the user), 7 switch the main tab (msg = the tab index).
 */

const val EVENT_LOGOUT = 1
const val EVENT_LOGIN = 2
const val EVENT_MAIN_PAGE = 7

fun eventPost(what: Int, msg: Any? = null) {
    EventBus.getDefault().post(MessageEvent(what, msg))
}

/**
 * 登录成功广播: every screen waiting for a login hears it with the signed-in user.
 */
fun eventPostLogin(userInfo: UserInfoBean?) {
    eventPost(EVENT_LOGIN, userInfo)
}

/**
 * Asks the main screen to show the tab at position.
 */
fun eventPostMainPage(position: Int) {
    eventPost(EVENT_MAIN_PAGE, position)
}

/**
 * Registers the subscriber once. A class without @Subscribe methods is left unregistered.
 */
fun registerEvent(subscriber: Any) {
    val bus = EventBus.getDefault()
    if (bus.isRegistered(subscriber)) return
    try {
        bus.register(subscriber)
    } catch (e: Exception) {
        LogUtils.logd("registerEvent ${subscriber.javaClass.simpleName}: ${e.message}")
    }
}

@JvmName("registerEventOn")
fun Any.registerEvent() = registerEvent(this)

fun unregisterEvent(subscriber: Any) {
    val bus = EventBus.getDefault()
    if (bus.isRegistered(subscriber)) bus.unregister(subscriber)
}
