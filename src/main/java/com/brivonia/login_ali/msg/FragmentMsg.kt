/*
 * Shows one type of message as a paged list. The type comes from the fragment arguments, and the
 * pages come from PresenterMsg.getList. Each page callback first drops items whose id is already
 * in the adapter, on the IO dispatcher. It then merges the rest into the adapter on the main
 * thread: a refresh puts them before the current items and load-more puts them after. The shared
 * `end` flag decides whether load-more still asks for pages. Clicks on an item mark it read and
 * then delete it or open its route, and event-bus codes 1 and 450 clear or reload the list.
 * `binding` is set in onContentViewCreated, and every later use goes through null-safe calls.
 */
package com.brivonia.login_ali.msg

import android.view.View
import com.brivonia.login_ali.R.id as AppIds
import com.brivonia.login_ali.R.layout as LayoutIds
import com.brivonia.login_ali.databinding.FragmentMsgBinding
import com.melrenia.des.base.WanFragment
import com.melrenia.des.common.model.MsgItemBean
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.common.uplog.UpPropertyBean
import com.melrenia.des.utils.MessageEvent
import com.melrenia.des.utils.byARouter
import com.melrenia.des.utils.eventPost
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.isLogin
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.utils.toastException
import com.melrenia.des.widget.views.MyLinearLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FragmentMsg : WanFragment<PresenterMsg>(), IMsgView {
    private var binding: FragmentMsgBinding?=null
    private var loaded = false
    private val lazy = true
    private val layoutId = LayoutIds.fragment_msg

    /**
     * Set to true once any getList callback reports the last page; after that, load-more sends no
     * more requests and only ends the loading footer.
     */
    var end = false

    override val isEventBusEnabled: Boolean = true

    /**
     * Read from the "msg" argument. It falls back to 1 when the key or the whole arguments bundle
     * is missing.
     */
    val msgType by lazy {
        arguments?.getInt("msg", 1) ?: 1
    }

    fun getBusiness():Int = msgBusiness
    /**
     * Read from "msg_business", with -1 when absent; it is passed with msgType on every getList
     * call.
     */
    private val msgBusiness by lazy {
        arguments?.getInt("msg_business", -1) ?: -1
    }

    /**
     * Built on first access, so msgType is read from the arguments at that moment and fixed for
     * the adapter's lifetime.
     */
    val adapter by lazy {
        AdapterMsg().apply {
            setMsgType(this@FragmentMsg.msgType)
        }
    }

    override fun isLoadSirEnabled(): Boolean {
        return loaded
    }

    /**
     * Only status "1" changes to "2", and only then is the host's unread count for msgType
     * reduced. A second click on the same item therefore never lowers the count twice.
     */
    private fun markRead(msg: MsgItemBean) {
        if (msg.status == "1") {
            msg.status = "2"
            (hostActivity as? MyMsgActivity)?.decrementUnreadCount(msgType)
        }
    }

    /** 全部标记为已读 */
    fun markAllRead() {
        // Changes only the local status, without touching the host's unread count, then redraws
        // every row.
        adapter.data.forEach { item ->
            if (item is MsgItemBean) {
                item.status = "2"
            }
        }
        adapter.notifyDataSetChanged()
    }


    fun refresh(){

        loadData(true)
    }

    override fun initData() {
        super.initData()

        // A pull-to-refresh reloads the list from scratch. Any exception thrown while the request
        // is being started is shown as a toast.
        binding?.refreshLayout?.setOnRefreshListener {
            try {
                loadData(true)
            } catch (e: Exception) {
                e.toastException("消息刷新出错")
            }
        }

        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            if (item is MsgItemBean) {
                val data = item

                // Runs before the view id is checked, so deleting an unread item also lowers the
                // unread count.
                markRead(data)


                when (view.id) {
                    AppIds.tv_msg_delete -> {
                        data.id?.let {
                            // The server delete is sent only when the id is non-null. The row is
                            // removed from the list below even if the id is null and no matter
                            // what the request returns.
                            getPresenter()?.delete(msgType.toString(), it) {
                                eventPost(940)
                            }
                        }

                        // Removes the item from a copy of the list and submits that copy, so the
                        // adapter is given a new list instead of having its current one changed.
                        val toMutableList = ArrayList(this@FragmentMsg.adapter.data)
                        toMutableList.remove(item)
                        this@FragmentMsg.adapter.submitList(toMutableList)

                        // Here `adapter` is the click-listener parameter. When the last row is
                        // removed, the empty state is shown with code "467".
                        if (adapter.data.size == 0) {
                            onError("467", "暂无消息")
                        }
                    }

                    AppIds.con_msg -> {
                        // Redraws the row so it shows as read before the app leaves the screen.
                        adapter.notifyItemChanged(position)

                        getPresenter()?.updateStatus(msgType.toString(), data.id.getEmpty()){

                        }

                        val upPropertyBean = UpPropertyBean()
                        upPropertyBean.id = data.id
                        upPropertyBean.name = data.title
                        upPropertyBean.msgType = "$msgType"
                        // The push id is reported only for items whose sourceType is "1".
                        if (data.sourceType == "1") {
                            upPropertyBean.appPushId = data.sourceId
                        }
                        UpLogHelper.reportEvent("app_messageCenter_detail_click", "app_消息中心_点击消息", property = upPropertyBean)

                        byARouter(hostActivity, data.routeInfo)
                    }
                }
            }
        }

    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        view?.let{
            binding = FragmentMsgBinding.bind(it)
        }
    }

    fun isLazy(): Boolean  = lazy

    /**
     * Loads the first page once, then registers load-more on the recycler view.
     */
    override fun onFirstLoad() {
        super.onFirstLoad()
        loadData()
        adapter.setOnLoadMoreListener({
            // Asks for the next page only when the list is not empty and `end` is false. Otherwise
            // the footer is ended after 1000 ms.
            if (adapter.data.size > 0 && !end) {
                getPresenter()?.getList(msgType,msgBusiness) { taskList, isLastPage ->
                    GlobalScope.launch(Dispatchers.Main) {
                        // Compares each incoming id with every current id. For example, current
                        // ids [1,2] and a page with [2,3] leave only [3].
                        val desList = withContext(Dispatchers.IO) {
                            val arrayList: MutableList<MsgItemBean> = ArrayList()
                            for (entity in taskList) {
                                var isExist = false
                                for (localEntity in adapter.currentList().orEmpty()) {
                                    if (entity.id == localEntity.id) {
                                        isExist = true
                                        break
                                    }
                                }
                                if (!isExist) {
                                    arrayList.add(entity)
                                }
                            }

                            arrayList
                        }

                        if (isLastPage) {
                            end = isLastPage
                        }

                        // An empty page or the last page ends the footer; any other page lets it
                        // load again.
                        if (taskList.isNotEmpty()) {
                            if (isLastPage) {
                                adapter.loadMoreEnd()
                            } else {
                                adapter.loadMoreComplete()
                            }
                        } else {
                            adapter.loadMoreEnd()
                        }
                        // New items go after the existing ones, so [1,2] plus [3] gives [1,2,3].
                        // Nothing is submitted if both lists are empty.
                        val mutableList: MutableList<MsgItemBean> = java.util.ArrayList()
                        if (adapter.currentList()?.isNotEmpty() ==true){
                            mutableList.addAll(adapter.currentList()!!)
                        }
                        if (desList.isNotEmpty()){
                            mutableList.addAll(desList)
                        }
                        if ( adapter.currentList()?.isNotEmpty() == true || desList.isNotEmpty() ) adapter.submitList(mutableList)
                    }
                }
            } else {
                binding?.recyclerView?.postDelayed(
                    { adapter.loadMoreEnd() },
                    1000
                )
            }
        },binding?.recyclerView  )
    }

    /**
     * A reload refreshes the list only for a logged-in user.
     */
    override fun onReload() {
        super.onReload()
        if(isLogin()){
            loadData(true)
        }
    }

    private fun loadData(isRefresh : Boolean = false){
        getPresenter()?.getList(msgType,msgBusiness,false,isRefresh) { taskList, isLastPage ->
            GlobalScope.launch(Dispatchers.Main) {
                val desList = withContext(Dispatchers.IO) {
                    val arrayList: MutableList<MsgItemBean> = ArrayList()
                    for (entity in taskList) {
                        var isExist = false
                        for (localEntity in adapter.currentList().orEmpty()) {
                            if (entity.id == localEntity.id) {
                                isExist = true
                                break
                            }
                        }
                        if (!isExist) {
                            arrayList.add(entity)
                        }
                    }

                    arrayList
                }

                try {
                    if (isLastPage) {
                        end = isLastPage
                    }

                    // Because `end` has just been updated, a last page always takes the else
                    // branch. loadMoreComplete is called only for a page that is not empty while
                    // more pages remain.
                    if (taskList.isNotEmpty() && !end) {
                        if (isLastPage) {
                            adapter.loadMoreEnd()
                        } else {
                            adapter.loadMoreComplete()
                        }
                    } else {
                        adapter.loadMoreEnd()
                    }

                    // New items are put before the current ones, so a page [5,4] over [3,2] gives
                    // [5,4,3,2]. An item whose id is already shown keeps its old object. Event 940
                    // is posted only when something new arrived.
                    val mutableList: MutableList<MsgItemBean> = java.util.ArrayList()
                    if (desList.isNotEmpty()) {
                        mutableList.addAll(desList)
                        eventPost(940)
                    }

                    if ( adapter.currentList()?.isNotEmpty() == true ){
                        mutableList.addAll(adapter.currentList()!!)
                    }
                    adapter.submitList(mutableList)

                    // The empty state with code "467" is shown only when neither the page nor the
                    // current list has items.
                    if (mutableList.isEmpty()){
                        onError("467", "暂无消息")
                    }
                } catch (e: Exception) {
                    e.toastException("addFirst 出错")
                }


            }
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // Hands the recycler view to the load service, then attaches the adapter, a layout manager
        // and the refresh layout.
        initLoadService(binding?.recyclerView)
        binding?.recyclerView?.adapter = adapter

        binding?.recyclerView?.layoutManager = MyLinearLayoutManager(hostActivity)

        setRefreshLayout(binding?.refreshLayout)


    }

    override fun createPresenter(): PresenterMsg {
        return PresenterMsg(this)
    }

    override fun getLayout(): Int {
        return layoutId
    }

    override fun onMessageEvent(event: MessageEvent) {
        // Code 1 empties the list, 450 reloads it, and every other code is ignored.
        when (event.what) {
            1 -> {
                adapter.submitList(mutableListOf())
            }

            450 -> {
                refresh()
            }
        }
    }
}
