package mvp

import com.melrenia.des.base.BaseResult
import io.reactivex.disposables.Disposable

/**
 * The app's MVP view: every screen, fragment and service that a presenter talks to. All members
 * have empty defaults; each view overrides the ones it shows.
 */
interface BaseView {
    fun showLoading() {}
    fun showLoading(content: String) {}
    fun hideLoading() {}
    fun dismissLoading() {}
    fun showContent() {}
    fun showEmpty() {}
    fun showSuccess() {}
    fun showToast(content: String) {}
    fun showMessage(content: String) {}
    fun showError(code: String? = null, message: String? = null) {}
    fun onError(code: String?, msg: String?) {}
    fun showStateView(code: String?, message: String?) {}
    fun showUpdate(e: BaseResult<*>) {}
    fun checkUpdate(e: BaseResult<*>) {}
    fun refreshView() {}
    fun onRequestStart() {}
    fun onNetworkError() {}
    fun onRetry() {}
    /** The server asks to log in again (code 1001): a screen signs out and opens the login. */
    fun onLoginExpired() = loginAgain()
    fun loginAgain() {}
    fun exitHostActivity() {}
    fun addSubscription(subscription: Disposable) {}
    fun addDisposable(subscription: Disposable) {}
    fun dispose() {}
}
