/*
 * A base fragment that inflates a subclass layout inside a shared root container, optionally wraps
 * it with a LoadSir state overlay and registers for events, then runs initView and initData.
 * Loading is driven by onResume through checkAndLoad: the first resume after view creation runs
 * onLazyLoad, onFirstLoad and the presenter's start, while later resumes call onReload at most
 * once per pause. Disposables handed to addSubscription collect in one CompositeDisposable that
 * onDestroy clears.
 */
package com.melrenia.des.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.utils.registerEvent
import com.melrenia.des.utils.toLongOrZero
import com.melrenia.des.utils.LogUtils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import com.kdegrupo.kcr.baselibs.R.layout as FragmentResources

import mvp.BasePresenter
import mvp.LoadingView

abstract class BaseFragment<P : BasePresenter> : Fragment(), LoadingView {
    private var loadService: LoadService<*>? = null
    // Read as a property by the fragments (hostActivity?.runOnUiThread …) and through getHostActivity()
    @JvmField
    var hostActivity: FragmentActivity? = null
    /**
     * Never reset, so onLazyLoad and the presenter start run at most once per fragment instance.
     */
    private var lazyLoaded = false
    private var viewCreated = false
    /**
     * Limits onReload to one call between pauses; onPause clears it.
     */
    private var reloadPending = false
    private var firstLoadDone = false
    private var contentView: View? = null

    // 事件总线默认关闭，子类需要时再开启
    protected open val isEventBusEnabled: Boolean = false
    /**
     * createPresenter runs on the first getPresenter call, and its result is cached, so a null
     * presenter is not retried.
     */
    private val presenterLazy = lazy { createPresenter() }

    private val compositeDisposableLazy = lazy { CompositeDisposable() }
    private val compositeDisposable: CompositeDisposable
        get() = compositeDisposableLazy.value

    private var loadSirEnabled: Boolean = true
    open fun isLoadSirEnabled() = loadSirEnabled

    fun isViewCreated(): Boolean = viewCreated

    /**
     * The reload listener is empty, so tapping a LoadSir retry callback does nothing here.
     */
    fun bindLoadService(it: Any): LoadService<*> {
        return LoadSir.getDefault().register<Any>(it, Callback.OnReloadListener { }, null)
    }

    /**
     * 初始化数据
     */
    protected open fun initData() {}
    open fun onContentViewCreated(contentView: View?) {}
    /**
     * 可见时加载（对 Fragment 有效）
     */
    protected open fun onLazyLoad() {}

    open fun onReload() {
        LogUtils.logd("reLoad $this")
    }

    // 再次可见时重新加载；首次可见时执行懒加载
    fun checkAndLoad() {
        // The reload check comes before the lazy block so the first resume does not also trigger
        // onReload. For example, first resume: the lazy block runs. Pause, then resume: onReload
        // runs once.
        if (viewCreated && lazyLoaded && !reloadPending) {
            reloadPending = true
            onReload()
        }
        System.currentTimeMillis()
        BaseApplication.getInstance().getLaunchTime().toLongOrZero()

        if (viewCreated && !lazyLoaded) {
            lazyLoaded = true
            onLazyLoad()

            if (!firstLoadDone) {
                firstLoadDone = true
                onFirstLoad()
            }
            // Runs after onLazyLoad and onFirstLoad, so subclasses can prepare state before the
            // presenter starts.
            getPresenter()?.start()
        }
    }

    open fun onFirstLoad() {}

    open fun initLoadService(contentView: View?) {
        if (contentView != null) {
            setLoadService(bindLoadService(contentView))
        }
    }

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showToast(content: String) {}

    override fun addSubscription(subscription: Disposable) {
        compositeDisposable.add(subscription)
    }


    override fun dispose() {
        // clear disposes the held subscriptions but leaves the composite usable for later
        // additions.
        if (compositeDisposable.size() > 0) compositeDisposable.clear()
    }

    override fun showContent() {
        getLoadService()?.showSuccess()
    }

    /**
     * Does nothing unless the host is a BaseActivity.
     */
    override fun exitHostActivity() {
        (getHostActivity() as? BaseActivity<*>)?.exitHostActivity()
    }

    override fun onError(code: String?, msg: String?) {}

    open fun onHandleService(item: Any?) {
        // Only a boxed Int 1 matches. The call is skipped when hostActivity is null.
        if (item == 1) {
            ARouterUtil.getRouterConfig()
                ?.onService(hostActivity ?: return, item)
        }

    }

    open fun getLoadService(): LoadService<*>? = loadService

    open fun setLoadService(loadService: LoadService<*>?) {
        this.loadService = loadService
    }

    open fun getPresenter(): P? = presenterLazy.value

    /**
     * 获取当前绑定的Activity
     */
    fun getHostActivity() = hostActivity

    protected abstract fun getLayout(): Int

    abstract fun createPresenter(): P?

    protected open fun initView(view: View) {
        // This does nothing when LoadSir is disabled, because no load service was set.
        showContent()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        hostActivity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        System.currentTimeMillis()
        BaseApplication.getInstance().getLaunchTime().toLongOrZero()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Set here as well, so subclasses see the activity before onViewCreated runs.
        hostActivity = activity
        val view: View = inflater.inflate(FragmentResources.fragment_root, container, false)
        if (view is ViewGroup) {
            // Inflated with a null parent, so the layout's own root layout_* attributes are
            // dropped. If the shared root is not a ViewGroup, contentView stays null and LoadSir
            // is not bound.
            contentView = inflater.inflate(getLayout(), null)
            view.addView(contentView)
        }
        // checkAndLoad does nothing until this is true.
        viewCreated = true
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        dispose()
    }

    override fun onPause() {
        super.onPause()
        LogUtils.logd("reLoad onPause $this")
        reloadPending = false
    }

    override fun onResume() {
        super.onResume()
        checkAndLoad()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hostActivity = activity

        if (isEventBusEnabled) registerEvent()
        // The order matters: content hook, LoadSir wrapping, initView (whose default shows the
        // success state), then initData.
        onContentViewCreated(contentView)

        if (isLoadSirEnabled()) initLoadService(contentView)
        initView(view)
        initData()
    }
}
