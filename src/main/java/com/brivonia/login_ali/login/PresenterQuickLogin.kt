/*
 * Sends finger or face collection and deletion requests and turns each raw JSON reply into a
 * BaseResult for the view. Both request methods build the same RxJava chain. The call and the
 * parsing run on the IO scheduler, and loading, error and completion handling run on the main
 * thread. The loading indicator is shown on subscription and dismissed by the completion actions.
 * A result code of "1" calls the caller's callback, and other codes go to
 * PresenterUtils.errorHandle. Deletion also calls the callback when the code is not "1", so its
 * caller goes on whatever the outcome.
 */
package com.brivonia.login_ali.login

import com.melrenia.des.base.BasePresenter
import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.http.apiService
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.PresenterUtils
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.jsonToArrayList
import com.melrenia.des.utils.toastException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class PresenterQuickLogin(view: LoginMvpView) : BasePresenter<LoginMvpView>(view) {

    /**
     * 指/人脸采集
     */
    fun fingerOrFaceCollect(code: String, onSuccess: () -> Unit) {

        val requestParam = HashMap<String, String>()

        requestParam["code"] = code
        requestParam["type"] = "1"

        val isShowState = false
        val isOnlyLoading = true

        val action: (String?) -> Unit = { onSuccess() }

        apiService().collectFingerOrFace(requestParam)

            .subscribeOn(Schedulers.io())

            .map { response ->
                try {
                    // Parsing runs on the IO thread. A malformed body is logged and replaced by an
                    // empty BaseResult, so the stream goes on instead of erroring. Only the pair's
                    // second element is read later.
                    return@map getEmpty(response) to jsonToBaseResult<String>(response)
                } catch (e: Throwable) {
                    LogUtils.loge(e, "请求出错")
                    return@map getEmpty(response) to BaseResult<Any>()
                }
            }

            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // Shown when the subscription is made. CollectDisposeAction dismisses it once the
                // source completes, which is after the result has passed through doOnNext.
                if (isShowState || isOnlyLoading) view?.showLoading("")
            }
            .doOnError { PresenterUtils.onError(it, isShowState, isOnlyLoading, view, null) }
            .doOnComplete(CollectDisposeAction(view))

            .map {
                // Copies code and message. Data is copied only when it is a String; otherwise it
                // keeps BaseResult's default.
                val mapResult = BaseResult<String>()
                mapResult.code = it.second.code
                mapResult.message = it.second.message
                if (it.second.data is String) mapResult.data = (it.second.data as String)
                return@map mapResult
            }

            .doOnNext {
                // Code "1" counts as success. With isShowState false and isOnlyLoading true, the
                // hide condition is true, so loading hides before onSuccess runs.
                if (it.code == "1") {
                    // 成功
                    if (!isShowState && (isShowState || isOnlyLoading))
                        view?.hideLoading()
                    if (it.data is String) action(it.data as String)
                    else action(null)
                } else {
                    PresenterUtils.errorHandle(it,
                        isShowState,
                        isOnlyLoading,
                        true,
                        view)
                }
            }
            .subscribe({}, {
                // doOnError sits upstream of doOnNext, so errors thrown inside onSuccess reach
                // only this handler, which shows the error state and a toast.
                if (isOnlyLoading || isShowState) {
                    view?.showError()
                }
                toastException(it, "网络请求出错")
            })
    }

    /**
     * 指/人脸删除
     */
    fun fingerOrFaceDelete(onSuccess: () -> Unit) {

        val requestParam = HashMap<String, String>()
        requestParam["force"] = "1"

        val isShowState = false
        val isOnlyLoading = true

        // Both lambdas just call onSuccess. errorAction is called for a non-"1" code and passed to
        // PresenterUtils.onError, so the caller goes on even when deletion fails.
        val errorAction: (BaseResult<*>) -> Unit = { onSuccess() }
        val action: (String?) -> Unit = { onSuccess() }

        apiService().deleteFingerOrFace(requestParam)

            .subscribeOn(Schedulers.io())

            .map { response ->
                try {
                    return@map getEmpty(response) to jsonToBaseResult<String>(response)
                } catch (e: Throwable) {
                    LogUtils.loge(e, "请求出错")
                    return@map getEmpty(response) to BaseResult<Any>()
                }
            }

            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                if (isShowState || isOnlyLoading) view?.showLoading("")
            }
            .doOnError { PresenterUtils.onError(it, isShowState, isOnlyLoading, view, errorAction) }
            .doOnComplete(DeleteDisposeAction(view))

            .map {
                val mapResult = BaseResult<String>()
                mapResult.code = it.second.code
                mapResult.message = it.second.message
                if (it.second.data is String) mapResult.data = (it.second.data as String)
                return@map mapResult
            }

            .doOnNext {
                if (it.code == "1") {
                    // 成功
                    if (!isShowState && (isShowState || isOnlyLoading))
                        view?.hideLoading()
                    if (it.data is String) action(it.data as String)
                    else action(null)
                } else {
                    PresenterUtils.errorHandle(it,
                        isShowState,
                        isOnlyLoading,
                        false,
                        view)
                    // Runs after errorHandle, so the caller's callback follows the error display.
                    errorAction(it)
                }
            }
            .subscribe({}, {
                if (isOnlyLoading || isShowState) {
                    view?.showError()
                }
                toastException(it, "网络请求出错")
            })
    }

    /**
     * Parses a JSON response body into a BaseResult; for non-String types the data
     * field is converted into a list or an object.
     */
    private inline fun <reified T> jsonToBaseResult(json: String): BaseResult<Any> {
        // Starts with default fields. A body that is empty or not a JSON object returns this
        // result unchanged.
        val result = BaseResult<Any>()
        if (json.isNotEmpty() && json.startsWith("{")) {
            val jsonObject = JSONObject(json)
            if (jsonObject.has("code")) {
                result.code = jsonObject.getString("code")
            }
            if (jsonObject.has("message")) {
                result.message = jsonObject.getString("message")
            }
            if (jsonObject.has("data")) {
                val data = jsonObject.getString("data")
                // Example: {"code":"1","data":"ok"} with T = String sets data to "ok" without
                // further parsing.
                if (T::class.java == String::class.java) {
                    result.data = data
                } else if (data.startsWith("[") && data.endsWith("]")) {
                    // An array body becomes a list of T. An empty or null list is stored as an
                    // empty ArrayList, so data is never null on this path.
                    val list = jsonToArrayList(data, T::class.java)
                    if (!list.isNullOrEmpty()) {
                        result.data = list
                    } else {
                        result.data = ArrayList<T>()
                    }
                } else {
                    // Falls back to the raw string when fromJson returns null.
                    result.data = fromJson(data, T::class.java) ?: data
                }
            }
        }
        return result
    }
}
