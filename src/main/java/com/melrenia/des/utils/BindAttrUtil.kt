package com.melrenia.des.utils

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView

/**
 * 数据绑定属性: the setters the generated *BindingImpl classes call for the app's own attributes.
 */
object BindAttrUtil {

    /** Shows the view only while its content (a text) is not empty. */
    @JvmStatic
    fun contentVisiable(view: View, content: String?) {
        view.viewShow(!content.isNullOrEmpty())
    }

    /** Sets styled text, or clears the text for null. */
    @JvmStatic
    fun spanString(view: TextView, text: SpannableStringBuilder?) {
        view.text = text ?: ""
    }
}
