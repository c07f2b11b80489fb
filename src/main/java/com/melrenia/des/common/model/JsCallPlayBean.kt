package com.melrenia.des.common.model

/**
 * A course the page asks to play, handed to the course player as it came.
 */
class JsCallPlayBean
