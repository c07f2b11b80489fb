/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Retrofit builds the implementation at
 * runtime, and each method turns its map argument into query parameters, URL-encoded form fields
 * or a request body, sent to a path relative to the base URL of the Retrofit instance that creates
 * it. Every call returns an RxJava Observable that sends nothing until it is subscribed. All
 * endpoints but one return the raw response text as a String, so parsing is left to the caller.
 * The interface keeps no state of its own; callers build and own every parameter map.
 */
package com.melrenia.des.common.http

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.PostClickBean
import io.reactivex.Observable as g_2
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap
import java.util.HashMap

/**
 * sendRegCode, just below, uses two channels at once. The PostClickBean goes out as the body,
 * converted by whichever converter the Retrofit instance registers and labelled JSON by the fixed
 * headers. The HashMap entries are appended to the URL as query parameters.
 */
interface ApiService2 {

    // 下面是Android项目的API接口定义
    @Headers("Content-Type:application/json; charset=utf-8", "Accept: application/json")
    @POST("wwyy/article/sendRegCode")
    fun sendRegCode(@Body codeBean: PostClickBean, @QueryMap parammap: HashMap<String, String>): g_2<String>

    /**
     * This is the only endpoint here with a typed response. The converter must parse the body into
     * a BaseResult wrapping a string-to-string map, so a body of another shape reaches the
     * subscriber as an error rather than as text.
     */
    @GET("wwyy/fun/platform/configurations")
    fun getPlatformConfigurations(@QueryMap parammap: HashMap<String, String>): g_2<BaseResult<MutableMap<String, String>>>

    @GET("wwyy/qa/user/info")
    fun getQaUserInfo(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/course/sendSubscribeTemplateMsg")
    fun sendSubscribeTemplateMsg(@QueryMap parammap: HashMap<String, String>): g_2<String>

    /**
     * Maps typed HashMap<String, Any?> accept any value type, and Retrofit writes each value in
     * its string form. A null key or value still makes Retrofit throw IllegalArgumentException
     * when the request is built, so callers must leave absent entries out instead of storing null.
     */
    @GET("wwyy/qa/channelInfo")
    fun getQaChannelInfo(@QueryMap parammap: HashMap<String, Any?>): g_2<String>

    @GET("wwyy/course/live/info")
    fun getCourseLiveInfo(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/article/user/logout")
    fun logoutUser(@QueryMap parammap: HashMap<String, Any?>): g_2<String>

    @GET("wwyy/article/mobileLogin")
    fun mobileLogin(@QueryMap parammap: HashMap<String, Any?>): g_2<String>

    @FormUrlEncoded
    @POST("wwyy/article/push/bind")
    fun bindPush(@FieldMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/article/userMsg/list")
    fun getList(@QueryMap parammap: HashMap<String, String>): g_2<String>

    /**
     * Deletion sends its parameters as form fields, like updateAll2Read and updateStatus below.
     * The matching list call above reads with query parameters instead.
     */
    @FormUrlEncoded
    @POST("wwyy/article/userMsg/delete")
    fun delete(@FieldMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/qa/user/updateSetting")
    fun updateQaSetting(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/qa/user/setting")
    fun getQaUserSetting(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/article/user/authToken")
    fun getAuthToken(@QueryMap parammap: HashMap<String, String>): g_2<String>

    /**
     * getAuthToken and refreshToken return raw text like most endpoints here, so any token they
     * yield has to be extracted and kept by the caller.
     */
    @GET("wwyy/article/user/refreshToken")
    fun refreshToken(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/article/user/bindCode")
    fun getBindCode(@QueryMap parammap: HashMap<String, Any?>): g_2<String>

    @GET("wwyy/article/user/bindMobile")
    fun bindMobile(@QueryMap parammap: HashMap<String, Any?>): g_2<String>

    @GET("wwyy/article/user/changeBindMobile")
    fun changeBindMobile(@QueryMap parammap: HashMap<String, Any?>): g_2<String>

    @GET("wwyy/article/user/info")
    fun getArticleUserInfo(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/article/channelInfo")
    fun getArticleChannelInfo(@QueryMap parammap: HashMap<String, Any?>): g_2<String>

    @GET("wwyy/article/getPreAuthInfo")
    fun getArticlePreAuthInfo(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/article/user/verifyLoginCode")
    fun verifyLoginCode(@QueryMap parammap: HashMap<String, Any?>): g_2<String>

    @GET("wwyy/article/user/sendLoginCode")
    fun sendLoginCode(@QueryMap parammap: HashMap<String, Any?>): g_2<String>

    @GET("wwyy/article/user/email/login")
    fun loginEmail(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/article/user/email/register")
    fun registerEmail(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/article/user/bindEmail")
    fun bindEmail(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/article/user/email/sendCode")
    fun sendEmailCode(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/article/user/email/checkExist")
    fun checkEmailExist(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/article/weChatLoginApp")
    fun loginWeChatApp(@QueryMap parammap: HashMap<String, Any?>): g_2<String>

    @GET("wwyy/article/user/appUnBindWeChat")
    fun unbindAppWeChat(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/article/appBindWeChat")
    fun bindAppWeChat(@QueryMap parammap: HashMap<String, Any?>): g_2<String>

    @GET("wwyy/article/user/getLatestWechatUser")
    fun getLatestWechatUser(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/article/user/loginByVerifyToken")
    fun loginByVerifyToken(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @FormUrlEncoded
    @POST("wwyy/article/user/close")
    fun closeUser(@FieldMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/article/push/getNoticeSettings")
    fun getNoticeSettings(@QueryMap parammap: HashMap<String, Any?>): g_2<String>

    @Headers("Content-Type:application/json; charset=utf-8", "Accept: application/json")
    @POST("wwyy/article/push/updateNoticeSettings")
    fun updateNoticeSettings(@Body parammap: RequestBody): g_2<String>

    @FormUrlEncoded
    @POST("wwyy/article/userMsg/updateAll2Read")
    fun updateAll2Read(@FieldMap parammap: HashMap<String, String>): g_2<String>

    @FormUrlEncoded
    @POST("wwyy/article/userMsg/updateStatus")
    fun updateStatus(@FieldMap parammap: HashMap<String, String>): g_2<String>

    /**
     * Form-field maps of type Any? follow the same rule as query maps. Each value is sent in its
     * string form, and a null key or value is rejected when the request is built.
     */
    @FormUrlEncoded
    @POST("wwyy/article/user/updateAvatar")
    fun updateAvatar(@FieldMap parammap: HashMap<String, Any?>): g_2<String>

    @FormUrlEncoded
    @POST("wwyy/article/user/updateNickname")
    fun updateNickname(@FieldMap parammap: HashMap<String, Any?>): g_2<String>

    @GET("wwyy/article/user/email/checkSendCode")
    fun checkEmailSendCode(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/article/user/email/resetPsw")
    fun resetEmailPsw(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/talking/channelInfo")
    fun getTalkingChannelInfo(@QueryMap parammap: HashMap<String, Any?>): g_2<String>

    @GET("wwyy/talking/user/info")
    fun getTalkingUserInfo(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/meditation/channelInfo")
    fun getMeditationChannelInfo(@QueryMap parammap: HashMap<String, Any?>): g_2<String>

    @GET("wwyy/meditation/user/info")
    fun getMeditationUserInfo(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/ceping/send360ConvertData")
    fun send360ConvertData(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/fun/channelInfo")
    fun getFunChannelInfo(@QueryMap parammap: HashMap<String, Any?>): g_2<String>

    @GET("wwyy/fun/user/info")
    fun getFunUserInfo(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @POST("wwyy/ceping/sendOPPOConvertData")
    fun sendOppoConvertData(@Body body: HashMap<String, String>): g_2<String>

    @GET("wwyy/activity/channelInfo")
    fun getActivityChannelInfo(@QueryMap parammap: HashMap<String, Any?>): g_2<String>

    @GET("wwyy/activity/user/info")
    fun getActivityUserInfo(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/activity/currentTime")
    fun getActivityCurrentTime(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/meditation/getApplicationDoc")
    fun getMeditationApplicationDoc(@QueryMap parammap: HashMap<String, Any?>): g_2<String>

    @GET("wwyy/article/video/detail")
    fun getVideoDetail(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/article/video/subVideoList")
    fun getSubVideoList(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/dptrain/record/detail")
    fun getRecordDetail(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @FormUrlEncoded
    @POST("wwyy/ugc/like/add")
    fun addLike(@FieldMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/fun/platform/configuration")
    fun platformConfiguration(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @FormUrlEncoded
    @POST("wwyy/article/platform/personalizedRecSetting")
    fun postPersonalizedRecSetting(@FieldMap parammap: HashMap<String, Any?>): g_2<String>

    /**
     * Collection is a form POST, while the delete and login calls for the same path below are GETs
     * whose parameters travel in the URL.
     */
    @FormUrlEncoded
    @POST("wwyy/fun/fingerOrFace/collect")
    fun collectFingerOrFace(@FieldMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/fun/fingerOrFace/delete")
    fun deleteFingerOrFace(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/fun/fingerOrFace/login")
    fun loginFingerOrFace(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/article/app/checkAppUpdate")
    fun checkAppUpdate(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/qa/userMsg/unreadCount")
    fun unreadCount(@QueryMap parammap: HashMap<String, String>): g_2<String>

    /**
     * These two calls take Any? maps, so numeric or boolean values can be passed directly and are
     * sent in their string form.
     */
    @GET("wwyy/zixun/checkConsultantLogin")
    fun checkConsultantLogin(@QueryMap parammap: HashMap<String, Any?>): g_2<String>

    @GET("wwyy/zixun/consultantAppLogin")
    fun consultantAppLogin(@QueryMap parammap: HashMap<String, Any?>): g_2<String>

    @FormUrlEncoded
    @POST("wwyy/zixun/mqttIm/message/delete")
    fun deleteIM(@FieldMap parammap: HashMap<String, String>): g_2<String>

    /**
     * Recall is a GET while deleteIM above is a form POST, so a recall's parameters appear in the
     * query string even though both sit under the same mqttIm message path.
     */
    @GET("wwyy/zixun/mqttIm/message/recall")
    fun recall(@QueryMap parammap: HashMap<String, String>): g_2<String>

    /** 服务器时间（毫秒） */
    @GET("wwyy/talking/live/serverTime")
    fun getServerTime(@QueryMap parammap: HashMap<String, String>): g_2<String>
}
