/*
 * Makes an Android Service usable as an MVP BaseView. showToast sends text to ToastDialog, and
 * every other view callback (loading, errors, disposables, update checks, login expiry) has an
 * empty body that subclasses can override.
 */
package com.melrenia.des.activity

import android.app.Service
import com.melrenia.des.base.BaseResult
import com.melrenia.des.widget.dialog.ToastDialog
import io.reactivex.disposables.Disposable
import mvp.BaseView

abstract class BaseServie : Service(), BaseView {

    /**
     * 显示吐司
     */
    override fun showToast(content: String) {
        ToastDialog.show(content)
    }

    /**
     * Disposables passed here are not stored, so dispose() has nothing to release.
     */
    override fun addDisposable(subscription: Disposable) {
    }

    override fun checkUpdate(e: BaseResult<*>) {
    }

    override fun onNetworkError() {
    }

    override fun dispose() {
    }


    /**
     * ====================UI====================
     */
    override fun showLoading(content: String) {
    }

    override fun hideLoading() {
    }

    override fun showError(code: String?, message: String?) {
    }

    override fun onRetry() {
    }
    override fun onLoginExpired() {
    }


}
