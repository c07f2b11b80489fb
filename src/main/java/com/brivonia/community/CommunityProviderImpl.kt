package com.brivonia.community

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.melrenia.des.common.arouter.CommunityProvider
import com.melrenia.des.common.model.ARouterParamBean
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.jumpUrlWeb

/**
 * 社区对外提供的页面跳转。
 */
@Route(path = "/community/CommunityProvider")
class CommunityProviderImpl : CommunityProvider {

    override fun init(context: Context?) {
    }

    /**
     * 问题详情页 (H5 #/qnaDetail), at the answer when questionBean names one; a type other than 0
     * goes to the page as its source.
     */
    override fun getQuestionDetail(activity: Activity, questionBean: ARouterParamBean, type: Int) {
        val questionId = questionBean.questionId
        if (questionId.isNullOrEmpty()) return
        val answerId = questionBean.answerId
        val url = "#/qnaDetail?id=$questionId" + if (answerId.isNullOrEmpty()) "" else "&answerId=$answerId"
        LogUtils.logd("getQuestionDetail $url type=$type")
        url.jumpUrlWeb(activity, type = if (type != 0) type else null)
    }
}
