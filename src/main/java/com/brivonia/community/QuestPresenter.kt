/*
 * Sends question and answer drafts to the community API and loads question, answer, tag and topic
 * data for a TopicChildAction view. Both post methods serialize the draft to JSON, parse it back
 * into t, move its id into daid, and set id from questionId or answerId. A non-empty one of those
 * selects the modify endpoint; otherwise the create endpoint is used. A reply without data goes to
 * showResultError, which hides loading and either asks the view to refresh or shows a toast.
 */
package com.brivonia.community

import com.melrenia.des.base.BasePresenter
import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.PostTagBean
import com.melrenia.des.utils.PresenterUtils
import com.melrenia.des.utils.PresenterUtils.asyncListError
import com.melrenia.des.utils.PresenterUtils.executeUtilList
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.toJson
import com.melrenia.des.utils.toLongOrZero
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class QuestPresenter(mView: TopicChildAction) : BasePresenter<TopicChildAction>(mView) {

    private val view2 = mView
    /**
     * A null result has a null code, so it takes the toast branch with getEmpty(null) as the text.
     */
    private fun showResultError(result: BaseResult<*>?) {
        view?.hideLoading()
        // These codes are handled by the view itself instead of showing the message
        if (result?.code == "1029" ||
            result?.code == "1045" ||
            result?.code == "9000010"
        ) {
            view?.notifyChanged()
        } else {
            view?.showToast(getEmpty(result?.message))
        }

    }

    fun postAnswer(
        draftTagBean: PostTagBean?,
        onSuccess: (String?, BaseResult<AnswerBean>) -> Unit
    ) {
        // All edits below are made on t, the object parsed back from the draft's JSON, and t is
        // what gets sent.
        val t = draftTagBean.toJson().fromJson(PostTagBean::class.java)
        // This must run before id is reassigned, because daid keeps the draft's own id.
        t?.daid = t?.id

        // For example, answerId "57" sends id 57, while a null or empty answerId sends id null.
        if (t?.answerId.isNullOrEmpty()) {
            t?.id = null
        } else {
            t?.id = t?.answerId.toLongOrZero()
        }
        val data = RequestBody.create(
            "application/json; charset=utf-8".toMediaTypeOrNull(),
            t.toJson()
        )
        // This tests the caller's draftTagBean rather than t, but answerId is the same value
        // checked above, so the endpoint matches the id that was set.
        if (draftTagBean?.answerId?.isNotEmpty() == true) {
            // With isToast = false, the callback decides the outcome: a reply with data goes to
            // onSuccess along with the server message, and anything else goes to showResultError.
            addSubscription(
                PresenterUtils.asyncError<AnswerBean>(CommunityUtil.api().modifyAnswer(data))
                    .execute(isToast = false, actionString = { _, result ->
                        if (result?.data != null) {
                            onSuccess(result.message, result)
                        } else {
                            showResultError(result)
                        }
                    })
            )
        } else {
            addSubscription(
                PresenterUtils.asyncError<AnswerBean>(CommunityUtil.api().createAnswer(data))
                    .execute(isToast = false, actionString = { _, result ->
                        if (result?.data != null) {
                            onSuccess(result.message, result)
                        } else {
                            showResultError(result)
                        }
                    })
            )
        }
    }

    // Loads the first-level topics, then the topic page, and delivers both lists together
    fun loadFirstTopic(onSuccess: (List<TopicBean>) -> Unit) {
        // The topic page is requested only after the tags succeed. Tags come first in the joined
        // list, so 3 tags and 10 topics give 13 items. An error from either request ends the chain
        // in the toast handler.
        addSubscription(
        CommunityUtil.api().getTopicTags(hashMapOf("type" to "1", "level" to "1"))
            .subscribeOn(Schedulers.io())
            .asyncListError<TopicBean>()
            .flatMap { list ->
                CommunityUtil.api()
                    .getTopicList(hashMapOf("pageNo" to "1", "pageSize" to "1000"))
                    .asyncListError<TopicBean>()
                    .subscribeOn(Schedulers.io())
                    .map { page -> list.data.orEmpty() + page.data.orEmpty() }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onSuccess(it) }, { view?.showToast(getEmpty(it.message)) })
        )
    }

    fun postQuestion(
        draftTagBean: PostTagBean?,
        onSuccess: (String?, BaseResult<QuestionBean>) -> Unit
    ) {
        // This is the same draft preparation as postAnswer, keyed on questionId instead of
        // answerId.
        val t = draftTagBean.toJson().fromJson(PostTagBean::class.java)
        t?.daid = t?.id
        if (t?.questionId.isNullOrEmpty()) {
            t?.id = null
        } else {
            t?.id = t?.questionId.toLongOrZero()
        }
        val data = RequestBody.create(
            "application/json; charset=utf-8".toMediaTypeOrNull(),
            t.toJson()
        )
        // A non-empty questionId means an existing question, so it is modified; otherwise a new
        // one is created.
        if (draftTagBean?.questionId?.isNotEmpty() == true) {
            addSubscription(
                PresenterUtils.asyncError<QuestionBean>(CommunityUtil.api().modifyQuestion(data))
                    .execute(isToast = false, actionString = { _, result ->
                        if (result?.data != null) {
                            onSuccess(result.message, result)
                        } else {
                            showResultError(result)
                        }
                    })
            )
        } else {
            addSubscription(
                PresenterUtils.asyncError<QuestionBean>(CommunityUtil.api().createQuestion(data))
                    .execute(isToast = false, actionString = { _, result ->
                        if (result?.data != null) {
                            onSuccess(result.message, result)
                        } else {
                            showResultError(result)
                        }
                    })
            )
        }
    }

    fun loadQuestionDetail(id: String?, onSuccess: (PostTagBean) -> Unit) {
        // With a null or empty id, no request is made and onSuccess is never called.
        if (id.isNullOrEmpty()) {
            return
        }

        // The it?.let skips the callback when the reply carries no data.
        addSubscription(
            PresenterUtils.execute<PostTagBean>(
                CommunityUtil.api().getQuestion(hashMapOf("id" to id)),
                    view,
                    isShowLoading = true,
                    onSuccess = { it?.let(onSuccess) }
                )
        )
    }

    /**
     * Unlike loadQuestionDetail, a null AnswerBean is passed straight to onSuccess, so the caller
     * must handle null.
     */
    fun loadAnswerDetail(id: String, onSuccess: (AnswerBean?) -> Unit) {
        addSubscription(
            PresenterUtils.execute<AnswerBean>(
                CommunityUtil.api().getAnswerDetail(hashMapOf("id" to id)),
                    view,
                    isShowLoading = true,
                    onSuccess = { onSuccess(it) }
                )
        )
    }

    fun loadTags(onSuccess: (List<QuestionTagBeanItem>?) -> Unit) {
        // This request is not passed to addSubscription and gets no view or loading indicator.
        CommunityUtil.api().getTags(HashMap())
            .executeUtilList<QuestionTagBeanItem>(onSuccess = { onSuccess(it) })
    }
}
