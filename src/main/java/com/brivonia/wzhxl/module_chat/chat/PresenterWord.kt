/*
 * Sends chat word-list requests (list, create, update, delete) and an agreement-create request
 * through the service returned by mqttServiceProvider(). Every method follows the same path: it
 * puts its String parameters into a map, calls the service, hands the result to
 * PresenterUtils.execute with the presenter's view, and registers it with addSubscription. Results
 * come back only through the caller's lambda, and errors also reach that lambda, as null.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.base.BasePresenter
import com.melrenia.des.common.http.getMqttServiceProvider as mqttServiceProvider
import com.melrenia.des.common.model.AgreetBean
import com.melrenia.des.common.model.WordListBean
import com.melrenia.des.utils.PresenterUtils

class PresenterWord(mView: WordView) : BasePresenter<WordView>(mView) {

    /**
     * The same lambda receives null on error, so a null argument can mean either a failure or a
     * null payload.
     */
    fun getWords(
        onSuccess: (List<WordListBean>?) -> Unit
    ) {
        // The request is sent with an empty map, so no filter parameters go out.
        val map = hashMapOf<String, String>()
        // If the provider or getWords returns null, the let block is skipped and onSuccess is
        // never called.
        mqttServiceProvider()?.getWords(map)?.let {
            addSubscription(
                PresenterUtils.execute<List<WordListBean>>(
                    it,
                    view,
                    onError = { onSuccess(null) }
                ) { data -> onSuccess(data) }
            )
        }
    }

    fun createWord(word: String, onSuccess: (WordListBean?) -> Unit) {
        val map= hashMapOf<String, String>()
        map["message"]=word
        mqttServiceProvider()?.createWord(map)?.let {
            addSubscription(
                PresenterUtils.execute<WordListBean>(
                    it,
                    view,
                    onError = { onSuccess(null) }
                ) { data -> onSuccess(data) }
            )
        }
    }

    fun updateWord(word:String,id:Int,onSuccess: (Any?) -> Unit){
        val map= hashMapOf<String, String>()
        // The numeric id is sent as decimal text, for example 42 becomes "42".
        map.put("id", id.toString())
        map.put("message", word)
        mqttServiceProvider()?.updateWord(map)?.let {
            addSubscription(
                PresenterUtils.execute<Any>(
                    it,
                    view,
                    onError = { onSuccess(null) }
                ) { data -> onSuccess(data) }
            )
        }

    }

    fun deleteWord(id:Int,onSuccess: (Any?) -> Unit){
        val map= hashMapOf<String, String>()
        map.put("id", id.toString())
        mqttServiceProvider()?.deleteWord(map)?.let {
            addSubscription(
                PresenterUtils.execute<Any>(
                    it,
                    view,
                    onError = { onSuccess(null) }
                ) { data -> onSuccess(data) }
            )
        }
    }

    /**
     * Callers that omit type send "0".
     */
    fun agreementCreate(orderNo: String, type: String = "0", onSuccess: (AgreetBean?) -> Unit) {
        val map = hashMapOf<String, String>()
        map.put("orderNo", orderNo.toString())
        map.put("type", type.toString())
        // only a loading indicator is shown while the agreement is being created
        mqttServiceProvider()?.agreementCreate(map)?.let {
            addSubscription(
                PresenterUtils.execute<AgreetBean>(
                    it,
                    view,
                    isOnlyLoading = true,
                    onError = { onSuccess(null) }
                ) { data -> onSuccess(data) }
            )
        }
    }

}
