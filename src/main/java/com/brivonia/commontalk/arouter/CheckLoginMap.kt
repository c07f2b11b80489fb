/*
 * Narrows the untyped result to BaseResult<TeacherWorkStatusBean>, copying code and message.
 */
package com.brivonia.commontalk.arouter

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.TeacherWorkStatusBean

object CheckLoginMap:(Pair<String,BaseResult<Any?>>) -> BaseResult<TeacherWorkStatusBean>  {
    override fun invoke(resultMap: Pair<String,BaseResult<Any?>>): BaseResult<TeacherWorkStatusBean> {
        val result = BaseResult<TeacherWorkStatusBean>()
        result.code = resultMap.second.code
        result.message = resultMap.second.message
        // List or string data fails this check and leaves data null.
        if (resultMap.second.data is TeacherWorkStatusBean){
            result.data = resultMap.second.data as TeacherWorkStatusBean
        }
        return result
    }
}
