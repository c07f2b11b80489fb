/*
 * Routes the chat, order, quick-word, live and MQTT requests of the commontalk module to HTTP
 * services, and is registered with ARouter under a path so other modules can reach it through the
 * MqttServiceProvider interface. Most methods hand the caller's parameter map straight to
 * talkService() and return its Observable<String> untouched, so parsing the body is left to the
 * subscriber. Two methods, queryClientOnlineStatus and factoryType, subscribe on the io scheduler
 * and turn the raw JSON text into a BaseResult with code, message and typed data. Three methods
 * send no request at all and emit an empty string. The class keeps no fields, so every call is
 * independent of earlier ones.
 */
package com.brivonia.commontalk.http

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.brivonia.commontalk.util.talkService
import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.arouter.MqttServiceProvider
import com.melrenia.des.common.http.apiService
import com.melrenia.des.common.model.LineFactoryBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.OnlineStatusBean
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.jsonToArrayList
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import org.json.JSONObject

/**
 * Des: Mqtt聊天业务
 */

@Route(path = "/commontalk/mqttservicetalk")
class HttpMqttService : MqttServiceProvider {
    /**
     * The parameter map is passed by reference, so the key names and values must already match
     * what talkService().getMqttConfig expects; nothing is added or checked here.
     */
    override fun getMqttConfig(parammap: HashMap<String, String>): Observable<String> {
        return talkService().getMqttConfig(parammap)
    }

    override fun startingChat(parammap: HashMap<String, String>): Observable<String> {
        return talkService().startingChat(parammap)
    }

    override fun getUserInfoByOrderNo(parammap: HashMap<String, String>): Observable<String> {
        return talkService().getUserInfoByOrderNo(parammap)
    }

    override fun checkLogin(parammap: HashMap<String, String>): Observable<String> {
        return talkService().checkLogin(parammap)
    }

    override fun consultArrange(parammap: HashMap<String, String>): Observable<String> {
        return talkService().consultArrange(parammap)
    }

    override fun getOrderInfoZiXun(parammap: HashMap<String, String>): Observable<String> {
        return talkService().getOrderInfoZiXun(parammap)
    }

    override fun getOrderInfo(parammap: HashMap<String, String>): Observable<String> {
        return talkService().getOrderInfo(parammap)
    }

    override fun getUserOrders(parammap: HashMap<String, String>): Observable<String> {
        return talkService().getUserOrders(parammap)
    }

    /**
     * Unlike the plain passthroughs, the subscriber receives a parsed BaseResult<OnlineStatusBean>
     * instead of the raw body, and the parsing runs on the io scheduler.
     */
    override fun queryClientOnlineStatus(parammap: HashMap<String, String>): Observable<BaseResult<OnlineStatusBean>> {
        return talkService().queryClientOnlineStatus(parammap).subscribeOn(Schedulers.io()).map { result: String ->
            BaseResult<OnlineStatusBean>().also {
                // Parse the raw JSON envelope into code, message and data
                val gson = try {
                    val parsed = BaseResult<Any>()
                    // Only a body that begins with "{" is parsed; an empty body, an array body or
                    // plain text skips parsing and leaves every field of the result at its
                    // BaseResult default, without raising an error.
                    if (result.isNotEmpty() && result.startsWith("{")) {
                        val json = JSONObject(result)
                        // Each key is read only if present, so a body like {"code":"0"} yields a
                        // code with message and data left at their defaults.
                        if (json.has("code")) {
                            parsed.code = json.getString("code")
                        }
                        if (json.has("message")) {
                            parsed.message = json.getString("message")
                        }
                        // The data value is read as text whatever its JSON type, so an object or
                        // array is re-serialized and then decoded again below by shape.
                        if (json.has("data")) {
                            val data = json.getString("data")
                            if (OnlineStatusBean::class.java == String::class.java) {
                                parsed.data = data
                            } else if (data.startsWith("[") && data.endsWith("]")) {
                                val list = jsonToArrayList(data, OnlineStatusBean::class.java)
                                if (!list.isNullOrEmpty()) {
                                    parsed.data = list
                                } else {
                                    // An empty or null list result is replaced with a new empty
                                    // ArrayList, so parsed.data is never left null for an array
                                    // body.
                                    parsed.data = ArrayList<OnlineStatusBean>()
                                }
                            } else {
                                // When fromJson returns null the raw data text is kept instead, so
                                // parsed.data ends up as either an OnlineStatusBean or a String.
                                parsed.data = fromJson(data, OnlineStatusBean::class.java) ?: data
                            }
                        }
                    }
                    Pair(result.getEmpty(), parsed)
                } catch (e: Throwable) {
                    // Any exception thrown while parsing, such as malformed JSON after the leading
                    // brace, is logged and replaced by an empty BaseResult, so the Observable
                    // still emits a value instead of an error.
                    LogUtils.loge(e, "请求出错")
                    Pair(result.getEmpty(), BaseResult<Any>())
                }
                // Code and message are always copied. Data is set only when it decoded to an
                // OnlineStatusBean; a list, a raw string, a non-object body or an empty body
                // leave the returned data at its default.
                it.code = gson.second.code
                it.message = gson.second.message
                // The is-check guards the cast, so a String or list in parsed.data cannot cause a
                // ClassCastException here.
                if (gson.second.data is OnlineStatusBean) {
                    it.data = gson.second.data as OnlineStatusBean
                }
            }
        }
    }

    override fun getTalkingUser(parammap: HashMap<String, String>): Observable<String> {
        return talkService().getTalkingUser(parammap)
    }

    override fun recall(parammap: HashMap<String, String>): Observable<String> {
        return talkService().recall(parammap)
    }

    override fun updateStatus(parammap: HashMap<String, String>): Observable<String> {
        return talkService().updateStatus(parammap)
    }

    override fun laucherTalk(parammap: HashMap<String, String>): Observable<String> {
        return talkService().laucherTalk(parammap)
    }

    override fun getConfig(map: HashMap<String, String>): Observable<String> {
        return talkService().getConfig(map)
    }

    override fun createWord(parammap: HashMap<String, String>): Observable<String> {
        return talkService().createWord(parammap)
    }

    override fun getWords(parammap: HashMap<String, String>): Observable<String> {
        return talkService().getWords(parammap)
    }

    override fun updateWord(parammap: HashMap<String, String>): Observable<String> {
        return talkService().updateWord(parammap)
    }

    override fun delete(parammap: HashMap<String, String>): Observable<String> {
        return talkService().delete(parammap)
    }

    override fun unreadCount(parammap: HashMap<String, String>): Observable<String> {
        return talkService().unreadCount(parammap)
    }

    override fun getList(parammap: HashMap<String, String>): Observable<String> {
        return talkService().getList(parammap)
    }

    override fun networkinfo(parammap: HashMap<String, String>): Observable<String> {
        return talkService().networkinfo(parammap)
    }

    override fun updateOnoffLine(parammap: HashMap<String, String>): Observable<String> {
        return talkService().updateOnoffLine(parammap)
    }

    override fun arrange(parammap: HashMap<String, String>): Observable<String> {
        return talkService().arrange(parammap)
    }

    override fun userCanOrder(parammap: HashMap<String, String>): Observable<String> {
        return talkService().userCanOrder(parammap)
    }

    override fun recordSwitch(parammap: HashMap<String, String>): Observable<String> {
        return talkService().recordSwitch(parammap)
    }

    override fun currentInfo(parammap: HashMap<String, String>): Observable<String> {
        return talkService().currentInfo(parammap)
    }

    override fun forwardMessage(parammap: HashMap<String, String>): Observable<String> {
        return talkService().forwardMessage(parammap)
    }

    override fun remindConsultant(parammap: HashMap<String, String>): Observable<String> {
        return talkService().remindConsultant(parammap)
    }

    override fun getLiveConfig(parammap: HashMap<String, String>): Observable<String> {
        return talkService().getLiveConfig(parammap)
    }

    override fun getLiveReceive(parammap: HashMap<String, String>): Observable<String> {
        return talkService().getLiveReceive(parammap)
    }

    /**
     * Uses the same envelope parsing as queryClientOnlineStatus, but the subscriber expects the
     * data to be a list of LineFactoryBean instead of a single object.
     */
    override fun factoryType(map: HashMap<String, String>): Observable<BaseResult<MutableList<LineFactoryBean>>> {
        return talkService().factoryType(map)
            .subscribeOn(Schedulers.io())
            .map { result: String ->
                BaseResult<MutableList<LineFactoryBean>>().also {
                    // Parse the raw JSON envelope into code, message and data
                    val gson = try {
                        val parsed = BaseResult<Any>()
                        // A body that does not begin with "{" is left unparsed, so code, message
                        // and data keep their defaults.
                        if (result.isNotEmpty() && result.startsWith("{")) {
                            val json = JSONObject(result)
                            if (json.has("code")) {
                                parsed.code = json.getString("code")
                            }
                            if (json.has("message")) {
                                parsed.message = json.getString("message")
                            }
                            if (json.has("data")) {
                                val data = json.getString("data")
                                if (LineFactoryBean::class.java == String::class.java) {
                                    parsed.data = data
                                } else if (data.startsWith("[") && data.endsWith("]")) {
                                    val list = jsonToArrayList(data, LineFactoryBean::class.java)
                                    if (!list.isNullOrEmpty()) {
                                        parsed.data = list
                                    } else {
                                        // For a data value of "[]" the empty ArrayList stored here
                                        // passes the MutableList check below, so the subscriber
                                        // gets an empty list rather than the default data.
                                        parsed.data = ArrayList<LineFactoryBean>()
                                    }
                                } else {
                                    // A single object decodes to one LineFactoryBean, which is not
                                    // a list and so is not copied into the returned result.
                                    parsed.data = fromJson(data, LineFactoryBean::class.java) ?: data
                                }
                            }
                        }
                        Pair(result.getEmpty(), parsed)
                    } catch (e: Throwable) {
                        // On a parse failure the subscriber still gets a BaseResult, with default
                        // code, message and data.
                        LogUtils.loge(e, "请求出错")
                        Pair(result.getEmpty(), BaseResult<Any>())
                    }
                    // Code and message are always copied here, even when data is not a list.
                    it.code = gson.second.code
                    it.message = gson.second.message
                    // Only a list is accepted; any other data type leaves it.data unset, and the
                    // cast does not check element types, which are LineFactoryBean only because
                    // jsonToArrayList produced them.
                    when (gson.second.data) {
                        is MutableList<*> -> {
                            it.data = gson.second.data as MutableList<LineFactoryBean>
                        }
                    }
                }
            }
    }

    override fun deleteWord(parammap: HashMap<String, String>): Observable<String> {
        return talkService().deleteWord(parammap)
    }

    override fun myVideoOrders(parammap: HashMap<String, String>): Observable<String> {
        return talkService().myVideoOrders(parammap)
    }

    /**
     * No request is sent; the subscriber receives a single empty string and then completion, so a
     * caller parsing this as JSON finds no content.
     */
    override fun getOrderInfoSuperVision(parammap: HashMap<String, String>): Observable<String> =
        Observable.just("")

    override fun getMqttStatus(parammap: HashMap<String, String>): Observable<String> {
        return talkService().getMqttStatus(parammap)
    }

    /**
     * Like getOrderInfoSuperVision, this emits one empty string without contacting any service.
     */
    override fun getPbMqttConfig(parammap: HashMap<String, String>): Observable<String> =
        Observable.just("")

    override fun mqttHistoryMsg(parammap: HashMap<String, String>): Observable<String> {
        // This is the only plain passthrough that sets the io scheduler. The others return the
        // service Observable unchanged.
        return talkService().mqttHistoryMsg(parammap).subscribeOn(Schedulers.io())
    }

    override fun mqttSentMsg(parammap: HashMap<String, String>): Observable<String> {
        return talkService().mqttSentMsg(parammap)
    }

    override fun updateAll2Read(parammap: HashMap<String, String>): Observable<String> {
        return talkService().updateAll2Read(parammap)
    }

    /**
     * The service already returns a typed BaseResult here, so no JSON parsing or scheduler is
     * applied in this method.
     */
    override fun initPreImGreetings(parammap: HashMap<String, String>): Observable<BaseResult<MutableList<MsgInfoBean>>> {
        return talkService().initPreImGreetings(parammap)
    }

    override fun joining(parammap: HashMap<String, String>): Observable<String> {
        return talkService().joining(parammap)
    }

    override fun deleteIM(parammap: HashMap<String, String>): Observable<String> {
        // This call goes through apiService rather than talkService.
        return apiService().deleteIM(parammap)
    }


    /**
     * Emits a single empty string without making a request, as with the other two stubbed methods.
     */
    override fun consultantDetail(parammap: HashMap<String, String>): Observable<String> = Observable.just("")

    override fun agreementCreate(parammap: HashMap<String, String>): Observable<String> {
        return talkService().agreementCreate(parammap)
    }

    override fun agreementRead(parammap: HashMap<String, String>): Observable<String> {
        return talkService().agreementRead(parammap)
    }

    /**
     * ARouter calls init once when it creates the provider; nothing here needs setup because each
     * method fetches its service at call time.
     */
    override fun init(context: Context?) {
    }
}
