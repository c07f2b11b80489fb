package com.melrenia.des.widget.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.melrenia.des.utils.LogUtils

/**
 * Base of the app's DialogFragments. A subclass names its layout and binds it in initView; the
 * window is a transparent, untitled box 80% of the screen wide, centred.
 */
abstract class BaseDialog : DialogFragment() {

    abstract fun getLayoutId(): Int

    abstract fun initView(view: View)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setLayout((resources.displayMetrics.widthPixels * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
        }
    }

    /**
     * Shows the dialog under its class name. Nothing happens without a manager, after the
     * manager's state was saved, or while this dialog is already visible.
     */
    fun show(manager: FragmentManager?) {
        if (manager == null || manager.isDestroyed || manager.isStateSaved) {
            LogUtils.logd("BaseDialog ${javaClass.simpleName} not shown: no usable FragmentManager")
            return
        }
        if (isVisible) return
        show(manager, javaClass.simpleName)
    }
}
