package com.brivonia.commontalk.util

import com.brivonia.commontalk.http.TalkingApi
import com.melrenia.des.common.http.HttpBase

/**
 * 聊天接口 (wwyy/talking/…): made once from HttpBase's shared Retrofit, then reused.
 */
private val talkingApi: TalkingApi by lazy { HttpBase.instance.retrofit.create(TalkingApi::class.java) }

fun talkService(): TalkingApi = talkingApi
