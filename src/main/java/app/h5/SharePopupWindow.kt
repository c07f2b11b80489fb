/*
 * A bottom-sliding share popup with two share targets and a close button. getLayout inflates
 * dialog_share, then initView binds that view, applies a dark or light palette chosen by the
 * params' type flag, and wires the three clicks. The friend button reports true to the listener
 * and the space button reports false, and each then dismisses. The close button only dismisses.
 */
package app.h5

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import com.brivonia.commontalk.R
import com.brivonia.commontalk.databinding.DialogShareBinding
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.utils.colorRes
import com.melrenia.des.utils.cornerColor
import com.melrenia.des.utils.dip
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.widget.dialog.BasePopupWindow

/**
 * The listener receives true for the friend target and false for the space target. It is never
 * called when the popup is closed with the close button.
 */
class SharePopupWindow(
    context: Activity,
    private var title: String?,
    private var jsCallParamsBean: JsCallParamsBean?,
    private var onShareClickListener: (Boolean) -> Unit
) : BasePopupWindow(context) {
    override fun getLayout(context: Context): View {
        // The view is inflated with a null root, so it comes back unattached to any parent.
        return View.inflate(context, R.layout.dialog_share, null)
    }

    override fun initView(contentView: View?, basePopupWindow: BasePopupWindow) {
        // The animation style is set before the views are bound and coloured.
        setAnimationStyle(R.style.bottom_in)
        contentView?.let { view ->
            DialogShareBinding.bind(view).apply {
                // Dark colors when the params' type flag is set
                if (jsCallParamsBean?.type.toBooleanNonNull()) {
                    // Both branches pass the same 16dp, 16dp, 0, 0 arguments to cornerColor; only
                    // the fill colour differs.
                    root.cornerColor(
                        view.colorRes(R.color.night_bg_dialog),
                        view.context.dip(16),
                        view.context.dip(16),
                        0, 0
                    )
                    shareSpace.setTextColor(view.colorRes(R.color.alpha_60_white))
                    shareFriend.setTextColor(view.colorRes(R.color.alpha_60_white))
                    shareClose.setTextColor(view.colorRes(R.color.alpha_60_white))
                    // Only the dark branch tints the divider; in the light branch shareLine keeps
                    // whatever colour the layout gives it.
                    shareLine.setBackgroundColor(view.colorRes(R.color.alpha_10_white))
                }else{
                    root.cornerColor(
                        Color.WHITE ,view.context.dip(16),view.context.dip(16),0, 0
                    )
                    shareSpace.setTextColor(view.colorRes(R.color.text_hint_818599))
                    shareFriend.setTextColor(view.colorRes(R.color.text_hint_818599))
                    shareClose.setTextColor(view.colorRes(R.color.text_main))
                }
                // The listener runs before dismiss, so the popup is still showing while the caller
                // handles the share.
                shareFriend.setOnClickListener {
                    onShareClickListener(true)
                    dismiss()
                }
                shareSpace.setOnClickListener {
                    onShareClickListener(false)
                    dismiss()
                }
                // Closing skips onShareClickListener entirely.
                shareClose.setOnClickListener {
                    dismiss()
                }
            }
        }

    }

}
