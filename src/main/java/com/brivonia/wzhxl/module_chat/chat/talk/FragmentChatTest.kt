/*
 * Fragment that inflates the fragment_chat_fun layout and shows the load service's success state
 * right after its view is set up; lazy loading does nothing.
 */
package com.brivonia.wzhxl.module_chat.chat.talk

import android.view.View
import com.melrenia.des.base.SampleFragment
import com.brivonia.wzhxl.module_chat.R.layout as LayoutRes

class FragmentChatTest : SampleFragment() {

    private val layoutId = LayoutRes.fragment_chat_fun

    override fun getLayout(): Int {
        return layoutId
    }

    override fun initView(view: View) {
        getLoadService()?.showSuccess()
    }

    override fun onLazyLoad() {
    }



}
