package com.melrenia.des.common.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * A sent chat message kept locally as JSON, found by message uid and order number.
 */
@Entity
class MsgDbBean {
    @Id
    var id: Long = 0
    var msguid: String? = null
    var orderNO: String? = null
    var msgString: String? = null// MsgInfoBean 的 JSON
}
