/*
 * Shows a popup with a title, a QR code image and a button, and hands the shown QR URL to
 * onToWechat when the button is tapped. getLayout inflates the layout, and initView binds it.
 * publicA chooses the texts and which channelInfoBean URL is loaded. ARouterUtil.getAppType()
 * decides whether the callback runs directly or inside a spotView block on the container.
 */
package com.melrenia.des.widget.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.kdegrupo.kcr.baselibs.databinding.DialogServiceUBinding
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.ChannelInfoBean
import com.melrenia.des.utils.load
import com.melrenia.des.utils.solidColor
import com.melrenia.des.utils.spotView
import com.kdegrupo.kcr.baselibs.R.style as AnimIds
import com.kdegrupo.kcr.baselibs.R.drawable as DrawableIds
import com.kdegrupo.kcr.baselibs.R.layout as FragmentResources

class WechatDialog(
    var fragmen: FragmentActivity,
    var publicA: Int,
    var channelInfoBean: ChannelInfoBean?,
    var onToWechat: (content: String?) -> Unit
) : BasePopupWindow(fragmen) {

    override fun getLayout(context: Context): View {
        return View.inflate(context, FragmentResources.dialog_service_u, null)
    }

    /**
     * Focus and scale-in animation are set before the null check, so they apply even when no
     * content view exists and nothing is bound.
     */
    override fun initView(contentView: View?, basePopupWindow: BasePopupWindow) {
        isFocusable = true
        animationStyle = AnimIds.scale_in

        if (contentView == null) {
            return
        }
        val binding = DialogServiceUBinding.bind(contentView)
        // Stays "" unless a non-empty QR URL is loaded, and case 1 may set it to null, so
        // onToWechat can receive "" or null.
        var url: String? = ""
        // Tapping the whole container only dismisses the popup, without calling onToWechat.
        binding.conWechat.setOnClickListener {
            dismiss()
        }

        // Case 1 loads qrcodeUrl even when it is null. Cases 2 and 3 fall back to the default
        // drawable on a null or empty URL. Any other value sets only the service texts and leaves
        // the image and url unchanged.
        when (publicA) {
            1 -> {
                binding.tvServiceTitle.text = "关注公众号，成长不迷路"
                binding.imgServiceCode.load(channelInfoBean?.qrcodeUrl)
                url = channelInfoBean?.qrcodeUrl
                binding.tvServiceToWechat.text = "打开微信，加入学习社群"
            }

            else -> {
                binding.tvServiceTitle.text = "如有疑问请添加\n客服微信"
                binding.tvServiceToWechat.text = "打开微信，添加客服咨询"
                if (publicA == 2) {
                    val linkQrcodeUrl = channelInfoBean?.linkQrcodeUrl
                    if (channelInfoBean != null && !linkQrcodeUrl.isNullOrEmpty()) {
                        binding.imgServiceCode.load(channelInfoBean?.linkQrcodeUrl)
                        url = channelInfoBean?.linkQrcodeUrl
                    } else {
                        binding.imgServiceCode.setImageResource(DrawableIds.ic_service_default)
                    }


                } else if (publicA == 3) {
                    // Case 3 reads the nested subCourse URL, so a null subCourse gives the
                    // fallback image.
                    val linkQrcodeUrl = channelInfoBean?.subCourse?.linkQrcodeUrl

                    if (channelInfoBean != null && !linkQrcodeUrl.isNullOrEmpty()) {
                        binding.imgServiceCode.load(channelInfoBean?.subCourse?.linkQrcodeUrl)
                        url = channelInfoBean?.subCourse?.linkQrcodeUrl
                    } else {
                        binding.imgServiceCode.setImageResource(DrawableIds.ic_service_default)
                    }


                }
            }

        } //默认客服
        binding.tvServiceToWechat.solidColor(Color.parseColor("#408BFB"), radius = true)
        // Fixes the chosen value as a val for the click lambda below.
        val finalUrl = url
        binding.tvServiceToWechat.setOnClickListener {
            // App type 1 dismisses and calls back at once. Type 2 defers both until spotView runs
            // its block. Any other type leaves the button inert.
            when (ARouterUtil.getAppType()) {
                1 -> {  // 如果平台标识为1，则执行以下代码
                    dismiss()  // 关闭当前弹窗或视图
                    onToWechat(finalUrl)  // 调用onToWechat函数，传入finalUrl作为参数
                }
                2 -> {  // 如果平台标识为2，则执行以下代码
                    binding.conWechat.spotView(fragmen) {
                        dismiss()  // 关闭当前弹窗或视图
                        onToWechat(finalUrl)  // 调用onToWechat函数，传入finalUrl作为参数
                    }
                }
            }
        }

    }
}
