/*
 * Wraps the WeChat open SDK for subscription-message requests, opening the WeChat app, app
 * registration, login authorization, launching mini programs, and sharing links, images and
 * mini-program cards. Shares requested by web pages enter through shareFromJsCall, and shares
 * chosen in native UI enter through showShareDialog and shareByType. Both route on the share
 * bean's style: "miniProgram" goes to shareMiniProgram, "image" goes through saveShareImage or
 * saveShareImageForH5 to shareImage, and any other style becomes a link share. Glide's
 * submit().get() blocks, so the link and mini-program paths fetch thumbnails on an RxJava io
 * thread and send the request on the main thread. Each function that sends a request builds its
 * own handle with WXAPIFactory from the configured app id.
 */
package com.brivonia.commontalk.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.util.Base64
import androidx.fragment.app.FragmentActivity
import com.brivonia.commontalk.R
import app.h5.SharePopupWindow
import com.bumptech.glide.Glide
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.brivonia.commontalk.databinding.DialogShareSingleBinding
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.base.BaseH5Fragment2
import com.melrenia.des.common.Constants
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.CallJsBean
import com.melrenia.des.common.model.JsCallBean
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.common.model.JsCallShareBean
import com.melrenia.des.utils.ImageLoadUtil
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.compressImage
import com.melrenia.des.utils.createPop
import com.melrenia.des.utils.dip
import com.melrenia.des.utils.empty
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.solidColor
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.utils.toastException
import com.melrenia.des.widget.dialog.ToastDialog
import io.reactivex.Observable as g_2
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.ByteArrayInputStream

/**
 * The subscription template id is picked once, when the file is first loaded, from the app type.
 * Types 1, 4 and 5 each get their own id, and any other type gets an empty id. It is read only by
 * subscribeMessage.
 */
private var templateId = when (ARouterUtil.getAppType()) {
    1 -> "xp52zaG2OI_6uToI4QCZVJQqsFad7kdAu-FiZxqVJj8"
    4 -> "moDOOWrRpP3sT0z03QCpx2hozXddBZNhvQIBFfIVyrI"
    5 -> "y7ZW0EAPFNht4DbWsRcALg7JvdEnqCx2fLj2BkiDN0M"
    else -> ""
}

/**
 * Sends a one-time subscription-message request only if WeChat is installed; otherwise it shows a
 * toast. The scene is passed through unchanged. The reserved text is escaped with Uri.encode, so
 * characters such as spaces or '&' travel percent-encoded.
 */
fun subscribeMessage( scene:Int ,reserved :String) {
    val iwxapi = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), Constants.getWxAppId(), false)
    if (iwxapi.isWXAppInstalled) {
        val req = SubscribeMessage.Req()
        // 从申请到的服务通知模板中选择一个填入
        req.scene=scene
        req.templateID =templateId
        // 开发者可以填入自己的携带信息
        req.reserved = Uri.encode(reserved)
        // 发送
        iwxapi.sendReq(req)
    } else {
        ToastDialog.show("未安装微信")
    }
}

/**
 * Uses the caller's context rather than the application instance. Apart from the install check it
 * does nothing but open WeChat.
 */
fun openWeChatApp(context: Context){
    val iwxapi = WXAPIFactory.createWXAPI(context, Constants.getWxAppId(), false)
    if (iwxapi.isWXAppInstalled) {
        iwxapi.run { openWXApp() }
    } else {
        ToastDialog.show("未安装微信")
    }
}

/**
 * Handles a share request from a page. The transaction id is stored on the call bean first, so the
 * link path can reuse it. The params JSON is then parsed into a JsCallShareBean. The "image" style
 * reports its outcome back to the page. Any other style, including a null or unparsable bean,
 * falls to shareByLink.
 */
fun shareFromJsCall(isSession: Boolean,mJsCallShareBaseBean:JsCallBean?,baseH5Fragment2: BaseH5Fragment2<*>?){
    mJsCallShareBaseBean?.transaction = ImageLoadUtil.buildTransaction(null)

    val mJsCallShareBean = mJsCallShareBaseBean?.params?.fromJson(JsCallShareBean::class.java)
    when (mJsCallShareBean?.style) {
        "image" -> {
            // The image path reads url, and type "1" or "2" is what shareImage later maps to the
            // chat or moments scene.
            mJsCallShareBean?.url = mJsCallShareBean?.imgUrl
            if (isSession) {
                mJsCallShareBean?.type = "1";
            } else {
                mJsCallShareBean?.type = "2";
            }
            saveShareImageForH5(mJsCallShareBean,mJsCallShareBaseBean,baseH5Fragment2);
        }
        "miniProgram" -> shareMiniProgram(mJsCallShareBean!!)
        else -> shareByLink(mJsCallShareBaseBean?.transaction,isSession,mJsCallShareBean)
    }
}

/**
 * Launches a mini program using the user name and path parsed from the call's params. Unlike
 * subscribeMessage, it sends without checking whether WeChat is installed.
 */
fun launchMiniProgram( mJsCallShareBaseBean:JsCallBean?){
    //拉起小程序
    val iwxapi = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), Constants.getWxAppId(), false)
    val mJsCallShareBean = mJsCallShareBaseBean?.params?.fromJson(JsCallShareBean::class.java)
    val req = WXLaunchMiniProgram.Req()
    req.userName = mJsCallShareBean?.userName
    req.path = mJsCallShareBean?.path
    req.miniprogramType = 0
    iwxapi.sendReq(req)
}

/**
 * This is the only handle created with the signature-check flag set to true. It registers the app
 * id that every other function in this file passes when it creates its handle.
 */
fun registerWeChatApp() {
    val application = BaseApplication.getInstance()
    val iwxapi = WXAPIFactory.createWXAPI(application, Constants.getWxAppId(), true)
    iwxapi.registerApp(Constants.getWxAppId())
}

/**
 * The webpage message is built on the caller's thread, and only the thumbnail work moves to the io
 * thread. A thumbnail that cannot be loaded does not stop the share: the router's share icon is
 * used, and if there is no icon the message goes out without thumbData.
 */
fun shareByLink( transaction:String?,isSession: Boolean, mJsCallShareBean:JsCallShareBean?){
    val iwxapi = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), Constants.getWxAppId(), false)
    //1.创建WXWebpageObject对象，用于封装要分享的url
    val webpageObject = WXWebpageObject()
    webpageObject.webpageUrl = mJsCallShareBean?.link.empty
    //2.创建WXMediaMessage对象，h5并将第三方数据对象赋值给该对象
    val message = WXMediaMessage(webpageObject)
    message.title = mJsCallShareBean?.title.empty
    message.description = mJsCallShareBean?.desc.empty

    g_2.just(mJsCallShareBean?.imgUrl.empty)
            .subscribeOn(Schedulers.io())
            .map { imgUrl ->
                var bitmap: Bitmap? =try {
                    val bitmapFeature = Glide.with(BaseApplication.getInstance())
                            .asBitmap()
                            .load(imgUrl)
                            .centerCrop()
                            .override(150, 150)
                            .submit()
                    // get() blocks until Glide finishes, which is why the chain subscribes on
                    // Schedulers.io().
                    bitmapFeature.get()
                }catch (e:Exception){
                    e.toastException("获取分享图片出错")
                    ARouterUtil.getRouterConfig()?.getShareIcon()?.run{ BitmapFactory.decodeResource(BaseApplication.getInstance().resources, this) }
                }
                bitmap?.run {
                    LogUtils.logd("onWechatShare   1 ${byteCount/1024}")
                    // The format flag comes from the URL's ending, compared without case, so
                    // "a.PNG" counts as PNG.
                    val bytes = bitmap.compressImage(31,imgUrl.endsWith(".png",true))
                    LogUtils.logd("onWechatShare   2 ${bytes.size/1024}")
                    message.thumbData = bytes
                }
                val req = SendMessageToWX.Req()
                // Reuses the transaction that shareFromJsCall stored on the call bean, so this
                // request carries that same id.
                req.transaction = transaction.empty
                req.message = message
                req.scene = if (isSession) { SendMessageToWX.Req.WXSceneSession } else { SendMessageToWX.Req.WXSceneTimeline }

                req
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ req -> iwxapi.sendReq(req) }, { t->t.toastException("分享出错")})
}

/**
 * Shows a share chooser and reports the pick through onShareChose: 1 for chat, 2 for moments, and
 * 3 from the dismiss listener. A null activity returns without showing anything or calling back.
 */
fun showShareDialog(
    mJsCallShareBean:JsCallShareBean,
    mActivity: FragmentActivity?,
    jsCallPlayBean:JsCallParamsBean?,
    onShareChose: ((choosed: Int) -> Unit) ?= null
){
    if (mActivity==null){
        return;
    }
    // Only an actionType list with exactly one entry selects the single-button popup. A null,
    // empty or longer list opens SharePopupWindow, which offers both targets.
    if (mJsCallShareBean.actionType!=null&&mJsCallShareBean.actionType?.size.toIntOrZero()==1){
        createPop(mActivity, R.layout.dialog_share_single) { view, basePopupWindow ->
            view?.run {
                val binding = DialogShareSingleBinding.bind(this)
                binding.layout.solidColor(Color.WHITE,context.dip(12))
                binding.shareBg.solidColor(Color.parseColor("#FF408BFB"),allRoundIncludeBottom = true)
                binding.imgShareClose.setOnClickListener {
                    basePopupWindow.dismiss()
                }
                var s = "分享微信好友"
                var type = 1
                val actionType1 = mJsCallShareBean.actionType?.get(0)
                // Any first entry other than 1 means moments. For example, [2] shows "分享微信朋友圈",
                // reports 2 and shares with isSession false.
                if (actionType1!=1){
                    s = "分享微信朋友圈"
                    type = 2
                }
                binding.shareType.text = s
                binding.shareBg.setOnClickListener {
                    onShareChose?.run {
                        invoke(type)
                    }
                    basePopupWindow.dismiss()
                    // The listener is passed as null because onShareChose was already invoked
                    // above.
                    shareByType(
                        mJsCallShareBean,
                        null,
                        actionType1 == 1,
                        mActivity
                    )
                }
                basePopupWindow.setOnDismissListeners {
                    onShareChose?.run {
                        invoke(3)
                    }
                }
            }
        }
    }else{
        // The popup's click gives isSession, which is turned into the same 1 or 2 code before
        // sharing.
        var mSharePopupWindow  = SharePopupWindow(mActivity,
            mJsCallShareBean.title,
            jsCallPlayBean,
            onShareClickListener = { isSession: Boolean ->
                onShareChose?.run {
                    invoke(if (isSession) 1 else 2)
                }
                shareByType(mJsCallShareBean, null, isSession,mActivity)
            });
        mSharePopupWindow.setOnDismissListeners {
            onShareChose?.run {
                invoke(3)
            }
        }
        mSharePopupWindow.showBottom();
    }
}

/**
 * Maps type "1" to chat and "2" to moments, and any other value, including null, to chat. The
 * bitmap is compressed and then decoded back, so the WXImageObject holds the compressed image
 * rather than the original bitmap.
 */
fun shareImage(type:String?, bmp: Bitmap,transaction:String?,isPng:Boolean,
){
    var platform = if (type == "1") { SendMessageToWX.Req.WXSceneSession } else if (type == "2") { SendMessageToWX.Req.WXSceneTimeline } else {
        SendMessageToWX.Req.WXSceneSession };
    val iwxapi = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), Constants.getWxAppId(), false)
    val compressPng = bmp.compressImage(10*1024,isPng)
    val mBmp = BitmapFactory.decodeStream(ByteArrayInputStream(compressPng));
    val imgObj = WXImageObject(mBmp)
    val msg = WXMediaMessage()
    msg.mediaObject = imgObj
    val sendMessageToWXReq = SendMessageToWX.Req()
    sendMessageToWXReq.transaction = transaction
    sendMessageToWXReq.message = msg
    sendMessageToWXReq.scene = platform
    iwxapi.sendReq(sendMessageToWXReq)
}

/**
 * Shares the bean using the style rules of shareFromJsCall, after first passing isSession to the
 * optional listener. The "miniProgram" and "image" styles return early, so the WeChat handle and
 * link message are built only for other styles. For those, this path makes a fresh transaction
 * instead of receiving one.
 */
fun shareByType(
    mJsCallShareBean:JsCallShareBean,
    onShareClickListener: ((isSession: Boolean) -> Unit)?,
    isSession:Boolean,
    mActivity:FragmentActivity?
){
    onShareClickListener?.run {
        invoke(isSession)
    }
    when (mJsCallShareBean.style) {
        "miniProgram" -> {
            shareMiniProgram(mJsCallShareBean)
            return
        }
        "image" -> {
            mJsCallShareBean.url = mJsCallShareBean.imgUrl
            if (isSession) {
                mJsCallShareBean.type = "1";
            } else {
                mJsCallShareBean.type = "2";
            }
            // The image branch passes no call bean, so nothing is reported back to a page.
            saveShareImage(mJsCallShareBean,null);
            return
        }
    }
    val iwxapi = WXAPIFactory.createWXAPI(mActivity, Constants.getWxAppId(), false)
    //1.创建WXWebpageObject对象，用于封装要分享的url
    val webpageObject = WXWebpageObject()
    webpageObject.webpageUrl = mJsCallShareBean.link.empty
    //2.创建WXMediaMessage对象，h5并将第三方数据对象赋值给该对象
    val message = WXMediaMessage(webpageObject)
    message.title = mJsCallShareBean.title.empty
    message.description = mJsCallShareBean.desc.empty

    g_2.just(mJsCallShareBean.imgUrl.empty)
            .subscribeOn(Schedulers.io())
            .map { imgUrl ->
                var bitmap: Bitmap? =if (mJsCallShareBean.shareIcon!=null&&(mJsCallShareBean.imgUrl==null||mJsCallShareBean.imgUrl?.isEmpty()==true)){
                    var drawableIntArray=mJsCallShareBean.shareIcon
                    BitmapFactory.decodeResource(BaseApplication.getInstance().resources, drawableIntArray!!)
                }else{
                    try {
                        val bitmapFeature = Glide.with(mActivity!!)
                                .asBitmap()
                                .load(imgUrl)
                                .centerCrop()
                                .override(150, 150)
                                .submit()
                        bitmapFeature.get()
                    }catch (ignored:Exception){
                        ARouterUtil.getRouterConfig()?.getShareIcon()?.run{ BitmapFactory.decodeResource(BaseApplication.getInstance().resources, this) }
                    }
                }
                bitmap?.run {
                    LogUtils.logd("onWechatShare   1 ${byteCount/1024}")
                    val bytes = bitmap.compressImage(31,imgUrl.endsWith(".png",true))
                    LogUtils.logd("onWechatShare   2 ${bytes.size/1024}")
                    message.thumbData = bytes
                }
                val req = SendMessageToWX.Req()
                req.transaction = ImageLoadUtil.buildTransaction(null)
                req.message = message
                req.scene = if (isSession) { SendMessageToWX.Req.WXSceneSession } else { SendMessageToWX.Req.WXSceneTimeline }

                req
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ req -> iwxapi.sendReq(req) }, { t->t.toastException("分享出错")})
}

/**
 * Returns quietly on a null or empty url. A url containing "base64" is treated as a data URI: for
 * "data:image/png;base64,XXXX" the text after the first comma is decoded. Any other url is fetched
 * by Glide at full size, with the router's share icon as the fallback. When no bitmap results,
 * nothing is sent. Any exception, including a data URI with no comma, is shown as a toast.
 */
fun saveShareImage( jsCallShareBean: JsCallShareBean?, mJsCallShareBaseBean:JsCallBean?) {
    try {
    val url = jsCallShareBean?.url;
        if (url == null || url.isEmpty()) {
            return;
        }
        var bitmap:Bitmap? = null
        if (url.contains("base64")) {
           val bytes = Base64.decode(url.split("," ).get(1),Base64.DEFAULT)
           bitmap = BitmapFactory.decodeByteArray(bytes, 0,bytes.size)
        } else {
            bitmap =try {
                val future = Glide.with(BaseApplication.getInstance())
                        .asBitmap()
                        .load(url)
                        .submit()
                future.get()
            }catch (e:Exception){
                ARouterUtil.getRouterConfig()?.getShareIcon()?.run{ BitmapFactory.decodeResource(BaseApplication.getInstance().resources, this) }
            }
        }
       bitmap?.run {
           val transaction1 = ImageLoadUtil.buildTransaction(null)
           // The PNG flag is taken from the url's ending, compared without case.
           shareImage(jsCallShareBean?.type, this,transaction1,url.endsWith(".png",true))
       }
    }catch (t:Exception){
        t.toastException("保存图片出错")
    }
}

/**
 * Does the same as saveShareImage but also answers the calling page through callJs. It reports
 * true with the share type after the image is handed to WeChat, and false when no bitmap was
 * produced or an exception was thrown. An empty url returns before any callback.
 */
fun saveShareImageForH5( jsCallShareBean: JsCallShareBean?, mJsCallShareBaseBean:JsCallBean?,baseH5Fragment2: BaseH5Fragment2<*>?) {
    try {
    val url = jsCallShareBean?.url
        if (url == null || url.isEmpty()) {
            return;
        }
        var bitmap:Bitmap? = null
        if (url.contains("base64")) {
           val bytes = Base64.decode(url.split("," ).get(1),Base64.DEFAULT)
           bitmap = BitmapFactory.decodeByteArray(bytes, 0,bytes.size)
        } else {
            bitmap =try {
                val future = Glide.with(BaseApplication.getInstance())
                        .asBitmap()
                        .load(url)
                        .submit()
                future.get()
            }catch (ignored:Exception){
                ARouterUtil.getRouterConfig()?.getShareIcon()?.run{ BitmapFactory.decodeResource(BaseApplication.getInstance().resources, this) }
            }
        }
       bitmap?.run {
           val transaction1 = ImageLoadUtil.buildTransaction(null)
           shareImage(jsCallShareBean?.type, this,transaction1, url.endsWith(".png",true))

           // This runs after shareImage returns, so an exception thrown while sending skips it and
           // reaches the catch, which reports false instead.
           baseH5Fragment2?.run {
               val callJsBean = CallJsBean()
               callJsBean.shareType=jsCallShareBean?.type
               callJs(mJsCallShareBaseBean, callJsBean, true)
           }
       }?:run {
           baseH5Fragment2?.run {
               val callJsBean = CallJsBean()
               callJs(mJsCallShareBaseBean, callJsBean, false)
           }
       }
    }catch (e:Exception){
        baseH5Fragment2?.run {
            val callJsBean = CallJsBean()
            callJs(mJsCallShareBaseBean, callJsBean, false)
        }
        e.toastException("保存图片出错")
    }
}

/**
 * Builds a mini-program card and always shares it to a chat. Without hdImageUrl the card is sent
 * at once with no thumbnail. Otherwise the thumbnail is made on the io thread, from a base64 data
 * URI or through Glide with the router's share icon as the fallback, and the card is sent on the
 * main thread. Errors in that chain, including a data URI with no comma, are shown as a toast and
 * nothing is sent.
 */
fun shareMiniProgram( jsCallPlayBean: JsCallShareBean ) {
    val iwxapi = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), Constants.getWxAppId(), false)
    val miniProgramObj = WXMiniProgramObject()
    miniProgramObj.webpageUrl = jsCallPlayBean.link.empty // 兼容低版本的网页链接
    miniProgramObj.miniprogramType = jsCallPlayBean.miniProgramType.toIntOrZero()// 正式版:0，测试版:1，体验版:2
    miniProgramObj.userName = jsCallPlayBean.userName.empty     // 小程序原始id
    miniProgramObj.withShareTicket = jsCallPlayBean.withShareTicket.toBooleanNonNull();   //是否使用带shareTicket的分享
    miniProgramObj.path = jsCallPlayBean.path
    val msg = WXMediaMessage(miniProgramObj)
    msg.title = jsCallPlayBean.title.empty
    msg.description = jsCallPlayBean.desc.empty

    // Both branches share this local sender, so the request is the same either way. It reads msg
    // at call time, so thumbData set in the io-thread map is already on the message when it runs.
    fun tt(){
        val mReq = SendMessageToWX.Req()
        // The transaction is built from the "miniProgram" label, unlike the other shares, which
        // pass null.
        mReq.transaction = ImageLoadUtil.buildTransaction("miniProgram")
        mReq.message = msg
        mReq.scene = SendMessageToWX.Req.WXSceneSession // 分享到会话
        iwxapi.sendReq(mReq)
    }

    if (jsCallPlayBean.hdImageUrl.isNullOrEmpty()){
            tt()
    }else{
        val imgUrl = jsCallPlayBean.hdImageUrl.empty
        g_2.just(imgUrl)
            .subscribeOn(Schedulers.io())
            .map { url ->
                val shareIcon = ARouterUtil.getRouterConfig()?.getShareIcon()
                var bitmap: Bitmap? =if (url.isEmpty()){
                    shareIcon?.run{ BitmapFactory.decodeResource(BaseApplication.getInstance().resources, this) }
                }else if (url.contains("base64")) {
                    val bytes = Base64.decode(url.split("," ).get(1),Base64.DEFAULT)
                    BitmapFactory.decodeByteArray(bytes, 0,bytes.size)
                } else {
                    try {
                        val bitmapFeature = Glide.with(BaseApplication.getInstance())
                                .asBitmap()
                                .load(url)
                                .submit()
                        bitmapFeature.get()
                    }catch (ignored:Exception){
                        shareIcon?.run{ BitmapFactory.decodeResource(BaseApplication.getInstance().resources, this) }
                    }
                }
                bitmap?.run {
                    // Here PNG is detected by ".png" appearing anywhere in the url, not only at
                    // its end, and the match is case-sensitive.
                    val bytes = bitmap.compressImage(128, url.contains(".png"))
                    msg.thumbData = bytes
                }
                msg
            }.observeOn(AndroidSchedulers.mainThread()).subscribe({ _ ->
                tt();
            }, { throwable ->
                throwable.toastException()
            });
    }
}

/**
 * Requests OAuth authorization with the snsapi_userinfo scope. The caller's integer state is sent
 * as a string, and WeChat returns that value with the authorization response.
 */
fun loginWeChat(context: Context,state:Int) {
    val iwxapi = WXAPIFactory.createWXAPI(context, Constants.getWxAppId(), false)
    val req = SendAuth.Req()
    req.scope = "snsapi_userinfo"
    req.state = state.toString()
    iwxapi.sendReq(req)
}
