package com.melrenia.des.common.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * A message count saved per order; the records of an order are removed when its page opens.
 */
@Entity
class MsgSaveNumBean {
    @Id
    var id: Long = 0
    var orderNo: String? = null
}
