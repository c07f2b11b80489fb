package com.melrenia.des.common.model

/**
 * A quick reply; agreetBean is the contract created when it is sent as an agreement.
 */
class WordListBean {
    var agreetBean: AgreetBean? = null
}
