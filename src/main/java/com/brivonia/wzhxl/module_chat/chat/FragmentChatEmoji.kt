/*
 * Shows the FaceManager face list in a seven-column grid and forwards taps to one listener that
 * the chat sets. A face tap sends its EmojiBean, and the separate delete view calls onDeleteClick.
 * Until a listener is set, taps do nothing.
 */
package com.brivonia.wzhxl.module_chat.chat

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivonia.wzhxl.module_chat.emoji.EmojiBean
import com.brivonia.wzhxl.module_chat.emoji.FaceManager
import com.melrenia.des.base.BaseAdapter
import com.melrenia.des.base.SampleFragment
import com.melrenia.des.utils.createAdapter
import com.brivonia.wzhxl.module_chat.R.id as ViewIds
import com.brivonia.wzhxl.module_chat.R.layout as LayoutRes

/**
 * 表情面板: the faces of FaceManager in a grid; a tap hands the face (or the delete key) to the
 * chat's listener.
 */
class FragmentChatEmoji : SampleFragment() {

    private var onEmojiClickListener: OnEmojiClickListener? = null

    private val emojiAdapter: BaseAdapter by lazy {
        // Each cell is a TextView showing the face's filter after FaceManager has turned it into
        // emoji text.
        createAdapter(LayoutRes.item_chat_emoji) { _, emoji: EmojiBean, view ->
            (view as TextView).text = FaceManager.handlerEmojiText(emoji.filter)
        }
    }

    fun setOnEmojiClickListener(listener: OnEmojiClickListener) {
        onEmojiClickListener = listener
    }

    override fun getLayout(): Int = LayoutRes.fragment_chat_emoji

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<RecyclerView>(ViewIds.rv_chat_emoji).apply {
            layoutManager = GridLayoutManager(context, 7)
            adapter = emojiAdapter
        }
        // The list is copied into a MutableList<Any> because the shared adapter holds untyped
        // items.
        emojiAdapter.setNewData(FaceManager.emojiList.toMutableList<Any>())
        emojiAdapter.setOnItemClickListener { _, _, position ->
            (emojiAdapter.getItem(position) as? EmojiBean)?.let { onEmojiClickListener?.onEmojiClick(it) }
        }
        view.findViewById<View>(ViewIds.img_emoji_delete).setOnClickListener { onEmojiClickListener?.onDeleteClick() }
    }
}
