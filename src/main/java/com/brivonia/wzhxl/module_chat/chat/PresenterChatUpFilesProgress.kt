/*
 * Pass-through step that turns a result whose data is a list of paths into a progress report and
 * returns the same result, so it can sit inside a mapping chain.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.base.BaseResult
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.getEmpty

/**
 * 进度回调查看
 */
internal class PresenterChatUpFilesProgress(
        private val onProgress: (progress: Int, msg: String) -> Unit
) : (BaseResult<List<String>>) -> BaseResult<List<String>> {
    override fun invoke(it: BaseResult<List<String>>): BaseResult<List<String>> {
        // A missing or empty first path reports progress 101 with code plus message as text;
        // otherwise 100 carries the first path.
        if (it.data?.firstOrNull().isNullOrEmpty()) {
            onProgress.invoke(101, it.code + it.message)
        } else {
            LogUtils.logd("文件上传进度成功 progress=100  path=${it.data?.firstOrNull()}")
            onProgress.invoke(100, it.data?.firstOrNull().getEmpty())
        }
        return it
    }

}
