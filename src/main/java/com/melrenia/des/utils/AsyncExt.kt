package com.melrenia.des.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The request on io, its answer parsed as a whole into T (a BaseResult of the data's type) on the
 * main thread; failures reach the subscriber's error callback.
 */
inline fun <reified T> Observable<String>.asyncError(presenter: Any? = null): Observable<T> =
    subscribeOn(Schedulers.io())
        .map { Gson().fromJson<T>(it, object : TypeToken<T>() {}.type) }
        .observeOn(AndroidSchedulers.mainThread())
