/*
 * Shows a decoded CheckLogin result's error through PresenterUtils, using the given view or else
 * the top activity when it is alive and a BaseView.
 */
package com.brivonia.commontalk.arouter

import com.melrenia.des.base.BaseResult
import com.melrenia.des.utils.AppManager
import com.melrenia.des.utils.PresenterUtils
import mvp.BaseView

class CheckLoginErrorHandle(private val mvpView: BaseView?): (Pair<String,BaseResult<Any?>>) -> Unit {
    override fun invoke(errorResult: Pair<String,BaseResult<Any?>>) {
        var mView = mvpView
        if (mView==null){
            val activity = AppManager.topActivity()
            // A finishing or destroyed activity is skipped so the error is not shown on a screen
            // that is going away.
            mView = if (activity!=null&&!activity.isFinishing&&!activity.isDestroyed&&activity is BaseView){
                activity
            }else{
                null
            }
        }
        // Passes the resolved local view, which may still be null.
        PresenterUtils.errorHandle(errorResult.second, mvpView = mView)
    }
}
