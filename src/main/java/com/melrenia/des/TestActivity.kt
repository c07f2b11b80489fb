/*
 * Provides a test screen with no title bar, where the URL typed into a text field is handed to
 * jumpUrlWeb when the button is tapped.
 */
package com.melrenia.des

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.kdegrupo.kcr.baselibs.R
import com.kdegrupo.kcr.baselibs.databinding.ActivityTestMylibBinding
import com.melrenia.des.base.SampleActivity
import com.melrenia.des.utils.jumpUrlWeb

@Route(path = "/mylib/test")
class TestActivity : SampleActivity() {

    private var binding: ActivityTestMylibBinding? = null
    private val layoutId: Int = R.layout.activity_test_mylib

    override fun shouldWrapWithTitleBar(): Boolean {
        return false
    }

    override fun bindView(view: View) {
        super.bindView(view)
        // The binding is created from the inflated layout here, so initView's null-safe calls only
        // reach the views once bindView has run.
        binding = ActivityTestMylibBinding.bind(view)
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initView() {
        binding?.btnJump?.setOnClickListener {
            // The text is read when the button is tapped, not when the listener is set, so the
            // latest input is what gets passed.
            binding?.etUrl?.text.toString().jumpUrlWeb(this)
        }
    }
}
