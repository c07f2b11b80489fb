/*
 * Contract for a BaseView that can be told to refresh its displayed data.
 */
package com.brivonia.community

import mvp.BaseView

interface TopicChildAction: BaseView {
    fun notifyChanged()
}
