/*
 * Shared no-op result callback for user-info requests; the result is received and ignored.
 */
package com.brivonia.login_ali.login

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.UserInfoBean

object LoginPresenterUserInfoResult : (BaseResult<UserInfoBean>) -> Unit {
    override fun invoke(result: BaseResult<UserInfoBean>) {}
}
