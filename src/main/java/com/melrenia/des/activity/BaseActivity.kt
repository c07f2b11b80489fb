/*
 * Base activity that supplies a lazily made presenter, a LoadSir state service, and a
 * CompositeDisposable for Rx subscriptions. Most LoadingView callbacks do nothing. Every path that
 * ends a load (showSuccess, showContent, hideLoading) switches the LoadSir page to success on the
 * UI thread. Subscriptions added through addSubscription are cleared in onDestroy.
 */
package com.melrenia.des.activity

import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.callback.SuccessCallback
import com.kingja.loadsir.core.Convertor
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.logout
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import mvp.BasePresenter
import mvp.LoadingView

abstract class BaseActivity<P : BasePresenter> : AppCompatActivity(), LoadingView {
    private var stateView: View? = null
    private val disposables = CompositeDisposable()
    /**
     * The service is registered on first access against stateView if one is set, otherwise against
     * the whole activity, so setStateView must be called before getLoadService is first used.
     */
    private val _mLoadService by lazy { registerLoadService(stateView ?: this) }
    /**
     * createPresenter runs only once, on the first getPresenter call.
     */
    private val _mPresenter by lazy { createPresenter() }

    abstract fun createPresenter(): P
    override fun showLoading() = Unit

    override fun showError(code: String?, message: String?) { }
    private var loadingShown: Boolean = false
    open fun onEmptyAction() {}

    protected open fun isLoadingShown(): Boolean {
        return loadingShown
    }

    open fun getLoadService(): LoadService<*> {
        return _mLoadService
    }
    override fun dispose() {
        if (disposables.size() > 0) {
            // clear() disposes every held subscription but leaves the container usable, so
            // addSubscription still works after dispose.
            disposables.clear()
        }
    }

    open fun handleAction(obj: Any?) {
        // when compares with equals, so only an Int 0 or 1 matches; a Long 0L or any other value
        // falls through and nothing happens.
        when (obj) {
            0 -> {
                onEmptyAction()
            }
            1 -> {
                ARouterUtil.getRouterConfig()?.onService(this, obj)
            }
        }
    }

    override fun loginAgain() {
        LogUtils.logd("loginAgain removeUserTag")
        logout(false)
        ARouterUtil.toLogin(this)
    }

    /**
     * runOnUiThread lets presenters call this from worker threads, because LoadSir changes views.
     */
    override fun showSuccess() = runOnUiThread {
        showSuccessState()
    }

    // showLoading(string) puts LoadSir's loading page up; the steps that end a load take it down.
    override fun showContent() = showSuccess()

    override fun hideLoading() = showSuccess()

    override fun onDestroy() {
        super.onDestroy()
        dispose()
    }

    override fun showEmpty() = Unit


    private fun showSuccessState() {
        getLoadService().showSuccess()
    }

    open fun getPresenter(): P = _mPresenter

    fun registerLoadService(target: Any): LoadService<*> = registerLoadServiceWith(
        target = target,
        onReloadListener = { holder -> bindRetryTouch(holder) },
        convertor = { successCallbackClass(it) }
    )

    fun registerLoadServiceWith(
        target: Any,
        onReloadListener: Callback.OnReloadListener?,
        convertor: Convertor<Any>?
    ): LoadService<*> {
        // LoadSir.getDefault() carries the loading, empty and error callbacks committed in
        // BaseApplication.onCreate, which must run before any activity registers.
        val loadSir = LoadSir.getDefault()
        val service = loadSir.register(target, onReloadListener, convertor)
        return service
    }

    private fun bindRetryTouch(holder: View) {
        holder.setOnTouchListener { view, event -> ignoreTouch(view, event) }
    }


    /**
     * Returning false leaves the touch unconsumed, so the touch passes on as if no listener were
     * attached.
     */
    private fun ignoreTouch(v: View, event: MotionEvent): Boolean = false

    private fun successCallbackClass(data: Any?): Class<out Callback> {
        return SuccessCallback::class.java
    }


    override fun showToast(content: String) = Unit

    override fun addSubscription(subscription: Disposable) {
        disposables.add(subscription)
    }


    fun getStateView(): View? {
        return stateView
    }

    fun setStateView(view: View?) {
        stateView = view
    }
}
