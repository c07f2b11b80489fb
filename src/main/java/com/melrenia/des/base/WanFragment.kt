/*
 * Abstract fragment base that ties loading and state views to an optional SmartRefreshLayout, the
 * host WanActivity and a toast dialog. Showing the loading state also ends any running refresh or
 * load-more on the layout given to setRefreshLayout, while hiding it hides the host activity's
 * loading too. Clicks pass through isInvalidClick before reaching onViewClick. MessageEvents
 * arrive on the main thread, and onDestroy unregisters the fragment from events.
 */
package com.melrenia.des.base

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.rent.house.features.view.stateview.CallbackLoadingDefault
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.melrenia.des.activity.BaseFragment
import com.melrenia.des.utils.MessageEvent
import com.melrenia.des.utils.isInvalidClick
import com.melrenia.des.utils.showState
import com.melrenia.des.utils.toastException
import com.melrenia.des.utils.unregisterEvent
import com.melrenia.des.widget.dialog.ToastDialog
import org.greenrobot.eventbus.Subscribe
import mvp.BaseView
import com.kdegrupo.kcr.baselibs.R.id as ViewIds
import mvp.BasePresenter
import org.greenrobot.eventbus.ThreadMode

abstract class WanFragment<T : BasePresenter> : BaseFragment<T>(), View.OnClickListener
{
    // Null until setRefreshLayout is called, and while null finishRefreshes does nothing.
    private var refreshLayout: SmartRefreshLayout? = null;


    override fun showLoading() {
        super.showLoading()
        // Runs finishRefreshes on the UI thread; if hostActivity is null the refresh indicators
        // are left running.
        hostActivity?.runOnUiThread { finishRefreshes() }
    }

    private fun finishRefreshes() {
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadMore();
    }
    override fun showStateView(code: String?, message: String?) {
        showState(getLoadService(), code, message) { onHandleService(it) }
    }

    /**
     * 隐藏软键盘
     */
    fun hideKeyboard(editText: EditText) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    open fun onViewClick(v: View?) {

    }

    override fun hideLoading() {
        super.hideLoading()
        val activity = hostActivity
        if (activity is WanActivity<*>)
            activity.hideLoading()
    }

    // Ignores update results here; subclasses can override it to act on them.
    override fun checkUpdate(e: BaseResult<*>) {

    }

    fun setRefreshLayout(refreshLayout: SmartRefreshLayout?) {
        this.refreshLayout = refreshLayout
    }

    override fun onClick(v: View?) {
        // Clicks on a view for which isInvalidClick is true are dropped; a null view still reaches
        // onViewClick.
        if (v!=null && v.isInvalidClick()) return
        onViewClick(v)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEvent(this)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun showLoading(string: String) {
        try {
            // Shows the default loading callback, then wires its fra_empty view so a tap returns
            // to content. Any failure is toasted instead of thrown.
            getLoadService()?.showCallback(CallbackLoadingDefault::class.java)
            getLoadService()?.setCallBack(CallbackLoadingDefault::class.java) { context, view ->
                view.findViewById<View>(ViewIds.fra_empty).setOnClickListener {
                    showContent()
                }
            }
        } catch (e: Exception) {
            toastException(e, "状态出错")
        }
    }

    override fun showToast(msg: String) {
        super.showToast(msg)
        // The message is shown through super and also through ToastDialog.
        ToastDialog.show(msg)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(event: MessageEvent) {

    }
}
