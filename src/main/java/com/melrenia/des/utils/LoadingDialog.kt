/*
 * A small loading spinner in a dialog fragment. onCreateView builds an 88dp translucent black
 * square with 12dp corners and a 40dp centred ProgressBar. onStart sizes the dialog window to the
 * same 88dp, with a clear background and no dimming. show(manager) adds the dialog under one fixed
 * tag, and only while the manager can still take it.
 */
package com.melrenia.des.utils

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * 加载中: a spinner on a dark rounded square in the middle of the screen.
 */
class LoadingDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val size = context.dip(88)
        return FrameLayout(context).apply {
            cornerColor(Color.parseColor("#99000000"), context.dip(12), context.dip(12), context.dip(12), context.dip(12))
            addView(ProgressBar(context), FrameLayout.LayoutParams(context.dip(40), context.dip(40), Gravity.CENTER))
            layoutParams = ViewGroup.LayoutParams(size, size)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // This keeps the window the same size as the square, so the clear background around it
            // never shows.
            it.setLayout(requireContext().dip(88), requireContext().dip(88))
            it.setDimAmount(0f)
        }
    }

    /** Shows the dialog unless there is no usable manager or it already shows. */
    fun show(manager: FragmentManager?) {
        // show commits a fragment transaction, which throws once the state is saved. isAdded stops
        // a second call from adding the same instance twice.
        if (manager == null || manager.isDestroyed || manager.isStateSaved || isAdded) return
        show(manager, "LoadingDialog")
    }
}
