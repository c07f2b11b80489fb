/*
 * Creates the TalkingApi Retrofit service the first time httpTalk is read and reuses that same
 * instance afterwards.
 */
package com.brivonia.talk

import com.brivonia.commontalk.http.TalkingApi as TalkApi
import com.melrenia.des.common.http.HttpBase

private val httpTalkLazy: Lazy<TalkApi> = lazy {
    HttpBase.instance.retrofit.create(TalkApi::class.java)
}
val httpTalk: TalkApi get() = httpTalkLazy.value
