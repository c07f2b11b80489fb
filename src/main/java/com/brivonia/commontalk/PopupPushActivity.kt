/*
 * Handles the opening of a system push notification by serializing its extras map to JSON and
 * saving it through ARouterUtil.savePushData.
 */
package com.brivonia.commontalk

import android.util.Log
import com.alibaba.sdk.android.push.AndroidPopupActivity
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.toJson

class PopupPushActivity : AndroidPopupActivity() {
    override fun onSysNoticeOpened(title: String, summary: String, extMap: Map<String, String>) {
        Log.e("PopupPushActivity", "Receive notification, title: " + title + ", summary: " + summary + ", extraMap: " + extMap);
        val extraMap = toJson(extMap)
        Log.e("PopupPushActivity", "extraMap=" + extraMap);
        LogUtils.loge("push_String:$extraMap")
        ARouterUtil.savePushData(extraMap)
        // Closed right after saving, so the screen is never shown for long.
        finish()
    }
}
