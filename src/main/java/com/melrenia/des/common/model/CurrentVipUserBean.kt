/*
 * Holds a single nullable blacklist string, null until assigned.
 */
package com.melrenia.des.common.model

class CurrentVipUserBean {
    var blacklist: String? = null// "1" 账号已被列入黑名单
}
