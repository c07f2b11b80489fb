package com.brivonia.talk.ui.main

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.RingtoneManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.umeng.commonsdk.UMConfigure
import com.brivonia.commontalk.util.registerWeChatApp
import com.brivonia.talk.R
import com.brivonia.talk.databinding.ActivityTalkMainBinding
import com.brivonia.talk.ui.TH5Fragment
import com.brivonia.talk.ui.TSplashInitActivity
import com.brivonia.talk.ui.main.msg.FragmentHomeMsg
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.activity.BaseMainActivity
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.http.ApiH5
import com.melrenia.des.common.http.HttpBase
import com.melrenia.des.common.http.initMqtt
import com.melrenia.des.common.model.H5ParamBean
import com.melrenia.des.common.model.HomeTabBean
import com.melrenia.des.common.model.WechatResp
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.MessageEvent
import com.melrenia.des.utils.PopPriorityBean
import com.melrenia.des.utils.SystemUtil
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.getMsgCount
import com.melrenia.des.utils.isLogin
import com.melrenia.des.utils.logout
import com.melrenia.des.utils.showLoadingDialog
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.utils.toSolidColor
import com.melrenia.des.utils.viewShow
import com.melrenia.des.utils.colorRes
import com.melrenia.des.widget.adapter.HomePagerAdapter
import com.melrenia.des.common.uplog.UpLogHelper
import app.h5.H5UrlProvider
import net.lucode.hackware.magicindicator.ViewPagerHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.random.Random
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

@Route(path = "/main/Main")
class TalkActivity : BaseMainActivity(), TalkView {

    override fun getLayoutId(): Int = R.layout.activity_talk_main
    /**
     * Null until bindView runs, which is why every access goes through ?.
     */
    var binding: ActivityTalkMainBinding? = null
        private set
    val mPresenter: PresentTalk by lazy {
        PresentTalk(
            this@TalkActivity
        )
    }

    private fun createCommunityTab(id: Int): HomeTabBean {
        return HomeTabBean().apply {
            name = "社区"
            this.id = id.toString()
            resImg = R.drawable.selector_tab_community

            val h5ParamBean = H5ParamBean()
            h5ParamBean.url = ApiH5.instance.hostH5 + ApiH5.instance.qnaPath
            h5ParamBean.isTabPage = true
            h5ParamBean.source = 7
            h5ParamBean.immersive = 1
            h5ParamBean.bgcolor = 0
            fragment = TH5Fragment.newInstance(h5ParamBean)
        }
    }

    private fun createMessageTab(id: Int): HomeTabBean {
        return HomeTabBean().apply {
            name = "消息"
            this.id = id.toString()
            resImg = R.drawable.selector_tab_consult_new
            fragment = FragmentHomeMsg()
        }
    }

    private fun createMineTab(id: Int): HomeTabBean {
        return HomeTabBean().apply {
            name = "我的"
            this.id = id.toString()
            resImg = R.drawable.selector_tab_mine_new

            val h5ParamBean = H5ParamBean()
            h5ParamBean.url = ApiH5.instance.hostH5 + H5UrlProvider.instance.getMineUrl()
            h5ParamBean.isTabPage = true
            h5ParamBean.source = 7
            h5ParamBean.immersive = 1
            h5ParamBean.bgcolor = 0
            fragment = TH5Fragment.newInstance(h5ParamBean)
        }
    }

    private fun createHomeTab(id: Int): HomeTabBean {
        return HomeTabBean().apply {
            name = "首页"
            this.id = id.toString()
            resImg = R.drawable.selector_tab_discovery

            val h5ParamBean = H5ParamBean()
            h5ParamBean.url = ApiH5.instance.hostH5 + H5UrlProvider.instance.getHomeUrl()
            h5ParamBean.isTabPage = true
            h5ParamBean.source = 7
            h5ParamBean.immersive = 1
            h5ParamBean.bgcolor = 0
            fragment = TH5Fragment.newInstance(h5ParamBean)
        }
    }

    fun getIndicatorView(): View? {
        return binding?.bottomNavigationBar
    }

    fun getCurrentTabIndex(): Int? {
        return binding?.viewPagerMain?.currentItem
    }

    private fun initBottom() {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = true

        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getIndicator(context: Context): IPagerIndicator? {
                return null
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val commonPagerTitleView = CommonPagerTitleView(context)
                val contentView = LayoutInflater.from(context)
                    .inflate(R.layout.viewgroup_talk_main, null)


                val ivTabLogo = contentView.findViewById<ImageView>(R.id.iv_tab_logo)
                val tvTabTitle = contentView.findViewById<TextView>(R.id.tv_tab_title)

                val tvTabNumb = contentView.findViewById<View>(R.id.tv_tab_numb) as TextView
                tvTabNumb.toSolidColor(colorRes(context, R.color.red_ff5d7d), isCircle = true)

                val navBean = listTab[index]
                tvTabNumb.text = navBean.unReadCount.getMsgCount()
                // The badge is hidden unless the count is above zero.
                tvTabNumb.viewShow(navBean.unReadCount.toIntOrZero() > 0)
                // resImg is asserted non-null; every create*Tab method sets it.
                ivTabLogo?.setImageResource(navBean.resImg!!)
                tvTabTitle?.text = navBean.name.getEmpty()
                // Keeping the badge view on the bean lets updateUnreadCount change it later
                // without rebuilding the navigator.
                navBean.unReadView = tvTabNumb

                commonPagerTitleView.setContentView(contentView)
                commonPagerTitleView.setOnClickListener {
                    // Index 1 is the message tab: a logged-out click opens login and leaves the
                    // page unchanged.
                    if (index == 1) {
                        if (isLogin()) {
                            // false jumps straight to the page without a swipe animation.
                            binding?.viewPagerMain?.setCurrentItem(index, false)
                        } else {
                            ARouterUtil.toLogin(this@TalkActivity)
                        }
                    } else {
                        binding?.viewPagerMain?.setCurrentItem(index, false)
                    }
                }

                commonPagerTitleView.setOnPagerTitleChangeListener(
                    object : CommonPagerTitleView.OnPagerTitleChangeListener {
                        override fun onDeselected(index: Int, totalCount: Int) {
                            // The checks make the activated flag change only on a real selection
                            // change.
                            if (commonPagerTitleView.isActivated) {
                                commonPagerTitleView.isActivated = false
                            }
                        }

                        override fun onSelected(index: Int, totalCount: Int) {
                            if (!commonPagerTitleView.isActivated) {
                                commonPagerTitleView.isActivated = true
                            }
                            LogUtils.logd("onSelected $index")
                        }

                        override fun onLeave(
                            index: Int,
                            totalCount: Int,
                            leavePercent: Float,
                            leftToRight: Boolean
                        ) {
                        }

                        override fun onEnter(
                            index: Int,
                            totalCount: Int,
                            enterPercent: Float,
                            leftToRight: Boolean
                        ) {
                        }

                    })
                return commonPagerTitleView
            }

            override fun getCount(): Int {
                return listTab.size
            }

        }

        binding?.bottomNavigationBar?.setNavigator(commonNavigator)
        ViewPagerHelper.bind(binding?.bottomNavigationBar, binding?.viewPagerMain)
        binding?.viewPagerMain?.addOnPageChangeListener(object :
            androidx.viewpager.widget.ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> UpLogHelper.reportEvent(
                        "talk_tabbar_teacher", "倾诉_tabbar_点击「倾诉师」"
                    )

                    2 -> UpLogHelper.reportEvent(
                        "talk_tabbar_community", "倾诉_tabbar_点击「社区」"
                    )

                    1 -> {
                        UpLogHelper.reportEvent(
                            "talk_tabbar_msg", "倾诉_tabbar_点击「消息」"
                        )
                    }

                    3 -> UpLogHelper.reportEvent(
                        "talk_tabbar_mine", "倾诉_tabbar_点击「我的」"
                    )

                }
            }
        })

        val adapter = HomePagerAdapter(supportFragmentManager, listTab)
        binding?.viewPagerMain?.adapter = adapter
        // A limit equal to the tab count keeps every page's fragment attached, so
        // refreshTabFragments and onResume reach live fragments, not just the visible one.
        binding?.viewPagerMain?.offscreenPageLimit = listTab.size
    }

    override fun handleIntent(intent: Intent) {
        // -1 stands for a missing extra and fails the range check, so the current page is kept.
        val index = intent?.getIntExtra("key_main_position", -1)
        if (index != null && index < listTab.size && index >= 0) {
            binding?.viewPagerMain?.currentItem = index.toIntOrZero()
        }
    }

    override fun bindView(view: View) {
        super.bindView(view)
        binding = ActivityTalkMainBinding.bind(view)
    }

    /**
     * This screen does no setup of its own here: it hands off to the splash activity and finishes.
     */
    override fun onPrivacyAgreed() {
        // 跳转到启动页处理
        val intent = Intent(this, TSplashInitActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun getCurrentFragment(): androidx.fragment.app.Fragment? {
        if (listTab.size > 0) {
            // The range check also guards the case where listTab is shorter than the pager's item.
            val index = binding?.viewPagerMain?.currentItem.toIntOrZero()
            if (index >= 0 && listTab.size > index) {
                return listTab[index].fragment
            }
        }
        return null
    }

    /**
     * Tab order here fixes the indices used elsewhere: index 1 must stay the message tab, because
     * the login check on click, updateUnreadCount and event 1 all address listTab[1] directly.
     */
    fun initTabs() {
        listTab.clear()
        // The four ids are consecutive offsets from one random base, so the tabs in one list never
        // share an id; a later call draws a new base.
        val initList = Random.nextInt(1000, Int.MAX_VALUE)
        Log.e("initList", " initList $initList")
        listTab += createHomeTab(initList + 1)
        listTab += createMessageTab(initList + 2)
        listTab += createCommunityTab(initList + 3)
        listTab += createMineTab(initList + 4)
    }

    override fun initBeforeMain() {
        super.initBeforeMain()
        window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // Tabs must exist before initBottom, whose navigator and pager adapter read listTab; the
        // intent is handled after, once the pager has pages to select.
        initTabs()
        initBottom()
        handleIntent(intent)
        if (isLogin()) initMqtt {
            if (!it) {
                LogUtils.logd("initMqtt fail")
            }
        }
        // Only the pre-init runs here; the full init happens in onFirstWindowFocu.
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", SystemUtil.getChannelName())
    }

    /**
     * An H5 tab has finished loading: the popups held back until then may show.
     */
    fun onH5PageFinished() {
        handler.sendEmptyMessage(112)
    }

    /**
     * The default "0" clears the badge; an empty string leaves it untouched.
     */
    fun updateUnreadCount(isAdd: String = "0") {
        if (listTab.isNotEmpty() && isAdd.isNotEmpty()) {
            listTab[1].unReadCount = isAdd.getMsgCount()
            listTab[1].unReadView?.text = isAdd.getMsgCount()
            listTab[1].unReadView?.viewShow(isAdd.toIntOrZero() > 0)
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.what) {
            // On event 1 MQTT is closed and the message tab is left for tab 0, since it needs a
            // login; the badge is reset to zero.
            1 -> {
                ARouterUtil.getMqttProvider()?.closeMQTT(true)
                binding?.viewPagerMain?.let {
                    if (it.currentItem == 1) {
                        it.currentItem = 0
                    }
                }

                updateUnreadCount()
            }

            // Event 2 restarts MQTT and reloads tab content; a blacklisted user gets a loading
            // dialog that cannot be cancelled.
            2 -> {
                initMqtt()
                refreshTabFragments()
                mPresenter.getCurrentInfo {
                    if ((it?.blacklist).toBooleanNonNull()) {
                        showLoadingDialog(this@TalkActivity).let { dialog ->
                            dialog.isCancelable = false
                            dialog.show(supportFragmentManager)
                        }
                    }
                }
            }

            3 -> {
                if (event.msg is WechatResp) {
                    val wxResp = event.msg as WechatResp
                    // Only states 3, 5 and 6 are acted on; 5 and 6 refresh the tabs only through
                    // the presenter's callback after the code has been used.
                    when (wxResp.state.toIntOrZero()) {
                        3 -> {
                            refreshTabFragments()
                        }

                        5 -> {
                            mPresenter.loginByWechat(wxResp.code) {
                                refreshTabFragments()
                            }
                        }

                        6 -> {
                            mPresenter.bindWechat(wxResp.code.getEmpty()) {
                                refreshTabFragments()
                            }
                        }
                    }
                }
            }

            7 -> {
                // 切换tab
                if (event.msg is Int) {
                    val index = event.msg as Int
                    // Out-of-range indices are ignored rather than passed to the pager.
                    if (index < listTab.size && index >= 0) {
                        binding?.viewPagerMain?.currentItem = index
                    }
                }
            }
            285 -> {
                LogUtils.loge("MQTT reconnect by MSG_APP_FRONT")
                mPresenter.queryClientOnlineStatus()
            }
            880 -> {
                if (event.msg is PopPriorityBean) {
                    showPopup(event.msg as PopPriorityBean)
                }
            }
        }
    }

    /**
     * Only the H5 tab currently in view reloads; the message fragment refreshes whatever tab is
     * showing.
     */
    fun refreshTabFragments() {
        listTab.forEachIndexed { index, homeTabBean ->
            if (homeTabBean.fragment is TH5Fragment && index == getCurrentTabIndex()) {
                (homeTabBean.fragment as TH5Fragment).onResumeReload(true, 9000)
            } else if (homeTabBean.fragment is FragmentHomeMsg) {
                (homeTabBean.fragment as FragmentHomeMsg).refreshTabs()
            }
        }
    }

    /**
     * SDK setup, notification config, WeChat registration and user checks run on the IO
     * dispatcher; getPop runs after that block returns, back on the scope's dispatcher.
     */
    override fun onFirstWindowFocu() {
        super.onFirstWindowFocu()
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                UMConfigure.init(
                    BaseApplication.getInstance(),
                    "YOUR_UMENG_APP_KEY", SystemUtil.getChannelName(), UMConfigure.DEVICE_TYPE_PHONE, null
                )
                // 默认通知样式与IM消息通知渠道
                io.karn.notify.Notify.defaultConfig { config ->
                    config.header {
                        icon = R.mipmap.ic_launcher
                        color = colorRes(application, R.color.colorPrimary)
                    }
                    config.alerting("application_notification") {
                        lightColor = Color.WHITE
                        vibrationPattern = listOf(200L, 1000L)
                        lockScreenVisibility = 1
                        channelImportance = 2
                        channelName = "聊天消息"
                        channelDescription = "IM消息通知"
                        sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    }
                }
                registerWeChatApp()
                mPresenter.userinfo {
                    // A missing user record ends the session.
                    if (it == null) {
                        logout()
                    }
                }
                // The blacklist check applies only to a logged-in session, as it does for event 2.
                if (isLogin()) {
                    mPresenter.getCurrentInfo {
                        if ((it?.blacklist).toBooleanNonNull()) {
                            showLoadingDialog(this@TalkActivity).let { dialog ->
                                dialog.isCancelable = false
                                dialog.show(supportFragmentManager)
                            }
                        }
                    }
                }
            }
            mPresenter.getPop(this@TalkActivity)
        }
    }

    private var pendingPopup: PopPriorityBean? = null
    private var resumeCount = 0
    /**
     * The popup is held until the next resume, after the login screen returns.
     */
    fun showPopup(arg: PopPriorityBean) {
        pendingPopup = arg
        ARouterUtil.toLogin(this)
    }

    /**
     * A popup stored by showPopup is shown only once the user is logged in and has no unionid;
     * while still logged out it stays pending for a later resume.
     */
    override fun onResume() {
        super.onResume()
        pendingPopup?.let {
            if (isLogin()) {
                val user = UserSession.getUserInfo()
                val unionid = user?.unionid
                if (unionid.isNullOrEmpty()) {
                    pendingPopup?.pop?.show()
                }
                pendingPopup = null
            }
        }
        // The first resume only bumps resumeCount, and so does every logged-out resume; later
        // logged-in resumes refresh the message fragment unless it is the page in view.
        if (isLogin() && resumeCount > 0) {
            binding?.viewPagerMain?.currentItem?.let {
                if (it >= 0) {
                    if (listTab[it].fragment !is FragmentHomeMsg) {
                        listTab.forEach { homeTabBean ->
                            if (homeTabBean.fragment is FragmentHomeMsg) {
                                (homeTabBean.fragment as FragmentHomeMsg).refreshTabs()
                            }
                        }
                    }
                }
            }
        } else {
            resumeCount++
        }
    }
}
