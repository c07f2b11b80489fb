package com.melrenia.des.common.download

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.QueryMap
import java.util.HashMap

/**
 * The meditation download's endpoint on the app server (made from HttpBase by
 * ManageMeditationDownload).
 */
interface MeditationApi {

    /**
     * The meditation meditationId, or the one holding periodId, with its periods and their audio
     * (MeditationDetailBean).
     */
    @GET("wwyy/meditation/detail")
    fun getMeditationDetail(@QueryMap parammap: HashMap<String, String>): Observable<String>
}
