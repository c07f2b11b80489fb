package com.melrenia.des.common.model

import java.io.Serializable

/**
 * Arguments of an H5 page, passed to the fragment as a Serializable.
 */
class H5ParamBean : Serializable {
    var url: String? = null
    var title: String? = null
    var source: Int? = null// 页面来源
    var isTabPage: Boolean? = null
    /**
     * 0 shows the status bar and the navigation bar, 1 is full screen, 2 shows only the status
     * bar.
     */
    var immersive: Int? = null
    var bgcolor: Int? = null
    var banTitle: Boolean? = null
    var banTopBar: Boolean? = null
    var mode: Boolean? = null
    var enter: String? = null
}
