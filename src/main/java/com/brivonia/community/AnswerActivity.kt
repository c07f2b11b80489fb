/*
 * Lets the user write, save as a draft and publish an answer to a question. It reads a PostTagBean
 * from the "post" intent extra, or creates an empty one, and fills the editor. It then asks
 * QuestPresenter for the question and, when an answerId exists, for the existing answer text. That
 * bean, held in post, is the state shared by the editor, draft saving and publishing: every text
 * change updates the counter and writes the bean to boxPost. Exits go through confirmExit, which
 * chooses between finishing, saving and discarding. A successful publish deletes the draft and
 * returns the result to the caller.
 */
package com.brivonia.community

import com.brivonia.community.R.layout as LayoutIds
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.text.inSpans
import androidx.core.text.toSpanned

import com.alibaba.android.arouter.facade.annotation.Route
import com.brivonia.community.databinding.ActivityAnswerBinding
import com.melrenia.des.base.WanActivity
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.model.PostTagBean
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.common.uplog.UpPropertyBean
import com.melrenia.des.utils.KeyboardUtil
import com.melrenia.des.utils.empty
import com.melrenia.des.utils.eventPost
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.getStatusBarHeight
import com.melrenia.des.utils.gradientRound
import com.melrenia.des.utils.isInvalidClick
import com.melrenia.des.utils.jumpUrlWeb
import com.melrenia.des.utils.showUGCDialog
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toInt
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.utils.toSolidColor
import com.melrenia.des.widget.dialog.DefaultDialog
import com.melrenia.des.widget.listeners.OnTextWatcher
import db.DbHelper

/**
 * @describe: 回复
 */
@Route(path = "/community/answer")
class AnswerActivity : WanActivity<QuestPresenter>(), TopicChildAction {
    override fun getLayoutId() = LayoutIds.activity_answer
    /**
     * swipeBackEnabled is private and is not changed anywhere in this class, so this returns
     * false.
     */
    override fun isFitsSystemWindow() = swipeBackEnabled
    /**
     * 0：默认，1：跳转至webview
     */
    val soure: Int by lazy { intent.getIntExtra("soure", 0) }
    private var swipeBackEnabled = false
    val boxPost by lazy { DbHelper.postBox() }
    var post: PostTagBean? = null
        private set
    private var originalPost: PostTagBean? = null
    var binding: ActivityAnswerBinding? = null
        private set
    private val upPropertyBean by lazy {
        UpPropertyBean()
    }

    override fun bindView(renderView: View) {
        super.bindView(renderView)
        binding = ActivityAnswerBinding.bind(renderView)
    }

    override fun createPresenter(): QuestPresenter = QuestPresenter(this)

    override fun notifyChanged() {
        showUGCDialog()
    }

    /**
     * Records the anonymous toggle as an int, marks the bean with saveType 1, stamps the update
     * time and the current user key, then writes it to boxPost. The text watcher calls this with
     * isToast false, so silent autosaves happen on every keystroke.
     */
    private fun saveAnswer(isFinish: Boolean, isToast: Boolean = true) {
        post?.type = binding?.ivAnonymous?.isSelected.toInt()
        post?.saveType = 1
        post?.updateTime = System.currentTimeMillis()
        post?.userkey = UserSession.getUserInfo()?.userKey
        boxPost?.put(post)
        if (isToast) {
            showToast("已保存")
        }
        if (isFinish) {
            finish()
        }
    }

    /**
     * Empty content with isFinish closes without saving, and empty content without isFinish only
     * shows a toast. Non-empty content with isFinish saves directly when soure is 1; otherwise it
     * asks in a dialog. Non-empty content without isFinish saves and stays open.
     */
    private fun confirmExit(isFinish: Boolean) {
        if (post?.content.isNullOrEmpty()) {
            if (isFinish) {
                finish()
            } else {
                showToast("请输入你的问答")
            }
        } else if (isFinish) {
            if (soure == 1) {
                saveAnswer(isFinish)
            } else {
                // A true callback flag saves the draft and finishes; false deletes the draft from
                // boxPost and finishes.
                DefaultDialog(this).setContent("是否保存为草稿", "保存", "不保存", cancelColor = Color.RED) { isCancel ->
                    if (isCancel) {
                        saveAnswer(isFinish)
                    } else {
                        boxPost?.remove(post)
                        finish()
                    }
                }.show()
            }
        } else {
            saveAnswer(false)
        }
    }

    override fun initView() {
        UpLogHelper.reportEvent("qna_answer_question", "回复页_访问", property = upPropertyBean)
        binding?.viewStatusBar?.layoutParams?.height = getStatusBarHeight(this)
        binding?.ivBack?.setOnClickListener {
            exitIfUnhandled()
        }
        // The same JSON is parsed twice, giving post and originalPost as separate instances.
        if (intent.hasExtra("post")) {
            post = intent.getStringExtra("post")?.fromJson(PostTagBean::class.java)
            originalPost = intent.getStringExtra("post")?.fromJson(PostTagBean::class.java)
        }
        if (post == null) {
            post = PostTagBean()
        }
        // A missing or non-positive limit becomes 1000, which both the counter and the publish
        // check use.
        if (post?.textCount.toIntOrZero() <= 0) {
            post?.textCount = 1000
        }
        if (post?.placeholder.isNullOrEmpty()) {
            binding?.etContent?.hint = "请针对该问题尽可能详细地描述你的观点、感受…"
        } else {
            binding?.etContent?.hint = post?.placeholder
        }
        upPropertyBean.qid = post?.questionId

        // The draft text is restored before the watcher is attached, so this setText does not
        // trigger an autosave. The cursor is placed at the end.
        binding?.etContent?.setText(post?.content.empty)
        binding?.etContent?.setSelection(post?.content.empty.length)
        binding?.tvTextCount?.text = "${post?.content?.length.toIntOrZero()}/${post?.textCount}"
        binding?.tvPost?.gradientRound(Color.parseColor("#7591FF"), Color.parseColor("#6685FF"))
        binding?.tvSaveDraft?.toSolidColor(Color.parseColor("#1A6B89FF"), isRound = true)

        // The fetched title and detail are written into the bean, so later draft saves and the
        // question popup carry them.
        getPresenter().loadQuestionDetail(post?.questionId) {
            post?.title = it.title
            upPropertyBean.name = it.title
            post?.detail = it.detail

            binding?.tvQuestionTitle?.text = Html.fromHtml(it.title)
        }
        // When editing an existing answer, the server's HTML answer replaces the draft text, and
        // the counter uses the converted text length.
        post?.answerId?.let { answerId ->
            upPropertyBean.aid = post?.answerId
            getPresenter().loadAnswerDetail(answerId) {
                val content = Html.fromHtml(it?.content)

                binding?.etContent?.setText(content)
                binding?.etContent?.setSelection(content.length)
                binding?.ivAnonymous?.isSelected = it?.type.toBooleanNonNull()
                binding?.tvTextCount?.text = "${content.length.toIntOrZero()}/${post?.textCount}"
            }
        }
        KeyboardUtil.setViewVisiableListener(binding?.scrollView, binding?.cslBottom)
        // The count turns red once it is over the limit. For example, with textCount 1000 and 1003
        // characters it shows a red "1003" followed by "/1000". The text is then stored in post
        // and saved silently.
        binding?.etContent?.addTextChangedListener(object : OnTextWatcher() {
            override fun afterTextChanged(s: String?) {
                val wordCount = s?.length.toIntOrZero()
                val builder = SpannableStringBuilder()
                if (wordCount > post?.textCount.toIntOrZero()) {
                    builder.inSpans(ForegroundColorSpan(Color.RED)) { append("$wordCount") }
                } else {
                    builder.append("$wordCount")
                }
                builder.append("/${post?.textCount}")
                binding?.tvTextCount?.text = builder.toSpanned()
                post?.content = s
                saveAnswer(false, false)
            }
        })
        // Focus goes to the editor so the user can type straight away.
        binding?.etContent?.isFocusable = true
        binding?.etContent?.isFocusableInTouchMode = true
        binding?.etContent?.requestFocus()
    }

    override fun initData() {
        super.initData()
        // Save draft uses the same exit flow as back, so with non-empty content the dialog or
        // direct save applies.
        binding?.tvSaveDraft?.setOnClickListener {
            UpLogHelper.reportEvent("qna_answer_save_draft", "回复页_点击存草稿", property = upPropertyBean)
            confirmExit(true)
        }
        binding?.ivAnonymous?.setOnClickListener {
            UpLogHelper.reportEvent("qna_detail_select_anonymous", "回复页_勾选匿名", property = upPropertyBean)
            // The selected state is only read later, when saveAnswer or publish copies it into
            // post.type.
            binding?.ivAnonymous?.isSelected = !binding?.ivAnonymous?.isSelected.toBooleanNonNull()
        }
        // Publishing is rejected with a toast when the content is empty, or when its length
        // exceeds textCount.
        binding?.tvPost?.isInvalidClick {
            post?.type = binding?.ivAnonymous?.isSelected.toInt()
            if (post?.content.isNullOrEmpty()) {
                showToast("请输入你的问答")
            } else if (post?.content?.length.toIntOrZero() > post?.textCount.toIntOrZero()) {
                showToast("请保持在${post?.textCount}字以内")
            } else {
                UpLogHelper.reportEvent("qna_answer_submit", "回复页_点击发布", property = upPropertyBean)
                // On success the draft is removed from boxPost. When soure is 1 and the returned
                // id is non-empty, the web answer page opens before the result data is returned
                // with RESULT_OK.
                getPresenter().postAnswer(post) { data, bean ->
                    upPropertyBean.aid = post?.answerId
                    UpLogHelper.reportEvent("qna_detail_answer", "回复页_发布成功", property = upPropertyBean)
                    eventPost(180)
                    boxPost?.remove(post)
                    if (soure == 1 && bean?.data?.id.isNullOrEmpty().not()) {
                        "#/qna/answer?aid=${bean?.data?.id}".jumpUrlWeb(this@AnswerActivity)
                    }
                    val intent = Intent()
                    intent.putExtra("result", data.empty)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
        // The keyboard is hidden while the question popup is shown, and focus and the keyboard are
        // restored when it is dismissed.
        binding?.layoutQuestion?.setOnClickListener {
            post?.let {
                hideSoftInput(binding?.etContent)
                val popWindow = PostPopupWindow(this, it)
                popWindow.show()
                popWindow.setOnDismissListeners {
                    binding?.etContent?.requestFocus()
                    showSoftInput(binding?.etContent)
                }
            }
        }
    }

    /**
     * RESULT_CANCELED is set first, so any exit that is not a publish reports cancellation. A new
     * answer (no answerId), or any answer when soure is 1, runs confirmExit(true) and consumes the
     * back press, ignoring super's return value. Editing an existing answer from the default
     * source falls through to the base handling.
     */
    override fun isBackIntercepted(): Boolean {
        setResult(Activity.RESULT_CANCELED)
        if (soure == 1 || post?.answerId.isNullOrEmpty()) {
            super.isBackIntercepted()
            confirmExit(true)
            return true
        }
        return super.isBackIntercepted()
    }

    /**
     * Clearing focus when the screen stops releases the editor's focus.
     */
    override fun onStop() {
        super.onStop()
        binding?.etContent?.clearFocus()
    }
}
