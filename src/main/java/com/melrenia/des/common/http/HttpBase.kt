package com.melrenia.des.common.http

import com.kdegrupo.kcr.baselibs.R
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.common.SecureStore
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The one Retrofit for the app's server (res string api_host). Raw String answers go through the
 * scalars converter, typed ones through Gson.
 */
class HttpBase private constructor() {
    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(BaseApplication.getInstance().getString(R.string.api_host))
        .client(
            OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor { chain ->
                    // Every request carries the device's auth token once it has one.
                    val token = SecureStore.getString(SecureStore.authTokenKey())
                    chain.proceed(
                        if (token.isNullOrEmpty()) chain.request()
                        else chain.request().newBuilder().header("authToken", token).build()
                    )
                }
                .build()
        )
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    companion object {
        val instance: HttpBase by lazy { HttpBase() }
    }
}
