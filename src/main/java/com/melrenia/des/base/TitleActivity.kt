/*
 * Base activity that, unless a subclass opts out, wraps the view passed to setContentView in a
 * root that also holds a NavigationBar. The bar sits above the content in a vertical LinearLayout.
 * When overlaid, it is drawn over the content inside a FrameLayout, with top padding for the
 * status bar. navBar is only set during this wrapping, so the styling calls here do nothing before
 * setContentView. setStatusBarStyle re-tints the bar's title, icons and right text for a light or
 * dark scheme.
 */
package com.melrenia.des.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.utils.colorRes
import com.melrenia.des.utils.getStatusBarHeight
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.widget.views.NavigationBar
import com.kdegrupo.kcr.baselibs.R.color as ColorIds
import com.kdegrupo.kcr.baselibs.R.drawable as DrawableIds
import com.kdegrupo.kcr.baselibs.R.layout as FragmentResources
import com.kdegrupo.kcr.baselibs.R.id as ViewIds

abstract class TitleActivity<P : BasePresenter<*>> : WanActivity<P>() {

    open var navBar: NavigationBar? = null

    open fun setJsShareListener(jsparam : JsCallParamsBean?,rightListener: View.OnClickListener) {

    }

    /**
     * Indicate if this activity needs to be wrapped with the title bar.
     * Returns true by default.
     */
    open fun shouldWrapWithTitleBar() = true

    /**
     * Indicate if the navigation bar is laid over the content View
     * instead of being placed above it.
     *
     * Returns false by default.
     */
    open fun isNavBarOverlaid() = false

    open fun wrapWithNavBar(content: View): View {
        // setStateView receives the unwrapped content before it is moved into the root.
        setStateView(content)

        val root = if (isNavBarOverlaid()) {
            FrameLayout(this)
        } else {
            LinearLayout(this).also {
                it.orientation = LinearLayout.VERTICAL
            }
        }
        root.id = ViewIds.root_base_title
        // Add title bar
        val titleBar =
            LayoutInflater.from(this).inflate(FragmentResources.common_navbar, null)
        // Left back arrow

        navBar = titleBar.findViewById(ViewIds.navbar)
        navBar?.showBack()
        navBar?.setBackIcon(DrawableIds.icon_back_black)
        navBar?.setTitileColor(ColorIds.color_title)
        navBar?.setNavBarBg(ColorIds.white)
        navBar?.setNavBarBackListener(object : NavigationBar.NavBarBackListener {
            override fun onClickBack() {
                // Back goes through exitIfUnhandled, while close finishes the activity directly.
                exitIfUnhandled()
            }

            override fun onClickClose() {
                finish()
            }

        })

        // In a FrameLayout later children draw on top, so the content is added first and the bar
        // last. The padding keeps the bar's items below the status bar.
        if (isNavBarOverlaid()) {
            navBar?.setPadding(0, getStatusBarHeight(this@TitleActivity), 0, 0)
            root.addView(content, MATCH_PARENT, MATCH_PARENT)
            root.addView(titleBar, MATCH_PARENT, WRAP_CONTENT)
        } else {
            // In the vertical layout this add order places the bar above the content.
            root.addView(titleBar, MATCH_PARENT, WRAP_CONTENT)
            root.addView(content, MATCH_PARENT, MATCH_PARENT)
        }


        return root
    }

    override fun setStatusBarStyle(jsCallShareBean: JsCallParamsBean?) {
        super.setStatusBarStyle(jsCallShareBean)

        // A true type switches the title, icons and right text to translucent white. Otherwise the
        // title returns to the color set in wrapWithNavBar, filters are cleared, and the right
        // text uses text_main.
        if (jsCallShareBean?.type.toBooleanNonNull()) {
            navBar?.setTitileColor(ColorIds.alpha_80_white)
            navBar?.getRightBtnView()?.setColorFilter(colorRes(this, ColorIds.alpha_80_white))
            navBar?.getBackView()?.setColorFilter(colorRes(this, ColorIds.alpha_80_white))
            navBar?.getNavBarClose()?.setColorFilter(colorRes(this, ColorIds.alpha_80_white))
            navBar?.getTvNavbarRight()?.setTextColor(colorRes(this, ColorIds.alpha_80_white))
        } else {
            navBar?.setTitileColor(ColorIds.color_title)
            navBar?.getRightBtnView()?.clearColorFilter()
            navBar?.getBackView()?.clearColorFilter()
            navBar?.getNavBarClose()?.clearColorFilter()
            navBar?.getTvNavbarRight()?.setTextColor(colorRes(this, ColorIds.text_main))
        }
    }

    override fun setContentView(view: View) {

        // Wrapping happens here, so subclasses calling setContentView with a View get the bar
        // automatically.
        if (shouldWrapWithTitleBar()) {
            super.setContentView(wrapWithNavBar(view))
        } else {
            super.setContentView(view)
        }
    }
}
