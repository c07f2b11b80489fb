/*
 * Exposes chat, message, order, MQTT and agreement requests as RxJava Observables behind the
 * MqttServiceProvider interface, so callers reach them through an ARouter lookup rather than
 * holding this class directly. Most methods hand the caller's parameter map unchanged to
 * commonApi() or apiService() and return the raw String response. Many others return
 * Observable.just("") without making any request. Three methods (factoryType, initPreImGreetings
 * and queryClientOnlineStatus) turn the response into a typed BaseResult, copying code and message
 * and setting data only when it has the expected type. The class keeps no fields and init does
 * nothing, so its methods can be called in any order.
 */
package com.melrenia.des.common.http

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.Constants
import com.melrenia.des.common.arouter.MqttServiceProvider
import com.melrenia.des.common.model.LineFactoryBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.OnlineStatusBean
import com.melrenia.des.utils.PresenterUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

/**
 * ARouter finds this provider by this path string, so any caller that looks it up by path must use
 * the same value.
 */
@Route(path = "/mylib/mqttservice")
class HttpMqttCommonService : MqttServiceProvider {
    /**
     * The caller's parammap is ignored. The request carries only mqttClientType from
     * Constants.getMqttClientType(), and any error from it is turned into a single "" emission, so
     * subscribers never get onError here.
     */
    override fun getPbMqttConfig(parammap: HashMap<String, String>): Observable<String> {
        return commonApi().getChatRoomUserConfig(hashMapOf("mqttClientType" to Constants.getMqttClientType()))
            .onErrorReturnItem("")

    }

    /**
     * Like every method that returns Observable.just(""), this makes no request and emits one
     * empty string, then completes, whatever the map holds.
     */
    override fun consultArrange(parammap: HashMap<String, String>): Observable<String> {
        return Observable.just("")
    }

    /**
     * Nothing to set up. Each call builds its request from commonApi() or apiService() when invoked.
     */
    override fun init(context: Context?) {
    }

    /**
     * Routed through apiService() instead of commonApi(), as are the message list, recall, delete,
     * read-state and unread-count calls below. No error handler is added, so failures reach the
     * subscriber unchanged.
     */
    override fun deleteIM(parammap: HashMap<String, String>): Observable<String> {
        return apiService().deleteIM(parammap)
    }

    override fun checkLogin(parammap: HashMap<String, String>): Observable<String> {
        return Observable.just("")
    }

    /**
     * Sends the map to commonApi() as is and returns the raw String. The zixun and supervision
     * order variants further down follow the same pattern.
     */
    override fun getOrderInfo(parammap: HashMap<String, String>): Observable<String> {
        return commonApi().getOrderInfo(parammap)
    }

    override fun startingChat(parammap: HashMap<String, String>): Observable<String> {
        return Observable.just("")
    }

    override fun remindConsultant(parammap: HashMap<String, String>): Observable<String> {
        return Observable.just("")
    }

    /**
     * The map is forwarded unchanged, so the caller must supply whatever keys the endpoint
     * expects; nothing is filled in here.
     */
    override fun unreadCount(parammap: HashMap<String, String>): Observable<String> {
        return apiService().unreadCount(parammap)
    }

    override fun getConfig(map: HashMap<String, String>): Observable<String> {
        return Observable.just("")
    }

    override fun getTalkingUser(parammap: HashMap<String, String>): Observable<String> {
        return Observable.just("")
    }

    /**
     * 拉取消息
     */
    override fun getList(parammap: HashMap<String, String>): Observable<String> {
        return apiService().getList(parammap)
    }

    /**
     * 撤回消息
     */
    override fun recall(parammap: HashMap<String, String>): Observable<String> {
        return apiService().recall(parammap)
    }

    /**
     * 删除消息
     */
    override fun delete(parammap: HashMap<String, String>): Observable<String> {
        return apiService().delete(parammap)
    }

    /**
     * 批量更改成已读
     */
    override fun updateAll2Read(parammap: HashMap<String, String>): Observable<String> {
        return apiService().updateAll2Read(parammap)
    }

    /**
     * 更改状态
     */
    override fun updateStatus(parammap: HashMap<String, String>): Observable<String> {
        return apiService().updateStatus(parammap)
    }

    override fun getUserOrders(parammap: HashMap<String, String>): Observable<String> {
        return Observable.just("")
    }

    override fun myVideoOrders(parammap: HashMap<String, String>): Observable<String> {
        return Observable.just("")
    }

    override fun recordSwitch(parammap: HashMap<String, String>): Observable<String> {
        return Observable.just("")
    }


    override fun arrange(parammap: HashMap<String, String>): Observable<String> {
        return Observable.just("")
    }


    override fun currentInfo(parammap: HashMap<String, String>): Observable<String> {
        return Observable.just("")
    }

    /**
     * getWords, updateWord, deleteWord and createWord are plain pass-throughs to the commonApi()
     * call of the same name.
     */
    override fun getWords(parammap: HashMap<String, String>): Observable<String> {
        return commonApi().getWords(parammap)
    }


    override fun updateWord(parammap: HashMap<String, String>): Observable<String> {
        return commonApi().updateWord(parammap)
    }

    override fun deleteWord(parammap: HashMap<String, String>): Observable<String> {
        return commonApi().deleteWord(parammap)
    }

    override fun createWord(parammap: HashMap<String, String>): Observable<String> {
        return commonApi().createWord(parammap)
    }

    override fun laucherTalk(parammap: HashMap<String, String>): Observable<String> {
        return commonApi().laucherTalk(parammap)
    }


    override fun getUserInfoByOrderNo(parammap: HashMap<String, String>): Observable<String> {
        return commonApi().getUserInfoByOrderNo(parammap)
    }


    override fun factoryType(
        map: HashMap<String, String>
    ): Observable<BaseResult<MutableList<LineFactoryBean>>> {
        // subscribeOn(Schedulers.io()) runs the request and the map below on an IO thread. There
        // is no observeOn, so subscribers also receive the result on that thread and must switch
        // threads themselves before touching UI.
        return commonApi().factoryType(map).subscribeOn(Schedulers.io())
            .map {
                val result = BaseResult<MutableList<LineFactoryBean>>()
                // Only the second element of the pair returned by jsonParse is used, and its code
                // and message are copied over as they are.
                val second = PresenterUtils.jsonParse<LineFactoryBean>(it).second
                result.code = second.code
                result.message = second.message
                // data 为列表时才赋值
                if (second.data is MutableList<*>) {
                    // If the server sends data as an object or null, this branch is skipped and
                    // result.data keeps whatever default BaseResult gives it, while code and
                    // message are still set.
                    result.data = second.data as MutableList<LineFactoryBean>
                }
                result
            }
    }

    override fun getLiveConfig(parammap: HashMap<String, String>): Observable<String> {
        return commonApi().getLiveConfig(parammap)
    }


    override fun getMqttConfig(parammap: HashMap<String, String>): Observable<String> {
        return commonApi().getMqttConfig(parammap)
    }


    override fun updateOnoffLine(parammap: HashMap<String, String>): Observable<String> {
        return Observable.just("")
    }

    override fun mqttHistoryMsg(parammap: HashMap<String, String>): Observable<String> {
        return commonApi().mqttHistoryMsg(parammap)
    }


    override fun initPreImGreetings(parammap: HashMap<String, String>): Observable<BaseResult<MutableList<MsgInfoBean>>> {
        // Unlike factoryType, no scheduler is set here, so the thread depends on what asyncError
        // and the API call do. The mapping rule is the same: data is set only when it is a list.
        return PresenterUtils.asyncError<MsgInfoBean>(commonApi().initPreImGreetings(parammap))
            .map {
                val result = BaseResult<MutableList<MsgInfoBean>>()
                result.code = it.code
                result.message = it.message
                if (it.data is MutableList<*>) {
                    result.data = it.data as MutableList<MsgInfoBean>
                }
                result
            }
    }

    override fun mqttSentMsg(parammap: HashMap<String, String>): Observable<String> {
        return commonApi().mqttSentMsg(parammap)
    }

    override fun getMqttStatus(parammap: HashMap<String, String>): Observable<String> {
        return commonApi().getMqttStatus(parammap)
    }


    override fun userCanOrder(parammap: HashMap<String, String>): Observable<String> {
        return Observable.just("")
    }

    override fun joining(parammap: HashMap<String, String>): Observable<String> {
        return Observable.just("")
    }

    override fun forwardMessage(parammap: HashMap<String, String>): Observable<String> {
        return Observable.just("")
    }

    override fun consultantDetail(parammap: HashMap<String, String>): Observable<String> {
        return commonApi().consultantDetail(parammap)
    }

    /**
     * The method name differs from the API call it wraps, queryAllClientOnlineStatus.
     */
    override fun queryClientOnlineStatus(parammap: HashMap<String, String>): Observable<BaseResult<OnlineStatusBean>> {
        // subscribeOn and observeOn both use Schedulers.io(), so the request, the map and the
        // subscriber all run on IO threads.
        return PresenterUtils.asyncError<OnlineStatusBean>(commonApi().queryAllClientOnlineStatus(parammap))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map {
                val result = BaseResult<OnlineStatusBean>()
                result.code = it.code
                result.message = it.message
                // as? gives null instead of throwing when data is not an OnlineStatusBean. In that
                // case result.data is set to null, unlike the list methods above, which leave the
                // default in place.
                result.data = it.data as? OnlineStatusBean
                result
            }
    }

    override fun networkinfo(parammap: HashMap<String, String>): Observable<String> {
        return commonApi().networkinfo(parammap)
    }

    override fun getLiveReceive(parammap: HashMap<String, String>): Observable<String> {
        return commonApi().getLiveReceive(parammap)
    }

    override fun getOrderInfoZiXun(parammap: HashMap<String, String>): Observable<String> {
        return commonApi().getOrderInfoZiXun(parammap)
    }

    override fun getOrderInfoSuperVision(parammap: HashMap<String, String>): Observable<String> {
        return commonApi().getOrderInfoSuperVision(parammap)
    }

    /**
     * agreementCreate and agreementRead forward the map unchanged to commonApi() and return the
     * raw String without parsing it.
     */
    override fun agreementCreate(parammap: HashMap<String, String>): Observable<String> {
        return commonApi().agreementCreate(parammap)
    }

    override fun agreementRead(parammap: HashMap<String, String>): Observable<String> {
        return commonApi().agreementRead(parammap)
    }


}
