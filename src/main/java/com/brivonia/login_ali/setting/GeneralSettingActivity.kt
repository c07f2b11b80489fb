/*
 * Settings screen that shows the personalized-recommendation switch from a stored preference and,
 * on each resume, refreshes the permission switch and default-home label. Logged-in users first
 * get the server's notify setting through the presenter, which is asked to update it on a mismatch
 * or a toggle. Home-config, playback and widget rows appear only when isWZH() is true. All view
 * access goes through the nullable binding, so any step run before bindView sets it does nothing.
 */
package com.brivonia.login_ali.setting

import android.view.View
import com.brivonia.login_ali.R.layout as LayoutIds
import com.brivonia.login_ali.databinding.ActivityGeneralSettingBinding
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.permission.PermUtils
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.utils.getDefaultHome
import com.melrenia.des.utils.getSpf
import com.melrenia.des.utils.isLogin
import com.melrenia.des.utils.isWZH
import com.melrenia.des.utils.jumpUrlWeb
import com.melrenia.des.utils.setSwitch
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.viewVisible

class GeneralSettingActivity : TitleActivity<NotifyPresenter>(), NotifySettingView {
    override fun getLayoutId(): Int = LayoutIds.activity_general_setting

    /**
     * Assigned only in bindView; readable from outside but written only here.
     */
    var binding: ActivityGeneralSettingBinding? = null
        private set

    override fun createPresenter() = NotifyPresenter(this)

    override fun bindView(view: View) {
        super.bindView(view)
        binding = ActivityGeneralSettingBinding.bind(view)
    }

    override fun initView() {
        navBar?.setTitle("通用设置")

        // Defaults to true when the key is absent, so the switch starts on.
        val pushOwn = getSpf().getBoolean("spf_push_own", true)

        if (isLogin()) {
            // For logged-in users the switch is only set inside this callback, after the server
            // setting has loaded; each later toggle also triggers an update.
            getPresenter().loadNotifySetting { setting ->
                // Server value differs from the local one: sync it
                if (setting?.PERSONALIZED_RECOMMEND.toBooleanNonNull() != pushOwn) {
                    fetchNotifySetting()
                }
                setSwitch(pushOwn, binding?.switchPersonalRecommend, 50) {
                    fetchNotifySetting()
                }
            }
        } else {
            // Logged out, the change callback is empty, so toggling sends nothing to the
            // presenter.
            setSwitch(pushOwn, binding?.switchPersonalRecommend, 50) {
            }
        }

        if (isWZH()) {
            val switchState = getSpf().getBoolean("spf_play_back", true)
            setSwitch(switchState, binding?.switchPlayBack, 80) {
            }

            binding?.rlHomeConfig?.viewVisible()
            binding?.rlWzhSection?.viewVisible()
            binding?.tvWzhLabel?.viewVisible()
            binding?.rlWzhMore?.viewVisible()
            binding?.tvWzhHint?.viewVisible()
            binding?.rlHomeConfig?.setOnClickListener {
                ARouterUtil.toMyWallpapers()
                UpLogHelper.reportEvent("app_setting_homeConfig", "app_设置_点击首页配置")
            }
            binding?.tvDefaultHome?.text = getDefaultHome()
            binding?.rlWidget?.viewVisible()
            binding?.rlWidget?.setOnClickListener {
                UpLogHelper.reportEvent("my_setting_widget_click", "我的页_设置_添加桌面小组件_点击")
                jumpUrlWeb("#/howToSetSimpleWidget", this@GeneralSettingActivity)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val show = PermUtils.getInstance().isPermissionGranted(BaseApplication.getInstance())
        // Clearing the listener first keeps the previous handler from firing when setSwitch
        // changes the checked state.
        binding?.switchPermission?.setOnCheckedChangeListener(null)
        setSwitch(show, binding?.switchPermission, 4) {
        }
        // Re-read on every resume so the label follows changes made while the screen was hidden.
        binding?.tvDefaultHome?.text = getDefaultHome()
    }

    /**
     * 刷新通知设置信息
     * */
    private fun fetchNotifySetting() {
        // Shared by the mismatch check and the switch callback in initView.
        getPresenter().updateNotifySetting()
    }

}
