/*
 * Declares an ARouter provider. clickIntents builds an Intent from a MsgInfoBean and the given
 * Context, and the caller decides what to do with it.
 */
package com.melrenia.des.common.arouter

import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.template.IProvider
import com.melrenia.des.common.model.MsgInfoBean

interface ChatProvider : IProvider {
    fun clickIntents(
        context: Context,
        msgInfoBean: MsgInfoBean
    ):Intent
    fun uploadApi():String
    fun onBindPhone()
}
