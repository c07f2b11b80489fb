/*
 * Copies a parsed pair's BaseResult into a String-typed BaseResult, keeping data only when it is a
 * String. It then passes the pair's first element and the copy to actionString, if set, and
 * returns the copy.
 */
package com.melrenia.des.base

 class ResultDispatcher (val actionString: ((String, BaseResult<String>) -> Unit)?) :
    (Pair<String, BaseResult<Any>>) -> BaseResult<String> {
    override fun invoke(it: Pair<String, BaseResult<Any>>): BaseResult<String> {
        val result = BaseResult<String>()
        result.code = it.second.code
        result.message = it.second.message
        if (it.second.data is String) {
            result.data = it.second.data as String
        }
        actionString?.invoke(it.first, result)
        return result
    }
}
