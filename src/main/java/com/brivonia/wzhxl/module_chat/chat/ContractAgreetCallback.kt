/*
 * Handles the result of creating an agreement. When the returned AgreetBean has a contractNo, it
 * is stored on wordList and sent as a message of type "9" with the text in content; otherwise a
 * toast reports the failure.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.common.model.AgreetBean
import com.melrenia.des.common.model.WordListBean
import kotlin.jvm.internal.Ref

class ContractAgreetCallback(
    private val wordList: WordListBean,
    private val activity: BaseChatActivity,
    private val content: Ref.ObjectRef<String>
) : (AgreetBean?) -> Unit {
    override fun invoke(p1: AgreetBean?) {
        // A null p1 and a null or empty contractNo both take the toast branch.
        if (!p1?.contractNo.isNullOrEmpty()) {
            wordList.agreetBean = p1
            activity.presenterLazy.sendMessage(
                content.element,
                activity.orderInfo,
                msgType = "9", item = wordList.agreetBean
            )
        } else {
            activity.showToast("创建协议失败，请稍候")
        }
    }
}
