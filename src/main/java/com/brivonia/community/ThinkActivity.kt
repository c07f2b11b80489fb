/*
 * Runs the screen for writing or editing a question post made of text, a limited set of pictures,
 * an anonymous flag and an optional topic. initView builds postTag from the JSON "post" extra (or
 * an empty bean), and every later step reads and writes that one object. Each text change, picture
 * change, topic pick and anonymous toggle calls saveDra(false, false), which puts postTag into the
 * BoxHelper store as a draft. Publishing uploads pictures that have a local URI, joins all picture
 * addresses with commas into postTag.pictures and passes postTag to the presenter's postQuestion.
 * On success the draft is removed and the screen finishes with RESULT_OK. A soure extra of 1
 * changes how leaving and publishing behave.
 */
package com.brivonia.community

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brivonia.community.databinding.ActivityThinkBinding
import com.brivonia.community.databinding.ItemCommentPicQuestionBinding
import com.melrenia.des.base.BaseAdapter
import com.melrenia.des.base.BaseResult
import com.melrenia.des.base.WanActivity
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.model.JsCallCommentBean
import com.melrenia.des.common.model.JsCallPhotoBrowserBean
import com.melrenia.des.common.model.PicBean
import com.melrenia.des.common.model.PostTagBean
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.common.uplog.UpPropertyBean
import com.melrenia.des.utils.KeyboardUtil
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.addPhoto
import com.melrenia.des.utils.compressAndUp
import com.melrenia.des.utils.createAdapter
import com.melrenia.des.utils.createPhoto
import com.melrenia.des.utils.empty
import com.melrenia.des.utils.eventPost
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.gradientRound
import com.melrenia.des.utils.jumpUrlWeb
import com.melrenia.des.utils.loadWithRadiu
import com.melrenia.des.utils.showUGCDialog
import com.melrenia.des.utils.statusBarHeight
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toInt
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.utils.toJson
import com.melrenia.des.utils.toLongOrZero
import com.melrenia.des.utils.toSolidColor
import com.melrenia.des.utils.toastException
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewVisible
import com.melrenia.des.webview.UriFileCopier
import com.melrenia.des.widget.dialog.DefaultDialog
import com.melrenia.des.widget.listeners.OnTextWatcher
import db.BoxHelper
import github.leavesczy.matisse.Matisse
import github.leavesczy.matisse.MatisseContract
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

@Route(path = "/community/think")
class ThinkActivity : WanActivity<QuestPresenter>(), TopicChildAction {

    private val layoutId = R.layout.activity_think

    /**
     * Prefix for the draft-store log line written in saveDraft.
     */
    private var tag = "ThinkActivity"

    override fun notifyChanged() {
        showUGCDialog()
    }

    override fun getLayoutId(): Int = this.layoutId

    override fun createPresenter(): QuestPresenter = QuestPresenter(this)

    /**
     * Read once from the intent and 0 when absent; only the value 1 is tested, in saveDra,
     * isBackIntercepted and onSubmitResult.
     */
    val soure: Int by lazy { intent.getIntExtra("soure", 0) }

    /**
     * One analytics property object shared by every reportEvent call here; name and qid come from
     * the edited post, and qid is replaced by the server's id after a successful publish.
     */
    val upPropertyBean: UpPropertyBean by lazy { UpPropertyBean() }

    override fun bindView(view: View) {
        super.bindView(view)
        // Until this runs, binding is null, and every other use goes through binding?. so those
        // calls do nothing.
        binding = ActivityThinkBinding.bind(view)
    }

    /**
     * Touching mediaPickerLauncher first forces its lazy registerForActivityResult to run during
     * setup, because androidx requires registration before the activity is started.
     */
    override fun initView() {
        // 提前注册图片选择回调
        mediaPickerLauncher
        UpLogHelper.reportEvent("qna_ask_edit", "心理社区_提问页_访问", property = upPropertyBean)
        val hasPost = intent.hasExtra("post")
        if (hasPost) { // 编辑问答
            // The extra holds a PostTagBean as JSON; its title and questionId also become the
            // analytics name and qid.
            this.postTag = intent.getStringExtra("post")?.fromJson(PostTagBean::class.java)
            upPropertyBean.name = postTag?.title
            upPropertyBean.qid = postTag?.questionId
        }
        // With no extra or a null decode, a fresh bean is used so the postTag?. calls below act on
        // a real object.
        postTag ?: let {
            this.postTag = PostTagBean()
        }
        postTag?.classify = "1" // 此处分类一直为1
        // A missing or zero limit becomes 1000 characters; updateTextCount and the publish check
        // both compare against this value.
        if (postTag?.textCount.toIntOrZero() == 0) {
            postTag?.textCount = 1000
        }
        // Sizes the nav bar placeholder to the status bar height.
        binding?.navBar?.layoutParams?.height = statusBarHeight
        if (postTag?.placeholder?.isNotEmpty() == true) {
            binding?.etDesc?.hint = postTag?.placeholder
        }
        // Stored detail is plain text and shown as is.
        binding?.etDesc?.setText(postTag?.detail.empty)
        // Puts the cursor after the restored text, e.g. at 12 for a 12-character detail.
        binding?.etDesc?.setSelection(binding?.etDesc?.length().toIntOrZero())
        binding?.etDesc?.isFocusable = true
        binding?.etDesc?.isFocusableInTouchMode = true
        binding?.etDesc?.requestFocus()
        // The anonymous toggle's selected state is the anonymous flag itself; saveDraft and
        // onPublishClick write it back into type with toInt.
        binding?.ivAnonymous?.isSelected = postTag?.type.toBooleanNonNull()

        binding?.tvPost?.gradientRound(Color.parseColor("#7591FF"), Color.parseColor("#6685FF"))
        binding?.tvSaveDraft?.toSolidColor(
            Color.parseColor("#1A6B89FF"), useThemeColor = true
        )

        // The watcher is added after setText, so restoring the saved detail does not trigger a
        // draft save.
        addTextWatcher()
        // Pictures are shown three per row.
        binding?.rcvPics?.layoutManager = GridLayoutManager(this, 3)
        binding?.rcvPics?.adapter = picAdapter
        // 设置预置图片列表
        postTag?.pictureList?.let { set ->
            if (set.isNotEmpty()) {
                val mutableListOf: MutableList<PicBean> = mutableListOf<PicBean>()
                set.forEach {
                    val pic = PicBean()
                    pic.url = it
                    // A picture picked from the device is kept by its path, and is uploaded
                    // again from it.
                    if (!it.startsWith("http")) {
                        // A path without an http prefix gets a file URI and a name, so publishing
                        // treats it as local (uri != null) and toLocalPath can copy it by that
                        // name.
                        pic.uri = Uri.fromFile(File(it))
                        pic.name = File(it).name
                    }
                    mutableListOf.add(pic)
                }
                addPicturesToAdapter(mutableListOf)
            }
        }
        KeyboardUtil.setViewVisiableListener(binding?.scrollView, binding?.cslBottom)
        // When topics arrive, the child whose id equals postTag.topicId is marked selected
        // together with its parent, and its name is shown; the list is kept for the topic picker.
        getPresenter().loadFirstTopic {
            topics = it
            topics?.forEach { parentBean ->
                parentBean.childList?.forEach { child ->
                    postTag?.let {
                        val id = child.id.toIntOrZero()
                        val topicId = it.topicId
                        if (topicId != null && id == topicId) {
                            parentBean.isSelect = true
                            child.isSelect = true
                            binding?.tvTag?.text = child.name
                        }
                    }
                }
            }
        }
        // Shows the counter for the restored text before any typing happens.
        updateTextCount(postTag?.detail?.length.toIntOrZero())
    }

    override fun initData() {
        super.initData()
        binding?.ivBack?.setOnClickListener {
            onBackClick(it)
        }
        binding?.tvTag?.setOnClickListener {
            onTopicClick(it)
        }
        binding?.tvSaveDraft?.setOnClickListener {
            onSaveDraftClick(it)
        }
        binding?.tvPost?.setOnClickListener {
            onPublishClick(it)
        }
        binding?.ivAnonymous?.setOnClickListener {
            onAnonymousClick(it)
        }
        binding?.layoutAddPhoto?.setOnClickListener {
            onAddPhotoClick(it)
        }

        // Child clicks come from img_pic_true, which the adapter registers, and they remove a
        // picture.
        picAdapter.setOnItemChildClickListener { adapter, view, position ->
            onPicRemoveClick(adapter, view, position)
        }

        picAdapter.setOnItemClickListener { adapter, view, position ->
            onPicItemClick(adapter, view, position)
        }
    }


    /**
     * Pictures always come before the add tile, because new ones are inserted at index 0 and the
     * tile is appended. So position equals the picture's index in the preview list; for example,
     * tapping position 1 among three pictures opens the second picture.
     */
    private fun onPicItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (picAdapter.data[position] is PicBean) {
            val item = (picAdapter.data[position] as PicBean)
            if (item.isAdd) {
                addPhoto(adapter, addPic, mediaPickerLauncher, this, comment)
            } else {
                // 预览大图
                val preview = JsCallPhotoBrowserBean().apply { photoList = mutableListOf() }
                picAdapter.data.forEach { data ->
                    if (data is PicBean) {
                        if (!data.isAdd) {
                            preview.photoList?.add(data.url.empty)
                        }
                    }
                }
                preview.index = position
                createPhoto(preview = preview) {

                }

            }
        }
    }

    private fun onPicRemoveClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Removing a picture from a full set brings the add tile back at the end, and the change
        // is saved quietly.
        if (picAdapter.data[position] is PicBean) {
            val item = (picAdapter.data[position] as PicBean)
            if (!item.isAdd) {
                picAdapter.remove(position)
                if (!picAdapter.data.contains(addPic)) {
                    picAdapter.addData(addPic)
                }
                saveDra(false, false)
            }
        }
    }

    private fun onAddPhotoClick(it: View) {
        UpLogHelper.reportEvent("qna_ask_edit_upload_pic", "心理社区_提问页_点击添加图片", property = upPropertyBean)
        addPhoto(picAdapter, addPic, mediaPickerLauncher, this, comment)
    }

    private fun onAnonymousClick(it: View) {
        UpLogHelper.reportEvent(
            "qna_ask_edit_select_anonymous", "心理社区_提问页_点击匿名发布", property = upPropertyBean
        )
        // Flips the flag and saves it without a toast.
        it.isSelected = !it.isSelected
        saveDra(false, false)
    }

    /**
     * Validates, then either uploads local pictures first or posts straight away; the loading
     * indicator stays until onSubmitResult or onUploadError.
     */
    private fun onPublishClick(it: View) {
        val detail = binding?.etDesc?.text.toString()
        if (detail.isEmpty()) {
            showToast("请填写内容")
            return
        }
        postTag?.detail = detail
        // Text over the limit blocks publishing; for example, 1001 characters against a limit of
        // 1000.
        if (postTag?.detail?.length.toIntOrZero() > postTag?.textCount.toIntOrZero()) {
            showToast("请保持在" + postTag?.textCount + "字以内")
            return
        }
        postTag?.type = binding?.ivAnonymous?.isSelected.toInt()
        // 相册选取的本地图片需要先上传
        val localUp = picAdapter.data.filter { it is PicBean && it.uri != null }
        // 已有网络地址的图片直接拼接,不用重新上传
        val httpUrl: List<String>? = picAdapter.data.filter { it is PicBean && it.uri == null }
            .map { (it as PicBean).url.empty }

        val string = StringBuilder()
        UpLogHelper.reportEvent(
            "qna_ask_edit_publish", "心理社区_提问页_点击发布", property = upPropertyBean
        )
        showLoading("")
        if (localUp.isNotEmpty()) {
            // From Android Q on, each local URI is copied into a cache file on the io thread, and
            // the file paths reach extracted on the main thread. On older versions the stored url
            // path is used directly, and empty ones are dropped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Observable.fromIterable(localUp)
                    .subscribeOn(Schedulers.io())
                    .map { toLocalPath(it) }
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ extracted(it, string, httpUrl) }, { onUploadError(it) })
            } else {
                val postUrl = localUp.map {
                    if (it is PicBean) {
                        if (!it.url.isNullOrEmpty()) it.url!! else ""
                    } else {
                        ""
                    }
                }.filter { it.isNotEmpty() }
                extracted(postUrl, string, httpUrl)
            }
        } else {
            // With no local pictures, the remaining URLs are joined by commas, e.g. ["a","b"]
            // gives "a,b", and any trailing comma is cut.
            httpUrl?.forEachIndexed { index, url ->
                if (index == httpUrl.size.toIntOrZero() - 1) {
                    string.append(url)
                } else {
                    string.append(url).append(",")
                }
            }
            var next = string.toString()
            if (next.endsWith(",")) {
                next = next.dropLast(1)
            }
            postTag?.pictures = next
            // The server reply comes back through onSubmitResult.
            getPresenter().postQuestion(postTag) { msg, data ->
                onSubmitResult(msg, data)
            }
        }
    }

    /**
     * Only called for localUp items, whose uri is non-null. Files land in cacheDir/copy under the
     * picture's name, so two pictures with the same name map to the same destination file.
     */
    private fun toLocalPath(it: Any) : String{
        // 把照片cp到cache兼容android10
        val mediaResource = it as PicBean
        val filePath = mediaResource.uri
        val cacheDir = this.cacheDir.absolutePath + File.separator + "copy"
        val copyDir = File(cacheDir)
        if (!copyDir.exists()) {
            copyDir.mkdirs()
        }
        val desFile = File(cacheDir, mediaResource.name)
        UriFileCopier.copy(filePath!!, desFile)
        LogUtils.logd(
            "registerForActivityResult desFile=" + desFile.length() + " mediaResource=" + mediaResource.toJson()
        )
        return desFile.absolutePath
    }

    /**
     * The value passed to compressAndUp's callback goes first, then the existing URLs follow with
     * commas. For example, "u" with ["a","b"] gives "u,a,b"; a trailing comma is cut before
     * postQuestion is called.
     */
    private fun extracted(
        postUrl: List<String>, string: StringBuilder, httpUrl: List<String>?
    ) {
        compressAndUp("wwyy/course/uploadFile", postUrl) { url ->
            string.append(url)
            if (!httpUrl.isNullOrEmpty()) {
                string.append(",")
                httpUrl?.forEachIndexed { index, secondary ->
                    if (index == httpUrl.size.toIntOrZero() - 1) {
                        string.append(secondary)
                    } else {
                        string.append(secondary).append(",")
                    }
                }
            }
            var next = string.toString()
            if (next.endsWith(",")) {
                next = next.dropLast(1)
            }
            postTag?.pictures = next
            getPresenter().postQuestion(postTag) { msg, data ->
                onSubmitResult(msg, data)
            }
        }
    }

    /**
     * Ends the loading state started in onPublishClick and shows the error.
     */
    private fun onUploadError(throwable: Throwable) {
        hideLoading()
        throwable.toastException("线程出错")
    }

    /**
     * Runs whether or not result is null; qid is updated only when a result exists. It removes the
     * draft, opens the detail page only when soure is 1, and returns the message to the caller.
     */
    private fun onSubmitResult(it: String?, result: BaseResult<QuestionBean>?) {
        hideLoading()
        if (result != null) {
            upPropertyBean.qid = result.data?.qid
        }
        UpLogHelper.reportEvent(
            "qna_submit_problem", "心理社区_提问页_发布成功", property = upPropertyBean
        )
        eventPost(180)
        saveToBox()
        if (soure == 1) {
            // 如果是编辑草稿则返回详情
            "#/qnaDetail?id=${result?.data?.qid}".jumpUrlWeb(this)
        }
        val intent = Intent()
        intent.putExtra("result", it.empty)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Leaving through this button shows the "saved" toast, because isToast keeps its default of
     * true.
     */
    private fun onSaveDraftClick(it: View) {
        UpLogHelper.reportEvent(
            "qna_ask_save_draft", "心理社区_提问页_点击存草稿", property = upPropertyBean
        )
        saveDra(
            isFinish = true
        )
    }

    /**
     * Decides between saving, prompting and finishing. With no text, no picture URLs and no topic,
     * nothing is stored. On leaving, soure 1 asks whether to delete the draft, and other sources
     * simply finish. When not leaving, a toast shows unless isToast is false. Title is always
     * empty and secondary tags always an empty list.
     */
    private fun saveDra(
        isFinish: Boolean = false, isToast: Boolean = true
    ) {
        val title = ""
        val content = binding?.etDesc?.text.toString()
        // The add tile has an empty url, so the filter leaves only real pictures.
        val url =
            picAdapter.data.map { (if (it is PicBean) it.url.empty else "") }.filter { it.isNotEmpty() }
        val topicTag = postTag?.topicId
        // 有任意内容则保存
        val hasContent = content.length > 0 || url.isNotEmpty()
        if (!hasContent) {
            if (topicTag == null) { // 内容,图片都为空,且未选择话题,不保存
                if (isFinish) {
                    if (soure == 1) {
                        DefaultDialog(this).setContent(
                            "内容已清空，是否删除该草稿", "删除", "继续填写", contentColor = Color.RED
                        ) {
                            if (it) { // 点击第一个按钮是删除按钮,需要删除该草稿箱
                                saveToBox()
                                finish()
                            }
                        }.show()
                    } else {
                        finish()
                    }
                } else {
                    if (isToast) showToast("请至少填一项")
                }
                return
            }
        }
        // When leaving from soure 1, the draft is saved without a prompt. Other sources ask first,
        // and choosing not to save removes the stored draft before finishing.
        if (isFinish) {
            if (soure == 1) {
                // 如果是编辑草稿则不弹出提示框
                saveDraft(
                    title, content, url, ArrayList(), isFinish, isToast
                )
            } else DefaultDialog(this).setContent(
                "是否保存为草稿",
                "保存",
                "不保存",
                contentColor = Color.RED
            ) {
                if (it) { // 点击第一个按钮是保存按钮,需要将当前内容存入当前草稿箱id(可能也是新增)
                    saveDraft(
                        title, content, url, ArrayList(), isFinish, isToast
                    )
                } else {
                    saveToBox()
                    finish()
                }
            }.show()
        } else {
            saveDraft(
                title, content, url, ArrayList(), isFinish, isToast
            )
        }
    }

    /**
     * Removes postTag from the draft store; only a positive boxId leads to removal.
     */
    private fun saveToBox() {
        // 从草稿箱中删除该草稿
        if (postTag?.boxId != null) {
            if (postTag?.boxId.toLongOrZero() > 0L) {
                BoxHelper.getBoxPost()?.remove(postTag)
            }
        }
    }

    /**
     * Copies the screen state into postTag, marks it with saveType 2, the current time and the
     * user's key, and puts it in the box store. It then toasts and finishes when asked.
     */
    private fun saveDraft(
        title: String,
        content: String,
        url: List<String>?,
        secondaryTagIds: List<String>,
        isFinish: Boolean,
        isToast: Boolean
    ) {
        postTag?.title = title
        postTag?.detail = content
        postTag?.pictureList = url
        postTag?.updateTime = System.currentTimeMillis()
        postTag?.saveType = 2
        postTag?.secondaryTagIds = secondaryTagIds
        postTag?.type = binding?.ivAnonymous?.isSelected.toInt()
        postTag?.id.toLongOrZero()
        postTag?.userkey = UserSession.getUserInfo()?.userKey
        val boxPost = BoxHelper.getBoxPost()
        val put = boxPost?.put(postTag)
        LogUtils.logd("$tag boxPost.put $put ")
        if (isToast) showToast("已保存")
        if (isFinish) finish()
    }

    private fun onBackClick(it: View) {
        exitIfUnhandled()
    }

    /**
     * Always sets RESULT_CANCELED. For soure 1, or a post without a questionId, back is handed to
     * saveDra(isFinish = true), which decides whether to prompt and when to finish, and true is
     * returned.
     */
    override fun isBackIntercepted(): Boolean {
        setResult(Activity.RESULT_CANCELED)
        if (soure == 1 || postTag?.questionId.isNullOrEmpty()) {
            super.isBackIntercepted()
            saveDra(isFinish = true)
            return true
        }
        return super.isBackIntercepted()
    }

    /**
     * A selected topic sets topicId and its label; deselecting clears both. Either way the draft
     * is saved quietly.
     */
    private fun onTopicClick(view: View) {
        UpLogHelper.reportEvent(
            "qna_ask_edit_add_topic", "心理社区_提问页_点击加入话题", property = upPropertyBean
        )
        CommunityUtil.showTopicPicker(this, this.topics, upPropertyBean) {
            binding?.tvTag?.isSelected = it?.isSelect.toBooleanNonNull()
            if (it?.isSelect.toBooleanNonNull()) {
                postTag?.topicId = it?.id.toIntOrZero()
                binding?.tvTag?.text = it?.name.empty
            } else {
                postTag?.topicId = null
                binding?.tvTag?.text = ""
            }
            saveDra(false, false)
        }
    }


    /**
     * Shows "length/limit" and colours the length red when it is over the limit. For example, 1005
     * against 1000 gives "1005/1000" with "1005" red. The span start is read before the append (0)
     * and the end after it (4).
     */
    private fun updateTextCount(textLength: Int) {
        var selectedContent: CharSequence
        val ssb = SpannableStringBuilder()
        if (textLength > postTag?.textCount.toIntOrZero()) {
            val fcsRed = ForegroundColorSpan(Color.RED)
            ssb.setSpan(fcsRed, ssb.length, ssb.append("$textLength").length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        } else {
            ssb.append("$textLength")
        }
        ssb.append("/" + (postTag?.textCount.toString()))
        selectedContent = SpannedString(ssb)
        binding?.tvTextCount?.text = selectedContent
    }

    /**
     * Every edit refreshes the counter and saves the draft without a toast.
     */
    private fun addTextWatcher() {
        binding?.etDesc?.addTextChangedListener(object : OnTextWatcher() {
            override fun afterTextChanged(text: String?) {
                val length = text?.length.toIntOrZero()
                updateTextCount(length)
                saveDra(false, false)
            }
        })
    }

    var binding: ActivityThinkBinding? = null
        private set

    /**
     * Null until loadFirstTopic's callback fills it, and passed to the topic picker as it stands.
     */
    private var topics: List<TopicBean>? = null
    /**
     * Within this class it is never changed from false.
     */
    private var loginRequired = false

    fun isLoginRequired(): Boolean = loginRequired

    /**
     * A touch outside the text field hides the keyboard, and the event is still dispatched
     * normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            // 点击输入框以外区域时收起键盘
            if (!KeyboardUtil.isContainsEve(binding?.etDesc, ev)) {
                hideSoftInput(binding?.etDesc)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onStop() {
        super.onStop()
        binding?.etDesc?.clearFocus()
    }

    /**
     * The post being edited, shared by initView, every save path and publishing.
     */
    var postTag: PostTagBean? = null
        private set

    /**
     * pictureCount counts real pictures, leaving out the add tile. If the new total reaches the
     * maximum, the tile (then last) is removed before the pictures are inserted at the front. For
     * example, four pictures plus two picked gives 4 + 2 == 6, so the tile goes.
     */
    private fun addPicturesToAdapter(pathList: MutableList<PicBean>) {
        // 显示图片区域
        if (pathList.size == 0) return
        binding?.rcvPics?.viewVisible()
        var pictureCount = picAdapter.data.size
        if (picAdapter.data.contains(addPic)) {
            // 去除+号图片
            pictureCount -= 1
        } else {
            // 判断最大张数
            if (comment.pictureCount != pictureCount) {
                // 尾部增加+号图片
                picAdapter.addData(addPic)
            }
        }
        // 加完图片后达到最大张数
        if (pictureCount + pathList.size == comment.pictureCount.toIntOrZero()) {
            // 尾部移除+号图片
            picAdapter.remove(picAdapter.data.size - 1)
        }
        picAdapter.addData(0, pathList)
    }

    /**
     * The add tile, recognised by isAdd; every path that adds it appends it, so it stays after the
     * pictures.
     */
    private var addPic = PicBean().apply { isAdd = true }

    /**
     * The maximum number of pictures (6), used by addPicturesToAdapter and passed to addPhoto.
     */
    private var comment: JsCallCommentBean = JsCallCommentBean().apply {
        pictureCount = 6
    }

    /**
     * The add tile hides all its views. A picture loads from its local uri when it has one, or
     * else from its url, with rounded corners of 4.
     */
    private var picAdapter: BaseAdapter =
        createAdapter(R.layout.item_comment_pic_question) { helper: BaseViewHolder, item: PicBean, view: View ->
            helper.addOnClickListener(R.id.img_pic_true)
            val binding = ItemCommentPicQuestionBinding.bind(view)
            if (item.isAdd) {
                binding.imgPicTrue.viewGone()
                binding.tvPicPro.viewGone()
                binding.imgPic.viewGone()
            } else {
                binding.imgPic.viewVisible()
                if (item.uri != null) {
                    binding.imgPic.loadWithRadiu(item.uri, 4)
                } else {
                    binding.imgPic.loadWithRadiu(item.url, 4)
                }
                binding.imgPicTrue.viewVisible()
                binding.tvPicPro.viewGone()
                binding.tvPicPro.text = "上传进度：${item.progress}"
            }
        }

    /**
     * Each picked item becomes a PicBean whose url is the file path. Drafts therefore store local
     * paths, which initView turns back into file URIs because they lack an http prefix.
     */
    val mediaPickerLauncher: ActivityResultLauncher<Matisse> by lazy {
        this.registerForActivityResult(MatisseContract()) {
            LogUtils.logd("registerForActivityResult result=${it?.size}")
            if (!it.isNullOrEmpty()) {
                addPicturesToAdapter(it.map { resource ->
                    PicBean().apply {
                        url = resource.path
                        name = resource.name
                        uri = resource.uri
                    }
                }.toMutableList())
                saveDra(false, false)
            }
        }
    }
}
