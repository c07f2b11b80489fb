/*
 * Provides the shared views for the chat popups. popColumn makes a vertical LinearLayout with a
 * white background drawn at the given corner radius. popRow appends a centred 15sp TextView to any
 * LinearLayout. Popups call popColumn from getLayout and then popRow in initView, so rows appear
 * in call order.
 */
package com.brivonia.wzhxl.module_chat.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.melrenia.des.utils.dip
import com.melrenia.des.utils.toSolidColor

/** The chat pops' plain views: a white rounded column of text rows. */
internal fun popColumn(context: Context, radiusDp: Int = 8): LinearLayout = LinearLayout(context).apply {
    orientation = LinearLayout.VERTICAL
    toSolidColor(Color.WHITE, context.dip(radiusDp))
}

/**
 * id defaults to View.NO_ID, so only rows that callers look up need one. A null onClick leaves the
 * row without a listener, making it plain text.
 */
internal fun LinearLayout.popRow(text: CharSequence, id: Int = View.NO_ID, color: Int = Color.parseColor("#1F2233"), onClick: (() -> Unit)? = null): TextView =
    TextView(context).apply {
        this.id = id
        this.text = text
        gravity = Gravity.CENTER
        textSize = 15f
        setTextColor(color)
        // 14dp of padding on every side, converted to pixels for the current density.
        val padding = context.dip(14)
        setPadding(padding, padding, padding, padding)
        onClick?.let { action -> setOnClickListener { action() } }
        this@popRow.addView(this, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    }
