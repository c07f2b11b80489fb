package com.melrenia.des.common.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * A push read from the launch intent. ObjectBox keeps it until the main screen has shown it.
 */
@Entity
class AliPushBean {
    @Id
    var id: Long = 0
    var wwyy: String? = null// 推送携带的数据
}
