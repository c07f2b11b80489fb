/*
 * Accepts a current-user result and ignores it, for callers that need no reaction to it.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.CurrentVipUserBean

/**
 * 获取当前用户 - 空操作
 */
object CurrentInfoNoOp : Function1<BaseResult<CurrentVipUserBean>, Unit> {
    override fun invoke(it: BaseResult<CurrentVipUserBean>) {
        // Intentionally empty
    }
}
