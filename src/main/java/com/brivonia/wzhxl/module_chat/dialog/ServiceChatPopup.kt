/*
 * Builds a customer-service popup from an order's studio data: an emergency contact number that
 * can be dialed, a QR code image, and a button that forwards the QR code URL as an app event.
 * Every studio field is read through safe calls on the nullable orderInfo, so a null order or
 * studio leaves the layout's own text in place. Each click listener set here ends by calling
 * dismiss.
 */
package com.brivonia.wzhxl.module_chat.dialog

import android.content.Context
import android.graphics.Color
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.brivonia.wzhxl.module_chat.databinding.DialogServiceChatBinding
import com.melrenia.des.common.model.AppEventBean
import com.melrenia.des.common.model.OrderInfoRoomBean
import com.melrenia.des.utils.SystemUtil
import com.melrenia.des.utils.colorRes
import com.melrenia.des.utils.eventPost
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.load
import com.melrenia.des.utils.solidColor
import com.melrenia.des.utils.toSolidColor
import com.melrenia.des.widget.dialog.BasePopupWindow

import com.brivonia.wzhxl.module_chat.R.layout as LayoutRes
import com.brivonia.wzhxl.module_chat.R.style as ResAnim
import com.brivonia.wzhxl.module_chat.R.color as ResColor

class ServiceChatPopup(
    private val activity: FragmentActivity,
    private val orderInfo: OrderInfoRoomBean?
) : BasePopupWindow(activity) {

    override fun getLayout(context: Context): View {
        return View.inflate(context, LayoutRes.dialog_service_chat, null)
    }

    override fun initView(contentView: View?, basePopupWindow: BasePopupWindow) {
        isFocusable = true
        animationStyle = ResAnim.scale_in

        contentView?.let { view ->
            val bind = DialogServiceChatBinding.bind(view)

            val contactFirst = orderInfo?.studio?.contactFirst
            // The contact text and the call listener are set only when a number exists. Otherwise
            // tvCall keeps its layout text and gets no click listener here.
            if (contactFirst.isNullOrEmpty().not()) {
                bind.tvContact.text = "紧急情况请联系\n${orderInfo?.studio?.contactFirst.getEmpty()}"
                bind.tvCall.setOnClickListener {
                    // The non-null assertion depends on the emptiness check above, because the
                    // listener is only attached when contactFirst was non-empty.
                    SystemUtil.callPhone(activity, orderInfo?.studio?.contactFirst!!)
                    dismiss()
                }
            }

            bind.tvCall.toSolidColor(Color.parseColor("#FFFA648C"), corner = true)
            bind.imgServiceCode.load(orderInfo?.studio?.qrCodeUrl)
            bind.btnClose.setOnClickListener { dismiss() }
            bind.btnCancel.setOnClickListener { dismiss() }
            bind.tvServiceToWechat.solidColor(activity.colorRes(ResColor.chat_color), corner = true)
            bind.tvServiceToWechat.setOnClickListener {
                // A null or empty URL posts no event, but the popup still closes.
                if (!orderInfo?.studio?.qrCodeUrl.isNullOrEmpty()) {
                    eventPost(310, AppEventBean().apply { url = orderInfo?.studio?.qrCodeUrl })
                }
                dismiss()
            }
        }
    }

}
