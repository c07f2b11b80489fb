/*
 * Shows an order's earlier chat messages as a tickable list and forwards the ticked ones to
 * another order, returning them to the caller as JSON. initView asks the presenter for the order's
 * user info. Only in that callback does it install the load-more listener, which calls loadHistory
 * with selectedMsg as the cursor. The ChatView callback onMoreMsg filters each delivered page and
 * prepends it. canLoadMore and selectedMsg are shared between that listener and onMoreMsg, and
 * most other ChatView callbacks are left empty.
 */
package com.brivonia.wzhxl.module_chat.chat.talk

import com.chad.library.adapter.base.entity.MultiItemEntity
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivonia.wzhxl.module_chat.R
import com.brivonia.wzhxl.module_chat.chat.AdapterChat
import com.brivonia.wzhxl.module_chat.chat.ChatContract as ChatView
import com.brivonia.wzhxl.module_chat.chat.PresenterChat
import com.brivonia.wzhxl.module_chat.chat.model.ChatFunBean
import com.brivonia.wzhxl.module_chat.chat.model.ForwardMsgBean
import com.brivonia.wzhxl.module_chat.databinding.ActivityChatRecordBinding
import com.melrenia.des.base.BaseResult
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.common.model.LiveConfigBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.common.uplog.UpPropertyBean
import com.melrenia.des.utils.colorRes
import com.melrenia.des.utils.toJson
import com.melrenia.des.utils.toSolidColor
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewVisible

class RecordChooseActivity : TitleActivity<PresenterChat>(), ChatView {

    var binding: ActivityChatRecordBinding?=null
        private set

    /**
     * Gate against overlapping history loads. The listener sets it false, and it turns true again
     * 210 ms after loadHistory's callback, or in onMoreMsg when a non-empty page yields no usable
     * message.
     */
    private var canLoadMore = true
    val adapterChat by lazy {
        AdapterChat().apply {
            setDelMode(true)
        }
    }
    //订单信息
    val orderInfo: OrderInfoBean? by lazy {
        // The order whose history is listed. It also supplies the title name and is handed to the
        // adapter and to loadHistory.
        intent.getSerializableExtra("orderInfoBean") as OrderInfoBean
    }
    //目标订单信息
    val targetOrderInfo: OrderInfoBean? by lazy {
        // The order that the ticked messages are forwarded to. Its order number is also put into
        // the event property.
        intent.getSerializableExtra("taget") as OrderInfoBean
    }
    //上传的埋点信息
    val upPropertyBean  by lazy {
        UpPropertyBean()
    }

    /**
     * Cursor passed to loadHistory. It is replaced by the first status "1" item of each page, or
     * by the first such item already in the adapter while it is still null.
     */
    var selectedMsg: MsgInfoBean? = null

    override fun getLayoutId(): Int =R.layout.activity_chat_record

    override fun createPresenter(): PresenterChat = PresenterChat(this )

    override fun shouldWrapWithTitleBar(): Boolean {
        return true
    }

    /**
     * Returning true for every call.
     */
    override fun interceptSend(
        s: String?,
        data: OrderInfoBean?,
        oldmodel: MsgInfoBean?,
        type: Int,
        msgType: String,
        item: Any?,
        msgClassify: String
    ): Boolean {
        return true
    }

    override fun bindView(view: View) {
        super.bindView(view)
        binding = ActivityChatRecordBinding.bind(view)
    }

    override fun onMessageUpdated(model: MsgInfoBean?) {

    }

    override fun removeMessage(model: MsgInfoBean?) {

    }

    override fun onMessageArrived(data: List<MsgInfoBean>?) {
    }

    override fun onMoreMsg(items: MutableList<MultiItemEntity>, direction: String, lastMsg: MsgInfoBean?) {
        // Keeps only messages with status "1", type 101, msgClassify "1" and msgType "1", "3" or
        // "5". A page of 20 text and system items where none match gives an empty list.
        val msglists  = items.filterIsInstance<MsgInfoBean>().filter {
            it.status=="1" && it.type== 101 &&
                    it.msgClassify=="1" && (it.msgType== "3" || it.msgType== "1" ||it.msgType== "5")
        }
        // Searches the unfiltered page, so the cursor still moves on when nothing passes the
        // filter above.
        val findChoose = items.find {
            it is MsgInfoBean && it.status=="1"
        }
        if (findChoose !=null){
            selectedMsg = findChoose as MsgInfoBean?
        }
        if (items.isNotEmpty()) {
            // The page had items but none usable, so the gate is reopened and the next page is
            // requested at once. A completely empty page does neither, and loading stops there.
            if (msglists.isEmpty()){
                canLoadMore = true
                adapterChat.loadMoreCallback()?.invoke()
            }else{
                // Size is taken before the insert. A size of 0 means this is the first page, which
                // is then scrolled to its last item.
                val size = this.adapterChat.data.size

                // Inserted at index 0 because each page sits above what is already shown.
                adapterChat.addData(0, msglists)
                if (size == 0) {
                    binding?.recyclerView?.scrollToPosition(adapterChat.itemCount -1)
                }
            }
        }
    }

    override fun addMessage(model: MsgInfoBean, isReSent: Boolean) {

    }

    override fun onSendResult(model: MsgInfoBean?, baseResult: BaseResult<String>) {

    }

    override fun onReceiptSent(msgUid: String?) {

    }

    override fun isShowTitleBar(): Boolean {
        return true
    }
    private  var loadingView: View? = null


    override fun initView() {

        navBar?.setTitle("与${orderInfo?.consultantuser?.nickname}的聊天对话")
        upPropertyBean.orderno= targetOrderInfo?.orderNo
        binding?.tvSend?.toSolidColor(
            colorRes(this@RecordChooseActivity, R.color.chat_color_10),
            isRadius = true
        )

        UpLogHelper.reportEvent("app_chat_forward_visit","选择上次聊天记录_访问",
            property = upPropertyBean
        )

        //recyclerView
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.reverseLayout=false //是否是颠倒；
        // With stackFromEnd, a short list sits against the bottom edge, like a chat.
        linearLayoutManager.setStackFromEnd(true)//作用：设置是否自动滚动到最后一个item。

        binding?.recyclerView?.layoutManager = linearLayoutManager
        binding?.recyclerView?.adapter = adapterChat

        this.adapterChat.updateOrderInfo(orderInfo)
        // Starts hidden. It becomes the adapter header later and is shown only while loadHistory
        // runs.
        loadingView = View.inflate(this@RecordChooseActivity, R.layout.item_loading_more, null)
        loadingView?.viewGone()
        // Paging is installed only after this callback, so history is never requested before the
        // order fields below are refreshed.
        getPresenter().fetchUserInfoByOrder(orderInfo?.orderNo,orderInfo?.businessType  ){
            orderInfo?.let { order ->
                val str  = it?.orderNo
                // orderNo is replaced only by a non-empty value. The three fields below are
                // overwritten even when the result or field is null.
                if(str!=null && str.isNotEmpty()){
                    order.orderNo = it?.orderNo
                }
                order.zxUser = it?.zxUser
                order.consultantuser = it?.consultantuser
                order.remoteLiveNotes = it?.remoteLiveNotes
            }
            this.adapterChat.setLoadMoreListener {
                if (this.canLoadMore) {
                    canLoadMore = false
                    val data = this.adapterChat.data
                    if (!data.isNullOrEmpty() && selectedMsg == null) {
                        // When no cursor is held yet, the first status "1" message in the adapter
                        // is the top of the list and serves as the cursor for the next older page.
                        val findChoose = data.find {data ->
                            data is MsgInfoBean && data.status == "1"
                        }
                        if (findChoose !=null){
                            selectedMsg = findChoose as MsgInfoBean?
                        }
                    }
                    loadingView?.viewVisible()
                    getPresenter().loadHistory(orderInfo,selectedMsg) {
                        loadingView?.viewGone()
                        // The view's post queue delays reopening the gate by 210 ms, which
                        // throttles back-to-back load-more triggers.
                        binding?.tvSend?.postDelayed({
                            canLoadMore=true
                        },210)
                    }
                }
            }
            adapterChat.setHeaderView(loadingView)
        }

        //多选
        adapterChat.setOnItemChildClickListener { adapter, view, position ->
            (adapter.getItem(position) as? MsgInfoBean)?.apply {
                isChoose = !isChoose
            }
            // Adapter positions count header views, so the offset is needed to redraw the tapped
            // row and not the one above it.
            adapter.notifyItemChanged(position + adapterChat.headerLayoutCount)
        }

        binding?.tvSend?.setOnClickListener {


            // Collects each ticked msgUid followed by a comma, for example "a1,b2,". Its emptiness
            // decides whether anything was ticked.
            val builder = StringBuffer()
            var list: List<MsgInfoBean>

            list  = this.adapterChat.data.filterIsInstance<MsgInfoBean>().filter {
                it.isChoose
            }.map {
                // Side effect inside map: every ticked message gets targetReadStatus 0 before
                // being forwarded and returned.
                it.targetReadStatus=0
                builder.append(it.msgUid+",")
                it
            }
            if (builder.isNotEmpty()){
                UpLogHelper.reportEvent("app_chat_forward_sent","选择上次聊天记录_快捷发送",
                    property = upPropertyBean)
                // Only on the success callback is the ticked list wrapped in ForwardMsgBean, put
                // as JSON under "msg_list" with RESULT_OK, and the screen closed.
                getPresenter().forwardMsg(targetOrderInfo,builder.toString(),{
                    val data = Intent()
                    val result = ForwardMsgBean().apply {
                        listMsg = list
                    }
                    data.putExtra("msg_list", result.toJson())
                    setResult(Activity.RESULT_OK,data)
                    finish()
                })
            }else{
                showToast("请选择要转发的消息")
            }

        }


    }

    override fun jumpToChat(config: LiveConfigBean?, chatFunBean: ChatFunBean) {

    }
}
