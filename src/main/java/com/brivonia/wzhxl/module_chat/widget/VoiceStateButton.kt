/*
 * A text button with three looks, each setting its label, background and text colour together;
 * setState switches between them and ignores a repeat of the current value.
 */
package com.brivonia.wzhxl.module_chat.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * 按住说话按钮：1 按住说话，2 松开发送（录音中），3 松开取消（手指移出）。
 */
class VoiceStateButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Starts at 0 so that the init call to setState(1) differs from it and actually applies the
     * first look.
     */
    var state = 0
        private set

    init {
        gravity = Gravity.CENTER
        setState(1)
    }

    fun setState(state: Int) {
        if (this.state == state) return
        this.state = state
        when (state) {
            2 -> {
                text = "松开 发送"
                setBackgroundColor(Color.parseColor("#7591FF"))
                setTextColor(Color.WHITE)
            }
            3 -> {
                text = "松开 取消"
                setBackgroundColor(Color.parseColor("#FF5D7D"))
                setTextColor(Color.WHITE)
            }
            else -> {
                // Any value other than 2 or 3, including 0 and 1, gives the idle look.
                text = "按住 说话"
                setBackgroundColor(Color.parseColor("#F5F6FA"))
                setTextColor(Color.parseColor("#1F2233"))
            }
        }
    }
}
