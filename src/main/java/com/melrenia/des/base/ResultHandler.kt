/*
 * Routes a String BaseResult by its code: "1" counts as success and hands data to action. Any
 * other code, including null, goes to PresenterUtils.errorHandle first and then to errorAction.
 */
package com.melrenia.des.base

import com.melrenia.des.utils.PresenterUtils
import mvp.BaseView

 class ResultHandler (val isHasNet:Boolean,
                                val isShowState:Boolean,
                       val isOnlyLoading:Boolean,
                       val mvpView: BaseView?,
                       val action: ((String?) -> Unit)?,
                       val isToast:Boolean,
                       val errorAction:((BaseResult<String>) -> Unit)? ) :
    (BaseResult<String>) -> Unit{
    override fun invoke(result: BaseResult<String>) {
        if (result.code == "1") {
            // The view is switched back to content only when isHasNet is false, a state or loading
            // view may be showing, and mvpView exists.
            if(!isHasNet
                && (isShowState || isOnlyLoading)
                && mvpView!=null) mvpView.showContent()
            if(result.data is String){
                action?.invoke(result.data as String)
            }else action?.invoke(null)
        }else{
            PresenterUtils.errorHandle(result, isShowState, isOnlyLoading, isToast, mvpView)
            errorAction?.invoke(result)
        }
    }
}
