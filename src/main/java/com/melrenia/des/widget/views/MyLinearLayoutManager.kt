package com.melrenia.des.widget.views

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrenia.des.utils.LogUtils

/**
 * Vertical LinearLayoutManager that survives RecyclerView's "Inconsistency detected" crash, which
 * happens when the adapter's data changes without a matching notify while a layout is running.
 * The broken pass is logged and skipped; the next notify lays the list out again.
 */
class MyLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            LogUtils.logd("MyLinearLayoutManager onLayoutChildren ${e.message}")
        }
    }

    override fun supportsPredictiveItemAnimations(): Boolean = false
}
