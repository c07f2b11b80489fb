package com.brivonia.talk.ui.main.msg

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.brivonia.talk.R
import com.brivonia.talk.databinding.FragmentHomeMsgBinding
import com.brivonia.talk.ui.main.TalkActivity
import com.melrenia.des.base.SampleFragment
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.http.getMqttServiceProvider
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.MessageEvent
import com.melrenia.des.utils.PresenterUtils
import com.melrenia.des.utils.colorRes
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.isLogin
import com.melrenia.des.utils.openNotify
import com.melrenia.des.utils.statusBarHeight
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.utils.toastException
import com.melrenia.des.utils.viewShow
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/**
 * 消息 tab of the main screen (TalkActivity tab 1): the pages 聊天 (the conversations with the
 * teachers, FragmentTalkMsg) and 通知 (the message centre of the login module, when its provider
 * is there) over vp_msg with their titles in magic_msg; the clear button marks everything read;
 * while the system blocks this app's notifications a banner offers to turn them on. The tab's
 * unread badge on the main screen follows the server's unread count.
 */
class FragmentHomeMsg : SampleFragment() {
    private var binding: FragmentHomeMsgBinding? = null
    private val layoutId = R.layout.fragment_home_msg

    private val talkMsgFragment = FragmentTalkMsg()

    /** 通知: the login module's message list; null while no module provides it. */
    private val noticeFragment: Fragment? by lazy {
        ARouterUtil.getALiLoginProvider()?.getMsgFragment()
    }

    /** Title and page of each tab, in order. */
    private val pages: List<Pair<Int, Fragment>> by lazy {
        val list = arrayListOf<Pair<Int, Fragment>>(R.string.msgtab_tab_talk to talkMsgFragment)
        noticeFragment?.let { list += R.string.msgtab_tab_notice to it }
        list
    }

    /** The notifications banner was closed; it stays closed while this page lives. */
    private var notifyTipClosed = false

    override val isEventBusEnabled: Boolean = true

    override fun isLoadSirEnabled(): Boolean = false

    override fun getLayout(): Int = layoutId

    override fun onContentViewCreated(contentView: View?) {
        super.onContentViewCreated(contentView)
        contentView?.let {
            binding = FragmentHomeMsgBinding.bind(it)
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // 状态栏占位: the main screen draws under the status bar.
        binding?.vStateMsg?.let {
            it.layoutParams = it.layoutParams.apply { height = view.context.statusBarHeight }
        }
        initPages()
        binding?.imgMsgClear?.setOnClickListener(this)
        binding?.tvTalkMsgOpen?.setOnClickListener(this)
        binding?.imgTalkMsgClose?.setOnClickListener(this)
    }

    private fun initPages() {
        val viewPager = binding?.vpMsg ?: return
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment = pages[position].second
            override fun getCount(): Int = pages.size
            override fun getPageTitle(position: Int): CharSequence = getString(pages[position].first)
        }

        val commonNavigator = CommonNavigator(viewPager.context)
        commonNavigator.isAdjustMode = false
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = pages.size

            override fun getIndicator(context: Context): IPagerIndicator? = null

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val commonPagerTitleView = CommonPagerTitleView(context)
                val contentView = LayoutInflater.from(context).inflate(R.layout.viewgroup_home_msg, null)
                val tvTitle = contentView.findViewById<TextView>(R.id.msgtab_tv_tab_title)
                tvTitle.setText(pages[index].first)
                commonPagerTitleView.setContentView(contentView)
                commonPagerTitleView.setOnClickListener {
                    binding?.vpMsg?.currentItem = index
                }
                commonPagerTitleView.setOnPagerTitleChangeListener(
                    object : CommonPagerTitleView.OnPagerTitleChangeListener {
                        override fun onSelected(index: Int, totalCount: Int) {
                            styleTitle(tvTitle, true)
                        }

                        override fun onDeselected(index: Int, totalCount: Int) {
                            styleTitle(tvTitle, false)
                        }

                        override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
                        }

                        override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
                        }
                    })
                return commonPagerTitleView
            }
        }
        binding?.magicMsg?.setNavigator(commonNavigator)
        ViewPagerHelper.bind(binding?.magicMsg, viewPager)
    }

    private fun styleTitle(tvTitle: TextView, selected: Boolean) {
        tvTitle.setTextColor(colorRes(tvTitle.context, if (selected) R.color.msgtab_tab_selected else R.color.msgtab_tab_normal))
        tvTitle.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            tvTitle.resources.getDimension(if (selected) R.dimen.msgtab_tab_text_selected else R.dimen.msgtab_tab_text_normal)
        )
        tvTitle.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    override fun onViewClick(v: View?) {
        super.onViewClick(v)
        when (v?.id) {
            R.id.img_msg_clear -> clearUnread()
            R.id.tv_talk_msg_open -> v.context.openNotify()
            R.id.tv_talk_msg_close -> {
                notifyTipClosed = true
                showNotifyTip()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Also on the way back from the system's notification settings.
        showNotifyTip()
    }

    override fun onFirstLoad() {
        super.onFirstLoad()
        refreshUnreadCount()
    }

    override fun onReload() {
        super.onReload()
        refreshUnreadCount()
    }

    /**
     * Called by the main screen on login, on its return to the front and after a WeChat login:
     * every page loads again and the badge follows the new unread count. Logged out, the
     * conversation page shows its login prompt and the badge is cleared.
     */
    fun refreshTabs() {
        LogUtils.logd("FragmentHomeMsg refreshTabs login=${isLogin()}")
        talkMsgFragment.refresh()
        if (isLogin()) {
            noticeFragment?.let { ARouterUtil.getALiLoginProvider()?.refreshMsgFragment(it) }
        }
        refreshUnreadCount()
    }

    /** The banner shows while the system blocks this app's notifications and it was not closed. */
    private fun showNotifyTip() {
        val context = context ?: return
        val enabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
        binding?.linTalkMsg?.viewShow(!enabled && !notifyTipClosed)
    }

    /** 未读消息数 from the server onto the main screen's badge; logged out the badge is cleared. */
    private fun refreshUnreadCount() {
        if (!isLogin()) {
            (activity as? TalkActivity)?.updateUnreadCount("0")
            return
        }
        val request = getMqttServiceProvider()?.unreadCount(hashMapOf()) ?: return
        addSubscription(PresenterUtils.asyncError<String>(request).subscribe({
            if (it.code == "1") {
                (activity as? TalkActivity)?.updateUnreadCount(it.data.toIntOrZero().toString())
            }
        }, {
            LogUtils.loge(it, "FragmentHomeMsg unreadCount")
        }))
    }

    /**
     * 清空未读: the server marks every message read, then the rows, the message centre and the
     * badge follow. Logged out it asks for login.
     */
    private fun clearUnread() {
        if (!isLogin()) {
            ARouterUtil.toLogin(activity)
            return
        }
        val request = getMqttServiceProvider()?.updateAll2Read(hashMapOf()) ?: return
        addSubscription(PresenterUtils.asyncError<String>(request).subscribe({
            if (it.code == "1") {
                talkMsgFragment.markAllRead()
                noticeFragment?.let { fg -> ARouterUtil.getALiLoginProvider()?.notifyAllRead(fg) }
                (activity as? TalkActivity)?.updateUnreadCount("0")
                showToast(getString(R.string.msgtab_clear_done))
            } else if (!it.message.isNullOrEmpty()) {
                showToast(it.message.getEmpty())
            }
        }, {
            it.toastException("清空未读出错")
        }))
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.what) {
            // 退出登录: the conversations go and the login prompt shows.
            1 -> talkMsgFragment.refresh()
            // 新消息 (MQTT): the conversation's last message and unread count change.
            4 -> if (event.msg is MsgInfoBean && isLogin()) {
                talkMsgFragment.refresh()
                refreshUnreadCount()
            }
        }
    }
}
