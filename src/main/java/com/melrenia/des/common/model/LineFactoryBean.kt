package com.melrenia.des.common.model

/**
 * A call line the user can switch to; isSelect marks the line in use.
 */
class LineFactoryBean {
    var name: String? = null
    var liveFactoryType: String? = null
    var isSelect: Boolean = false
}
