package com.brivonia.login_ali.msg

import com.melrenia.des.base.BasePresenter
import com.melrenia.des.common.http.apiService
import com.melrenia.des.common.model.MsgItemBean
import com.melrenia.des.utils.PresenterUtils

/**
 * 消息中心: the user's messages of one type (and business), a page at a time, read and deleted on
 * the server.
 */
class PresenterMsg(mView: IMsgView) : BasePresenter<IMsgView>(mView) {

    /** One page of the message list as the server answers it. */
    class MsgPageBean {
        var list: MutableList<MsgItemBean>? = null
        var pageNo: Int? = null
        var totalPageCount: Int? = null
    }

    private val pageSize = 20

    /** The next page to ask for; a refresh starts again at 1. */
    private var pageNo = 1

    /**
     * 消息列表: the next page (the first when isRefresh) of messages of msgType, and of msgBusiness
     * unless it is -1. onResult gets the page's rows and whether it was the last page; a failed
     * request gives no rows and counts as the last page, so loading stops. An answer shows the
     * list (the view's showContent takes LoadSir's page down).
     */
    fun getList(
        msgType: Int,
        msgBusiness: Int,
        isShowLoading: Boolean = false,
        isRefresh: Boolean = false,
        onResult: (List<MsgItemBean>, Boolean) -> Unit
    ) {
        if (isRefresh) pageNo = 1
        val params = hashMapOf(
            "pageNo" to pageNo.toString(),
            "pageSize" to pageSize.toString(),
            "msgType" to msgType.toString()
        )
        if (msgBusiness != -1) params["msgBusiness"] = msgBusiness.toString()
        addSubscription(PresenterUtils.execute<MsgPageBean>(apiService().getList(params), view, isOnlyLoading = true, isShowLoading = isShowLoading,
            onError = { onResult(emptyList(), true) }) { page ->
            val rows = page?.list.orEmpty()
            val isLastPage = rows.isEmpty() || (page?.pageNo ?: pageNo) >= (page?.totalPageCount ?: 0)
            if (rows.isNotEmpty()) pageNo++
            onResult(rows, isLastPage)
        })
    }

    /** 已读: the message id of msgType marked read on the server. */
    fun updateStatus(msgType: String, id: String, onSuccess: () -> Unit) {
        addSubscription(PresenterUtils.execute<String>(
            apiService().updateStatus(hashMapOf("msgType" to msgType, "id" to id)), view
        ) { onSuccess() })
    }

    /** 删除消息 */
    fun delete(msgType: String, id: String, onSuccess: () -> Unit) {
        addSubscription(PresenterUtils.execute<String>(
            apiService().delete(hashMapOf("msgType" to msgType, "id" to id)), view
        ) { onSuccess() })
    }

    /** 全部已读: every message of msgType marked read on the server. */
    fun updateAll2Read(msgType: String, onSuccess: () -> Unit) {
        addSubscription(PresenterUtils.execute<String>(
            apiService().updateAll2Read(hashMapOf("msgType" to msgType)), view
        ) { onSuccess() })
    }
}
