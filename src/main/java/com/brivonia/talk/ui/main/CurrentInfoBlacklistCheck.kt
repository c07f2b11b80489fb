/*
 * Reacts only to result code "906": builds a new CurrentVipUserBean with blacklist set to "1" and
 * hands it to the optional success callback; other codes do nothing.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.CurrentVipUserBean

/**
 * 获取当前用户 - 处理黑名单
 */
internal class CurrentInfoBlacklistCheck(
        private val onSuccess: ((CurrentVipUserBean) -> Unit)?
) : Function1<BaseResult<*>, Unit> {
    override fun invoke(result: BaseResult<*>) {
        if (result.code == "906") {
            //账号已被列入黑名单
            val vipUserBean = CurrentVipUserBean()
            vipUserBean.blacklist = "1"
            onSuccess?.invoke(vipUserBean)
        }
    }
}
