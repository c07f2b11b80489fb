package com.melrenia.des.utils

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.melrenia.des.base.BaseResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import mvp.BaseView
import java.lang.reflect.Type

/**
 * 网络请求结果处理: the server answers {"code","message","data"} as raw text; code "1" is success.
 * Requests run on the io scheduler and their results come back on the main thread.
 */
object PresenterUtils {
    private val gson = Gson()

    /**
     * Parses an answer: first the raw text, then a BaseResult whose data is a T, or a list of T when
     * the data is an array. A String T keeps the data's JSON text as it is.
     */
    fun <T> jsonParse(json: String, clazz: Class<T>): Pair<String, BaseResult<Any>> {
        val result = BaseResult<Any>()
        try {
            val root = JsonParser.parseString(json)
            if (root.isJsonObject) {
                val obj = root.asJsonObject
                result.code = obj.get("code")?.takeUnless { it.isJsonNull }?.asString
                result.message = obj.get("message")?.takeUnless { it.isJsonNull }?.asString
                val data = obj.get("data")?.takeUnless { it.isJsonNull }
                result.data = when {
                    data == null -> null
                    clazz == String::class.java -> if (data.isJsonPrimitive) data.asString else data.toString()
                    data.isJsonArray -> data.asJsonArray.map { gson.fromJson(it, clazz) }.toMutableList()
                    // A failure's plain value where an object is expected (911 sends "0", "1" or "2") stays text.
                    result.code != "1" && data.isJsonPrimitive && !clazz.isPrimitive &&
                        !Number::class.java.isAssignableFrom(clazz) && clazz != java.lang.Boolean::class.java -> data.asString
                    else -> gson.fromJson(data, clazz)
                }
            }
        } catch (e: Exception) {
            LogUtils.loge(e, "请求出错 $json")
            if (result.code == "1") {
                result.code = "-1"
                result.message = e.message
            }
        }
        return Pair(json, result)
    }

    inline fun <reified T> jsonParse(json: String) = jsonParse(json, T::class.java)

    /**
     * The request on io, parsed into a BaseResult of T on the main thread; failures reach the
     * subscriber's error callback.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> asyncError(observable: Observable<String>, clazz: Class<T>): Observable<BaseResult<T>> =
        observable.subscribeOn(Schedulers.io())
            .map { jsonParse(it, clazz).second as BaseResult<T> }
            .observeOn(AndroidSchedulers.mainThread())

    inline fun <reified T> asyncError(observable: Observable<String>, presenter: Any? = null) =
        asyncError(observable, T::class.java)

    /**
     * asyncError for any T, a generic one too (List<WordListBean>): the data read as that whole
     * type.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> asyncErrorType(observable: Observable<String>, type: Type): Observable<BaseResult<T>> =
        if (type is Class<*>) asyncError(observable, type as Class<T>)
        else observable.subscribeOn(Schedulers.io())
            .map { json ->
                val result = jsonParse(json, String::class.java).second
                BaseResult<T>().apply {
                    code = result.code
                    message = result.message
                    data = (result.data as String?)?.let { gson.fromJson<T>(it, type) }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Runs the request for a view: loading shown while it runs, onSuccess with the data on code
     * "1", otherwise the error shown on the view and onError called.
     */
    inline fun <reified T> execute(
        observable: Observable<String>,
        view: BaseView?,
        isOnlyLoading: Boolean = false,
        isShowLoading: Boolean = false,
        noinline onError: ((BaseResult<*>?) -> Unit)? = null,
        noinline onSuccess: (T?) -> Unit
    ): Disposable {
        if (isShowLoading) view?.showLoading()
        return asyncErrorType<T>(observable, object : TypeToken<T>() {}.type).subscribe({
            if (isShowLoading) view?.hideLoading()
            if (it.code == "1") {
                if (isOnlyLoading) view?.showContent()
                onSuccess(it.data)
            } else {
                errorHandle(it, isOnlyLoading = isOnlyLoading, mvpView = view)
                onError?.invoke(it)
            }
        }, {
            if (isShowLoading) view?.hideLoading()
            onError(it, isOnlyLoading = isOnlyLoading, mvpView = view)
            onError?.invoke(null)
        })
    }

    /**
     * Runs a typed request for a view (BasePresenter.execute): code "1" gives the data to action,
     * any other code is shown on the view and handed to errorAction.
     */
    fun <T> executeUtil(
        call: Observable<out BaseResult<T>>,
        isShowState: Boolean,
        isDisposable: Boolean,
        isOnlyLoading: Boolean,
        isHasNet: Boolean,
        isToast: Boolean,
        mvpView: BaseView?,
        actionString: ((String, BaseResult<T>) -> Unit)?,
        errorAction: ((BaseResult<*>) -> Unit)?,
        action: ((T) -> Unit)?
    ): Disposable {
        if (isShowState || isOnlyLoading) mvpView?.showLoading()
        return call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result ->
            actionString?.invoke(gson.toJson(result), result)
            if (result.code == "1") {
                if (!isHasNet && (isShowState || isOnlyLoading)) mvpView?.showContent()
                @Suppress("UNCHECKED_CAST")
                action?.invoke(result.data as T)
            } else {
                errorHandle(result, isShowState, isOnlyLoading, isToast, mvpView)
                errorAction?.invoke(result)
            }
        }, {
            onError(it, isShowState, isOnlyLoading, mvpView, errorAction)
        })
    }

    /**
     * A failed answer on the view: loading hidden, the state page or the message shown, the update
     * offered on code 911.
     */
    fun errorHandle(
        result: BaseResult<*>,
        isShowState: Boolean = false,
        isOnlyLoading: Boolean = false,
        isToast: Boolean = true,
        mvpView: BaseView? = null
    ) {
        LogUtils.logd("errorHandle code=${result.code} message=${result.message}")
        mvpView?.hideLoading()
        // 988: the server no longer knows the device token; the main screen fetches a new one.
        if (result.code == "988") eventPost(970)
        // 1001: the login is gone on the server (请先登录); the view asks for a new one.
        if (result.code == "1001") mvpView?.onLoginExpired()
        when {
            result.code == "911" -> mvpView?.showUpdate(result)
            isShowState -> mvpView?.showStateView(result.code, result.message)
            isToast && !result.message.isNullOrEmpty() -> mvpView?.showToast(result.message.getEmpty())
        }
    }

    /**
     * A request that failed without an answer (no network, timeout).
     */
    fun onError(
        throwable: Throwable,
        isShowState: Boolean = false,
        isOnlyLoading: Boolean = false,
        mvpView: BaseView? = null,
        errorAction: ((BaseResult<*>) -> Unit)? = null
    ) {
        LogUtils.loge(throwable, "请求出错")
        mvpView?.hideLoading()
        if (isShowState) mvpView?.showStateView("-1", throwable.message) else mvpView?.onNetworkError()
        errorAction?.invoke(BaseResult<Any>().apply { code = "-1"; message = throwable.message })
    }

    /**
     * asyncError for an answer whose data is a list of T: the data comes as a list (one object
     * answered alone becomes a list of one).
     */
    @Suppress("UNCHECKED_CAST")
    inline fun <reified T> Observable<String>.asyncListError(presenter: Any? = null): Observable<BaseResult<List<T>>> =
        asyncError(this, T::class.java).map { result ->
            BaseResult<List<T>>().apply {
                code = result.code
                message = result.message
                data = (result.data as Any?)?.let { if (it is List<*>) it as List<T> else listOf(it as T) }
            }
        }

    /**
     * execute for a list answer: onSuccess with the list on code "1", otherwise the error shown
     * on the view and onError called.
     */
    inline fun <reified T> Observable<String>.executeUtilList(
        view: BaseView? = null,
        isShowLoading: Boolean = false,
        noinline onError: ((BaseResult<*>?) -> Unit)? = null,
        noinline onSuccess: (List<T>?) -> Unit
    ): Disposable {
        if (isShowLoading) view?.showLoading()
        return asyncListError<T>().subscribe({
            if (isShowLoading) view?.hideLoading()
            if (it.code == "1") {
                onSuccess(it.data)
            } else {
                errorHandle(it, mvpView = view)
                onError?.invoke(it)
            }
        }, {
            if (isShowLoading) view?.hideLoading()
            onError(it, mvpView = view)
            onError?.invoke(null)
        })
    }
}
