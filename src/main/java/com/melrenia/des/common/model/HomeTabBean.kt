package com.melrenia.des.common.model

import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * A tab of the main screen. unReadView is the tab's badge, kept so the count can change without
 * rebuilding the navigator.
 */
class HomeTabBean {
    var id: String? = null
    var name: String? = null
    var resImg: Int? = null
    var fragment: Fragment? = null
    var unReadCount: String? = null
    var unReadView: TextView? = null
}
