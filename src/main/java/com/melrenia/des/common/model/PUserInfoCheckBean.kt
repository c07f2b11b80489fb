/*
 * A user's role and audit state, as a check result.
 */
package com.melrenia.des.common.model

class PUserInfoCheckBean {
    var role: String? = null
    var auditState: String? = null// "2" 审核通过
}
