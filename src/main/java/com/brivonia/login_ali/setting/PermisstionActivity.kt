/*
 * Every time the screen resumes, it builds one text row per permission into lin_permission_rows,
 * reading each state straight from the system, and every row leads to the app's system details
 * page. Five states are read: three runtime permissions through checkSelfPermission, notifications
 * through NotificationManagerCompat, and the overlay through Settings.canDrawOverlays.
 */
package com.brivonia.login_ali.setting

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.brivonia.login_ali.R.color as ColorRes
import com.brivonia.login_ali.R.id as AppIds
import com.brivonia.login_ali.R.layout as LayoutIds
import com.melrenia.des.base.SampleActivity
import com.melrenia.des.utils.colorRes
import com.melrenia.des.utils.dip

/**
 * 系统权限管理, opened from the settings page's permission row: each permission the app asks for
 * with its state; a tap opens the system page where it is granted or taken back.
 */
class PermisstionActivity : SampleActivity() {

    override fun getLayoutId(): Int = LayoutIds.activity_permission_setting

    override fun initView() {
        navBar?.setTitle("系统权限管理")
    }

    override fun onResume() {
        super.onResume()
        // States are read again on return, since they change only in the system pages.
        val rows = findViewById<LinearLayout>(AppIds.lin_permission_rows) ?: return
        // The old rows are cleared first; without this, each return from the system page would add
        // five more rows under the old ones.
        rows.removeAllViews()
        addRow(rows, "相机", granted(Manifest.permission.CAMERA))
        addRow(rows, "相册/存储", granted(Manifest.permission.READ_EXTERNAL_STORAGE))
        addRow(rows, "麦克风", granted(Manifest.permission.RECORD_AUDIO))
        addRow(rows, "通知", NotificationManagerCompat.from(this).areNotificationsEnabled())
        // Below Android 6.0 there is no overlay permission to grant, so it counts as on; the
        // version check also keeps canDrawOverlays, added in that release, from being called on
        // older systems.
        addRow(rows, "悬浮窗", Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this))
    }

    private fun granted(permission: String) =
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

    private fun addRow(rows: LinearLayout, name: String, isGranted: Boolean) {
        val row = TextView(this).apply {
            text = "$name        ${if (isGranted) "已开启" else "去设置"}"
            gravity = Gravity.CENTER_VERTICAL
            textSize = 15f
            // Granted rows use the normal row colour and the rest the hint colour, so the text and
            // the colour both show the state.
            setTextColor(colorRes(this@PermisstionActivity, if (isGranted) ColorRes.settings_row_text else ColorRes.settings_row_hint))
            setPadding(dip(16), 0, dip(16), 0)
            setOnClickListener {
                // Every row opens the same app details page, whichever permission it shows.
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
            }
        }
        rows.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip(56)))
    }
}
