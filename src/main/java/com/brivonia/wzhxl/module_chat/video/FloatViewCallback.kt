/*
 * When invoked with true, asks FloatViewManager to show its window over the given activity; false
 * does nothing.
 */
package com.brivonia.wzhxl.module_chat.video

import com.melrenia.des.common.permission.FloatViewManager

internal class FloatViewCallback(private val activity: VideoActivity) : (Boolean) -> Unit {

    override fun invoke(isLand: Boolean) {
        if (isLand) {
            FloatViewManager.getInstance().showWindow(activity)
        }
    }

}
