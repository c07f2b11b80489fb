/*
 * Declares an ARouter provider. Callers fetch it at run time and rely on the default arguments
 * declared here, which hold for every implementation.
 */
package com.melrenia.des.common.arouter

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.common.model.JsCallPlayBean
import com.melrenia.des.common.model.PraticeUpLoadBean

interface WzhProvider : IProvider {

    fun getPraticeList(): Map<String, PraticeUpLoadBean>

    fun getShareIcon(): Int?

    fun onDestroy()

    /**
     * Returns a Long computed by the implementation from taskCode, end and the is_time_reset flag.
     */
    fun updateTaskTime(taskCode: String, end: Long, is_time_reset: Boolean): Long
    fun toStartTask(taskType: String)
    fun toEndTask(taskType: String)
    fun toCompleteTask(taskType: String)


    fun containType(type: String): Boolean

    fun taskNotify(mPraticeListData: JsCallParamsBean)

    fun isOnPdChat():Boolean

    /**
     * conv_weight may be left out and then is null.
     */
    fun miLog(eventName: String,conv_weight : String? =null )

    fun toPlayCourse(item: JsCallPlayBean, mHomeActivity: Context)

    /**
     * Only source and mHomeActivity are required. funcType and isShow fall back to the defaults
     * shown, and the Boolean result goes back to the caller.
     */
    fun installAppWidget(
        source: String,
        mHomeActivity: Activity,
        funcType: String ="openLibraryGuideConfirmDialog",
        isShow: Boolean = false
    ): Boolean

    fun updateWidgetMedi(mHomeActivity: Context)

    /**
     * All three parameters have defaults, so a bare checkWidgetAdd() uses the key and type strings
     * given here, with isShow false.
     */
    fun checkWidgetAdd(
        key: String = "simple-widget-library-played",
        type: String = "openLibraryGuideConfirmDialog",
        isShow: Boolean = false
    )

    fun isInstallAppWidget(widgetName: String): Boolean

}
