package com.melrenia.des.widget.dialog

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.kdegrupo.kcr.baselibs.R
import com.melrenia.des.activity.BaseApplication

/**
 * The app's toast: a dark rounded box in the middle of the screen, with a tick when isSuccess.
 * Callable from any thread; a new toast replaces the one still showing. Empty messages are not
 * shown.
 */
object ToastDialog {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var toast: Toast? = null

    fun show(msg: String?, isSuccess: Boolean = false) {
        showToast(msg, isSuccess, Toast.LENGTH_SHORT, 0L)
    }

    fun showLong(msg: String?) {
        showToast(msg, false, Toast.LENGTH_LONG, 0L)
    }

    /**
     * Shows for about duration ms. A toast cannot outlast Toast.LENGTH_LONG (3.5 s), so longer
     * durations end there.
     */
    fun showDuration(msg: String?, duration: Long) {
        showToast(msg, false, if (duration > 2000L) Toast.LENGTH_LONG else Toast.LENGTH_SHORT, duration)
    }

    private fun showToast(msg: String?, isSuccess: Boolean, length: Int, duration: Long) {
        if (msg.isNullOrEmpty()) return
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { showToast(msg, isSuccess, length, duration) }
            return
        }
        val context = BaseApplication.getInstance()
        toast?.cancel()
        val view = View.inflate(context, R.layout.dialog_toast, null)
        view.findViewById<TextView>(R.id.tv_toast_msg).text = msg
        view.findViewById<View>(R.id.img_toast_success).visibility = if (isSuccess) View.VISIBLE else View.GONE
        val newToast = Toast(context)
        @Suppress("DEPRECATION")
        newToast.view = view
        newToast.duration = length
        newToast.setGravity(Gravity.CENTER, 0, 0)
        newToast.show()
        toast = newToast
        if (duration > 0L) {
            mainHandler.postDelayed({
                if (toast === newToast) newToast.cancel()
            }, duration)
        }
    }
}
