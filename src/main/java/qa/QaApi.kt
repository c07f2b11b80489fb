/*
 * Retrofit declarations for question-and-answer endpoints, each returning an RxJava Observable of
 * the response body as a String. Reads are GET calls whose HashMap entries become query
 * parameters. Create and modify are POST calls that take a JSON RequestBody the caller has already
 * built, plus fixed JSON headers.
 */
package qa

import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap
import io.reactivex.Observable
import java.util.HashMap

interface QaApi {

    @GET("wwyy/qa/tags")
    fun getTags(@QueryMap parammap: HashMap<String, String>): Observable<String>

    @GET("wwyy/qa/getTopicTags")
    fun getTopicTags(@QueryMap parammap: HashMap<String, String>): Observable<String>


    /**
     * The caller must serialize the question JSON into the RequestBody, because no object
     * conversion happens here.
     */
    @Headers("Content-Type:application/json; charset=utf-8", "Accept: application/json")
    @POST("wwyy/qa/question/create")
    fun createQuestion(@Body parammap: RequestBody): Observable<String>

    /**
     * The same query-map style as the tag calls; parameter names are supplied entirely by the
     * caller.
     */
    @GET("wwyy/qa/question")
    fun getQuestion(@QueryMap parammap: HashMap<String, String>): Observable<String>

    @GET("wwyy/qa/question/topicList")
    fun getTopicList(@QueryMap parammap: HashMap<String, String>): Observable<String>

    @GET("wwyy/qa/answerDetail")
    fun getAnswerDetail(@QueryMap parammap: HashMap<String, String>): Observable<String>

    @Headers("Content-Type:application/json; charset=utf-8", "Accept: application/json")
    @POST("wwyy/qa/answer/create")
    fun createAnswer(@Body parammap: RequestBody): Observable<String>

    @Headers("Content-Type:application/json; charset=utf-8", "Accept: application/json")
    @POST("wwyy/qa/answer/modify")
    fun modifyAnswer(@Body parammap: RequestBody): Observable<String>

    @Headers("Content-Type:application/json; charset=utf-8", "Accept: application/json")
    @POST("wwyy/qa/question/modify")
    fun modifyQuestion(@Body parammap: RequestBody): Observable<String>
}
