package com.brivonia.talk.ui.main.msg

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivonia.commontalk.model.MsgListBean
import com.brivonia.commontalk.model.OrderListBean
import com.brivonia.talk.R
import com.brivonia.talk.databinding.FragmentTalkMsgBinding
import com.melrenia.des.base.SampleFragment
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.http.getMqttServiceProvider
import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.PresenterUtils
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.isLogin
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.utils.toLongOrZero
import com.melrenia.des.utils.toNumber
import com.melrenia.des.utils.toastException
import com.melrenia.des.utils.viewShow
import date.DateUtils
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 聊天: the user's conversations with their teachers (one row per order: the teacher, the last
 * message and its time, the unread count), newest first as the server sends them, 20 a page.
 * Pull to refresh; a row opens the chat of its order. Logged out, the list is empty and asks for
 * login.
 */
class FragmentTalkMsg : SampleFragment() {
    private var binding: FragmentTalkMsgBinding? = null
    private val layoutId = R.layout.fragment_talk_msg
    private val pageSize = 20

    /** The last page loaded; 0 before the first answer. */
    private var pageNo = 0
    private var emptyView: View? = null

    val adapter by lazy { AdapterTalkMsg() }

    override fun isLoadSirEnabled(): Boolean = false

    override fun getLayout(): Int = layoutId

    override fun onContentViewCreated(contentView: View?) {
        super.onContentViewCreated(contentView)
        contentView?.let {
            binding = FragmentTalkMsgBinding.bind(it)
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        val recyclerView = binding?.rvMsgItem ?: return
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter

        emptyView = LayoutInflater.from(recyclerView.context).inflate(R.layout.msgtab_view_empty, recyclerView, false)
        emptyView?.findViewById<View>(R.id.msgtab_tv_login)?.setOnClickListener {
            ARouterUtil.toLogin(activity)
        }
        emptyView?.let { adapter.setEmptyView(it) }

        setRefreshLayout(binding?.smartLmsg)
        binding?.smartLmsg?.setEnableLoadMore(false)
        binding?.smartLmsg?.setOnRefreshListener {
            try {
                refresh()
            } catch (e: Exception) {
                e.toastException("消息刷新出错")
            }
        }

        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position) ?: return@setOnItemClickListener
            openChat(item)
        }
    }

    override fun onFirstLoad() {
        super.onFirstLoad()
        refresh()
        adapter.setOnLoadMoreListener({ loadData(pageNo + 1) }, binding?.rvMsgItem)
    }

    /**
     * Back on the page (from a chat, from login): the list again, since the last messages and
     * unread counts may have changed.
     */
    override fun onReload() {
        super.onReload()
        refresh()
    }

    /**
     * The first page again; logged out, the list is cleared and the login prompt shown. Does
     * nothing before the view exists (the first load fetches then).
     */
    fun refresh() {
        if (binding == null) return
        if (!isLogin()) {
            LogUtils.logd("FragmentTalkMsg refresh: not logged in")
            showEmpty(true)
            adapter.setNewData(mutableListOf())
            binding?.smartLmsg?.finishRefresh()
            return
        }
        loadData(1)
    }

    /** 全部标记为已读: every row's badge goes (the rows redraw through their bindings). */
    fun markAllRead() {
        adapter.data.forEach { it.unReadNum = null }
    }

    private fun loadData(page: Int) {
        val request = getMqttServiceProvider()?.getList(
            hashMapOf("pageNo" to page.toString(), "pageSize" to pageSize.toString())
        )
        if (request == null) {
            LogUtils.loge("FragmentTalkMsg getList: no chat service")
            binding?.smartLmsg?.finishRefresh()
            return
        }
        addSubscription(PresenterUtils.asyncError<OrderListBean>(request).subscribe({
            binding?.smartLmsg?.finishRefresh()
            if (it.code == "1") {
                onPage(page, it.data)
            } else {
                if (page > 1) adapter.loadMoreComplete()
                if (!it.message.isNullOrEmpty()) showToast(it.message.getEmpty())
            }
        }, {
            binding?.smartLmsg?.finishRefresh()
            if (page > 1) adapter.loadMoreComplete()
            LogUtils.loge(it, "FragmentTalkMsg getList")
        }))
    }

    /**
     * Page 1 replaces the rows, a later page is appended (rows of an order already shown are
     * dropped). The last page (pageNo >= totalPageCount, or fewer rows than asked) ends load-more.
     */
    private fun onPage(page: Int, data: OrderListBean?) {
        val list = data?.list.orEmpty()
        list.forEach { prepare(it) }
        pageNo = page
        if (page <= 1) {
            showEmpty(false)
            adapter.setNewData(list.toMutableList())
        } else {
            val shown = adapter.data.map { it.orderNo }
            adapter.addData(list.filter { it.orderNo !in shown })
        }
        val totalPage = data?.totalPageCount.toIntOrZero()
        val isLastPage = if (totalPage > 0) page >= totalPage else list.size < pageSize
        if (isLastPage) adapter.loadMoreEnd() else adapter.loadMoreComplete()
    }

    /**
     * The values the row shows that the server does not send as such: the last message as text,
     * its time as the list shows it (HH:mm today, 昨天, a weekday within the week, else MM/dd), and
     * no badge for a zero count.
     */
    private fun prepare(bean: MsgListBean) {
        bean.lastMsgSpan = SpannableStringBuilder(bean.lastMsg.getEmpty())
        val millis = msgTimeMillis(bean.lastMsgTime)
        bean.lastMsgTimeString = if (millis > 0) DateUtils.formatChatTime(millis) else null
        if (bean.unReadNum.toIntOrZero() <= 0) bean.unReadNum = null
    }

    /** lastMsgTime as milliseconds: sent as a number, or as "yyyy-MM-dd HH:mm:ss"; 0 if neither. */
    private fun msgTimeMillis(time: String?): Long {
        if (time.isNullOrEmpty()) return 0
        if (time.all { it.isDigit() }) return time.toLongOrZero()
        return DateUtils.parseMillis(time, SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA))
    }

    /** The empty state: "暂无消息", or logged out the login prompt with its button. */
    private fun showEmpty(isLoginTip: Boolean) {
        emptyView?.findViewById<TextView>(R.id.msgtab_tv_empty)
            ?.setText(if (isLoginTip) R.string.msgtab_login_tip else R.string.msgtab_empty)
        emptyView?.findViewById<View>(R.id.msgtab_tv_login)?.viewShow(isLoginTip)
    }

    /**
     * Opens the chat of the row's order (businessType from the row, 8 when it has none, as for a
     * chat opened from a notification); the row's badge goes at once.
     */
    private fun openChat(bean: MsgListBean) {
        if (!isLogin()) {
            ARouterUtil.toLogin(activity)
            return
        }
        LogUtils.logd("FragmentTalkMsg openChat ${bean.orderNo} ${bean.teacherName}")
        val orderInfoBean = OrderInfoBean()
        orderInfoBean.orderNo = bean.orderNo
        orderInfoBean.businessType = bean.bizType.toNumber(8)
        bean.unReadNum = null
        ARouterUtil.openOrder(orderInfoBean)
    }
}
