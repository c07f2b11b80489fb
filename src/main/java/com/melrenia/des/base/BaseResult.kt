package com.melrenia.des.base

/**
 * The server's answer: {"code": "1", "message": "...", "data": ...}; code "1" is success.
 */
class BaseResult<T> {
    var code: String? = null
    var message: String? = null
    var data: T? = null
}
