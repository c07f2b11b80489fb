/*
 * Shows and edits the user's notification preferences. When isTalk() holds, only the Q&A row is
 * shown: its state is read and written by calling apiService directly, and the raw bodies are
 * parsed with parseResult. Otherwise the presenter loads a NotifySettingBean whose fields drive
 * the consult, learning, benefits, community and interest switches, and each toggle sends a bean
 * carrying only the changed field through postSettingBean. onResume follows initView and runs
 * again on each return to the screen. It syncs the system-notification switch, the closed banner,
 * and each category switch's enabled state and track colour with whether the system currently
 * allows notifications.
 */
package com.brivonia.login_ali.setting

import android.content.res.ColorStateList
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.brivonia.login_ali.R.color as ColorRes
import com.brivonia.login_ali.R.layout as LayoutIds
import com.brivonia.login_ali.databinding.ActivityNotifySettingBinding
import com.melrenia.des.base.BaseResult
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.common.http.ApiH5
import com.melrenia.des.common.http.apiService
import com.melrenia.des.common.model.NotifySettingBean
import com.melrenia.des.common.model.PostNotifySettingBean
import com.melrenia.des.common.model.QaSettingBean
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.PresenterUtils
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.isTalk
import com.melrenia.des.utils.isWZH
import com.melrenia.des.utils.jsonToArrayList
import com.melrenia.des.utils.jumpUrlWeb
import com.melrenia.des.utils.openNotify
import com.melrenia.des.utils.setSwitch
import com.melrenia.des.utils.spf
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toInt
import com.melrenia.des.utils.toStr
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewVisible
import com.melrenia.des.widget.dialog.TitltDialog
import org.json.JSONObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NotifySettingActivity : TitleActivity<NotifyPresenter>(), NotifySettingView {

    override fun getLayoutId() = LayoutIds.activity_notify_setting
    /**
     * Set in bindView and null before that, so every view access goes through safe calls.
     */
    var binding: ActivityNotifySettingBinding? = null
        private set

    override fun bindView(view: View) {
        super.bindView(view)
        binding = ActivityNotifySettingBinding.bind(view)
    }

    override fun createPresenter(): NotifyPresenter = NotifyPresenter(this)


    /**
     * Builds one of two layouts: the Q&A-only branch, or the full category list filled in
     * asynchronously by the presenter's callback. The bean passed to that callback may be null, so
     * each field is read through ?. and toBooleanNonNull.
     */
    override fun initView() {
        navBar?.setTitle("消息通知")
        if (isTalk()) {
            loadQaSetting()
        } else {
            getPresenter().loadNotifySetting { postNotifySettingBean: NotifySettingBean? ->
                if (!postNotifySettingBean?.CONSULT_SERVICE.toBooleanNonNull()) binding?.tvConsultServiceTip?.viewVisible()
                // The consult switch itself is made non-interactive, so taps land on
                // viewConsultService, which decides whether a confirm dialog is needed before the
                // value changes.
                binding?.switchConsultService?.isEnabled = false
                binding?.switchConsultService?.isClickable = false
                binding?.switchConsultService?.isChecked = postNotifySettingBean?.CONSULT_SERVICE.toBooleanNonNull()
                binding?.viewConsultService?.setOnClickListener {
                    // With system notifications off, a tap toggles nothing and calls openNotify
                    // instead.
                    if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                        if (postNotifySettingBean?.CONSULT_SERVICE.toBooleanNonNull()) {
                            // Turning consult off goes through a non-cancelable dialog. The
                            // callback's boolean is written straight to the switch, and only a
                            // false value posts CONSULT_SERVICE = 0.
                            TitltDialog(
                                "温馨提示",
                                "关闭【咨询服务提醒】可能会错过咨询日程和重要咨询消息，确认关闭吗？",
                                "暂不关闭", "仍要关闭",
                                showClose = false,
                                call = {
                                    binding?.switchConsultService?.isChecked = it
                                    if (!it) {
                                        // The loaded bean is mutated as well, so the next tap on
                                        // the row reads the new value and takes the turn-on
                                        // branch.
                                        postNotifySettingBean?.CONSULT_SERVICE = 0
                                        binding?.tvConsultServiceTip?.viewVisible()
                                        // A fresh bean is sent rather than the loaded one, so the
                                        // request carries only the field set here.
                                        val settingBean = NotifySettingBean()
                                        settingBean.CONSULT_SERVICE = 0
                                        postSettingBean(settingBean)
                                    }
                                }
                            ).apply {
                                isCancelable = false
                            }.show(supportFragmentManager)
                        } else {
                            // Turning on needs no confirmation: the cached bean, the switch and
                            // the server are updated together, and the tip is hidden.
                            postNotifySettingBean?.CONSULT_SERVICE = 1
                            binding?.switchConsultService?.isChecked = true
                            val settingBean = NotifySettingBean()
                            settingBean.CONSULT_SERVICE = 1
                            postSettingBean(settingBean)
                            binding?.tvConsultServiceTip?.viewGone()
                        }
                    } else {
                        openNotify()
                    }
                }
                // The remaining four categories share one pattern. setSwitch gets the initial
                // state and a callback that posts the new value as it.toInt() in a single-field
                // bean.
                val isLearningOpen = postNotifySettingBean?.LEARNING.toBooleanNonNull()
                setSwitch(isLearningOpen, binding?.switchLearning) {
                    val settingBean = NotifySettingBean()
                    settingBean.LEARNING = it.toInt()
                    postSettingBean(settingBean)
                }
                val isBenefitOpen = postNotifySettingBean?.BENEFITS.toBooleanNonNull()
                setSwitch(isBenefitOpen, binding?.switchBenefits) {
                    val settingBean = NotifySettingBean()
                    settingBean.BENEFITS = it.toInt()
                    postSettingBean(settingBean)
                }
                val isCommunityOpen =
                    postNotifySettingBean?.COMMUNITY_INTERACTION.toBooleanNonNull()
                setSwitch(isCommunityOpen, binding?.switchCommunity) {
                    val settingBean = NotifySettingBean()
                    settingBean.COMMUNITY_INTERACTION = it.toInt()
                    postSettingBean(settingBean)
                }
                val isInterestOpen = postNotifySettingBean?.INTEREST_CONTENT.toBooleanNonNull()
                setSwitch(isInterestOpen, binding?.switchInterest) {
                    val settingBean = NotifySettingBean()
                    settingBean.INTEREST_CONTENT = it.toInt()
                    postSettingBean(settingBean)
                }
            }
            // The butterfly-task switch starts from a locally stored flag that defaults to true
            // when nothing is stored. Its callback logs an event and posts BUTTERFLY_TASK, but
            // does not write the flag back here.
            val isOpen = spf.getBoolean("spf_farm_notify", true)
            binding?.llNotifyTypes?.viewVisible()
            binding?.rlFarmNotify?.viewVisible()
            binding?.rlTaskNotify?.viewVisible()
            binding?.tvFarmTitle?.viewVisible()
            setSwitch(isOpen, binding?.switchButterflyTask, 90) {
                UpLogHelper.reportEvent(
                    eventKey = "petdone_notify_switch",
                    eventName = "任务完成通知_开关_点击"
                )
                val settingBean = NotifySettingBean()
                settingBean.BUTTERFLY_TASK = it.toInt()
                postSettingBean(settingBean)
            }
            // These rows all route to requestNotifyPermission, so while notifications are allowed,
            // tapping them has no further effect.
            binding?.viewNotifyCover?.setOnClickListener {
                requestNotifyPermission()
            }
            binding?.viewNotifyGuide?.setOnClickListener {
                requestNotifyPermission()
            }
            binding?.viewNotifyHint?.setOnClickListener {
                requestNotifyPermission()
            }
            binding?.rlFarmNotify?.setOnClickListener {
                requestNotifyPermission()
            }
            // Opens the web page at ApiH5's documentPath.
            binding?.viewNotifyHelp?.setOnClickListener {
                ApiH5.instance.documentPath.jumpUrlWeb(this)
            }
            binding?.rlTaskNotify?.setOnClickListener {
                requestNotifyPermission()
            }
            if (isWZH()) {
                binding?.tvWzhTitle?.viewVisible()
                binding?.rlWzhNotify?.viewVisible()
            }
        }
    }

    /**
     * Opens the system notification settings only when notifications are off; otherwise it returns
     * without effect.
     */
    private fun requestNotifyPermission() {
        val permissionEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
        if (!permissionEnabled) {
            openNotify()
        }
    }

    /**
     * Wraps a single-field NotifySettingBean in a PostNotifySettingBean's settings and hands it to
     * the presenter. Every category toggle in the non-talk branch goes through here.
     */
    private fun postSettingBean(it: NotifySettingBean) {
        val bean = PostNotifySettingBean()
        bean.settings = it
        getPresenter().postNotifySetting(bean)
    }

    // Parses a raw response body into a result whose data is typed by T (a list for JSON arrays).
    private inline fun <reified T> parseResult(it: String): Pair<String, BaseResult<Any>> {
        // T is reified so that T::class.java can be compared and passed to the JSON helpers at
        // runtime. The pair's first element is it.getEmpty(); the second gets code, message and
        // data only when the body starts with '{', and is left empty otherwise.
        var pair: Pair<String, BaseResult<Any>>
        try {
            val result = BaseResult<Any>()
            if (it.isNotEmpty() && it.startsWith("{")) {
                val json = JSONObject(it)
                if (json.has("code")) {
                    result.code = json.getString("code")
                }
                if (json.has("message")) {
                    result.message = json.getString("message")
                }
                if (json.has("data")) {
                    val string = json.getString("data")
                    // For T = String, data keeps the raw string whatever JSON it holds, which is
                    // what updateQaSetting relies on.
                    if (T::class.java == String::class.java) {
                        result.data = string
                    } else if (string.startsWith("[") && string.endsWith("]")) {
                        val list = string.jsonToArrayList(T::class.java)
                        if (!list.isNullOrEmpty()) {
                            result.data = list
                        } else {
                            result.data = ArrayList<T>()
                        }
                    } else {
                        // An object that fromJson cannot turn into T falls back to the raw string.
                        // The later `is` checks then leave the typed data unset.
                        val data = string.fromJson(T::class.java)
                        if (data != null) {
                            result.data = data
                        } else {
                            result.data = string
                        }
                    }
                }
            }
            pair = Pair(it.getEmpty(), result)
        } catch (e: Error) {
            LogUtils.loge(e, "请求出错")
            pair = Pair(it.getEmpty(), BaseResult())
        }
        return pair
    }


    /**
     * Shows the Q&A row and seeds its switch from a locally stored flag (true by default). It then
     * fetches the server value and corrects the switch only if the two differ.
     */
    fun loadQaSetting() {
        binding?.rlQaSetting?.viewVisible()
        val isQaOpen = spf.getBoolean("spf_setting_qa_open", true)
        // Each toggle logs an event and immediately sends the new value; the local flag is not
        // written here.
        setSwitch(isQaOpen, binding?.switchQa, 10) {
            UpLogHelper.reportEvent(
                eventKey = "app_setting_qa",
                eventName = "app_我的_问答_接收通知"
            )
            LogUtils.logd("app_setting_qa $it")
            updateQaSetting(it)
        }
        // Parsing runs on the io scheduler, while errorHandle, the re-typing map and the
        // subscriber run on the main thread.
        addSubscription(apiService().getQaUserSetting(hashMapOf<String, String>())
            .subscribeOn(Schedulers.io())
            .map {
                parseResult<QaSettingBean>(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                PresenterUtils.errorHandle(
                    it.second,
                    mvpView = this@NotifySettingActivity,
                )
            }
            .map {
                // Re-types the result. data is copied only when it parsed to a QaSettingBean, so a
                // raw-string fallback leaves bean.data null.
                val bean = BaseResult<QaSettingBean>()
                bean.code = it.second.code
                bean.message = it.second.message
                if (it.second.data is QaSettingBean) {
                    val data = it.second.data
                    bean.data = (data as QaSettingBean)
                }
                bean
            }
            .doOnError { error ->
                PresenterUtils.onError(error)
            }
            .subscribe({
                hideLoading()
                val data = it.data
                val serviceOpen = data?.msgNotify.toBooleanNonNull()
                // Compares against the value read at the start, not the switch's current state.
                if (serviceOpen != isQaOpen) {
                    binding?.switchQa?.isChecked = serviceOpen
                }
            }, {
                hideLoading()
            }))
    }

    /**
     * Sends msgNotify as open.toStr() and shows a loading state, which both the success and the
     * error handler clear.
     */
    fun updateQaSetting(open: Boolean) {
        showLoading("")
        apiService().updateQaSetting(hashMapOf("msgNotify" to open.toStr()))
            .subscribeOn(Schedulers.io())
            .map {
                parseResult<String>(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                PresenterUtils.errorHandle(
                    it.second,
                    mvpView = this@NotifySettingActivity
                )
            }
            .map {
                // Same re-typing as in loadQaSetting. data is kept only if it is a String, which
                // it always is when parseResult ran with String.
                val bean = BaseResult<String>()
                bean.code = it.second.code
                bean.message = it.second.message
                if (it.second.data is String) {
                    val data = it.second.data
                    bean.data = (data as String)
                }
                bean
            }
            .doOnError { error ->
                PresenterUtils.onError(error)
            }
            .subscribe({
                hideLoading()
            }, {
                hideLoading()
            })
    }


    /**
     * Runs on every return to the screen, including after openNotify's settings screen, so
     * permission changes made there show up here.
     */
    override fun onResume() {
        super.onResume()
        val notificationEnabled =
            NotificationManagerCompat.from(this).areNotificationsEnabled()
        // The listener is cleared before setSwitch runs, and setSwitch gets an empty callback.
        binding?.switchSystemNotify?.setOnCheckedChangeListener(null)
        setSwitch(notificationEnabled, binding?.switchSystemNotify, 2) {}
        // Default track colours, replaced by the disabled variant when notifications are off.
        var colorStateList: ColorStateList? =
            ContextCompat.getColorStateList(this, ColorRes.switch_track_color_setting)
        if (notificationEnabled) {
            binding?.rlNotifyClosed?.viewGone()
        } else {
            binding?.rlNotifyClosed?.viewVisible()
            colorStateList =
                ContextCompat.getColorStateList(this, ColorRes.switch_track_color_setting_disable)
        }
        // The consult switch is not listed here because initView keeps it disabled; it only
        // receives the track colour below.
        binding?.switchLearning?.isEnabled = notificationEnabled
        binding?.switchBenefits?.isEnabled = notificationEnabled
        binding?.switchCommunity?.isEnabled = notificationEnabled
        binding?.switchInterest?.isEnabled = notificationEnabled
        binding?.switchQa?.isEnabled = notificationEnabled
        binding?.switchLearning?.isClickable = notificationEnabled
        binding?.switchBenefits?.isClickable = notificationEnabled
        binding?.switchCommunity?.isClickable = notificationEnabled
        binding?.switchInterest?.isClickable = notificationEnabled
        binding?.switchQa?.isClickable = notificationEnabled

        // The track tint goes on all six category switches, consult included, so the disabled
        // colour marks every row while notifications are off.
        binding?.switchConsultService?.trackTintList = colorStateList
        binding?.switchLearning?.trackTintList = colorStateList
        binding?.switchBenefits?.trackTintList = colorStateList
        binding?.switchCommunity?.trackTintList = colorStateList
        binding?.switchInterest?.trackTintList = colorStateList
        binding?.switchQa?.trackTintList = colorStateList
    }

}
