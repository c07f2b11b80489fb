/*
 * Accepts a String BaseResult and ignores it, as a do-nothing handler.
 */
package com.melrenia.des.base

/**
 * 空操作结果处理器
 */
 object NoOpResultHandler : (BaseResult<String>) -> Unit {
    override fun invoke(it: BaseResult<String>) {
        // 空操作，不做任何处理
    }
}
