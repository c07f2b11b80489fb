/*
 * Binds a mixed chat list to two row layouts: the four tip view types get a single centred text
 * line, and every other type gets the message row. The view type is each item's own itemType.
 * PresenterChat sets a message's itemType to 101 or 400 in handleMessage. A message row is turned
 * into a left or right bubble by mirroring its layout direction, not by a second layout. Changing
 * the select mode or the order info rebinds the whole list.
 */
package com.brivonia.wzhxl.module_chat.chat

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.brivonia.wzhxl.module_chat.R
import com.brivonia.wzhxl.module_chat.chat.model.MsgNofityBean
import com.brivonia.wzhxl.module_chat.chat.model.MsgTimeBean
import com.brivonia.wzhxl.module_chat.chat.model.MsgWortBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.OrderInfoBean

/**
 * 聊天列表: messages (MsgInfoBean) in one row layout, own ones on the right; times, notices and
 * tips in a centred line. In select mode (删除/转发) each message shows its check box.
 */
class AdapterChat : BaseQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {

    /**
     * Readable from outside but changed only through setDelMode, so every change is followed by a
     * full rebind.
     */
    var isSelectMode = false
        private set

    private var orderInfo: OrderInfoBean? = null

    /** runs when the top row is shown: older messages are due */
    private var loadMoreListener: (() -> Unit)? = null

    /** the choices stay: deleteIm reads them after leaving the mode, deleteCancelledMessages clears them */
    fun setDelMode(isDel: Boolean) {
        // Every visible row must rebind for its check box to appear or hide, so a single
        // notifyItemChanged would not be enough.
        isSelectMode = isDel
        notifyDataSetChanged()
    }

    fun updateOrderInfo(orderInfo: OrderInfoBean?) {
        this.orderInfo = orderInfo
        notifyDataSetChanged()
    }

    fun setLoadMoreListener(listener: (() -> Unit)?) {
        loadMoreListener = listener
    }

    /**
     * Hands out the listener now set, or null, so other code can run the same load as the top row.
     */
    fun loadMoreCallback(): (() -> Unit)? = loadMoreListener

    fun clear() {
        // The backing list is emptied in place, so anyone holding adapter.data sees the same empty
        // list.
        data.clear()
        notifyDataSetChanged()
    }

    override fun getDefItemViewType(position: Int): Int = data[position].itemType

    /**
     * Only these four types get item_chat_tip. A tip bean with any other itemType is given
     * item_chat_msg, yet convert still looks for tv_chat_tip in it.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        createBaseViewHolder(parent, if (viewType == 108 || viewType == 700 || viewType == 1009 || viewType == 1150) R.layout.item_chat_tip else R.layout.item_chat_msg)

    /** the top row (the header too, while the list is still empty) asks for older messages */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (position == 0) loadMoreListener?.invoke()
        super.onBindViewHolder(holder, position)
    }

    /**
     * Items of any other class are left as inflated, with nothing bound.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (item) {
            is MsgInfoBean -> convertMsg(helper, item)
            is MsgTimeBean -> helper.getView<TextView>(R.id.tv_chat_tip).text = item.time
            is MsgNofityBean -> helper.getView<TextView>(R.id.tv_chat_tip).text = item.tip
            is MsgWortBean -> helper.getView<TextView>(R.id.tv_chat_tip).text = item.reCallString ?: item.tips ?: item.title
        }
    }

    private fun convertMsg(helper: BaseViewHolder, item: MsgInfoBean) {
        // Only type 400 counts as the other side. A message still at type 0 is treated as own, and
        // so is 101. With RTL, one layout puts own rows on the right, and LTR puts the others on
        // the left.
        val own = item.type != 400
        (helper.itemView as LinearLayout).layoutDirection = if (own) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        helper.getView<LinearLayout>(R.id.lin_chat_left_bg).gravity = if (own) Gravity.END else Gravity.START
        // Rows are recycled, so visibility and the checked state are both set on every bind.
        // Otherwise a reused row would keep another message's check.
        helper.getView<CheckBox>(R.id.cb_chat_choose).apply {
            visibility = if (isSelectMode) View.VISIBLE else View.GONE
            isChecked = item.isChoose
        }
        val text = helper.getView<TextView>(R.id.bubble_chat)
        val media = helper.getView<View>(R.id.fra_chat_media)
        // Types "3" and "5" go to the media frame instead of the text bubble.
        val isMedia = item.msgType == "3" || item.msgType == "5"
        // The recall check wins over the type. For example, a recalled message of type "2" shows
        // reCallString, or the fixed recall text, not the voice label.
        text.text = when {
            item.recallStatus == "1" -> item.reCallString ?: "撤回了一条消息"
            item.msgType == "2" -> "语音消息"
            else -> item.content
        }
        // A recalled media message falls back to the text bubble. In every case exactly one of the
        // text and the media frame is visible.
        text.visibility = if (isMedia && item.recallStatus != "1") View.GONE else View.VISIBLE
        media.visibility = if (isMedia && item.recallStatus != "1") View.VISIBLE else View.GONE
        helper.getView<View>(R.id.con_agreet_bg).visibility = if (item.msgType == "9") View.VISIBLE else View.GONE
        val quote = helper.getView<TextView>(R.id.tv_chat_quote_msg)
        quote.text = item.referMsgBean?.content
        quote.visibility = if (item.referMsgBean != null) View.VISIBLE else View.GONE
        // Status "2" is what persistMessage sets when a send fails, so the icon marks rows that
        // can be sent again.
        helper.getView<View>(R.id.img_chat_fail).visibility = if (item.status == "2") View.VISIBLE else View.GONE
        helper.itemView.tag = item.msgUid
        // Taps on these child views reach the adapter's child-click listener. Only the bubble and
        // the media frame also report long presses.
        helper.addOnClickListener(
            R.id.con_agreet_bg, R.id.tv_chat_quote_msg, R.id.img_chat_left_avater, R.id.fra_chat_media,
            R.id.bubble_chat, R.id.img_chat_fail, R.id.lin_chat_left_bg
        )
        helper.addOnLongClickListener(R.id.bubble_chat, R.id.fra_chat_media)
    }
}
