package com.brivonia.wzhxl.module_chat.video

import floatview.FloatViewHelper

internal class FloatViewCallback(private val activity: VideoActivity) : (Boolean) -> Unit {

    override fun invoke(isLand: Boolean) {
        // Shows the float view only when isLand is true; false does nothing.
        if (isLand) {
            FloatViewHelper.show(activity)
        }
    }

}
