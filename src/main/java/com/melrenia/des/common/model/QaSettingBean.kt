/*
 * Holds a single nullable Boolean, msgNotify, so null and false are distinct values.
 */
package com.melrenia.des.common.model

class QaSettingBean {
    var msgNotify: Boolean? = null// 问答消息通知
}
