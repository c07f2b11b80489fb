@file:JvmName("HttpExt")

package com.melrenia.des.utils

import com.melrenia.des.common.http.HttpBase

/** The upload endpoints on the app's Retrofit client. */
fun getUpLoadService(): UpLoadService = HttpBase.instance.retrofit.create(UpLoadService::class.java)
