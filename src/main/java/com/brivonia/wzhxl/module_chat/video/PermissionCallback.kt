/*
 * Handles the answer from a permission popup. If upload is allowed, it hands PermissionRetryAction
 * to runAfterPopup so the retry runs around the popup. Otherwise it stores a code in the shared
 * IntRef, 1 when the camera rationale should be shown and 2 when not, and passes that code to
 * handlePermissionResult.
 */
package com.brivonia.wzhxl.module_chat.video

import android.Manifest
import com.brivonia.wzhxl.module_chat.util.runAfterPopup
import com.melrenia.des.widget.dialog.BasePopupWindow
import kotlin.jvm.internal.Ref

internal class PermissionCallback(
    private val activity: VideoActivity,
    private val isPermission: Ref.IntRef,
) : (Boolean, BasePopupWindow?) -> Unit {
    override fun invoke(isUploadAllow: Boolean, popupWindow: BasePopupWindow?) {
        if (isUploadAllow) {
            val callback = PermissionRetryAction(activity, isPermission)
            runAfterPopup(activity, popupWindow, callback)
        } else {
            // 判断是否需要显示相机权限的解释说明
            val shouldShow =
                activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)

            // The IntRef object is shared with PermissionRetryAction, so the code written here is
            // what a later retry reports.
            isPermission.element = if (shouldShow) {
                1
            } else {
                2
            }
            activity.handlePermissionResult(isPermission.element)
        }
    }
}
