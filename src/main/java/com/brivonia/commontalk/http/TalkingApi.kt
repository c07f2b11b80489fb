package com.brivonia.commontalk.http

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.MsgInfoBean
import io.reactivex.Observable as g_2
import retrofit2.http.FieldMap as d_2
import retrofit2.http.FormUrlEncoded as e_2
import retrofit2.http.GET as f_2
import retrofit2.http.POST as o_2
import retrofit2.http.QueryMap as u_2
import java.util.HashMap

/**
 * Every endpoint takes one string map. Methods marked e_2 and o_2 pass it with d_2, and the rest
 * pair f_2 with u_2, so keep that pairing when adding one. Most return g_2<String>, which leaves
 * parsing the raw body to the caller. initPreImGreetings is the only typed result.
 */
interface TalkingApi {
    /***
     * 通过订单号获取用户信息
     */
    @f_2("wwyy/talking/getUserInfoByOrderNo")
    fun getUserInfoByOrderNo(@u_2 parammap: HashMap<String, String>): g_2<String>

    /**
     * 获取订单详情
     */
    @f_2("wwyy/talking/getOrderInfo")
    fun getOrderInfoZiXun(@u_2 parammap: HashMap<String, String>): g_2<String>

    // 用户是否可以下单
    @f_2("wwyy/talking/userCanOrder")
    fun userCanOrder(@u_2 parammap: HashMap<String, String>): g_2<String>

    /**
     * 获取用户信息
     */
    @f_2("wwyy/talking/getTalkingUser")
    fun getTalkingUser(@u_2 parammap: HashMap<String, String>): g_2<String>

    /**
     * 获取预咨询订单信息
     */
    @f_2("wwyy/zixun/preConsultant/getOrderInfo")
    fun getOrderInfo(@u_2 parammap: HashMap<String, String>): g_2<String>

    /**
     * 初始化会话问候消息
     */
    @e_2
    @o_2("wwyy/talking/initImGreetings")
    fun initPreImGreetings(@d_2 parammap: HashMap<String, String>): g_2<BaseResult<MutableList<MsgInfoBean>>>
    //查询用户在线状态
    @f_2("wwyy/talking/queryUserStatus")
    fun queryClientOnlineStatus(@u_2 parammap: HashMap<String, String>): g_2<String>

    //    协议
    /**
     * 已读
     */
    @f_2("wwyy/talking/agreement/read")
    fun agreementRead(@u_2 parammap: HashMap<String, String>): g_2<String>

    /**
     * 创建
     */
    @f_2("wwyy/talking/agreement/create")
    fun agreementCreate(@u_2 parammap: HashMap<String, String>): g_2<String>

    //话术
    /**
     * 常用话术
     */
    @f_2("wwyy/zixun/common/words/getWords")
    fun getWords(@u_2 parammap: HashMap<String, String>): g_2<String>

    /**
     * 常用话术删除
     */
    @f_2("wwyy/zixun/common/words/delete")
    fun deleteWord(@u_2 parammap: HashMap<String, String>): g_2<String>

    /**
     * 常用话术修改
     */
    @f_2("wwyy/zixun/common/words/update")
    fun updateWord(@u_2 parammap: HashMap<String, String>): g_2<String>

    /**
     * 常用话术 新建
     */
    @f_2("wwyy/zixun/common/words/create")
    fun createWord(@u_2 parammap: HashMap<String, String>): g_2<String>

    /**
     * 发起通话
     */
    @f_2("wwyy/zixun/pour/out/start")
    fun laucherTalk(@u_2 parammap: HashMap<String, String>): g_2<String>

    // 提醒咨询师
    @e_2
    @o_2("wwyy/talking/remindTeacher")
    fun remindConsultant(@d_2 parammap: HashMap<String, String>): g_2<String>

    /**
     * 咨询师上下线
     */
    @e_2
    @o_2("wwyy/talking/teacher/onoff")
    fun updateOnoffLine(@d_2 parammap: HashMap<String, String>): g_2<String>

    /**
     * 获取消息列表
     */
    @f_2("wwyy/article/userMsg/list")
    fun getList(@u_2 parammap: HashMap<String, String>): g_2<String>

    /**
     * 阅读消息
     */
    @e_2
    @o_2("wwyy/article/userMsg/updateStatus")
    fun updateStatus(@d_2 parammap: HashMap<String, String>): g_2<String>

    /**
     * 阅读所有消息
     */
    @e_2
    @o_2("wwyy/article/userMsg/updateAll2Read")
    fun updateAll2Read(@d_2 parammap: HashMap<String, String>): g_2<String>

    /**
     * 删除消息
     */
    @e_2
    @o_2("wwyy/article/userMsg/delete")
    fun delete(@d_2 parammap: HashMap<String, String>): g_2<String>

    // 未读消息数
    @f_2("wwyy/article/userMsg/unreadCount")
    fun unreadCount(@u_2 parammap: HashMap<String, String>): g_2<String>


    /**
     *
     * 以下配置接口 mqtt
     *
     */
    @f_2("wwyy/talking/im/getConfig")
    fun getMqttConfig(@u_2 parammap: HashMap<String, String>): g_2<String>

    /**
     * A separate path from queryClientOnlineStatus (wwyy/talking/queryUserStatus). The two status
     * calls hit different endpoints and cannot be swapped.
     */
    @f_2("wwyy/talking/mqttIm/userStatus")
    fun getMqttStatus(@u_2 parammap: HashMap<String, String>): g_2<String>

    //    获取历史消息
    @f_2("wwyy/talking/im/message/history")
    fun mqttHistoryMsg(@u_2 parammap: HashMap<String, String>): g_2<String>

    // 发送消息
    @e_2
    @o_2("wwyy/talking/im/message/sendMessage")
    fun mqttSentMsg(@d_2 parammap: HashMap<String, String>): g_2<String>

    // 转发
    @f_2("wwyy/talking/im/message/forwardMessage")
    fun forwardMessage(@u_2 parammap: HashMap<String, String>): g_2<String>

    // 撤回消息
    @f_2("wwyy/talking/im/message/recall")
    fun recall(@u_2 parammap: HashMap<String, String>): g_2<String>


    /**
     * 咨询安排
     */
    @f_2("wwyy/talking/teacher/consultArrange")
    fun consultArrange(@u_2 parammap: HashMap<String, String>): g_2<String>

    // 咨询师组

    // 开始会话
    @e_2
    @o_2("wwyy/talking/im/starting")
    fun startingChat(@d_2 parammap: HashMap<String, String>): g_2<String>
    /**
     * Not the same endpoint as consultArrange. This one is teacher/arrange, the other
     * teacher/consultArrange, so check the path before reusing either.
     */
    @f_2("wwyy/talking/teacher/arrange")
    fun arrange(@u_2 parammap: HashMap<String, String>): g_2<String>

    /**
     * Uses the same e_2, o_2 and d_2 pairing as startingChat. The map keys must suit that style of
     * call, not the u_2 query style.
     */
    @e_2
    @o_2("wwyy/talking/im/joining")
    fun joining(@d_2 parammap: HashMap<String, String>): g_2<String>

    /**
     * Sits under the live path prefix with the live endpoints below, although it is declared here
     * among the session calls.
     */
    @f_2("wwyy/talking/live/factoryType")
    fun factoryType(@u_2 parammap: HashMap<String, String>): g_2<String>

    //获取用户订单
    @f_2("wwyy/talking/teacher/getUserOrders")
    fun getUserOrders(@u_2 parammap: HashMap<String, String>): g_2<String>

    //获取当前信息
    @f_2("wwyy/talking/currentInfo")
    fun currentInfo(@u_2 parammap: HashMap<String, String>): g_2<String>

    //直播
    @f_2("wwyy/talking/live/start")
    fun getLiveConfig(@u_2 parammap: HashMap<String, String>): g_2<String>

    //网络状态上报
    @f_2("wwyy/talking/live/network/info")
    fun networkinfo(@u_2 parammap: HashMap<String, String>): g_2<String>

    //录播开关
    @f_2("wwyy/talking/live/record/switch")
    fun recordSwitch(@u_2 parammap: HashMap<String, String>): g_2<String>

    //获取转播地址
    @f_2("wwyy/talking/live/receive")
    fun getLiveReceive(@u_2 parammap: HashMap<String, String>): g_2<String>

    // 获取配置
    @f_2("wwyy/talking/teacher/getConfig")
    fun getConfig(@u_2 parammap: HashMap<String, String>): g_2<String>

    // 检查登录
    @f_2("wwyy/talking/teacher/checkLogin")
    fun checkLogin(@u_2 parammap: HashMap<String, String>): g_2<String>

    // 我的视频订单
    @f_2("wwyy/talking/myVideoOrders")
    fun myVideoOrders(@u_2 parammap: HashMap<String, String>): g_2<String>
}
