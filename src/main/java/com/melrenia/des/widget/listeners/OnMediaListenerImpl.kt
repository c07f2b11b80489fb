package com.melrenia.des.widget.listeners

/**
 * Media-route callbacks with empty defaults; subclasses override what they handle.
 */
open class OnMediaListenerImpl {

    /**
     * isConnect is true when a headset was plugged in (or the audio route moved to it) and false
     * when it was removed.
     */
    open fun onHeadSetConnect(isConnect: Boolean) {}
}
