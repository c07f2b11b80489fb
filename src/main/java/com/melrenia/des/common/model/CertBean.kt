package com.melrenia.des.common.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * The OAID certificate for this build's channel. ObjectBox keeps one record; saveTime limits the
 * check to once a day.
 */
@Entity
class CertBean {
    @Id
    var id: Long = 0
    var type: String? = null// "oaid"
    var channel: String? = null
    var cert: String? = null
    var saveTime: Long? = null
}
