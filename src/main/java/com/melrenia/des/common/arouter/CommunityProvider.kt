/*
 * Declares an ARouter provider. Callers may omit getQuestionDetail's type, which then defaults to
 * 0 for every implementation.
 */
package com.melrenia.des.common.arouter

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import com.melrenia.des.common.model.ARouterParamBean

interface CommunityProvider : IProvider {
    fun getQuestionDetail(activity: Activity, questionBean: ARouterParamBean, type: Int = 0)
}
