package com.melrenia.des.common.model

import java.io.Serializable

/**
 * An agreement type an order offers; type "3" and "5" are the recording agreements.
 */
class AgreetNameBean : Serializable {
    var name: String? = null
    var type: String? = null
    var contractUrl: String? = null
    var agreementClassify: String? = null
}
