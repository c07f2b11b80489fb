/*
 * Declares a second Retrofit interface for endpoints under the wwyy/zixun path, plus one under
 * wwyy/course. The groups cover orders, paths containing mqttIm, agreements, live sessions and
 * common words. Every method returns an RxJava Observable of the raw response text, and the
 * request is sent only when that Observable is subscribed. All methods except the two
 * @FormUrlEncoded posts send their string map as query parameters.
 */
package com.melrenia.des.common.http

import io.reactivex.Observable as g_2
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import java.util.HashMap

interface ZixunApiService {
    @GET("wwyy/zixun/consultantDetail")
    fun consultantDetail(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/zixun/pour/out/start")
    fun laucherTalk(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/zixun/getOrderInfo")
    fun getOrderInfoZiXun(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/zixun/sv/getOrderInfo")
    fun getOrderInfoSuperVision(@QueryMap parammap: HashMap<String, String>): g_2<String>

    /**
     * The three order-info lookups differ only in path. Their parameter maps have the same type,
     * so nothing at compile time stops a call to the wrong one.
     */
    @GET("wwyy/zixun/preConsultant/getOrderInfo")
    fun getOrderInfo(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/zixun/getUserInfoByOrderNo")
    fun getUserInfoByOrderNo(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/zixun/mqtt/queryAllClientOnlineStatus")
    fun queryAllClientOnlineStatus(@QueryMap parammap: HashMap<String, String>): g_2<String>

    /**
     * Sending a message is a form POST, so the message fields travel in the body. The history,
     * status and configuration reads below are GETs with query parameters.
     */
    @FormUrlEncoded
    @POST("wwyy/zixun/mqttIm/message/sendMessage")
    fun mqttSentMsg(@FieldMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/zixun/mqttIm/message/history")
    fun mqttHistoryMsg(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/zixun/mqttIm/userStatus")
    fun getMqttStatus(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/zixun/mqttIm/getUserConfig")
    fun getMqttConfig(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/zixun/agreement/create")
    fun agreementCreate(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/zixun/agreement/read")
    fun agreementRead(@QueryMap parammap: HashMap<String, String>): g_2<String>

    /**
     * This path sits under wwyy/course rather than wwyy/zixun. Both are relative paths, so both
     * are resolved against the base URL of whichever Retrofit instance creates this interface.
     */
    @GET("wwyy/course/chatRoom/im/getUserConfig")
    fun getChatRoomUserConfig(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/zixun/live/start")
    fun getLiveConfig(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/zixun/live/receive")
    fun getLiveReceive(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/zixun/live/network/info")
    fun networkinfo(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/zixun/live/factoryType")
    fun factoryType(@QueryMap parammap: HashMap<String, String>): g_2<String>

    /**
     * Create, update and delete for common words are all GETs. The text being saved is therefore
     * carried in the query string, which Retrofit percent-encodes.
     */
    @GET("wwyy/zixun/common/words/create")
    fun createWord(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/zixun/common/words/getWords")
    fun getWords(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/zixun/common/words/update")
    fun updateWord(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/zixun/common/words/delete")
    fun deleteWord(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @FormUrlEncoded
    @POST("wwyy/zixun/preConsultant/initPreImGreetings")
    fun initPreImGreetings(@FieldMap parammap: HashMap<String, String>): g_2<String>
}
