/*
 * Shared stateless callback that accepts a user-info result and ignores it entirely.
 */
package com.brivonia.login_ali.login

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.UserInfoBean

internal object UserInfoNoOpCallback : (BaseResult<UserInfoBean?>) -> Unit {
    override fun invoke(result: BaseResult<UserInfoBean?>) {
    }
}
