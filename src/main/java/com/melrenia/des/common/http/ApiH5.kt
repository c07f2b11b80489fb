package com.melrenia.des.common.http

import android.content.pm.ApplicationInfo
import com.kdegrupo.kcr.baselibs.R
import com.melrenia.des.activity.BaseApplication

/**
 * Where the H5 pages live (res string h5_host), and the paths of the pages the native screens open.
 */
class ApiH5 private constructor() {
    val hostH5: String = BaseApplication.getInstance().getString(R.string.h5_host)

    /** The community tab's page. */
    val qnaPath = "index.html#/qna"

    /** The help page of the notification settings. */
    val documentPath = hostH5 + "index.html#/document"

    /** The user service agreement and the privacy policy. */
    class PrivacyBean(val urlServe: String, val urlPrvie: String, val urlUserInfo: String? = null, val urlOtherInfo: String? = null)

    companion object {
        val instance: ApiH5 by lazy { ApiH5() }

        /** A debuggable build shows its diagnostics. */
        val isDebug: Boolean
            get() = (BaseApplication.getInstance().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

        fun getPrivacyBean() = PrivacyBean(
            instance.hostH5 + "index.html#/agreement/service",
            instance.hostH5 + "index.html#/agreement/privacy"
        )
    }
}
