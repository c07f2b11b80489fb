package com.brivonia.wzhxl.module_chat.chat.talk

import com.brivonia.wzhxl.module_chat.chat.FragmentChatEmoji
import com.brivonia.wzhxl.module_chat.chat.FragmentChatFun
import com.brivonia.wzhxl.module_chat.chat.FragmentChatWord
import com.melrenia.des.base.SampleActivity
import com.brivonia.wzhxl.module_chat.R.layout as LayoutRes

class TestFragmentActivity : SampleActivity() {
    override fun getLayoutId(): Int {
        return layoutId
    }

    private val layoutId: Int = LayoutRes.activity_test_chat
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Each fragment is built on first access, not when the activity is created, so unused ones
     * cost nothing.
     */
    private val chatFunFragment by lazy { FragmentChatFun() }
    private val chatEmojiFragment by lazy { FragmentChatEmoji() }
    private val chatWordFragment by lazy { FragmentChatWord() }
    private val chatTestFragment by lazy { FragmentChatTest() }
    override fun initView() {


    }

}
