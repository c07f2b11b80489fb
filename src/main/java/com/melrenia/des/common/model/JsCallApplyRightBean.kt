/*
 * Params of a bridge call that checks or requests app permissions.
 */
package com.melrenia.des.common.model

class JsCallApplyRightBean {
    var isCheck: Boolean? = null// 仅检查，不打开申请页
    var type: String? = null// 权限类型，逗号分隔
}
