/*
 * Sets the height of flPanel to activity.dip(240) when called with true; a false call leaves it
 * unchanged.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.utils.dip

class ButtonHeightUpdater(private val activity: BaseChatActivity) : (Boolean) -> Unit {
    override fun invoke(show: Boolean) {
        if (show) {
            val buttonH = activity.dip(240)
            activity.binding?.flPanel?.layoutParams?.height = buttonH
        }
    }
}
