/*
 * When run, passes the shared IntRef's current value to handlePermissionResult, reading it at call
 * time rather than at construction.
 */
package com.brivonia.wzhxl.module_chat.video

import kotlin.jvm.internal.Ref

internal class PermissionRetryAction(
    private val activity: VideoActivity,
    private val isPermission: Ref.IntRef,
) : () -> Unit {

    override fun invoke() {
        activity.handlePermissionResult(isPermission.element)
    }
}
