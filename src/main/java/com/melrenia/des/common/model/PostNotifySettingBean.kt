/*
 * Wraps a NotifySettingBean under a single settings field.
 */
package com.melrenia.des.common.model

class PostNotifySettingBean {
    var settings: NotifySettingBean? = null
}
