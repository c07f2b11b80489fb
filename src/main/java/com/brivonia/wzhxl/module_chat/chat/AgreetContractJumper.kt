/*
 * Opens the bean's contract URL as a web page from the chat screen; a null bean or a null URL does
 * nothing.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.common.model.AgreetBean
import com.melrenia.des.utils.jumpUrlWeb

internal class AgreetContractJumper(private val activity: BaseChatActivity) : (AgreetBean?) -> Unit {
    override fun invoke(bean: AgreetBean?) {
        bean?.contractUrl?.let {
            it.jumpUrlWeb(activity, from = "chat")
        }
    }
}
