/*
 * Runs the account settings page, showing the stored session user's phone, email, WeChat, nickname
 * and avatar and wiring each row to binding, editing, navigation or cleanup. refreshUserInfo
 * redraws the rows from UserSession on every resume and new intent. It also leaves a flag in
 * isSelected on the email and WeChat texts, and the click handlers and the event-bus handler read
 * that flag to tell bound from unbound. An avatar change flows from the camera or gallery launcher
 * to cropPhoto and UCrop, then through onActivityResult and Luban compression to the presenter
 * upload, and ends in updateAvatar. WeChat binding or unbinding for userType "97" closes MQTT and
 * reconnects through handler message 1. The cache row clears image, course, audio and video files
 * in a background coroutine.
 */
package com.brivonia.login_ali.setting

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.brivonia.login_ali.R
import com.brivonia.login_ali.databinding.ActivitySettingBinding
import com.brivonia.login_ali.databinding.DialogAvatarBinding
import com.yalantis.ucrop.UCrop
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.activity.SecurityActivity
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.http.ApiH5
import com.melrenia.des.common.model.PeriodBean_
import com.melrenia.des.common.model.WechatResp
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.utils.*
import com.melrenia.des.widget.dialog.DefaultDialog
import com.melrenia.des.widget.dialog.DialogLoginOut
import com.melrenia.des.widget.dialog.WechatBindPop
import db.ObjectBoxUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import unnamed.PreferencesDataStoreManager

@Route(path = "/login/set")
class SettingActivity : TitleActivity<SettingPresenter>(), SettingView {
    override fun getLayoutId() = R.layout.activity_setting
    val swipeEnabled = true
    /**
     * Set in bindView. Every view access goes through ?., so calls that arrive before binding are
     * silent no-ops.
     */
    private var binding: ActivitySettingBinding? = null
    /**
     * Built lazily on the main looper. Only reconnectMqtt posts what 1 to it, and onDestroy drops
     * anything still pending.
     */
    val handler: Handler by lazy {
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    1 -> {
                        ARouterUtil.getMqttProvider()?.notityReconnectImpl(
                            forceConnect = true,
                            invoke = SettingHandleMessageCallback
                        )
                    }
                }
            }
        }
    }

    /**
     * Holds the MediaStore entry made just before the camera launch, so the TakePicture callback
     * knows which image to crop.
     */
    private var photoUri: Uri? = null
    /**
     * Both launchers are assigned at the start of initView. Being lateinit, using them before then
     * throws.
     */
    private lateinit var takePictureLauncher: ActivityResultLauncher<Uri>
    private lateinit var getImageLauncher: ActivityResultLauncher<String>

    /**
     * The session is cleared and the page closed, so no stale account data stays on screen.
     */
    override fun onSessionExpired() {
        logout()
        finish()
    }

    override fun bindView(view: View) {
        super.bindView(view)
        binding = ActivitySettingBinding.bind(view)
    }

    /**
     * Fills every account row from UserSession. With no stored user, the fallback branch shows the
     * logged-out state instead.
     */
    override fun refreshUserInfo() {
        UserSession.getUserInfo()?.apply {
            binding?.tvLogout?.viewVisible()
            val phone = mobile.getEmpty()
            if (phone.isNullOrEmpty()) {
                binding?.tvPhone?.text = "未绑定"
            } else {
                binding?.tvPhone?.text = setMidPhone(phone)
            }
            // Counts as domestic when countryCode is empty, "0" or starts with "86". For example,
            // "8613" is domestic and "1" is not.
            if ((countryCode.isNullOrEmpty() || countryCode == "0")
                || countryCode?.startsWith("86").toBooleanNonNull()
            ) {
                // Domestic users see the phone row only when a phone exists. For userType "97" an
                // empty phone hides the row; for other types it leaves the visibility unchanged.
                if (userType == "97") binding?.rlPhone?.viewShow(
                    !phone.isNullOrEmpty()
                ) else if (!phone.isNullOrEmpty()) binding?.rlPhone?.viewShow(true)
            } else { //非中国地区国外用户可绑定手机号
                // Non-domestic users see the row only while no phone is bound, so a phone can be
                // added but not changed.
                binding?.rlPhone?.viewShow(phone.isNullOrEmpty())
            }
            // A non-empty unionid means WeChat is bound. isSelected true marks the row as unbound,
            // which the WeChat click and event 3 both rely on.
            val isUnionIdLoginEmpty = unionid.isNullOrEmpty()
            if (!isUnionIdLoginEmpty) {
                setWechatNameText(wechatName)
            } else {
                binding?.tvWechat?.text = "未绑定"
            }
            binding?.tvWechat?.isSelected = isUnionIdLoginEmpty
            // isSelected on tvEmail follows the same rule: true only when no email is stored, and
            // only then does the email click open binding.
            val emailEmpty = email.isNullOrEmpty()
            if (!emailEmpty) {
                binding?.tvEmail?.text = setMidEmail(email.getEmpty())
            } else {
                binding?.tvEmail?.text = "未绑定"
            }
            binding?.tvEmail?.isSelected = emailEmpty
            binding?.rlEmail?.viewShow(true)
            binding?.tvNickname?.text = nickname
            // An empty nickname is replaced with a prompt to set one.
            if (nickname.isNullOrEmpty()) {
                binding?.tvNickname?.text = "请设置昵称"
            } else {
                binding?.tvNickname?.text = nickname
            }
            binding?.ivAvatar?.loadCircle(avatar)
        } ?: let {
            binding?.tvLogout?.viewGone()
            binding?.tvPhone?.text = "未登录"
            binding?.tvEmail?.text = ""
            binding?.tvWechat?.text = ""
        }
    }

    /**
     * Both this and onResume refresh the rows, so returning from a bind or edit screen shows the
     * new values.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        refreshUserInfo()
    }

    override fun onResume() {
        super.onResume()
        refreshUserInfo()
    }

    override fun initView() {

        // success is false when capture is cancelled, and then nothing is cropped.
        takePictureLauncher =
            registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
                if (success && photoUri != null) {
                    cropPhoto(photoUri!!)
                }
            }

        // GetContent returns null on cancel, and only a picked Uri goes on to cropping.
        getImageLauncher =
            registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
                uri?.let { cropPhoto(it) }
            }
        navBar?.setTitle("设置")
        // Read once here. Each click uses its URL at click time, and a null URL makes the click do
        // nothing.
        val privacyBean = ApiH5.getPrivacyBean()
        binding?.rlPrivacy?.setOnClickListener {
            privacyBean.urlPrvie?.let {
                it.jumpUrlWeb(
                    this,
                    type = 800
                )
            }
        } //用户隐私协议
        binding?.rlServe?.setOnClickListener {
            privacyBean.urlServe?.let {
                it.jumpUrlWeb(
                    this,
                    type = 800
                )
            }
        }
        //个人信息
        binding?.rlUserInfo?.setOnClickListener {
            privacyBean.urlUserInfo?.let {
                it.jumpUrlWeb(
                    this,
                    type = 800
                )
            }
        }
        binding?.rlOtherInfo?.setOnClickListener {
            privacyBean.urlOtherInfo?.let {
                it.jumpUrlWeb(
                    this,
                    type = 800
                )
            }
        }
        binding?.rlSecurity?.setOnClickListener {
            startActivity(Intent(this, SecurityActivity::class.java))
        }
        binding?.rlPhone?.setOnClickListener {
            // Each guarded click continues only when loginTologin() returns true.
            if (!loginTologin())
                return@setOnClickListener
            val userInfo = UserSession.getUserInfo()
            // The phone row does nothing for userType "97".
            if (userInfo?.userType == "97")
                return@setOnClickListener
            val phone = userInfo?.mobile.getEmpty()
            // With no phone, the web bind page opens; otherwise the change-mobile route opens.
            if (phone.isNullOrEmpty()) {
                UpLogHelper.reportEvent(
                    eventKey = "app_setting_bindMobile",
                    eventName = "app_我的_个人中心_绑定手机"
                )
                val url = "#/bindphonenew?shouldBack=1"
                url.jumpUrlWeb(this)
            } else {
                ARouterUtil.toChangeMobile()
            }
        }
        //退出登录
        binding?.tvLogout?.setOnClickListener {
            DialogLoginOut {
                UpLogHelper.reportEvent(
                    eventKey = "app_setting_logout",
                    eventName = "app_我的_个人中心_退出登录"
                )
                // On success the presenter reaches onLogoutSuccess, which closes MQTT and clears
                // the session.
                getPresenter().logoutMqttdisconnect()
            }.show(supportFragmentManager)
        }

        // The cache size is read and formatted on the io scheduler, then shown on the main thread.
        // A null size becomes 0, and the error consumer leaves the text as it was.
        Observable.just(this)
            .subscribeOn(Schedulers.io())
            .map {
                ImageLoadUtil.getFormatSize(ARouterUtil.getRouterConfig()?.getCache().toLongOrZero())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                binding?.tvCache?.text = it
            }) {
            }

        binding?.rlNickname?.setOnClickListener {
            if (loginTologin()) {
                UpLogHelper.reportEvent(
                    eventKey = "app_setting_nickname",
                    eventName = "app_我的_个人中心_昵称"
                )
                ARouterUtil.toNickname()
            }
        }
        binding?.rlEmail?.setOnClickListener {
            if (loginTologin()) {
                // Acts only while the email is shown as unbound; a bound email ignores the click.
                if (binding?.tvEmail?.isSelected.toBooleanNonNull()) {
                    UpLogHelper.reportEvent(
                        eventKey = "app_setting_bindemail",
                        eventName = "app_我的_个人中心_绑定邮箱"
                    )
                    ARouterUtil.toBindEmail()
                }
            }
        }
        binding?.rlWechat?.setOnClickListener {
            if (loginTologin()) {
                // Unbound WeChat starts auth with 3. The event 3 handler binds only when the
                // returned state is also 3.
                if (binding?.tvWechat?.isSelected.toBooleanNonNull()) {
                    UpLogHelper.reportEvent(
                        eventKey = "app_setting_bindWechat",
                        eventName = "app_我的_个人中心_绑定微信"
                    )
                    ARouterUtil.toWechatAuth(3)
                } else if (UserSession.getUserInfo()?.userType == "99") {
                    WechatBindPop(this) {
                        getPresenter().unbindWechat {
                            reconnectMqtt()
                            //解绑微信更新个人中心
                            eventPost(890)
                            refreshUserInfo()
                        }
                    }.showBottom()
                } else {
                    showToast("当前是微信登录，无法解绑微信账号")
                }
            }
        }
        binding?.rlAvatar?.setOnClickListener {
            if (loginTologin()) {
                // When createPop passes a null view, no buttons are wired.
                createPop(R.layout.dialog_avatar, false) { view, pop ->
                    if (view != null) {
                        val avatarBinding = DialogAvatarBinding.bind(view)
                        avatarBinding.linEmailRoot.cornerColor(
                            -1,
                            view.context.dip(15),
                            view.context.dip(15),
                            0,
                            0
                        )
                        // 拍照
                        avatarBinding.tvCamera.setOnClickListener {
                            pop.dismiss()
                            UpLogHelper.reportEvent(
                                eventKey = "app_setting_portrait",
                                eventName = "app_我的_个人中心_头像"
                            )
                            // When permission is granted, a fresh MediaStore Uri is kept in
                            // photoUri and handed to the camera, and the TakePicture callback
                            // crops it.
                            getCarmePermission(
                                true,
                                "为确保拍照上传头像，建议您同意并开启",
                                null,
                                true
                            ) { granted, window ->
                                window?.dismiss()
                                if (granted) {
                                    photoUri = createPhotoUri()
                                    takePictureLauncher.launch(photoUri!!)
                                } else {
                                    showToast("你已禁止了相机权限，请手动授权相机权限")
                                }
                            }
                        }
                        // 相册
                        avatarBinding.tvAlbum.setOnClickListener {
                            pop.dismiss()
                            getWritePermiss(
                                true,
                                "当前操作需要读取您的系统相册，开启后支持便捷上传图片，可随时关闭",
                                null,
                                true
                            ) { granted, _ ->
                                if (granted) {
                                    UpLogHelper.reportEvent(
                                        eventKey = "app_setting_portrait",
                                        eventName = "app_我的_个人中心_头像"
                                    )
                                    getImageLauncher.launch("image/*")
                                }
                            }
                        }
                        avatarBinding.tvCancel.setOnClickListener {
                            pop.dismiss()
                        }
                    }
                }.showBottom()
            }
        }

        // After confirmation, each downloaded period's file is deleted and then three boxes are
        // emptied. Any exception is swallowed, so a failure midway can leave files or records
        // behind.
        binding?.rlClearCache?.setOnLongClickListener {
            DefaultDialog(this).setContent(
                "是否全部删除已下载课程？",
                "删除",
                "取消",
                confirmColor = Color.RED
            ) { confirmed ->
                if (confirmed) {
                    try {
                        ObjectBoxUtils.periodBox()?.all?.forEach {
                            delete(it.filePath)
                        }
                        ObjectBoxUtils.periodBox()?.removeAll()
                        ObjectBoxUtils.courseDetailBox()?.removeAll()
                        ObjectBoxUtils.periodChildBox()?.removeAll()
                    } catch (e: Exception) {
                    }
                }
            }.show()
            // Returning false leaves the press unconsumed, so on release Android also runs the
            // click handler below and clears the cache.
            false
        }

        // The toast and text update at once and the image cache is cleared on the main thread.
        // File and database cleanup then runs on Dispatchers.IO, outside the page's control of
        // timing.
        binding?.rlClearCache?.setOnClickListener {
            UpLogHelper.reportEvent(
                eventKey = "app_setting_clear",
                eventName = "app_我的_个人中心_清楚缓存"
            )
            showToast("已清空")
            binding?.tvCache?.text = "已清空"
            ImageLoadUtil.clean(this)
            // 无论下载还是不下载文件都需要清空本地数据
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    // 删除后台下载的课程文件
                    val list = ObjectBoxUtils.periodBox()?.query()
                        ?.equal(PeriodBean_.isDownByBack, true)?.build()?.find()
                    // Background-downloaded periods stay in the box with filePath set to null, and
                    // their linked child records are removed. put(list) saves the nulled paths.
                    if (!list.isNullOrEmpty()) {
                        for (beanT in list) {
                            delete(beanT.filePath)
                            beanT.filePath = null
                            if (beanT.boxPeriodchild != null) {
                                ObjectBoxUtils.periodChildBox()
                                    ?.remove(beanT.boxPeriodchild?.target)
                            }
                        }
                        ObjectBoxUtils.periodBox()?.put(list)
                    }
                    val mainecList =
                        ObjectBoxUtils.periodMeditionBox()?.all
                    // Each non-empty meditation file path is deleted if it exists, then both
                    // meditation boxes are emptied.
                    if (!mainecList.isNullOrEmpty()) {
                        for (bean in mainecList) {
                            bean?.filePath?.takeIf { it.isNotEmpty() }?.apply {
                                File(this).apply {
                                    if (exists()) {
                                        delete()
                                    }
                                }
                            }
                        }
                        ObjectBoxUtils.periodMeditionBox()?.removeAll()
                        ObjectBoxUtils.periodChildMeditionBox()?.removeAll()
                    }
                } catch (e: Exception) {
                }
                // deleteRecursively removes the directory together with its contents.
                val voice = "${BaseApplication.getInstance().cacheDir.path}" + File.separator + "voice"
                // The voice cleanup and the video cleanup below run even when the try block above
                // failed, because they sit outside it.
                File(voice).deleteRecursively()
                // The two-argument forEach is java.util.Map.forEach(BiConsumer), which needs API
                // 24. Below that, the video files are left on disk, but clearVideoPaths still
                // forgets their paths.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val pairs = PreferencesDataStoreManager.getAllVideoPaths()
                    pairs.forEach { key, value ->
                        LogUtils.logd("getAllVideoPaths $key--$value")
                        File(value).delete()
                    }
                }
                PreferencesDataStoreManager.clearVideoPaths()
            }
        }
        binding?.rlNotify?.setOnClickListener {
            if (loginTologin()) {
                startActivity(Intent(this@SettingActivity, NotifySettingActivity::class.java))
            }
        }
        binding?.rlGeneral?.setOnClickListener {
            startActivity(Intent(this@SettingActivity, GeneralSettingActivity::class.java))
        }
        binding?.rlPermission?.setOnClickListener {
            startActivity(Intent(this@SettingActivity, PermisstionActivity::class.java))
        }
        // A long press flips the boolean spf_DEBUG and commits it, e.g. false becomes true.
        // Returning false means the click also opens the permission screen.
        binding?.rlPermission?.setOnLongClickListener {
            val key = "spf_DEBUG"
            val value = !getSpf().getBoolean(key, false)
            getSpf().putBoolean(key, value).commit()
            showToast("调试模式为 $value")
            false
        }
        binding?.rlAbout?.setOnClickListener {
            startActivity(Intent(this@SettingActivity, AboutActivity::class.java))
        }
        // Runs after all listeners are set, so the WeChat name and the security row reflect the
        // current account.
        syncAccountState()
    }

    /**
     * Only a successful UCrop result is handled. cropPhoto's UCrop.start(this) returns here under
     * UCrop.REQUEST_CROP.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            data?.let { d ->
                val resultUri: Uri? = UCrop.getOutput(d)
                // The output Uri comes from Uri.fromFile in cropPhoto, so its path is a real file
                // in cacheDir/ucrop.
                val path = resultUri?.path
                LogUtils.logd("registerForActivityResult result path=$path")
                Luban.with(this).load(path).ignoreBy(100)
                    .setCompressListener(object : OnCompressListener {
                        /** Fired when the compression is started, override to handle in your own code  */
                        override fun onStart() {
                            // The loading shown here is hidden by updateAvatar after a successful
                            // upload, or by onError below.
                            showLoading("")
                        }

                        /** Fired when a compression returns successfully, override to handle in your own code  */
                        override fun onSuccess(file: File) {
                            getPresenter().upLoad(file)
                        }

                        /** Fired when a compression fails to complete, override to handle in your own code  */
                        override fun onError(e: Throwable) {
                            hideLoading()
                            showToast("图片处理失败")
                        }
                    }).launch()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the pending what 1 message stops a delayed MQTT reconnect from firing after the
        // page is gone.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.what) {
            3 -> {
                //绑定微信
                val binding = binding
                // Binding happens only if the row still shows unbound and the message is a
                // WechatResp. toIntOrZero turns a missing or non-numeric state into 0, which is
                // ignored.
                if (binding?.tvWechat?.isSelected == true && event.msg is WechatResp) {
                    val resp =
                        event.msg as WechatResp
                    if (3 == resp.state.toIntOrZero()) {
                        getPresenter().bindWechat(resp.code.getEmpty()) {
                            reconnectMqtt()
                        }
                    }
                }
            }

            2 -> {
                syncAccountState()
            }

            1 -> finish()


        }
    }

    override fun createPresenter(): SettingPresenter = SettingPresenter(this)

    /** The page listens on the event bus: 3 a WeChat auth result, 2 the account changed, 1 logged out. */
    override fun isLoadingShown(): Boolean = true

    /**
     * The latest WeChat nickname is fetched only when a unionid is stored. The security row is
     * shown when logged in but is never hidden here.
     */
    fun syncAccountState() {
        UserSession.getUserInfo()?.apply {
            if (!unionid.isNullOrEmpty()) {
                getPresenter().getLatestWechatUser {
                    setWechatNameText(it?.nickname)
                }
            }
        }
        if (isLogin()) {
            binding?.rlSecurity?.viewVisible()
        }

    }

    /**
     * Acts only for userType "97": MQTT is closed, then what 1 is posted 5100 ms later.
     */
    private fun reconnectMqtt() {
        //微信登录需要重新连接mqtt
        if (UserSession.getUserInfo()?.userType == "97") {
            ARouterUtil.getMqttProvider()?.closeMQTT(true)
            //连接mqtt时长
            val time = 5100L
            // Removing the earlier what 1 first means repeated calls restart the 5100 ms wait
            // instead of queueing two reconnects.
            handler.removeMessages(1)
            handler.sendEmptyMessageDelayed(1, time)
        }
    }

    /**
     * An empty name shows a generic bound label. Otherwise the masked name is shown, and a name
     * that differs from the stored one is saved to the session, so refreshUserInfo uses it next
     * time.
     */
    private fun setWechatNameText(it: String?) {
        if ((it.isNullOrEmpty())) {
            binding?.tvWechat?.text = "已绑定"
        } else {
            val name = setMidWechatName(it)
            val userInfo = UserSession.getUserInfo()
            if (userInfo?.wechatName != it) {
                userInfo?.wechatName = it
                UserSession.saveUserInfo(userInfo)
            }
            binding?.tvWechat?.text = name
        }
    }

    fun getBinding(): ActivitySettingBinding? {
        return binding
    }

    /**
     * Inserts a timestamp-named JPEG entry under Pictures for the camera to write into. The !!
     * throws if the insert returns null.
     */
    private fun createPhotoUri(): Uri {
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.jpg")
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)!!
    }

    /**
     * The crop output goes to cacheDir/ucrop under the source's display name, and the crop is held
     * to a 1:1 ratio.
     */
    private fun cropPhoto(uri: Uri) {
        val cropDir = File(cacheDir, "ucrop").apply { if (!exists()) mkdirs() }
        val name: String =
            getFileNameFromUri(this, uri).apply {
                LogUtils.logd("getFileNameFromUri name=$this")
            }?.let { File(it).name }
                .takeIf { !it.isNullOrEmpty() && it != "." && it != ".." }
                ?: (System.currentTimeMillis().toString() + ".jpg")
        val cropUri = Uri.fromFile(File(cropDir, name))
        UCrop.of(uri, cropUri)
            .withAspectRatio(1f, 1f)
            .start(this)
    }

    /**
     * content Uris take DISPLAY_NAME from the first row, and getColumnIndexOrThrow throws if that
     * column is missing. file Uris take the last path segment. Any other scheme returns null.
     */
    fun getFileNameFromUri(context: Context, uri: Uri): String? {
        var fileName: String? = null
        if (uri.scheme == "content") {
            context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val nameIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)
                    fileName = cursor.getString(nameIndex)
                }
            }
        }
        if (fileName == null && uri.scheme == "file") {
            fileName = File(uri.path!!).name
        }
        return fileName
    }

    /**
     * 退出登录成功: the live channel is closed through the MQTT provider, then the session is cleared
     * and every screen hears event 1 (this page closes on it).
     */
    override fun onLogoutSuccess() {
        ARouterUtil.getMqttProvider()?.closeMQTT(false)
        logout()
    }

    /**
     * The new avatar is kept on the stored user and the personal centre (event 890) redrawn.
     */
    override fun updateAvatar(url: String) {
        // Ends the loading started in the Luban onStart callback before the stored user is
        // updated.
        hideLoading()
        val userInfo = UserSession.getUserInfo()
        userInfo?.avatar = url
        UserSession.saveUserInfo(userInfo)
        eventPost(890)
        refreshUserInfo()
    }
}
