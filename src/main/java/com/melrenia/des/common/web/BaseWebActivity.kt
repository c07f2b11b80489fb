package com.melrenia.des.common.web

import android.content.Intent
import androidx.fragment.app.Fragment
import com.melrenia.des.base.BaseH5Fragment2
import com.melrenia.des.base.PresenterView
import com.melrenia.des.base.SamplePresenter
import com.melrenia.des.base.WanActivity
import com.melrenia.des.common.model.H5ParamBean
import com.melrenia.des.utils.INTENT_PARAM
import com.melrenia.des.utils.toBooleanNonNull
import com.kdegrupo.kcr.baselibs.R.layout as LayoutIds

/**
 * H5 页面容器：从 intent_param 读取 H5ParamBean，子类在 initView 里把 H5 Fragment 放进 fly_web。
 * 返回键、窗口焦点和 Activity 发起的页面结果（绑定手机 120、发帖 130、提问 140）都交给该 Fragment。
 */
abstract class BaseWebActivity : WanActivity<SamplePresenter>(), PresenterView {
    private var webBean: H5ParamBean? = null
    private var webFragment: Fragment? = null

    override fun createPresenter() = SamplePresenter(this)

    override fun getLayoutId(): Int = LayoutIds.activity_web

    /**
     * The page this screen was opened with; an intent without one gives an empty bean.
     */
    fun getWebBean(): H5ParamBean {
        return webBean ?: ((intent?.getSerializableExtra(INTENT_PARAM) as? H5ParamBean) ?: H5ParamBean()).also {
            webBean = it
        }
    }

    fun getWebFragment(): Fragment? = webFragment

    fun setWebFragment(fragment: Fragment?) {
        webFragment = fragment
    }

    // 返回键先交给 H5（弹窗、全屏视频、网页历史），H5 没有处理时才关闭页面
    override fun isBackIntercepted(): Boolean {
        return (webFragment as? BaseH5Fragment2<*>)?.handleBackPress().toBooleanNonNull()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        (webFragment as? BaseH5Fragment2<*>)?.onWindowFocusChanged(hasFocus)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Pages started through the activity (ARouter navigation with a request code) answer here.
        webFragment?.onActivityResult(requestCode, resultCode, data)
    }
}
