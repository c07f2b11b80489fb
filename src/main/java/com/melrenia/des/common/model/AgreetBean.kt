package com.melrenia.des.common.model

import java.io.Serializable

/**
 * A contract created for an order. msgContent is written locally from name and status before
 * the agreement message is sent.
 */
class AgreetBean : Serializable {
    var contractNo: String? = null
    var contractUrl: String? = null
    var name: String? = null
    var status: String? = null
    var msgContent: String? = null
}
