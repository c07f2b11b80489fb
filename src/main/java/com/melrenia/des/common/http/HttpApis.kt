package com.melrenia.des.common.http

/**
 * The app server's Retrofit services, made once from HttpBase.
 */
private val apiService2: ApiService2 by lazy { HttpBase.instance.retrofit.create(ApiService2::class.java) }

fun apiService(): ApiService2 = apiService2
