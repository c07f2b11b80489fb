/*
 * Declares an ARouter provider listing requests, each taking a HashMap<String, String> and
 * returning an RxJava Observable imported as g_2. Most methods emit a raw String that callers
 * parse themselves. factoryType, initPreImGreetings and queryClientOnlineStatus instead emit a
 * typed BaseResult. Callers look the provider up through ARouter and subscribe to the returned
 * Observable to get the outcome.
 */
package com.melrenia.des.common.arouter

import com.alibaba.android.arouter.facade.template.IProvider
import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.LineFactoryBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.OnlineStatusBean
import io.reactivex.Observable as g_2
import retrofit2.http.FieldMap
import retrofit2.http.QueryMap
import java.util.HashMap

/**
 * Parameters are strings only, so the caller must turn numeric or boolean values into strings
 * before the call.
 */
interface MqttServiceProvider : IProvider {
    /**
     * Emits a String that the caller must parse, and the interface fixes no format for it.
     */
    fun getMqttConfig(parammap: HashMap<String, String>): g_2<String>

    /**
     * This method has the same parameter and result types as getMqttConfig. The compiler cannot
     * tell the two apart, so only the implementation distinguishes them.
     */
    fun getPbMqttConfig(parammap: HashMap<String, String>): g_2<String>


    /**
     * Unlike most methods here, the map parameter carries the QueryMap annotation.
     */
    fun getTalkingUser(@QueryMap parammap: HashMap<String, String>): g_2<String>


    /**
     * 历史消息
     */
    fun mqttHistoryMsg(parammap: HashMap<String, String>): g_2<String>

    /**
     * 获取IM咨询师状态
     */
    fun getMqttStatus(parammap: HashMap<String, String>): g_2<String>
    /**
     * 获取预约详情的咨询环节列表
     */
    fun consultantDetail(parammap: HashMap<String, String>): g_2<String>

    /**
     * There is no typed order key, so whatever identifies the order must be put into the map by
     * the caller.
     */
    fun getOrderInfo(parammap: HashMap<String, String>): g_2<String>

    /**
     * This is one of the three typed results. The Observable emits a BaseResult wrapping a mutable
     * list of LineFactoryBean, so no string parsing is needed.
     */
    fun factoryType(map: HashMap<String, String>): g_2<BaseResult<MutableList<LineFactoryBean>>>


    /**
     * This method shares getOrderInfo's signature, so the compiler does not catch a mix-up between
     * the two.
     */
    fun getOrderInfoSuperVision(parammap: HashMap<String, String>): g_2<String>


    /**
     * 校验登录
     */
    fun checkLogin(parammap: HashMap<String, String>): g_2<String>


    /**
     * 获取当前用户IM聊天对象咨询师信息
     */
    fun currentInfo(parammap: HashMap<String, String>): g_2<String>


    /**
     * 咨询师删除常用语
     */
    fun deleteWord(parammap: HashMap<String, String>): g_2<String>

    /**
     * 咨询师创建常用语
     */
    fun createWord(parammap: HashMap<String, String>): g_2<String>

    /**
     * 咨询师修改常用语
     */
    fun updateWord(parammap: HashMap<String, String>): g_2<String>

    /**
     * 咨询师获取常用语详情
     */
    fun getWords(parammap: HashMap<String, String>): g_2<String>

    /**
     * 咨询师接管会话
     */
    fun joining(parammap: HashMap<String, String>): g_2<String>

    /**
     * 咨询师获取常用语列表
     */
    fun getList(parammap: HashMap<String, String>): g_2<String>

    /**
     * 1v1和在线状态校验
     */
    fun userCanOrder(parammap: HashMap<String, String>): g_2<String>

    /**
     * 网络状态告警
     */
    fun networkinfo(parammap: HashMap<String, String>): g_2<String>



    /**
     * 消息转发
     */
    fun forwardMessage(parammap: HashMap<String, String>): g_2<String>
    /**
     * 消息撤回
     */
    fun recall(parammap: HashMap<String, String>): g_2<String>
    /**
     * 获取未读消息数
     */
    fun unreadCount(parammap: HashMap<String, String>): g_2<String>

    /**
     * 更新用户未读消息为已读
     */
    fun updateAll2Read(parammap: HashMap<String, String>): g_2<String>


    /**
     * 获取某咨询师订单信息(传订单编号)
     */
    fun getOrderInfoZiXun(parammap: HashMap<String, String>): g_2<String>

    /**
     * 用户订单列表
     */
    fun getUserOrders(parammap: HashMap<String, String>): g_2<String>

    /**
     * 改变订单咨询师状态校验
     */
    fun updateStatus(parammap: HashMap<String, String>): g_2<String>

    /**
     * 创建监控订单的音视频通话记录
     */
    fun laucherTalk(parammap: HashMap<String, String>): g_2<String>


    /**
     * 咨询开始会话
     */
    fun startingChat(parammap: HashMap<String, String>): g_2<String>


    /**
     * 咨询师IM在线+新消息提醒
     */
    fun remindConsultant(parammap: HashMap<String, String>): g_2<String>

    /**
     * 前置会话询前欢迎语
     */
    fun initPreImGreetings(@FieldMap parammap: HashMap<String, String>): g_2<BaseResult<MutableList<MsgInfoBean>>>

    /**
     * 根据订单获取信息
     */
    fun getUserInfoByOrderNo(parammap: HashMap<String, String>): g_2<String>

    /**
     * 删除会话
     */
    fun delete(parammap: HashMap<String, String>): g_2<String>


    /**
     * 获取咨询师最新领取未完成基础信息列表
     */
    fun getLiveConfig(parammap: HashMap<String, String>): g_2<String>


    /**
     * 开启会话录音
     */
    fun recordSwitch(parammap: HashMap<String, String>): g_2<String>

    /**
     * 改变咨询师线上线下状态
     */
    fun updateOnoffLine(parammap: HashMap<String, String>): g_2<String>
    /**
     * 增加最后剩余视频次数
     */
    fun getLiveReceive(parammap: HashMap<String, String>): g_2<String>

    /**
     * From here through deleteIM, each call has the same map-in, String-out shape as the
     * documented ones above.
     */
    fun agreementCreate(parammap: HashMap<String, String>): g_2<String>

    fun agreementRead(parammap: HashMap<String, String>): g_2<String>

    fun arrange(parammap: HashMap<String, String>): g_2<String>

    fun consultArrange(parammap: HashMap<String, String>): g_2<String>

    fun deleteIM(parammap: HashMap<String, String>): g_2<String>

    /**
     * As in factoryType, the parameter is named map rather than parammap, but its type is the
     * same.
     */
    fun getConfig(map: HashMap<String, String>): g_2<String>

    /**
     * 发送消息
     */
    fun mqttSentMsg(parammap: HashMap<String, String>): g_2<String>

    fun myVideoOrders(parammap: HashMap<String, String>): g_2<String>

    /**
     * Emits a BaseResult wrapping a single OnlineStatusBean, unlike the other typed calls, which
     * wrap lists.
     */
    fun queryClientOnlineStatus(parammap: HashMap<String, String>): g_2<BaseResult<OnlineStatusBean>>
}
