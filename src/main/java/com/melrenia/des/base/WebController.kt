/*
 * Declares what a page host needs from a web view: navigation, loading, lifecycle, visibility,
 * rendering and scroll callbacks. Callers can then use any implementation, such as
 * AgentWebController.
 */
package com.melrenia.des.base

import android.content.Context
import com.melrenia.des.widget.listeners.OnScrollChangeListener2

interface WebController {

    /**
     * Nullable; AgentWebController starts it as null until a caller assigns it.
     */
    val fragment: BaseH5Fragment2<*>?

    fun setLayerType(layerType: Int, nothing: Any?)

    fun setOnScrollChangeListener(scrollChangeListener: OnScrollChangeListener2)

    fun back(): Boolean

    fun isHardwareAccelerated(): Boolean

    fun canGoBack(): Boolean

    fun clearHistory()

    /**
     * When the interface type is used, calls without an argument pass source 0.
     */
    fun destroy(source: Int = 0)

    fun onReceivedError(url: String?)

    fun onPageFinished()

    val context: Context?

    fun loadUrl(url: String?)

    fun onPause()

    fun onResume()

    fun setVisibility(visibility: Int)

    fun postUrl(url: String?, postData: ByteArray)

    fun reload()

}
