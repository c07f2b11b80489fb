/*
 * Builds a typed BaseResult<UserInfoBean> from the decoded pair, copying code and message.
 */
package com.brivonia.commontalk.arouter

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.UserInfoBean

object ToLoginByALiTokenMap:(Pair<String,BaseResult<Any?>>) -> BaseResult<UserInfoBean>  {
    override fun invoke(resultMap: Pair<String,BaseResult<Any?>>): BaseResult<UserInfoBean> {
        val result = BaseResult<UserInfoBean>()
        result.code = resultMap.second.code
        result.message = resultMap.second.message
        // Any other data type is dropped and data stays null.
        if (resultMap.second.data is UserInfoBean){
            result.data = resultMap.second.data as UserInfoBean
        }
        return result
    }
}
