package com.brivonia.login_ali.msg

import android.os.Bundle
import com.brivonia.login_ali.R.id as AppIds
import com.brivonia.login_ali.R.layout as LayoutIds
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.utils.eventPost

/**
 * 消息中心: the message list of one type ("msg", default 1; "msg_business" optional) under a title
 * that counts its unread messages ("unread"); "全部已读" marks them all read on the server.
 */
class MyMsgActivity : TitleActivity<PresenterMsg>(), IMsgView {

    private val msgType by lazy { intent.getIntExtra("msg", 1) }

    /** Unread messages of each type, as the opener counted them. */
    private val unreadCounts = HashMap<Int, Int>()

    private val fragment by lazy {
        FragmentMsg().apply {
            arguments = Bundle().apply {
                putInt("msg", this@MyMsgActivity.msgType)
                putInt("msg_business", intent.getIntExtra("msg_business", -1))
            }
        }
    }

    override fun getLayoutId(): Int = LayoutIds.activity_my_msg

    override fun createPresenter(): PresenterMsg = PresenterMsg(this)

    override fun initView() {
        unreadCounts[msgType] = intent.getIntExtra("unread", 0)
        showTitle()
        navBar?.setRightBtnText("全部已读")
        navBar?.setNavBarRightBtnListener {
            getPresenter().updateAll2Read(msgType.toString()) {
                unreadCounts[msgType] = 0
                showTitle()
                fragment.markAllRead()
                // 940: the unread badges elsewhere are counted again.
                eventPost(940)
            }
        }
        supportFragmentManager.beginTransaction().replace(AppIds.fl_my_msg, fragment).commitNow()
    }

    /** One message of type was read: the title's count drops by one, never below zero. */
    fun decrementUnreadCount(type: Int) {
        unreadCounts[type] = ((unreadCounts[type] ?: 0) - 1).coerceAtLeast(0)
        showTitle()
    }

    private fun showTitle() {
        val count = unreadCounts[msgType] ?: 0
        navBar?.setTitle(if (count > 0) "消息中心($count)" else "消息中心")
    }
}
