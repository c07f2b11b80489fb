package com.melrenia.des.common.model

/**
 * QR codes of the official account and the service account; subCourse holds the course group's
 * code.
 */
class ChannelInfoBean {
    var qrcodeUrl: String? = null
    var linkQrcodeUrl: String? = null
    var subCourse: ChannelInfoBean? = null
}
