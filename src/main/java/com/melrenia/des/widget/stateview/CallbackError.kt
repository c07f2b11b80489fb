/*
 * LoadSir error-state callback whose look depends on ARouterUtil.getAppType(). App types 2 to 5
 * reshape the top view, hide the service text and restyle the refresh button with a gradient.
 * Every other type only sets a different error message. getSuccessVisible keeps the success
 * content hidden while this state is shown.
 */
package com.melrenia.des.widget.stateview

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.kingja.loadsir.callback.Callback
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.utils.dip
import com.melrenia.des.utils.gradient
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.utils.viewGone
import com.kdegrupo.kcr.baselibs.R.layout as FragmentResources
import com.kdegrupo.kcr.baselibs.R.string as StringIds
import com.kdegrupo.kcr.baselibs.R.id as ViewIds

class CallbackError : Callback() {


    override fun onCreateView(): Int {
        return FragmentResources.state_error_h5
    }

    override fun onViewCreate(context: Context?, view: View?) {
        super.onViewCreate(context, view)
        // Every lookup goes through view?, so a null view makes each step a no-op.
        val tv_error = view?.findViewById<TextView>(ViewIds.tv_error)

        when (ARouterUtil.getAppType()) {
            2, 3, 4, 5 -> {
                tv_error?.text = "无法访问？o(╥﹏╥)o\n请尝试刷新"

                // The cast requires v_top to sit in a ConstraintLayout. "H,6:3" derives height
                // from width, so a 300px-wide view becomes 150px tall.
                view?.findViewById<View>(ViewIds.v_top)?.let {
                    val constraintLayout =
                        it.layoutParams as ConstraintLayout.LayoutParams
                    constraintLayout.dimensionRatio = "H,6:3"
                    // Reassigning the params makes the view pick up the new ratio.
                    it.layoutParams = constraintLayout
                }
                val tv_error_refresh =
                    view?.findViewById<TextView>(ViewIds.tv_error_refresh)
                // This string resource replaces the text set a few lines above, so it is what
                // remains shown.
                tv_error?.text = view?.context?.getString(StringIds.error)
                view?.findViewById<TextView>(ViewIds.tv_error_service)?.viewGone()
                tv_error_refresh?.text = "刷新页面"
                // With a null context, dip gives no value and the minimum width is turned into
                // zero.
                tv_error_refresh?.minWidth = view?.context?.dip(143).toIntOrZero()
                // Passes two colours, a 0 and null, then four 20dp values that become zero if the
                // context is null.
                tv_error_refresh?.gradient(
                    Color.parseColor("#7591FF"),
                    Color.parseColor("#6685FF"),
                    0,
                    null,
                    view?.context?.dip(20).toIntOrZero(),
                    view?.context?.dip(20).toIntOrZero(),
                    view?.context?.dip(20).toIntOrZero(),
                    view?.context?.dip(20).toIntOrZero()
                )
            }
            else -> tv_error?.text = "无法访问？o(╥﹏╥)o\n请尝试刷新，或联系客服反馈"
        }

    }


    /**
     * False keeps the success layout hidden beneath the error view.
     */
    override fun getSuccessVisible(): Boolean {
        return false
    }

}
