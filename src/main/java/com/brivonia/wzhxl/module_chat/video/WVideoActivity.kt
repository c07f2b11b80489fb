/*
 * Routes /chat/VideoActivity to a VideoActivity that ends the call on every back press.
 */
package com.brivonia.wzhxl.module_chat.video

import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/chat/VideoActivity")
class WVideoActivity : VideoActivity() {

    override fun isBackIntercepted(): Boolean {
        super.isBackIntercepted()
        // exitCall runs after the base check, and returning true always consumes the back press.
        exitCall()
        return true
    }
}
