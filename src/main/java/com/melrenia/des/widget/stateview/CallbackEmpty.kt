/*
 * LoadSir empty-state callback that shows emptyString in the state_empty layout and keeps taps on
 * it from reaching reload.
 */
package com.melrenia.des.widget.stateview

import android.content.Context
import android.view.View
import android.widget.TextView
import com.kingja.loadsir.callback.Callback
import com.kdegrupo.kcr.baselibs.R.layout as FragmentResources
import com.kdegrupo.kcr.baselibs.R.id as ViewIds

class CallbackEmpty(var emptyString: String? = "暂无数据") : Callback() {

    override fun onCreateView(): Int {
        return FragmentResources.state_empty
    }


    override fun onViewCreate(context: Context, view: View) {
        super.onViewCreate(context, view)
        // A null emptyString, passed explicitly, leaves this text empty.
        view.findViewById<TextView>(ViewIds.tv_state_empty).text = emptyString

    }

    /**
     * Returning true consumes the tap, so LoadSir does not fire its reload listener for this
     * state.
     */
    override fun onReloadEvent(context: Context?, view: View?): Boolean {
        return true
    }
}
