/*
 * Ignores the content of the query result and only asks the MQTT provider, if any, to check its
 * connection.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.arouter.ARouterUtil

internal object QueryOnlineResultHandler : (BaseResult<Any>) -> Unit {
    override fun invoke(result: BaseResult<Any>) {
        ARouterUtil.getMqttProvider()?.checkConnect()
    }
}
