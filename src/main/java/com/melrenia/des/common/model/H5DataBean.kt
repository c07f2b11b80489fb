package com.melrenia.des.common.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * A key and value the page stores through wwyyLocalData, kept by ObjectBox.
 */
@Entity
class H5DataBean {
    @Id
    var id: Long = 0
    var key: String? = null
    var value: String? = null
}
