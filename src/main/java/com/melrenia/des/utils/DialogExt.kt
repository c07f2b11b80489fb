@file:JvmName("DialogExt")

package com.melrenia.des.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.kingja.loadsir.core.LoadService
import com.melrenia.des.common.model.JsCallCommentBean
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.common.model.JsCallPhotoBrowserBean
import com.melrenia.des.widget.dialog.BasePopupWindow
import com.melrenia.des.widget.stateview.CallbackEmpty
import com.melrenia.des.widget.stateview.CallbackError

/*
 * 弹窗扩展: pop-ups from a layout, the photo browser, simple dialogs, settings switches and the
 * page state views.
 */

/**
 * A pop-up of layoutId; bind sets it up from its view and the pop-up. With isShow it is shown at
 * the bottom at once, otherwise the caller shows it.
 */
fun createPop(activity: Activity, layoutId: Int, isShow: Boolean = true, bind: (View?, BasePopupWindow) -> Unit): BasePopupWindow {
    val pop = object : BasePopupWindow(activity) {
        override fun getLayout(context: Context): View = View.inflate(context, layoutId, null)

        override fun initView(contentView: View?, basePopupWindow: BasePopupWindow) {
            bind(contentView, basePopupWindow)
        }
    }
    if (isShow) pop.showBottom()
    return pop
}

/** As createPop, bound from the pop-up alone (its view is pop.contentView). */
@JvmName("createPopWith")
fun createPop(activity: Activity, layoutId: Int, isShow: Boolean = true, bind: (BasePopupWindow) -> Unit): BasePopupWindow =
    createPop(activity, layoutId, isShow) { _: View?, pop: BasePopupWindow -> bind(pop) }

@JvmName("createPopOn")
fun Activity.createPop(layoutId: Int, isShow: Boolean = true, bind: (View?, BasePopupWindow) -> Unit): BasePopupWindow =
    createPop(this, layoutId, isShow, bind)

/**
 * 大图浏览: the pictures of preview full screen, swiping from preview.index, with "n/total"
 * at the top; a tap closes it and onDismiss runs.
 */
fun createPhoto(activity: Activity, preview: JsCallPhotoBrowserBean?, onDismiss: () -> Unit): BasePopupWindow {
    val photos = preview?.photoList?.filterNotNull().orEmpty()
    val pop = object : BasePopupWindow(activity) {
        override fun getLayout(context: Context): View {
            val root = FrameLayout(context)
            root.setBackgroundColor(Color.BLACK)
            val counter = TextView(context).apply {
                setTextColor(Color.WHITE)
                textSize = 16f
            }
            val pager = ViewPager(context)
            pager.adapter = object : PagerAdapter() {
                override fun getCount(): Int = photos.size

                override fun isViewFromObject(view: View, any: Any): Boolean = view === any

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val image = ImageView(container.context)
                    image.scaleType = ImageView.ScaleType.FIT_CENTER
                    image.load(photos[position])
                    image.setOnClickListener { dismiss() }
                    container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    return image
                }

                override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
                    container.removeView(any as View)
                }
            }
            pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    counter.text = "${position + 1}/${photos.size}"
                }
            })
            val start = preview?.index.toIntOrZero().coerceIn(0, (photos.size - 1).coerceAtLeast(0))
            pager.currentItem = start
            counter.text = if (photos.isEmpty()) "" else "${start + 1}/${photos.size}"
            root.addView(pager, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            root.addView(counter, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL
            ).apply { topMargin = context.getStatusBarHeight() + context.dip(12) })
            return root
        }

        override fun initView(contentView: View?, basePopupWindow: BasePopupWindow) {
            contentView?.setOnClickListener { basePopupWindow.dismiss() }
        }
    }
    pop.height = ViewGroup.LayoutParams.MATCH_PARENT
    pop.setOnDismissListeners(onDismiss)
    pop.show()
    return pop
}

@JvmName("createPhotoOn")
fun Activity.createPhoto(preview: JsCallPhotoBrowserBean?, onDismiss: () -> Unit): BasePopupWindow =
    createPhoto(this, preview, onDismiss)

/** A loading dialog for the caller to show; not cancelable until the caller says otherwise. */
fun showLoadingDialog(context: Context): LoadingDialog = LoadingDialog()

/** 内容违规: the post was refused under the community rules. */
fun Activity.showUGCDialog() {
    if (isFinishing) return
    AlertDialog.Builder(this)
        .setTitle("温馨提示")
        .setMessage("发布的内容不符合社区规范，请修改后再发布")
        .setPositiveButton("知道了", null)
        .show()
}

/** 私密评论不可用: asks whether to publish the comment publicly; onChoose gets the answer. */
fun Activity.showUGCPrivateDialog(onChoose: (Boolean) -> Unit) {
    if (isFinishing) return
    AlertDialog.Builder(this)
        .setTitle("温馨提示")
        .setMessage("该内容暂不支持私密评论，是否公开发布？")
        .setPositiveButton("公开发布") { _, _ -> onChoose(true) }
        .setNegativeButton("取消") { _, _ -> onChoose(false) }
        .setCancelable(false)
        .show()
}

/** 鼓励评分: invites the user to rate the app in the store. */
fun Activity.showCommitPop() {
    if (isFinishing) return
    AlertDialog.Builder(this)
        .setTitle("喜欢我们吗？")
        .setMessage("如果觉得好用，请到应用市场给我们一个好评吧")
        .setPositiveButton("去评分") { _, _ -> SystemUtil.openMarket(this, packageName) }
        .setNegativeButton("以后再说", null)
        .show()
}

/** Preference key a settings switch keeps its state under, by its code; null: kept elsewhere. */
private fun switchKey(code: Int): String? = when (code) {
    10 -> "spf_setting_qa_open"
    50 -> "spf_push_own"
    80 -> "spf_play_back"
    90 -> "spf_farm_notify"
    else -> null
}

/**
 * Shows isOpen on the switch, then listens: a switch with a stored code (10 Q&A notices,
 * 50 personal recommendations, 80 background play, 90 task notices) keeps its new state in the
 * preferences; code 2 (system notifications) and 4 (permissions) open the system settings
 * instead, since only the user can change those there. onChange gets each new state.
 */
fun setSwitch(isOpen: Boolean, switch: CompoundButton?, code: Int = 0, onChange: (Boolean) -> Unit) {
    if (switch == null) return
    switch.setOnCheckedChangeListener(null)
    switch.isChecked = isOpen
    switch.setOnCheckedChangeListener { button, checked ->
        when (code) {
            2 -> button.context.openNotify()
            4 -> openDetail(button.context)
            else -> switchKey(code)?.let { spf.putBoolean(it, checked).commit() }
        }
        onChange(checked)
    }
}

/** Page state by answer code. */
const val STATE_EMPTY = "empty"
const val STATE_ACTION_RETRY = 1
const val STATE_ACTION_SERVICE = 2

/**
 * Shows the page state for an answer: code "empty" the empty page with message; any other code
 * the error page, whose refresh button gives onAction(1) and service button onAction(2).
 */
fun LoadService<*>?.showState(code: String?, message: String?, onAction: (Int) -> Unit) {
    val service = this ?: return
    try {
        if (code == STATE_EMPTY) {
            service.showCallback(CallbackEmpty::class.java)
            service.setCallBack(CallbackEmpty::class.java) { _, view ->
                if (!message.isNullOrEmpty()) {
                    view.findViewById<TextView>(com.kdegrupo.kcr.baselibs.R.id.tv_state_empty)?.text = message
                }
            }
        } else {
            service.showCallback(CallbackError::class.java)
            service.setCallBack(CallbackError::class.java) { _, view ->
                view.findViewById<View>(com.kdegrupo.kcr.baselibs.R.id.tv_error_refresh)?.setOnClickListener { onAction(STATE_ACTION_RETRY) }
                view.findViewById<View>(com.kdegrupo.kcr.baselibs.R.id.tv_error_service)?.setOnClickListener { onAction(STATE_ACTION_SERVICE) }
            }
        }
    } catch (e: Exception) {
        e.toastException("状态出错")
    }
}

@JvmName("showStateOf")
fun showState(loadService: LoadService<*>?, code: String?, message: String?, onAction: (Int) -> Unit) =
    loadService.showState(code, message, onAction)

/**
 * The page's own button at the right of the navigation bar: params.title as text, or else
 * params.imgUrl as an icon; a click runs onClick. Without either both stay hidden.
 */
fun setAppRightOnActivity(textView: TextView?, imageView: View?, params: JsCallParamsBean?, onClick: () -> Unit) {
    val title = params?.title
    val icon = params?.imgUrl
    textView?.viewGone()
    imageView?.viewGone()
    if (!title.isNullOrEmpty()) {
        textView?.text = title
        textView?.viewVisible()
        textView?.setOnClickListener { onClick() }
    } else if (!icon.isNullOrEmpty()) {
        (imageView as? ImageView)?.load(icon)
        imageView?.viewVisible()
        imageView?.setOnClickListener { onClick() }
    }
}

/**
 * Marks the comment public (chooseView selected) or private (privateView selected); the two are
 * exclusive.
 */
fun isChoseOne(comment: JsCallCommentBean?, privateView: ImageView, chooseView: ImageView, isPublic: Boolean) {
    chooseView.isSelected = isPublic
    privateView.isSelected = !isPublic
}
