package com.melrenia.des.widget.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.kdegrupo.kcr.baselibs.R
import com.melrenia.des.common.model.APPVersionBean
import com.melrenia.des.down.DownHelper
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.toBooleanNonNull
import installer.ApkInstaller
import java.io.File

/**
 * New-version popup.
 *
 * An optional update starts the download and closes; the download then runs on its own. A forced
 * update (versionBean.force) has no "以后再说", ignores outside touches and stays up: the button
 * shows the download progress and, once the file is complete, installs it.
 */
class AppUpdatePop2(private val hostActivity: Activity, private val versionBean: APPVersionBean?) :
    BasePopupWindow(hostActivity) {

    val isForce: Boolean
        get() = versionBean?.force.toBooleanNonNull()

    private var isDownloading = false

    override fun getLayout(context: Context): View {
        return View.inflate(context, R.layout.pop_app_update2, null)
    }

    override fun initView(contentView: View?, basePopupWindow: BasePopupWindow) {
        // Forced: only the buttons may close it, and back goes to the activity (handleBack).
        isOutsideTouchable = !isForce
        isFocusable = !isForce
        val view = contentView ?: return
        val tvVersion = view.findViewById<TextView>(R.id.tv_update_version)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_update_confirm)
        val tvCancel = view.findViewById<TextView>(R.id.tv_update_cancel)

        val version = versionBean?.version?.toString()
        tvVersion.text = if (version.isNullOrEmpty()) "发现新版本，建议立即更新" else "发现新版本 V$version，建议立即更新"
        tvCancel.visibility = if (isForce) View.GONE else View.VISIBLE
        tvCancel.setOnClickListener { dismiss() }
        tvConfirm.setOnClickListener { onUpdateClick(tvConfirm) }
    }

    private fun onUpdateClick(tvConfirm: TextView) {
        val bean = versionBean ?: return
        if (bean.loadprogress == 100 && !bean.filePath.isNullOrEmpty()) {
            install(bean)
            return
        }
        if (isDownloading) return
        isDownloading = true
        LogUtils.logd("AppUpdatePop2 download version=${bean.version} force=$isForce")
        if (!isForce) {
            DownHelper.downloadApk(bean) { _, _, _, _ -> }
            dismiss()
            return
        }
        tvConfirm.text = "正在下载 0%"
        DownHelper.downloadApk(bean, isShowNotify = false) { percent, _, _, _ ->
            // Progress arrives off the main thread; the text is updated on the view's thread.
            tvConfirm.post {
                if (bean.loadprogress == 100) {
                    isDownloading = false
                    tvConfirm.text = "立即安装"
                    if (!bean.filePath.isNullOrEmpty()) install(bean)
                } else if (percent < 0) {
                    // A failed download gives the button back, to try again.
                    isDownloading = false
                    tvConfirm.setText(R.string.widget_update_confirm)
                } else {
                    tvConfirm.text = "正在下载 ${bean.loadprogress}%"
                }
            }
        }
    }

    private fun install(bean: APPVersionBean) {
        ApkInstaller.installApk(hostActivity, File(bean.filePath!!), ApkInstaller.getAuthority(hostActivity))
    }
}
