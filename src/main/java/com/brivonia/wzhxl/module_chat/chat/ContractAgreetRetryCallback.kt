/*
 * Behaves the same as ContractAgreetCallback: a result with a contractNo is saved on wordList and
 * sent as a type "9" message, and any other result shows a toast.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.common.model.AgreetBean
import com.melrenia.des.common.model.WordListBean
import kotlin.jvm.internal.Ref

class ContractAgreetRetryCallback(
    private val wordList: WordListBean,
    private val activity: BaseChatActivity,
    private val content: Ref.ObjectRef<String>
) : (AgreetBean?) -> Unit {
    override fun invoke(p1: AgreetBean?) {
        if (!p1?.contractNo.isNullOrEmpty()) {
            wordList.agreetBean = p1
            activity.presenterLazy.sendMessage(
                content.element,
                activity.orderInfo,
                msgType = "9",
                item = wordList.agreetBean,
            )
        } else {
            activity.showToast("创建协议失败，请稍候")
        }
    }
}
