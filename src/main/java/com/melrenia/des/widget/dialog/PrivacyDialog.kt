package com.melrenia.des.widget.dialog

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.kdegrupo.kcr.baselibs.R
import com.melrenia.des.common.http.ApiH5
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.jumpUrlWeb

/**
 * Privacy consent. type 1 is the reminder on the login page ("同意并登录"); any other type is the
 * first-launch notice.
 *
 * listener(isAgree, code): code < 0 is the user's answer (agree or disagree) and the dialog has
 * closed; code 1 and 2 report that the 《用户服务协议》 or 《隐私政策》 link was opened, while the
 * dialog stays up. The dialog cannot be cancelled by back or outside touches.
 */
class PrivacyDialog(
    private val hostActivity: FragmentActivity? = null,
    private val type: Int = 0,
    private val listener: ((isAgree: Boolean, code: Int) -> Unit)? = null
) : BaseDialog() {

    override fun getLayoutId(): Int = R.layout.dialog_privacy

    override fun initView(view: View) {
        isCancelable = false
        val tvTitle = view.findViewById<TextView>(R.id.tv_privacy_title)
        val tvContent = view.findViewById<TextView>(R.id.tv_privacy_content)
        val tvAgree = view.findViewById<TextView>(R.id.tv_privacy_agree)
        val tvDisagree = view.findViewById<TextView>(R.id.tv_privacy_disagree)

        val appName = view.context.applicationInfo.loadLabel(view.context.packageManager)
        val content = SpannableStringBuilder()
        if (type == 1) {
            tvTitle.text = "服务协议及隐私保护"
            content.append("为了更好地保障您的合法权益，请您阅读并同意")
            appendLink(content, "《用户服务协议》", 1)
            content.append("和")
            appendLink(content, "《隐私政策》", 2)
            content.append("后登录。")
            tvAgree.text = "同意并登录"
        } else {
            tvTitle.text = "温馨提示"
            content.append("欢迎使用").append(appName).append("！我们非常重视您的个人信息和隐私保护。")
            content.append("在您使用前，请仔细阅读")
            appendLink(content, "《用户服务协议》", 1)
            content.append("和")
            appendLink(content, "《隐私政策》", 2)
            content.append("，了解我们如何收集、使用、存储和保护您的个人信息。")
            content.append("点击“同意”即表示您已阅读并同意上述协议。")
            tvAgree.text = "同意"
        }
        tvContent.text = content
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        tvContent.highlightColor = Color.TRANSPARENT

        tvAgree.setOnClickListener {
            dismissAllowingStateLoss()
            listener?.invoke(true, -1)
        }
        tvDisagree.setOnClickListener {
            dismissAllowingStateLoss()
            listener?.invoke(false, -1)
        }
    }

    private fun appendLink(builder: SpannableStringBuilder, text: String, code: Int) {
        val start = builder.length
        builder.append(text)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                openDocument(code)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#FF408BFB")
                ds.isUnderlineText = false
            }
        }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * 1 opens the service agreement, 2 the privacy policy, as the settings page does.
     */
    private fun openDocument(code: Int) {
        val host = hostActivity ?: activity ?: return
        val privacyBean = ApiH5.getPrivacyBean()
        val url = if (code == 1) privacyBean.urlServe else privacyBean.urlPrvie
        LogUtils.logd("PrivacyDialog open document code=$code url=$url")
        url?.jumpUrlWeb(host, type = 800)
        listener?.invoke(false, code)
    }
}
