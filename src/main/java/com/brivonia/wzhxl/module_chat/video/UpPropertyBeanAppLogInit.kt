/*
 * Builds and returns a new, empty UpPropertyBean on each invocation, with no fields set.
 */
package com.brivonia.wzhxl.module_chat.video

import com.melrenia.des.common.uplog.UpPropertyBean

internal object UpPropertyBeanAppLogInit : () -> UpPropertyBean {
    override fun invoke(): UpPropertyBean {
        return UpPropertyBean()
    }
}
