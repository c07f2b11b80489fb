package com.melrenia.des.widget.views.verify

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.dip

/**
 * Verification code input: four one-digit boxes, each underlined. Typing moves on to the next
 * box, delete on an empty box goes back and clears the one before. The underline of the box with
 * focus takes the focus color.
 *
 * The listener set by setInputCompleteListener hears every change, with the whole code typed so
 * far (content); the code is complete when its length is 4.
 */
class VerifyEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val inputCount = 4
    private val editTexts = ArrayList<EditText>()
    private val lines = ArrayList<View>()
    private var lineDefaultColor = Color.parseColor("#26000000")
    private var lineFocusColor = Color.parseColor("#B3000000")
    private var inputCompleteListener: ((VerifyEditText?, String) -> Unit)? = null

    /**
     * The digits typed so far, in box order.
     */
    val content: String
        get() = editTexts.joinToString("") { it.text.toString() }

    init {
        orientation = HORIZONTAL
        for (index in 0 until inputCount) {
            addBox(index)
        }
        updateLines()
    }

    private fun addBox(index: Int) {
        val box = LinearLayout(context).apply { orientation = VERTICAL }
        val editText = EditText(context).apply {
            background = null
            gravity = Gravity.CENTER
            textSize = 24f
            setTextColor(Color.parseColor("#FF333333"))
            inputType = InputType.TYPE_CLASS_NUMBER
            filters = arrayOf(InputFilter.LengthFilter(1))
            isCursorVisible = true
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty() && index < inputCount - 1) {
                    editTexts[index + 1].requestFocus()
                }
                inputCompleteListener?.invoke(this@VerifyEditText, content)
            }
        })
        editText.setOnKeyListener { _, keyCode, event ->
            // Delete on an empty box steps back and clears the previous digit.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN
                && editText.text.isEmpty() && index > 0
            ) {
                val previous = editTexts[index - 1]
                previous.requestFocus()
                previous.setText("")
                true
            } else false
        }
        editText.setOnFocusChangeListener { _, _ -> updateLines() }
        val line = View(context)
        box.addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        box.addView(line, LayoutParams(LayoutParams.MATCH_PARENT, context.dip(1)))
        val boxParams = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
        if (index > 0) boxParams.leftMargin = context.dip(16)
        addView(box, boxParams)
        editTexts.add(editText)
        lines.add(line)
    }

    private fun updateLines() {
        editTexts.forEachIndexed { index, editText ->
            lines[index].setBackgroundColor(if (editText.hasFocus()) lineFocusColor else lineDefaultColor)
        }
    }

    /**
     * @param drawableRes the cursor drawable of every box
     */
    fun setmCursorDrawable(drawableRes: Int) {
        editTexts.forEach { editText ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                editText.setTextCursorDrawable(drawableRes)
            } else {
                try {
                    val field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
                    field.isAccessible = true
                    field.setInt(editText, drawableRes)
                } catch (e: Exception) {
                    LogUtils.logd("VerifyEditText setmCursorDrawable ${e.message}")
                }
            }
        }
    }

    fun setLineDefaultColor(color: Int) {
        lineDefaultColor = color
        updateLines()
    }

    fun setLineFocusColor(color: Int) {
        lineFocusColor = color
        updateLines()
    }

    fun setInputCompleteListener(listener: ((VerifyEditText?, String) -> Unit)?) {
        inputCompleteListener = listener
    }
}
