/*
 * Shows the chat's extra functions (image, camera, calls, service, reports and so on) as a
 * four-column grid and passes taps on them to a listener set from outside. refreshFunItems
 * rebuilds the entry list from the given order and from the isTalk, isProfessTalk, isWZH and
 * isProfess checks, then gives the adapter a copy. The lazy adapter draws each ChatFunBean greyed
 * out or active from its isDisable flag. updateVideoDisable later flips that flag on the call
 * entry in place and redraws only that row. initView must attach the adapter before either of
 * those changes shows on screen.
 */
package com.brivonia.wzhxl.module_chat.chat

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.brivonia.wzhxl.module_chat.chat.model.ChatFunBean
import com.brivonia.wzhxl.module_chat.chat.talk.TChatActivity
import com.brivonia.wzhxl.module_chat.databinding.FragmentChatFunBinding
import com.brivonia.wzhxl.module_chat.databinding.ItemChatFunBinding
import com.melrenia.des.base.BaseAdapter
import com.melrenia.des.base.SampleFragment
import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.utils.colorRes
import com.melrenia.des.utils.createAdapter
import com.melrenia.des.utils.dip
import com.melrenia.des.utils.isProfess
import com.melrenia.des.utils.isProfessTalk
import com.melrenia.des.utils.isTalk
import com.melrenia.des.utils.isWZH
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.utils.toSolidColor
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.brivonia.wzhxl.module_chat.R.drawable as DrawableRes
import com.brivonia.wzhxl.module_chat.R.layout as LayoutRes
import com.brivonia.wzhxl.module_chat.R.color as ResColor

class FragmentChatFun : SampleFragment() {

    /**
     * Holds the order from the last refreshFunItems call; null until then, or when null was
     * passed.
     */
    private var orderInfo: OrderInfoBean? = null
    /**
     * Set in onContentViewCreated; initView relies on it, and while it is still null the ?. calls
     * skip attaching the layout manager and adapter.
     */
    private var binding: FragmentChatFunBinding? = null
    private val layoutId: Int = LayoutRes.fragment_chat_fun
    private var itemClickListener: ((ChatFunBean) -> Unit)? = null

    /**
     * Built on first access, which is normally initView. The icon is chosen as follows: when
     * imgResOn is 0 it is always imgRes, otherwise imgRes while disabled and imgResOn while
     * enabled. The name text uses a fixed colour literal when disabled and the hint colour when
     * enabled.
     */
    private val chatFunAdapter: BaseAdapter by lazy {
        createAdapter(LayoutRes.item_chat_fun) { baseViewHolder, history: ChatFunBean, view ->
            val itemBinding = ItemChatFunBinding.bind(view)
            itemBinding.tvFunName.text = history.name;
            if (history.imgResOn != 0) {
                if (history.isDisable) {
                    itemBinding.imgFunIcon.setImageResource(history.imgRes)
                } else {
                    itemBinding.imgFunIcon.setImageResource(history.imgResOn)
                }
            } else {
                itemBinding.imgFunIcon.setImageResource(history.imgRes)
            }
            // Passes the bg_main colour and 10dp to toSolidColor for the icon's background.
            itemBinding.imgFunIcon.toSolidColor(
                view.colorRes(ResColor.bg_main),
                view.context.dip(10)
            )
            if (history.isDisable) {
                itemBinding.tvFunName.setTextColor(Color.parseColor("#D1D2D9"))
            } else {
                itemBinding.tvFunName.setTextColor(view.colorRes(ResColor.text_hint_818599))
            }
        }
    }

    /**
     * Entries in display order; refreshFunItems appends them in the order they should appear.
     */
    private val funItems = arrayListOf<MultiItemEntity>()
    /**
     * A val fixed at false, so isLoadSirEnabled always returns false.
     */
    private val loaded: Boolean = false

    /**
     * Gives 2 when there are more than four entries and 1 otherwise, e.g. five entries give 2.
     */
    fun getSpanCount() = when {
        funItems.size > 4 -> 2
        else -> 1
    }

    override fun isLoadSirEnabled(): Boolean = loaded

    override fun onContentViewCreated(contentView: View?) {
        super.onContentViewCreated(contentView)
        contentView?.let {
            binding = FragmentChatFunBinding.bind(contentView)
        }
    }

    override fun getLayout(): Int = layoutId

    override fun initView(view: View) {
        super.initView(view)
        val gridLayoutManager = GridLayoutManager(context, 4)
        binding?.recyclerView?.layoutManager = gridLayoutManager
        binding?.recyclerView?.adapter = chatFunAdapter
        // Every entry added in this file is a ChatFunBean, so the cast holds for the shown data.
        // With no listener set, taps do nothing.
        chatFunAdapter.setOnItemClickListener { _, _, position ->
            val itemEntity = chatFunAdapter.getItem(position) as ChatFunBean
            itemClickListener?.invoke(itemEntity)
        }
    }

    fun updateVideoDisable(
        isDisable: Boolean,
        isForce: Boolean = false,
    ) {
        if (isTalk() || isForce) {
            // Takes the first ChatFunBean whose videoType is 1, 8 or 10. These are the numbers
            // passed to createItem for the call entries in refreshFunItems, so at most one entry
            // changes.
            val index = funItems.find { it is ChatFunBean && (it.videoType == 1 || it.videoType == 8 || it.videoType == 10) } as? ChatFunBean
            if (index != null) {
                index.isDisable = isDisable
                // The adapter holds a copy of funItems with the same bean objects, so the changed
                // bean can be found there. If it is missing, nothing is redrawn, although the flag
                // is still set.
                val indexOf = chatFunAdapter.data.indexOf(index)
                if (indexOf >= 0) {
                    chatFunAdapter.notifyItemChanged(indexOf)
                }
            }
        }
    }

    fun setItemClickListener(itemClickListener: (ChatFunBean) -> Unit) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Clears and refills funItems on every call, so calling it again replaces the previous entries
     * rather than adding to them.
     */
    fun refreshFunItems(orderInfo: OrderInfoBean?) {
        this.orderInfo = orderInfo
        this.funItems.clear()
        //图片发送功能
        this.funItems.add(ChatFunBean.createItem("图片", 70, DrawableRes.ic_chat_fun_img))

        //拍摄
        if (isTalk() || isProfessTalk()) {
            // The camera entry and the enabled video call entry below have opposite conditions, so
            // only one of them appears.
            this.funItems.add(ChatFunBean.createItem("拍摄", 80, DrawableRes.ic_chat_fun_camera))
        }

        //视频聊天
        if (!isTalk() && !isProfessTalk()) {
            this.funItems.add(
                ChatFunBean.createItem(
                    "视频通话",
                    1,
                    DrawableRes.ic_chat_fun_video
                ).apply {
                    this.imgResOn = DrawableRes.ic_chat_fun_video_on
                    this.isDisable = false
                }
            )
        }

        //联系客服
        if (isWZH() && !orderInfo?.orderInfoRoomBean?.studio?.contactFirst.isNullOrEmpty()) {
            this.funItems.add(
                ChatFunBean.createItem(
                    "联系客服",
                    60,
                    DrawableRes.ic_chat_fun_service
                )
            )
        }

        //个案报告
        if ((isWZH() || isProfess()) && orderInfo != null && orderInfo.businessType == 37) {
            this.funItems.add(
                ChatFunBean.createItem(
                    "个案报告",
                    190,
                    DrawableRes.ic_chat_fun_report
                )
            )
        }


        //语音通话
        if (isTalk() || isProfessTalk()) {
            var videoType: ChatFunBean? = null
            val bizType = orderInfo?.orderBizType
            // For complaint orders, openServiceType is split on commas. "1,2" gives a video call
            // with 1, "1" alone gives a voice call with 10, and "2" alone gives a video call with
            // 8. Any other content adds no call entry. The split does not trim spaces, so "1, 2"
            // holds " 2" and only the voice call is built.
            if (bizType == TChatActivity.BIZ_TYPE_COMPLAINT) {
                val openServiceType = orderInfo?.openServiceType
                val typeList = openServiceType?.split(",")
                if (typeList != null && typeList.isNotEmpty()) {
                    if (typeList.contains("1").toBooleanNonNull() && typeList
                            .contains("2")
                            .toBooleanNonNull()
                    ) {
                        // 两者都有则根据通话方式展示语音和视频
                        videoType = ChatFunBean.createItem("视频通话", 1, DrawableRes.ic_chat_fun_video)
                        videoType.imgResOn = DrawableRes.ic_chat_fun_video_on
                    } else if (typeList.contains("1").toBooleanNonNull()) {
                        // 如果有语音通话
                        videoType = ChatFunBean.createItem("语音通话", 10, DrawableRes.ic_chat_fun_voice)
                        videoType.imgResOn = DrawableRes.ic_chat_fun_voice_on
                    } else if (typeList.contains("2").toBooleanNonNull()) {
                        // 如果是视频
                        videoType = ChatFunBean.createItem("视频通话", 8, DrawableRes.ic_chat_fun_video)
                        videoType.imgResOn = DrawableRes.ic_chat_fun_video_on
                    }
                }
            } else {
                videoType = ChatFunBean.createItem("视频通话", 1, DrawableRes.ic_chat_fun_video)
                videoType.imgResOn = DrawableRes.ic_chat_fun_video_on
            }
            // The call entry starts disabled when isTalk() holds; updateVideoDisable can enable it
            // later.
            videoType?.isDisable = isTalk()
            videoType?.also { this.funItems.add(it) }

            if (isProfessTalk()) {
                // The recording entry is shown only when the teacher config lists an agreement of
                // type "3" or "5". It is enabled only when canRecord is true and the order's own
                // agreementTypes also contains such a type.
                if (orderInfo?.orderBizType == TChatActivity.BIZ_TYPE_THIRD || orderInfo?.orderBizType == TChatActivity.BIZ_TYPE_CONSULT || orderInfo?.orderBizType == TChatActivity.BIZ_TYPE_SECOND) {
                    //协议（通话录制）
                    val recordingItem = orderInfo?.teacherConfigBean?.agreementTypes?.firstOrNull { it.type == "3" || it.type == "5" }
                    //如果商品有存在，则允许显示按钮
                    if (recordingItem != null) {
                        val funItem = ChatFunBean.createItem("通话并录制", 160, DrawableRes.ic_chat_fun_record)
                        funItem.imgResOn = DrawableRes.ic_chat_fun_record_on
                        if (orderInfo?.canRecord.toBooleanNonNull()) {
                            funItem.isDisable = orderInfo?.agreementTypes?.firstOrNull { it.type == "3" || it.type == "5" } == null
                        } else {
                            funItem.isDisable = true
                        }
                        this.funItems.add(funItem)
                    }
                }


                //查看订单
                this.funItems.add(
                    ChatFunBean.createItem(
                        "查看订单",
                        140,
                        DrawableRes.ic_chat_fun_order
                    )
                )

                //服务协议
                if (orderInfo?.teacherConfigBean?.agreementTypes?.isNullOrEmpty() == false) {
                    this.funItems.add(
                        ChatFunBean.createItem(
                            "服务协议",
                            150,
                            DrawableRes.ic_chat_fun_servse
                        )
                    )
                }
                //个案记录
                val caseItem = ChatFunBean.createItem(
                    "个案记录",
                    170,
                    DrawableRes.ic_chat_fun_save
                )
                caseItem.imgResOn = DrawableRes.ic_chat_fun_save_on
                // Greyed out when the order has no lastFinishOrderNo, whether it is null or empty.
                caseItem.isDisable = orderInfo?.lastFinishOrderNo.isNullOrEmpty()
                this.funItems.add(caseItem)
            }
        }
        // Adds three entries for professional users on orders whose businessType reads as 18.
        if (orderInfo?.businessType?.toIntOrZero() == 18 && isProfess()) {
            this.funItems.add(
                ChatFunBean.createItem(
                    "推荐业务",
                    30,
                    DrawableRes.ic_chat_fun_b
                )
            )
            this.funItems.add(
                ChatFunBean.createItem(
                    "推荐咨询师",
                    40,
                    DrawableRes.ic_chat_fun_teacher
                )
            )
            this.funItems.add(
                ChatFunBean.createItem(
                    "个人名片",
                    180,
                    DrawableRes.ic_chat_fun_self
                )
            )

        }
        // Passes a new list, so later clears of funItems do not empty the adapter's data until
        // this line runs again.
        chatFunAdapter.setNewData(this.funItems.toMutableList<Any>())
    }

}
