/*
 * Opens the live H5 page once wwyyOpenLive's lookup answers: the callback receives the
 * LiveinfoBean, shows a toast when it is null, and otherwise sends the fragment's host activity to
 * the live route for liveConfigId.
 */
package com.melrenia.des.base

import com.melrenia.des.common.model.LiveinfoBean
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.jumpUrlWeb
import kotlin.jvm.internal.Lambda

/**
 * wwyyOpenLive 拿到直播信息后打开直播页（H5，source 4：右上角直播设置、直播中断提示）。
 */
internal class LiveCallback(
    private val fragment: BaseH5Fragment2<*>,
    private val liveConfigId: String
) : Lambda<Unit>(1), (LiveinfoBean?) -> Unit {
    /**
     * Only whether bean is null matters; its fields are never read beyond the log line.
     */
    override fun invoke(bean: LiveinfoBean?) {
        LogUtils.logd("wwyyOpenLive liveConfigId=$liveConfigId bean=$bean")
        // No live info means the live room cannot be entered.
        if (bean == null) {
            fragment.showToast("直播信息获取失败")
            return
        }
        "#/live?liveConfigId=$liveConfigId".jumpUrlWeb(fragment.hostActivity, immersive = 1, type = 4)
    }
}
