/*
 * Lists the saved common words, and lets the user add or delete them, all through PresenterWord
 * callbacks. Each change is followed by a full reload from the presenter rather than a local edit.
 * A tap hands the word to the listener that the chat sets, always with false as the second
 * argument. Adding trims the input and clears it only after the presenter returns the new word.
 */
package com.brivonia.wzhxl.module_chat.chat

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrenia.des.base.BaseAdapter
import com.melrenia.des.base.WanFragment
import com.melrenia.des.common.model.WordListBean
import com.melrenia.des.utils.createAdapter
import com.melrenia.des.widget.dialog.TitltDialog
import com.brivonia.wzhxl.module_chat.R.id as ViewIds
import com.brivonia.wzhxl.module_chat.R.layout as LayoutRes
import com.brivonia.wzhxl.module_chat.R.string as StringRes

/**
 * 常用语面板 (counselor): the common words of PresenterWord; a tap sends one (adapterType 50), the
 * line below adds one, a long press deletes one.
 */
class FragmentChatWord : WanFragment<PresenterWord>(), WordView {

    private var onWordClickListener: ((WordListBean?, Boolean) -> Unit)? = null

    private val wordAdapter: BaseAdapter by lazy {
        createAdapter(LayoutRes.item_chat_word) { _, word: WordListBean, view ->
            (view as TextView).text = word.message
            // Returning true consumes the long press, so the item click does not also fire and
            // send the word being deleted.
            view.setOnLongClickListener {
                deleteWord(word)
                true
            }
        }
    }

    fun setOnWordClickListener(listener: (WordListBean?, Boolean) -> Unit) {
        onWordClickListener = listener
    }

    override fun createPresenter(): PresenterWord = PresenterWord(this)

    override fun getLayout(): Int = LayoutRes.fragment_chat_word

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<RecyclerView>(ViewIds.rv_chat_word).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = wordAdapter
        }
        wordAdapter.setOnItemClickListener { _, _, position ->
            onWordClickListener?.invoke(wordAdapter.getItem(position) as? WordListBean, false)
        }
        val input = view.findViewById<EditText>(ViewIds.et_chat_word)
        view.findViewById<View>(ViewIds.btn_chat_word_add).setOnClickListener {
            // Blank or whitespace-only input is dropped before any request is made.
            val word = input.text.toString().trim()
            if (word.isEmpty()) return@setOnClickListener
            getPresenter()?.createWord(word) { bean ->
                if (bean != null) {
                    input.setText("")
                    loadWords()
                }
            }
        }
        loadWords()
    }

    private fun loadWords() {
        getPresenter()?.getWords { list ->
            list?.forEach { it.adapterType = 50 }
            wordAdapter.setNewData(list.orEmpty().toMutableList<Any>())
        }
    }

    private fun deleteWord(word: WordListBean) {
        // A word without an id cannot be deleted, so no dialog is shown for it.
        val id = word.id ?: return
        TitltDialog("", getString(StringRes.chat_word_delete), getString(StringRes.chat_emoji_delete), listener = { _, _ ->
            getPresenter()?.deleteWord(id) { loadWords() }
        }).show(childFragmentManager)
    }
}
