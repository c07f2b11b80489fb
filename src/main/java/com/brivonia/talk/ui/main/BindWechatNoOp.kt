/*
 * Accepts a String-typed result and ignores it, for callers that need no reaction.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.base.BaseResult

/**
 * 绑定微信 - 空操作
 */
object BindWechatNoOp : Function1<BaseResult<String>, Unit> {
    override fun invoke(it: BaseResult<String>) {
        // Intentionally empty
    }
}
