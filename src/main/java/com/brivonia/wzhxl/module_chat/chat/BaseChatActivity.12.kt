package com.brivonia.wzhxl.module_chat.chat

import android.os.Handler
import android.view.View
import com.brivonia.wzhxl.module_chat.R
import com.brivonia.wzhxl.module_chat.databinding.ActivityChatTalkBinding
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.OnlineStatusBean
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewShow
import java.util.Observer
import kotlin.jvm.internal.Ref

abstract class BaseChatActivity : TitleActivity<PresenterChat>(),
    ChatEventListener,Observer {

    private val pageSize=10
    private val loadSize=5
    private var fitsSystemWindow=false
    private var anchorView:View?=null

    open fun onUserSettingClick(view: View){}

    fun setSelectMode(isSelect:Boolean) {
        binding?.run {
            selectIndicator.apply { isSelected = isSelect }
            chatSaveEt.apply {
                // With empty text the send button stays hidden and chatBtnMm shows whatever the
                // select mode; only typed text lets select mode swap them.
                if (text.isNullOrEmpty()) {
                    viewShow(chatBtnSend, false)
                    viewShow(chatBtnMm, true)
                } else {
                    viewShow(chatBtnSend, !isSelect)
                    viewShow(chatBtnMm, isSelect)
                }
            }
            viewShow(tvSelectAction, isSelect)
            viewShow(chatSaveEt, !isSelect)
            // The voice input only comes back when it was enabled before (marked by its tag)
            chatInputVoice.apply {
                if (tag != null) {
                    viewShow(this, !isSelect)
                } else {
                    viewGone(this)
                }
            }
        }
    }

    override fun isFitsSystemWindow()=fitsSystemWindow

    var binding:ActivityChatTalkBinding?=null
        private set

    private val chatFunDelegate=lazy { FragmentChatFun() }
    val chatFunFragment:FragmentChatFun by chatFunDelegate

    /**
     * Built on first access, so the empty view is set exactly once.
     */
    private val adapterChat=lazy {
        AdapterChat(::onMsgLongClick, ::onMessageDoubleClick,::showUserCenter)
            .apply { setEmptyView(R.layout.layout_nodata) }
    }
    val adapter:AdapterChat by  adapterChat


    /**
     * While selecting, back cancels the selection and is consumed instead of leaving the screen.
     */
    override fun isBackIntercepted(): Boolean {
        return if (adapter.isSelectMode) {
            deleteCancelledMessages()
            true
        } else super.isBackIntercepted()
    }

    override fun onMessageUpdated(model: MsgInfoBean?) {
        // A null model posts message 5 to the handler rather than refreshing a single item.
        if (model == null) {
            handler!!.sendEmptyMessage(5)
            return
        }
        //刷新data数据
        val indexOfPosition = Ref.IntRef()
        // indexOf is taken on the calling thread before posting, and gives -1 when the model is no
        // longer in the adapter's data.
        indexOfPosition.element = adapter.data.indexOf(model)
        runOnUiThread {
            notifyItemChangedAt(indexOfPosition, this)
        }
    }

    private var handler: Handler?=null

    abstract fun onMsgReceiptUpdated(msgUid: String, isSentReceipt: Boolean)

    abstract fun updateOnlineStatus(isOnline: OnlineStatusBean)

    companion object{
        fun forwardFlag(isOn:Boolean){ setRecordSwitch(isOn)
        }
     }
}
