package com.melrenia.des.widget.dialog

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.melrenia.des.utils.LogUtils

/**
 * Base of the app's popups. A subclass gives its view in getLayout and binds it in initView.
 *
 * The view is built on first need (the first show, or the first read of contentView), not in the
 * constructor, so a subclass's own constructor properties are already set when getLayout and
 * initView run. Both run once per popup; show() again re-shows the same view.
 *
 * While a popup is showing, the host activity's window is dimmed to 50% (see setWindows); the
 * dismiss restores it and then runs the listener given to setOnDismissListeners.
 */
abstract class BasePopupWindow(context: Context) : PopupWindow(context) {

    private val hostContext: Context = context
    private var isContentCreated = false
    private var onDismissAction: (() -> Unit)? = null

    init {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        // A background is needed for outside touches and back to dismiss the popup.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        super.setOnDismissListener {
            setWindows(1f)
            onDismissAction?.invoke()
        }
    }

    /**
     * The popup's root view, usually View.inflate of its layout.
     */
    abstract fun getLayout(context: Context): View

    /**
     * Binds texts and clicks. basePopupWindow is this popup, for dismissing it from listeners.
     */
    abstract fun initView(contentView: View?, basePopupWindow: BasePopupWindow)

    private fun createContent() {
        if (isContentCreated) return
        isContentCreated = true
        super.setContentView(getLayout(hostContext))
        initView(super.getContentView(), this)
    }

    override fun getContentView(): View {
        createContent()
        return super.getContentView()
    }

    /**
     * Shows the popup in the middle of the host activity.
     */
    fun show() {
        showInActivity(Gravity.CENTER)
    }

    /**
     * Shows the popup at the bottom of the host activity.
     */
    fun showBottom() {
        showInActivity(Gravity.BOTTOM)
    }

    private fun showInActivity(gravity: Int) {
        val activity = findActivity(hostContext)
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            LogUtils.logd("BasePopupWindow ${javaClass.simpleName} not shown: no live activity")
            return
        }
        if (isShowing) return
        val decorView = activity.window?.decorView ?: return
        // Before the window is attached there is no token to show on; try again once it is.
        if (decorView.windowToken == null) {
            decorView.post {
                if (!activity.isFinishing && !isShowing && decorView.windowToken != null) {
                    showAtLocation(decorView, gravity, 0, 0)
                }
            }
            return
        }
        showAtLocation(decorView, gravity, 0, 0)
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        createContent()
        super.showAtLocation(parent, gravity, x, y)
        setWindows(0.5f)
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        createContent()
        super.showAsDropDown(anchor, xoff, yoff, gravity)
        setWindows(0.5f)
    }

    /**
     * Sets the host activity window's alpha: 1f is undimmed, lower values dim what lies behind
     * the popup.
     */
    fun setWindows(alpha: Float) {
        val window = findActivity(hostContext)?.window ?: return
        val params = window.attributes
        params.alpha = alpha
        window.attributes = params
    }

    /**
     * Runs after every dismiss. A later call replaces the earlier listener, so passing {} clears
     * it.
     */
    fun setOnDismissListeners(listener: () -> Unit) {
        onDismissAction = listener
    }

    private fun findActivity(context: Context?): Activity? {
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }

    /**
     * Shows the popup over parent (or, with no parent, the host activity's window) at gravity and
     * dims what lies behind it to alpha (1f leaves it undimmed).
     */
    fun showAtLocationBg(parent: View?, gravity: Int, x: Int = 0, y: Int = 0, alpha: Float = 0.5f) {
        val anchor = parent?.rootView ?: findActivity(hostContext)?.window?.decorView ?: return
        createContent()
        super.showAtLocation(anchor, gravity, x, y)
        setWindows(alpha)
    }
}
