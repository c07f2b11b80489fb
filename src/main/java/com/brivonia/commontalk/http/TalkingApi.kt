/*
 * Retrofit builds the chat service's HTTP client from this interface; its calls fall into groups
 * by path: order and user lookups, agreement marks, saved common words, the message inbox,
 * mqtt-based IM config and messaging, teacher scheduling, and live streaming. Every path is
 * relative with no leading slash, so Retrofit resolves it against the configured base URL, which
 * must end in a slash; a path written with a leading slash would drop the base URL's own path
 * segment. The g_2 return types need an RxJava call adapter registered on the Retrofit instance,
 * and with that adapter each subscription sends its own request.
 */
package com.brivonia.commontalk.http

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.MsgInfoBean
import io.reactivex.Observable as g_2
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import java.util.HashMap

/**
 * Every endpoint takes one string map. Methods marked FormUrlEncoded and POST pass it with
 * FieldMap, and the rest pair GET with QueryMap, so keep that pairing when adding one. Most return
 * g_2<String>, which leaves parsing the raw body to the caller. initPreImGreetings is the only
 * typed result.
 */
interface TalkingApi {
    /***
     * 通过订单号获取用户信息
     */
    @GET("wwyy/talking/getUserInfoByOrderNo")
    fun getUserInfoByOrderNo(@QueryMap parammap: HashMap<String, String>): g_2<String>

    /**
     * 获取订单详情
     */
    @GET("wwyy/talking/getOrderInfo")
    fun getOrderInfoZiXun(@QueryMap parammap: HashMap<String, String>): g_2<String>

    // 用户是否可以下单
    @GET("wwyy/talking/userCanOrder")
    fun userCanOrder(@QueryMap parammap: HashMap<String, String>): g_2<String>

    /**
     * 获取用户信息
     */
    @GET("wwyy/talking/getTalkingUser")
    fun getTalkingUser(@QueryMap parammap: HashMap<String, String>): g_2<String>

    /**
     * 获取预咨询订单信息
     */
    @GET("wwyy/zixun/preConsultant/getOrderInfo")
    fun getOrderInfo(@QueryMap parammap: HashMap<String, String>): g_2<String>

    /**
     * 初始化会话问候消息
     */
    @FormUrlEncoded
    @POST("wwyy/talking/initImGreetings")
    fun initPreImGreetings(@FieldMap parammap: HashMap<String, String>): g_2<BaseResult<MutableList<MsgInfoBean>>>
    //查询用户在线状态
    @GET("wwyy/talking/queryUserStatus")
    fun queryClientOnlineStatus(@QueryMap parammap: HashMap<String, String>): g_2<String>

    //    协议
    /**
     * 已读
     */
    @GET("wwyy/talking/agreement/read")
    fun agreementRead(@QueryMap parammap: HashMap<String, String>): g_2<String>

    /**
     * 创建
     */
    @GET("wwyy/talking/agreement/create")
    fun agreementCreate(@QueryMap parammap: HashMap<String, String>): g_2<String>

    //话术
    /**
     * 常用话术
     */
    @GET("wwyy/zixun/common/words/getWords")
    fun getWords(@QueryMap parammap: HashMap<String, String>): g_2<String>

    /**
     * 常用话术删除
     */
    @GET("wwyy/zixun/common/words/delete")
    fun deleteWord(@QueryMap parammap: HashMap<String, String>): g_2<String>

    /**
     * 常用话术修改
     */
    @GET("wwyy/zixun/common/words/update")
    fun updateWord(@QueryMap parammap: HashMap<String, String>): g_2<String>

    /**
     * 常用话术 新建
     */
    @GET("wwyy/zixun/common/words/create")
    fun createWord(@QueryMap parammap: HashMap<String, String>): g_2<String>

    /**
     * 发起通话
     */
    @GET("wwyy/zixun/pour/out/start")
    fun laucherTalk(@QueryMap parammap: HashMap<String, String>): g_2<String>

    // 提醒咨询师
    @FormUrlEncoded
    @POST("wwyy/talking/remindTeacher")
    fun remindConsultant(@FieldMap parammap: HashMap<String, String>): g_2<String>

    /**
     * 咨询师上下线
     */
    @FormUrlEncoded
    @POST("wwyy/talking/teacher/onoff")
    fun updateOnoffLine(@FieldMap parammap: HashMap<String, String>): g_2<String>

    /**
     * 获取消息列表
     */
    @GET("wwyy/article/userMsg/list")
    fun getList(@QueryMap parammap: HashMap<String, String>): g_2<String>

    /**
     * 阅读消息
     */
    @FormUrlEncoded
    @POST("wwyy/article/userMsg/updateStatus")
    fun updateStatus(@FieldMap parammap: HashMap<String, String>): g_2<String>

    /**
     * 阅读所有消息
     */
    @FormUrlEncoded
    @POST("wwyy/article/userMsg/updateAll2Read")
    fun updateAll2Read(@FieldMap parammap: HashMap<String, String>): g_2<String>

    /**
     * 删除消息
     */
    @FormUrlEncoded
    @POST("wwyy/article/userMsg/delete")
    fun delete(@FieldMap parammap: HashMap<String, String>): g_2<String>

    // 未读消息数
    @GET("wwyy/article/userMsg/unreadCount")
    fun unreadCount(@QueryMap parammap: HashMap<String, String>): g_2<String>


    /**
     *
     * 以下配置接口 mqtt
     *
     */
    @GET("wwyy/talking/im/getConfig")
    fun getMqttConfig(@QueryMap parammap: HashMap<String, String>): g_2<String>

    /**
     * QueryMap's encoded flag is left at false here and on every other GET, so Retrofit
     * URL-encodes each key and value itself. Callers must pass raw strings: a value that is
     * already escaped, such as one holding %20, would go out as %2520. The FieldMap calls behave
     * the same way for their form fields, since their encoded flag is also left unset.
     */
    @GET("wwyy/talking/mqttIm/userStatus")
    fun getMqttStatus(@QueryMap parammap: HashMap<String, String>): g_2<String>

    //    获取历史消息
    @GET("wwyy/talking/im/message/history")
    fun mqttHistoryMsg(@QueryMap parammap: HashMap<String, String>): g_2<String>

    // 发送消息
    @FormUrlEncoded
    @POST("wwyy/talking/im/message/sendMessage")
    fun mqttSentMsg(@FieldMap parammap: HashMap<String, String>): g_2<String>

    // 转发
    @GET("wwyy/talking/im/message/forwardMessage")
    fun forwardMessage(@QueryMap parammap: HashMap<String, String>): g_2<String>

    // 撤回消息
    @GET("wwyy/talking/im/message/recall")
    fun recall(@QueryMap parammap: HashMap<String, String>): g_2<String>


    /**
     * 咨询安排
     */
    @GET("wwyy/talking/teacher/consultArrange")
    fun consultArrange(@QueryMap parammap: HashMap<String, String>): g_2<String>

    // 咨询师组

    // 开始会话
    @FormUrlEncoded
    @POST("wwyy/talking/im/starting")
    fun startingChat(@FieldMap parammap: HashMap<String, String>): g_2<String>
    /**
     * This call goes to teacher/arrange, while consultArrange above goes to
     * teacher/consultArrange, so the two reach different endpoints despite their similar names.
     * Choose between them by path, and keep this one on GET with QueryMap, since it is not part of
     * the FormUrlEncoded POST pair with startingChat and joining around it.
     */
    @GET("wwyy/talking/teacher/arrange")
    fun arrange(@QueryMap parammap: HashMap<String, String>): g_2<String>

    /**
     * Uses the same FormUrlEncoded, POST and FieldMap pairing as startingChat. The map keys must suit that style of
     * call, not the QueryMap query style.
     */
    @FormUrlEncoded
    @POST("wwyy/talking/im/joining")
    fun joining(@FieldMap parammap: HashMap<String, String>): g_2<String>

    /**
     * The path lies under talking/live, together with getLiveConfig, networkinfo, recordSwitch and
     * getLiveReceive further down, even though it is declared among the IM session calls. Like
     * them, it is a GET whose map entries become query parameters, and its Observable hands back
     * the raw body for the caller to parse.
     */
    @GET("wwyy/talking/live/factoryType")
    fun factoryType(@QueryMap parammap: HashMap<String, String>): g_2<String>

    //获取用户订单
    @GET("wwyy/talking/teacher/getUserOrders")
    fun getUserOrders(@QueryMap parammap: HashMap<String, String>): g_2<String>

    //获取当前信息
    @GET("wwyy/talking/currentInfo")
    fun currentInfo(@QueryMap parammap: HashMap<String, String>): g_2<String>

    //直播
    @GET("wwyy/talking/live/start")
    fun getLiveConfig(@QueryMap parammap: HashMap<String, String>): g_2<String>

    //网络状态上报
    @GET("wwyy/talking/live/network/info")
    fun networkinfo(@QueryMap parammap: HashMap<String, String>): g_2<String>

    //录播开关
    @GET("wwyy/talking/live/record/switch")
    fun recordSwitch(@QueryMap parammap: HashMap<String, String>): g_2<String>

    //获取转播地址
    @GET("wwyy/talking/live/receive")
    fun getLiveReceive(@QueryMap parammap: HashMap<String, String>): g_2<String>

    // 获取配置
    @GET("wwyy/talking/teacher/getConfig")
    fun getConfig(@QueryMap parammap: HashMap<String, String>): g_2<String>

    // 检查登录
    @GET("wwyy/talking/teacher/checkLogin")
    fun checkLogin(@QueryMap parammap: HashMap<String, String>): g_2<String>

    // 我的视频订单
    @GET("wwyy/talking/myVideoOrders")
    fun myVideoOrders(@QueryMap parammap: HashMap<String, String>): g_2<String>
}
