package com.rent.house.features.view.stateview

import com.kingja.loadsir.callback.Callback
import com.kdegrupo.kcr.baselibs.R

/**
 * Loading page: a spinner over the whole content; a tap on it reaches the screen's onEmptyClick.
 */
class CallbackLoadingDefault : Callback() {
    override fun onCreateView(): Int = R.layout.state_loading
}
