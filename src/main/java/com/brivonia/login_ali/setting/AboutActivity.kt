/*
 * Shows the about screen with the logo, app name and version, plus an update row that checks for a
 * newer APK, downloads it, shows progress in the version text and starts installation. The
 * presenter's version callback fills the shared appVersion field, which the click handler,
 * postProgressText, startUpdate and installApk all read. The code treats a non-empty filePath as a
 * downloaded APK ready to install, and loadprogress decides which text is shown. binding is only
 * set in bindView, and every access to it is null-safe.
 */
package com.brivonia.login_ali.setting

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.brivonia.login_ali.R.layout as LayoutIds
import com.brivonia.login_ali.databinding.ActivityAboutBinding
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.APPVersionBean
import com.melrenia.des.down.DownHelper
import com.melrenia.des.utils.NetUtil
import com.melrenia.des.utils.hasPermission
import com.melrenia.des.utils.loadWithRadiu
import com.melrenia.des.utils.openDetail
import com.melrenia.des.utils.startInstallPermissionSettingActivity
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toSolidColor
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewVisible
import installer.ApkInstaller
import java.io.File

class AboutActivity : TitleActivity<SettingPresenter>(),
    SettingView {

    private var binding: ActivityAboutBinding? = null
    /**
     * Null until the first presenter callback arrives; the click path fetches the version again if
     * it is still null.
     */
    private var appVersion: APPVersionBean? = null
    override fun getLayoutId(): Int = LayoutIds.activity_about

    override fun initView() {
        navBar?.title = "关于我们"
        val config = ARouterUtil.getRouterConfig()
        config?.getLogoIcon()?.let {
            binding?.ivLogo?.loadWithRadiu(it, 8)
        }

        val span = SpannableStringBuilder()
        span.append("${ARouterUtil.getAppName()}")
        span.append("(${ARouterUtil.getVersionName()})")
        val strc = SpannedString(span)
        binding?.tvNewVersion?.toSolidColor(Color.parseColor("#FFFA4A3E"), isCircle = true)
        binding?.tvVersion?.setText(strc)
        // On Wi-Fi an available update is downloaded without a notification, and its progress
        // callback is ignored, so the text only changes once the user taps; if filePath is already
        // set, the progress text is shown at once.
        getPresenter().getAppVersion {
            appVersion = it
            if (NetUtil.isWifi(BaseApplication.getInstance()) && it.canUpdate.toBooleanNonNull()) {
                if (it.filePath.isNullOrEmpty()) {
                    DownHelper.downloadApk(appVersion, isShowNotify = false) { _, _, _, _ ->

                    }
                } else {
                    postProgressText()
                }
            }
            if (it.canUpdate.toBooleanNonNull()) {
                binding?.tvNewVersion?.viewVisible()
            } else {
                binding?.tvNewVersion?.viewGone()
            }
        }
        // LinkMovementMethod lets the ClickableSpan added in postProgressText receive taps, and
        // the transparent highlight keeps the tapped span from flashing a background.
        binding?.tvVersion?.movementMethod = LinkMovementMethod.getInstance()
        binding?.tvVersion?.highlightColor = Color.TRANSPARENT
        binding?.llUpdate?.setOnClickListener {
            // isSelected acts as a first-click flag: the first tap starts or resumes the update,
            // and later taps either install the file or, while filePath is empty, only report that
            // the download is running.
            if (binding?.tvVersion?.isSelected.toBooleanNonNull()) {
                if (appVersion?.filePath.isNullOrEmpty()) {
                    if (appVersion?.canUpdate.toBooleanNonNull()) {
                        showToast("正在下载，请稍候")
                    }
                } else {
                    installApk()
                }

            } else {
                binding?.tvVersion?.isSelected = true
                // The first version request has not answered yet, so fetch again and go straight
                // to startUpdate.
                if (appVersion == null) {
                    getPresenter().getAppVersion {
                        appVersion = it
                        startUpdate(appVersion)
                    }
                } else {
                    if (appVersion?.canUpdate.toBooleanNonNull()) {
                        if (appVersion?.filePath.toBooleanNonNull() || appVersion?.loadprogress == null) {
                            startUpdate(appVersion)
                        } else {
                            showToast("正在下载，请稍候安装！")
                        }
                    }
                }


            }
        }
        // Returning true consumes the long press, so the click listener above does not also fire.
        binding?.llUpdate?.setOnLongClickListener {
            getPresenter().getUpLoadFile()
            true
        }
    }


    /**
     * Runs on the UI thread so download callbacks can call it. At 100 it shows the version, a done
     * message and a red, tappable install label; otherwise, for example, loadprogress 42 gives
     * 正在下载 followed by a red " 42% ".
     */
    private fun postProgressText() {
        runOnUiThread {
            val span = SpannableStringBuilder()
            if (appVersion?.loadprogress == 100) {
                span.append("${appVersion?.version}下载完成")
                val colorSpan = ForegroundColorSpan(Color.RED)
                // start and end are both read before the label is appended, so both the click span
                // and the red span cover exactly " 点击安装 ".
                val start = span.length
                val clickSpan = InstallClickSpan(activity = this@AboutActivity)
                val end = span.length
                span.append(" 点击安装 ")
                span.setSpan(clickSpan, end, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                span.setSpan(colorSpan, start, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            } else {
                span.append("正在下载")
                val colorSpan = ForegroundColorSpan(Color.RED)
                val start = span.length
                span.append(" ${appVersion?.loadprogress}% ")
                span.setSpan(colorSpan, start, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            val strc = SpannedString(span)
            binding?.tvVersion?.text = strc
        }
    }

    /**
     * A nested class that holds the activity explicitly, and Kotlin still lets it call the private
     * installApk. No color is passed here, so only the underline is removed, and the red comes
     * from the separate ForegroundColorSpan.
     */
    class InstallClickSpan(private val color: Int? = null, private val activity: AboutActivity) :
        ClickableSpan() {
        override fun onClick(view: View) {
            activity.installApk()
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            color?.let {
                ds.color = it
            }
        }

    }


    override fun createPresenter() = SettingPresenter(this)

    /**
     * Installs only when unknown-source installs are allowed and filePath is non-empty; without
     * the permission it opens the install-permission settings, and it falls back to the app
     * details page if that launch throws.
     */
    private fun installApk() {
        val packageManager = getPackageManager()
        val hasInstallPermission =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //8.0若有安装未知来源 权限，则安装
                packageManager.canRequestPackageInstalls()
            } else {
                hasPermission(Manifest.permission.REQUEST_INSTALL_PACKAGES)
            }
        if (hasInstallPermission) {
            if (!appVersion?.filePath.isNullOrEmpty()) {
                //直接安装
                ApkInstaller.installApk(
                    this,
                    File(appVersion?.filePath),
                    ApkInstaller.getAuthority(this)
                )
            }
        } else {
            try {
                startInstallPermissionSettingActivity(this)
            } catch (e: Exception) {
                openDetail(this)
            }
        }
    }


    /**
     * Each download callback redraws the progress text, unlike the silent download in initView; an
     * existing filePath is shown directly, and when no update exists the up-to-date toast is
     * shown.
     */
    fun startUpdate(bean: APPVersionBean?) {
        if (bean?.canUpdate.toBooleanNonNull()) {
            if (bean?.filePath.isNullOrEmpty()) {
                DownHelper.downloadApk(bean) { _, _, _, _ ->
                    postProgressText()

                }
            } else {
                postProgressText()
            }
        } else {
            showToast("当前是最新版本")
        }
    }


    fun getBinding(): ActivityAboutBinding? {
        return binding;
    }


    override fun bindView(view: View) {
        super.bindView(view)
        binding = ActivityAboutBinding.bind(view)
    }


    /**
     * Left empty, so presenter loading events show no indicator on this screen.
     */
    override fun onLoadStart() {

    }

    override fun onLoadEnd() {

    }

    override fun onResume() {
        super.onResume()
    }
}
