/*
 * Shows a small popup telling the user how voice messages will play, based on the saved
 * "spf_msg_ear" flag and the current music volume, and then closes itself after two seconds.
 * BasePopupWindow asks getLayout for the content view and hands it to initView, which picks the
 * icon and text. showAsDropDown is overridden so that setWindows(1f) runs after the popup is
 * placed.
 */
package com.brivonia.wzhxl.module_chat.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import com.brivonia.wzhxl.module_chat.audio.AudioPlayerNew
import com.brivonia.wzhxl.module_chat.databinding.DialogStateMsgBinding
import com.melrenia.des.utils.dip
import com.melrenia.des.utils.getSpf
import com.melrenia.des.utils.toSolidColor
import com.melrenia.des.widget.dialog.BasePopupWindow

import com.brivonia.wzhxl.module_chat.R.drawable as DrawableRes
import com.brivonia.wzhxl.module_chat.R.layout as LayoutRes
import com.brivonia.wzhxl.module_chat.R.style as AnimIds

class EarModePopup(
    private val activity: FragmentActivity
) : BasePopupWindow(activity) {

    override fun getLayout(context: Context): View {
        return View.inflate(context, LayoutRes.dialog_state_msg, null)
    }

    override fun initView(contentView: View?, basePopupWindow: BasePopupWindow) {
        isFocusable = true
        animationStyle = AnimIds.scale_in

        // When the key is missing the default is true, so a user who never set the flag sees the
        // speaker state.
        val earMode = getSpf().getBoolean("spf_msg_ear", true)

        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        contentView?.let { view ->
            val bind = DialogStateMsgBinding.bind(view)

            val volume = AudioPlayerNew.getMusicVolume()
            bind.linEar.toSolidColor(Color.parseColor("#4B4D52"), view.context.dip(8))
            // Volume is checked before the ear flag, so at zero or below the low-volume prompt
            // wins whatever earMode holds; for example, volume 0 with earMode false still shows
            // ic_ear_low.
            if (volume > 0) {
                if (earMode) { //是扬声器的形式
                    bind.imgEar.setImageResource(DrawableRes.ic_ear_open)
                    bind.tvEarState.text = "扬声器播放"
                } else {
                    bind.imgEar.setImageResource(DrawableRes.ic_ear_pop)
                    bind.tvEarState.text = "已转为听筒播放\n请靠近手机聆听"
                }
            } else {
                bind.imgEar.setImageResource(DrawableRes.ic_ear_low)
                bind.tvEarState.text = "调大音量后播放"
            }

            // dismiss automatically after two seconds
            bind.imgEar.postDelayed({
                // The task is posted on imgEar's handler 2000 ms after initView runs, and it runs
                // even if the user has already closed the popup.
                dismiss()
            }, 2000)

        }
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)
        // This runs after the base showAsDropDown, so it acts on a popup that is already showing.
        setWindows(1f)
    }
}
