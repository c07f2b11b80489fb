package com.melrenia.des.common.model

/**
 * A paid play the page reports, kept by the fragment until the player takes it.
 */
class JsCallPlayPaySuccessBean
