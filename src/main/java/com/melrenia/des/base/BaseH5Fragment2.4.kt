package com.melrenia.des.base

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.webkit.ValueCallback
import android.widget.ImageView
import com.kdegrupo.kcr.baselibs.databinding.FragmentH5Binding
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.ARouterBean
import com.melrenia.des.common.model.CallJsBean
import com.melrenia.des.common.model.H5ParamBean
import com.melrenia.des.common.model.JsCallBean
import com.melrenia.des.common.model.JsCallCommentBean
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.common.model.JsCallPlayPaySuccessBean
import com.melrenia.des.common.model.PostCommentBean
import com.melrenia.des.common.web.BaseH5Presenter
import com.melrenia.des.common.web.BaseH5View
import com.melrenia.des.push.vivo.VivoStoreCheck
import com.melrenia.des.utils.KeyboardUtil
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.SystemUtil
import com.melrenia.des.utils.createPopComment
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.isChoseOne
import com.melrenia.des.utils.isVisiable
import com.melrenia.des.utils.showUGCDialog
import com.melrenia.des.utils.showUGCPrivateDialog
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.utils.toastException
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewVisible
import com.melrenia.des.widget.listeners.OnScrollChangeListener2
import fifthstore.FifthStoreCheck
import fourthstore.FourthStoreCheck
import java.util.Observer
import k2.ViewIds
import secondstore.SecondStoreCheck
import thirdstore.ThirdStoreCheck

abstract class BaseH5Fragment2<T : BaseH5Presenter<*>> : WanFragment<T>(), BaseH5View, Observer {
    companion object {
        private val DEFAULT_REQUEST_CODE: Int = 0

        val code: Int get() = getSuccessCode()
        /**
         * 支付success
         */
        var payPlaySucessBean: JsCallPlayPaySuccessBean?
            get() = getPlayPaySuccessBean()
            set(value) = setPlayPaySuccessBean(value)

        /**
         * Shows or hides the d view. A show is skipped while message 20 or a defaultVolume message
         * is still queued, so repeated show requests within about one second have no effect. A
         * hide only checks that d is visible. View lookup failures are caught and shown as a toast
         * instead of crashing.
         */
        private fun updateCardVisibility(shouldShow: Boolean, fragment: BaseH5Fragment2<*>) {
            try {
                if (shouldShow) {
                    // Show the view if it's not already visible
                    val dObj = fragment.binding?.d?.let { it.isVisiable() }
                    if (!dObj.toBooleanNonNull() && !fragment.handler?.hasMessages(20).toBooleanNonNull() && !(fragment.handler?.hasMessages(fragment.defaultVolume) ?: false)) {
                        val message = Message()
                        message.what = 20
                        // Message 20 stays queued for 1000 ms and blocks further shows until it is
                        // handled or removed.
                        fragment.handler?.sendMessageDelayed(message, 1000)
                        fragment.binding?.d?.viewVisible()
                    }
                } else {
                    // Hide the view if it's currently visible
                    val dObj = fragment.binding?.d?.let { it.isVisiable() }
                    if (dObj.toBooleanNonNull()) {
                        val message = Message()
                        message.what = 20
                        fragment.handler?.sendMessageDelayed(message, 1000)
                        fragment.binding?.d?.viewGone()
                    }
                }
            }catch (e: Exception){
                e.toastException("view找不到")
            }
        }
    }

    private var binding: FragmentH5Binding? = null
    private var isShareClicked = false
    private var popComment: PostCommentBean? = null
    private var postCommentDraft: PostCommentBean? = null
    private var status = 0
    private var handler: Handler? = null
    private var cacheOpenCall: JsCallBean? = null
    private var shareJsCall: JsCallBean? = null
    private var currentJsCallBean: JsCallBean? = null
    private var pendingJsCall: JsCallBean? = null
    private var topBackground: JsCallBean? = null
    private var fileChooserCallback: ValueCallback<Uri>? = null
    private var h5Param: H5ParamBean? = null
    private var isFirst = false
    private var aRouter: ARouterBean? = null
    private val cacheMode: Int = 0
    private var scrolY = 0
    private var isLoaded = false

    private val defaultVolume: Int = 0

    private val commentMessageWhat: Int = 0
    var scrollListener: MutableList<OnScrollChangeListener2>? = null
        private set

    protected fun getPendingJsCall(): JsCallBean? {
        return pendingJsCall
    }

    fun startImageChooser(
        valueCallback: ValueCallback<Uri>?, str: String?, str2: String?
    ) {
        LogUtils.logd("startImgActivity  ${str} ${str2} ")
        var str3 = str
        // The callback is stored before the chooser launches so the result can be delivered to it
        // later.
        this.fileChooserCallback = valueCallback
        if (str3.isNullOrEmpty()) {
            str3 = "image/*"
        }
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra("return-data", true)
        intent.setType(str3)
        // setDataAndType sets both data and type, so the final intent has str3 as its type and
        // external images as its data.
        intent.setDataAndType(
            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, str3
        )
        // The request code is cacheMode (0), and the result handling must match this same code.
        startActivityForResult(Intent.createChooser(intent, "选择相册"), this.cacheMode)
    }

    private fun handleCommentAction(jsCallBean: JsCallBean) {
        val jsCallCommentBean =
            jsCallBean.params.fromJson(JsCallCommentBean::class.java)
        jsCallCommentBean?.apply {
            // A zero or unparseable textCount becomes a limit of 1000.
            if (textCount.toIntOrZero() == 0) {
                textCount = 1000
            }
            //评论需要参数 judge 区分当前模式
            night =
                topBackground?.params?.fromJson(JsCallParamsBean::class.java)?.type.toBooleanNonNull()
            //评论需要参数 judge 区分当前模式  end
            when (action) {
                "cancel" -> {
                    handler?.removeMessages(commentMessageWhat)
                    KeyboardUtil.hideSoftKeyboard(activity)
                    popComment?.popLoading?.dismissAllowingStateLoss()
                    // These four codes lead to UGC dialogs and return early, so the generic
                    // message toast at the end of cancel is never shown for them.
                    if (code == "1029" || code == "1045" || code == "9000010" || code == "9000011") {
                        //公开评论
                        if (popComment?.usePublic.toBooleanNonNull() && !popComment?.publicLabel.isNullOrEmpty()) {
                            //是否为私密评论
                            if (!postCommentDraft?.isPublic.toBooleanNonNull()) {
                                if (code == "9000011") {
                                    activity?.showUGCPrivateDialog { isPublic ->
                                        if (isPublic) {
                                            // When public is accepted, the draft is marked public,
                                            // the choose icons are synced, and the same draft is
                                            // submitted again. Declining does nothing further.
                                            postCommentDraft?.isPublic = true
                                            val privateView = popComment?.pop?.view?.let { view ->
                                                view.findViewById<ImageView>(
                                                    ViewIds.img_comment_choose_private
                                                )
                                            }
                                            val chooseView = popComment?.pop?.view?.let { v ->
                                                v.findViewById<ImageView>(ViewIds.img_comment_choose)
                                            }
                                            // Both icons must exist in the pop view to sync the
                                            // selection. The submit below runs even if they are
                                            // missing.
                                            if (chooseView != null && privateView != null) {
                                                isChoseOne(
                                                    popComment?.jsCallCommentBean,
                                                    privateView,
                                                    chooseView,
                                                    true
                                                )
                                            }
                                            //提交公开评论
                                            submitPostCommentFor(
                                                postCommentDraft,
                                                jsCallCommentBean, jsCallBean
                                            )
                                        }

                                    }
                                    return@apply
                                }
                            }
                            activity?.showUGCDialog()
                            return@apply
                        } else {
                            activity?.showUGCDialog()
                            return@apply
                        }
                    }
                    toastFlag(message.getEmpty())

                }

                "open" -> {
                    // Any existing pop is dismissed first. The old popComment is still passed in
                    // and is replaced once the new pop is created.
                    dismissComment()
                    // This throws if the fragment is no longer attached to an activity.
                    val pop = createPopComment(
                        activity!!,
                        this@BaseH5Fragment2,
                        binding?.c,
                        popComment,
                        jsCallCommentBean,
                        matisseLauncher
                    ) {
                        // The draft is kept so the cancel path can submit it again as a public
                        // comment.
                        postCommentDraft = it
                        submitPostCommentFor(it, jsCallCommentBean, jsCallBean)
                    }
                    popComment = pop
                }


                "close" -> {
                    val logValue = popComment?.popLoading.toString()
                    LogUtils.logd("dismissComment close ${logValue}")
                    toastFlag(message.getEmpty())
                    dismissComment()
                }
            }
        }

    }

    private fun performShare(
        isWeChatShare: Boolean,
        onShareClickListener: ((Boolean) -> Unit)? = null
    ) {
        onShareClickListener?.invoke(isWeChatShare)
        // The shareType sent back to JS is "1" for WeChat and "2" for everything else.
        val res = if (isWeChatShare) "1" else "2"
        true.also { this.isShareClicked = it }
        ARouterUtil.shareProvider?.onWechatShareByAuth(
            isWeChatShare, this@BaseH5Fragment2.shareJsCall, this@BaseH5Fragment2
        )
        val bean = this@BaseH5Fragment2.shareJsCall
        val callJsBean = CallJsBean()
        callJsBean.shareType = res
        aSyncCode(bean, callJsBean, true)
    }

    private fun sendPictureList(
        mapUrl: Map<Int, String>,
        postCom: PostCommentBean?,
        callJsBean: CallJsBean,
        jsCallBean: JsCallBean?
    ) {
        var strPath = ""
        // Values are joined in the map's iteration order, not by sorted key, with no trailing
        // comma. For example, {0:"a", 1:"b"} gives "a,b", and an empty map gives "".
        val indexedList = mapUrl.map { it.key }.toList()
        indexedList.forEachIndexed { index, j ->
            val s = mapUrl[j]
            if (index == indexedList.size.toIntOrZero() - 1) {
                strPath += s
            } else {
                strPath += s
                strPath += ","
            }
        }
        postCom?.listPic = strPath
        callJsBean.picture = strPath
        aSyncCode(jsCallBean, callJsBean, true)
    }

    private fun openAppOrStore(str: String, pakeName: String) {
        // If the app is installed, the deep link opens. Otherwise a supported vendor store opens
        // its market page. Failing that, the web download page opens, or a toast appears if no
        // activity can handle it.
        if (SystemUtil.isAppInstall(pakeName)) {
            startActivity(Intent("android.intent.action.VIEW", Uri.parse(str)))
        } else if (VivoStoreCheck.isSupported() || SecondStoreCheck.isSupported() || ThirdStoreCheck.isSupported() || FourthStoreCheck.isSupported() || FifthStoreCheck.isSupported()) {
            SystemUtil.openMarket(activity!!, pakeName)
        } else {
            val intent = Intent(
                "android.intent.action.VIEW", Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=$pakeName")
            )
            // Checking resolveActivity first avoids ActivityNotFoundException when nothing can
            // open the link.
            if (intent.resolveActivity(activity!!.packageManager) != null) {
                startActivity(intent)
            } else {
                toastFlag("没有可用的应用打开链接")
            }
        }
    }

    fun refresh(
    ) {
        hideShareButtonIfNeeded()
    }

    protected fun getCurrentJsCall(): JsCallBean? {
        return this.currentJsCallBean
    }

    open fun handleJsCall(jsCallParamsBean: JsCallParamsBean?, immersive: Int?) {
        // openUrlIfAllowed always runs on the UI thread. Nothing happens if the fragment has no
        // activity.
        activity?.runOnUiThread { openUrlIfAllowed(this,  jsCallParamsBean, immersive) }
    }

    open fun onLoadFailed(failingUrl: String?) {}


}
