/*
 * Supplies a new, empty UpPropertyBean every time the object is invoked as a function.
 */
package com.brivonia.wzhxl.module_chat.video

import com.melrenia.des.common.uplog.UpPropertyBean

internal object UpPropertyBeanInit : () -> UpPropertyBean {
    override fun invoke(): UpPropertyBean {
        return UpPropertyBean()
    }
}
