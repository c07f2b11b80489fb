/*
 * Declares an ARouter provider for the IM module. Callers obtain it through ARouter and never see
 * the implementing class.
 */
package com.melrenia.des.common.arouter

import android.widget.TextView
import com.alibaba.android.arouter.facade.template.IProvider
import com.melrenia.des.common.model.MsgInfoBean

interface ImProvider : IProvider {
    /**
     * The result is nullable, so callers must handle getting no MsgInfoBean back.
     */
    fun getCallingMsg(): MsgInfoBean?
    fun initVideoRecord()
    fun callState(): Int
    fun oncall(msgInfoBean: MsgInfoBean?)
    fun registerReceiver()
    fun loadFaceFiles()
    fun nofityMsg(msg: MsgInfoBean, isForce: Boolean)
    fun recoverTobegin()
    fun onMessageEvent(msgBean: MsgInfoBean?)
    fun handlerEmojiText(textView: TextView, content: String)
}
