/*
 * Registers a ChatProvider under an ARouter path. It builds intents that open MsgActivity with the
 * message bean attached, returns the relative upload path for chat files, and starts MQTT when a
 * phone is bound.
 */
package com.melrenia.des.base

import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.brivonia.commontalk.MsgActivity
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.common.arouter.ChatProvider
import com.melrenia.des.common.http.initMqtt
import com.melrenia.des.common.model.MsgInfoBean

@Route(path = "/common/ChatProvider")
class ChatCommonProvider : ChatProvider {
    override fun init(context: Context?) {
    }

    override fun clickIntents(context: Context, msgInfoBean: MsgInfoBean): Intent {
        // Both branches attach the bean under the key "msgInfoBean"; the fallback branch uses the
        // application instance as context.
        return if (context != null) {
            Intent(context, MsgActivity::class.java).apply {
                putExtra("msgInfoBean", msgInfoBean)
            }
        } else {
            Intent(BaseApplication.getInstance(), MsgActivity::class.java).apply {
                putExtra("msgInfoBean", msgInfoBean)
            }
        }
    }

    override fun uploadApi(): String {
        return "wwyy/talking/uploadFile"
    }

    override fun onBindPhone() {
        // The completion block is empty, so nothing runs after initMqtt finishes.
        initMqtt {

        }
    }
}
