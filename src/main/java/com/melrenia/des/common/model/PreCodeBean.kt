package com.melrenia.des.common.model

/**
 * Pre-check of a code request; needPreCode asks for the picture check first.
 */
class PreCodeBean {
    var needPreCode: Boolean? = null
}
