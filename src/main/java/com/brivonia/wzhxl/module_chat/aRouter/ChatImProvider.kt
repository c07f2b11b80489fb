/*
 * Exposes chat features to other modules through the ImProvider interface, registered with ARouter
 * under a path so callers can look it up without a compile-time reference to this module. It keeps
 * no state of its own. Each method hands its arguments straight to chat singletons: call state and
 * calling messages go to PresenterApplication, emoji text to FaceManager, video recording setup to
 * ManageVideoRecord, and message notifications to notifyMsg. registerReceiver wires a MsgRecevier
 * to the module's message broadcast action.
 */
package com.brivonia.wzhxl.module_chat.aRouter

import android.content.Context
import android.content.IntentFilter
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.brivonia.wzhxl.module_chat.MsgRecevier
import com.brivonia.wzhxl.module_chat.emoji.FaceManager
import com.brivonia.wzhxl.module_chat.rtc.PresenterApplication
import com.brivonia.wzhxl.module_chat.util.notifyMsg
import com.brivonia.wzhxl.module_chat.video.ManageVideoRecord
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.common.arouter.ImProvider
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.utils.AppManager

@Route(path = "/chat/ImProvider")
class ChatImProvider : ImProvider {
    override fun callState(): Int {
       return PresenterApplication.getCallState()
    }

    override fun getCallingMsg(): MsgInfoBean? {
         return PresenterApplication.getCallMsgInfo()
    }

    override fun handlerEmojiText(it: TextView, text: String) {
        FaceManager.handlerEmojiText(it,text)
    }

    override fun init(context: Context?) {

    }

    override fun initVideoRecord() {
        ManageVideoRecord.initVideoRecord()
    }

    override fun loadFaceFiles() {
        FaceManager.loadFaceFiles()
    }

    override fun nofityMsg(msg: MsgInfoBean, onForce: Boolean) {
        // The notification is tied to whichever activity AppManager reports as topmost at the time
        // of the call, and onForce is passed through unchanged.
        notifyMsg(msg,AppManager.topActivity(),onForce)
    }

    override fun onMessageEvent(event: MsgInfoBean?) {
        // A null event is dropped here and never reaches PresenterApplication.
        event?.let { PresenterApplication.onMessageEvent(it) }
    }

    override fun oncall(msgInfoBean: MsgInfoBean?) {
        PresenterApplication.onCalling(msgInfoBean)
    }

    override fun recoverTobegin() {
        PresenterApplication.recoverToBeginOnCalling()
    }

    override fun registerReceiver() {
        val intentFilter = IntentFilter().apply {
            addAction("com.brivonia.wzhxl.module_chat.action.MSG")
        }
        // The receiver is registered on the application context, and each call adds another new
        // MsgRecevier instance.
        BaseApplication.getInstance().registerReceiver(MsgRecevier(), intentFilter)
    }

}
