package com.melrenia.des.utils

import com.melrenia.des.base.BaseResult
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * 上传相关接口 of the app server.
 */
interface UpLoadService {

    /** Uploads the files of body to url (e.g. "wwyy/course/uploadFile"); data: their URLs. */
    @POST
    fun uploadFile(@Url url: String, @Body body: MultipartBody): Observable<BaseResult<List<String>>>

    /** Where on the device the server wants the app's log file read from (raw response). */
    @FormUrlEncoded
    @POST("wwyy/app/getLogFilePath")
    fun getLogFilePath(@FieldMap map: Map<String, String>): Observable<String>

    /** The pop-up a shared clipboard ticket stands for (raw response). */
    @FormUrlEncoded
    @POST("wwyy/app/queryTicket")
    fun queryTicket(@FieldMap map: Map<String, String>): Observable<String>
}
