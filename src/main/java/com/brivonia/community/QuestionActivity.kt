/*
 * Runs a screen for writing a community question: a title, body text, one parent category with up
 * to four child tags, an optional topic, an anonymous toggle and up to six pictures. The mutable
 * postTag model is shared by everything. Every edit updates it and, through checkAndSave and
 * saveLocalDraft, stores it in DraftStore. Publishing reads the same model, copies and uploads
 * local pictures, joins all picture addresses into one comma string and hands postTag to the
 * presenter. initView must restore postTag before it fills the fields and binds the text watchers,
 * so restored text does not trigger an autosave.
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
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import com.brivonia.community.databinding.ActivityQuestionBinding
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
import com.melrenia.des.utils.dip
import com.melrenia.des.utils.empty
import com.melrenia.des.utils.eventPost
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.getStatusBarHeight
import com.melrenia.des.utils.gradientRound
import com.melrenia.des.utils.jumpUrlWeb
import com.melrenia.des.utils.loadWithRadiu
import com.melrenia.des.utils.showUGCDialog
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
import com.melrenia.des.widget.dialog.BasePopupWindow
import com.melrenia.des.widget.dialog.DefaultDialog
import com.melrenia.des.widget.listeners.OnTextWatcher
import io.reactivex.Observable
import com.chad.library.adapter.base.entity.MultiItemEntity
import github.leavesczy.matisse.Matisse
import github.leavesczy.matisse.MatisseContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import store.DraftStore
import java.io.File

@Route(path = "/community/question")
class QuestionActivity : WanActivity<QuestPresenter>(), TopicChildAction {

    /**
     * Implements TopicChildAction by delegating to showUGCDialog; no state of this screen is
     * touched.
     */
    override fun notifyChanged() {
        showUGCDialog()
    }

    override fun createPresenter(): QuestPresenter {
        return QuestPresenter(this)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        // Every other method reads binding through safe calls, so UI work done before this
        // assignment does nothing rather than failing.
        binding = ActivityQuestionBinding.bind(view)
    }

    /**
     * Runs before any child view sees the touch. The event is still passed to super, so the tapped
     * view handles it as usual. The keyboard is hidden through etTitle even when etContent holds
     * focus.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        //点击两个输入框以外的区域时收起键盘
        if (ev != null && !KeyboardUtil.isContainsEve(binding?.etTitle, ev) &&
            !KeyboardUtil.isContainsEve(binding?.etContent, ev)
        ) hideSoftInput(binding?.etTitle)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Filled by loadFirstTopic in initView and handed to the topic picker; stays null until that
     * callback runs.
     */
    private var topicList: List<TopicBean>? = null

    var binding: ActivityQuestionBinding? = null
        private set

    override fun getLayoutId(): Int {
        return R.layout.activity_question
    }

    /**
     * Nothing in this class sets it to true, so isFitsSystemWindow returns false here; initView
     * instead sizes viewStatusBar to the status bar height.
     */
    private var swipeBackEnabled = false

    override fun isFitsSystemWindow(): Boolean {
        return swipeBackEnabled
    }

    /**
     * The one draft and publish model. initView creates it, and saveLocalDraft, onPublishClick and
     * the topic picker write to it. DraftStore and postQuestion both receive this same object.
     */
    var postTag: PostTagBean? = null
        private set

    /**
     * Used by updateTitleCount and onPublishClick; the toast in onPublishClick spells out the 5 to
     * 34 range in text, so a change here must also be made there.
     */
    private var maxTitleLength = 34

    /**
     * Marks the parent at index as selected, clears every other parent, refills the child tag list
     * with that parent's children and redraws everything. A null or negative index, such as -1
     * from indexOf when no saved parent matches, changes nothing. Child isSelect flags under other
     * parents are not cleared. They stop counting only because tagAdapter's data is replaced, and
     * they show again when that parent is picked.
     */
    private fun selectParentTag(
        adapter: BaseAdapter,
        index: Int?,
        adapterTag2: BaseAdapter,
        isInit: Boolean
    ) {
        if (index != null && index >= 0) {
            // isInit is true only when restoring in initView, so restoring does not take focus
            // away from the title, which requested it earlier.
            if (!isInit){
                //选择其他一级标签清除对标题和内容的焦点
                binding?.etTitle?.clearFocus()
                binding?.etContent?.clearFocus()
            }
            (adapter.data[index] as? QuestionTagBeanItem)?.apply {
                isSelect = true
                showChildTags(this, adapterTag2)
            }
            adapter.data.forEachIndexed { i, item ->
                if (i != index && item is QuestionTagBeanItem) {
                    item.isSelect = false
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Sentinel "add picture" cell, found by contains. Pictures are always inserted at index 0, so
     * this cell stays last; addPictures and onPicItemClick depend on that.
     */
    private var addPicItem = PicBean().apply { isAdd = true }

    /**
     * Only calls super; picked media arrive through mediaPickerLauncher instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The qid is copied into upPropertyBean before the success event, so the event carries it. The
     * draft is removed before finishing, so a published question is not left as a draft. When
     * sourceType is 1, the question's detail web route opens with the new qid. setResult precedes
     * finish so the caller receives RESULT_OK with the "result" extra.
     */
    private fun onPublishSuccess(resultValue: String?, result: BaseResult<QuestionBean>?) {
        dismissLoading()
        result?.let {
            upPropertyBean.qid = it.data?.qid
        }
        UpLogHelper.reportEvent("qna_submit_problem", "心理社区_提问页_发布成功", property = upPropertyBean)
        eventPost(180)
        val intent = Intent().apply { putExtra("result", resultValue.empty) }
        removeDraft()
        if (sourceType == 1) {
            "#/qnaDetail?id=${result?.data?.qid}".jumpUrlWeb(this)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun removeDraft() {
        // Only a postTag with a positive boxId is passed to remove; the fresh PostTagBean built in
        // initView, with no boxId, never is.
        if (postTag?.boxId != null && postTag?.boxId.toLongOrZero() > 0) {
            DraftStore.postTagBox()?.remove(postTag)
        }
    }

    // 来源标识，取自intent的soure参数
    val sourceType by lazy { intent.getIntExtra("soure", 0) }

    /**
     * Shared analytics property bag. qid, name, cateid and tagid are overwritten as the user acts,
     * so later events carry the last category or tag tapped.
     */
    val upPropertyBean by lazy {
        UpPropertyBean()
    }

    /**
     * Copies the form into postTag and stores it. parentId changes only when some parent is
     * selected, so a draft keeps its old category until another is picked. pictureList holds the
     * non-empty picture urls, which for pictures picked on the device are local paths; initView
     * turns those back into files. finish closes the screen after the put.
     */
    private fun saveLocalDraft(
        name: String,
        dessc: String,
        picEdListUrls: List<String>,
        tagIdTagList: List<String>,
        finish: Boolean,
        isToast: Boolean
    ) {
        postTag?.apply {
            title = name
            detail = dessc
            (parentTagAdapter.data.firstOrNull {
                it is QuestionTagBeanItem && it.isSelect
            } as? QuestionTagBeanItem)?.let {
                parentId = it.id
            }
            pictureList = picEdListUrls
            updateTime = System.currentTimeMillis()
            saveType = 0
            secondaryTagIds = tagIdTagList
            type = binding?.tvAnonymous?.isSelected.toInt()
            userkey = UserSession.getUserInfo()?.userKey
        }
        DraftStore.postTagBox()?.put(postTag)
        if (isToast) {
            showToast("已保存")
        }
        if (finish) {
            finish()
        }
    }

    /**
     * Single save path. isFinish true means the user is leaving (back press or the save draft
     * button); false is the autosave after each edit. The title is untrimmed, so a title of only
     * spaces counts as content, and a chosen topic alone is enough. Empty form: when leaving, it
     * asks to delete the draft if sourceType is 1 and otherwise just finishes; on autosave it
     * toasts only if isToast. Non-empty form: when leaving, it saves at once if sourceType is 1
     * and otherwise asks; autosave saves silently.
     */
    private fun checkAndSave(
        isFinish: Boolean,
        isToast: Boolean
    ) {
        val name = binding?.etTitle?.text.toString()
        val dessc = binding?.etContent?.text.toString()
        // Picture cells with an empty url, and anything that is not a PicBean, are dropped, so a
        // blank add cell never reaches the draft.
        val picEdListUrls = picAdapter.data.map {
            if (it is PicBean) {
                it.url.empty
            } else {
                ""
            }
        }.filter { it.isNotEmpty() }
        val tagIdTagList = (tagAdapter.data.filterIsInstance<QuestionTagBeanItem>().filter {
            it.isSelect
        }.map { it.id.empty })
        //如果所有的内容都为空，则不应该保存草稿
        if (name.isEmpty() && dessc.isEmpty() && picEdListUrls.isEmpty() && tagIdTagList.isEmpty() && postTag?.topicId == null) {
            if (isFinish) {
                //退出页面
                if (sourceType == 1) {
                    DefaultDialog(this).setContent(
                        "内容已清空，是否删除该草稿",
                        "删除",
                        "继续填写",
                        false,
                        null,
                        Color.RED
                    ) { deleted ->
                        if (deleted) {
                            // Finishes only on "删除"; choosing to keep writing leaves the screen
                            // open with the old draft untouched.
                            removeDraft()
                            finish()
                        }
                    }.show()
                } else {
                    finish()
                }
            } else {
                if (isToast) {
                    showToast("请至少填一项")
                }
            }
            return
        }

        if (isFinish) {
            //当前有内容
            if (sourceType == 1) {
                // With sourceType 1, leaving always saves without asking, shows the toast and
                // finishes, because isFinish is true here.
                saveLocalDraft(
                    name,
                    dessc,
                    picEdListUrls,
                    tagIdTagList,
                    isFinish,
                    isToast
                )
            } else {
                //询问是否需要保存为草稿
                DefaultDialog(this).setContent(
                    "是否保存为草稿",
                    "保存",
                    "不保存",
                    false,
                    null,
                    Color.RED
                ) { save ->
                    if (save) {
                        // isFinish is true on this path, so saving also closes the screen.
                        saveLocalDraft(
                            name,
                            dessc,
                            picEdListUrls,
                            tagIdTagList,
                            isFinish,
                            isToast
                        )
                    } else {
                        // Declining also deletes a previously stored draft, so leaving a reopened
                        // draft without saving discards it.
                        removeDraft()
                        finish()
                    }
                }.show()
            }
        } else {
            //自动保存逻辑
            saveLocalDraft(
                name,
                dessc,
                picEdListUrls,
                tagIdTagList,
                isFinish,
                isToast
            )
        }

    }

    /**
     * RESULT_CANCELED is set first, so any exit that is not a publish reports a cancel. When
     * sourceType is not 1 and postTag has a non-empty questionId, the base class handles back
     * alone and no draft logic runs. Otherwise the base result is dropped and true is returned,
     * because checkAndSave itself finishes the screen or shows a dialog.
     */
    override fun isBackIntercepted(): Boolean {
        setResult(Activity.RESULT_CANCELED)
        return if (sourceType != 1 && postTag?.questionId.empty.isNotEmpty()) {
            super.isBackIntercepted()
        } else {
            super.isBackIntercepted()
            checkAndSave(true, true)
            true
        }
    }

    override fun onStop() {
        super.onStop()
        //清除edittext的焦点
        binding?.etTitle?.clearFocus()
        binding?.etContent?.clearFocus()
    }

    /**
     * pictureCount (6) caps the grid. Example: grid [p1, p2, add] with 4 picked gives size 3 minus
     * 1 = 2 and willAddSize 6, which equals the cap, so the last cell (the add cell) is removed;
     * the result is [n1..n4, p1, p2]. From an empty grid, the add cell is appended first. The add
     * cell is dropped only when the total hits the cap exactly.
     */
    private fun addPictures(pathList: MutableList<PicBean>) {
        if (pathList.isEmpty()) {
            return
        }
        binding?.rvPic?.viewVisible() //显示图片容器
        var size = picAdapter.data.size
        if (picAdapter.data.contains(addPicItem)) { //列表里已有添加按钮，不计入图片数
            size--
        } else {
            if (commentBean?.pictureCount != size) {
                picAdapter.addData(addPicItem)
            }
        }
        val willAddSize = size + pathList.size
        if (commentBean?.pictureCount.toIntOrZero() == willAddSize) {
            //说明要满了，要去掉上传图片的bean
            picAdapter.remove(picAdapter.data.size - 1)
        }
        picAdapter.addData(0, pathList)
    }

    /**
     * The add cell hides all three views. A real picture shows its local uri when it has one and
     * its url otherwise. img_pic_true is registered as a child click and leads to
     * onPicDeleteClick. The progress text is set, but its view stays gone.
     */
    private val picAdapter = createAdapter<PicBean>(R.layout.item_comment_pic_question) { helper, item, view ->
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
     * Lazy, but touched in initView so registration happens while the activity is being created.
     * Each picked media becomes a PicBean whose url is the file path and whose uri is set; a
     * non-null uri is what onPublishClick treats as local and uploads. An empty or null selection
     * changes nothing.
     */
    val mediaPickerLauncher: ActivityResultLauncher<Matisse> by lazy {
        registerForActivityResult(MatisseContract()) { mediaSelectedList ->
            //把选中的图片加入列表并保存草稿
            if (!mediaSelectedList.isNullOrEmpty()){
                val pathList = mediaSelectedList.map {
                    LogUtils.logd("registerForActivityResult mediaResource=${it?.toJson()}")
                    PicBean().apply {
                        url = it.path
                        name = it.name
                        uri = it.uri
                    }
                }
                addPictures(pathList.toMutableList())
                checkAndSave(false, false)
            }
        }
    }

    /**
     * With no children, the child group is hidden and the child adapter is emptied, so no child
     * tag from an earlier parent can stay selectable.
     */
    private fun showChildTags(first: QuestionTagBeanItem, adapterTag2: BaseAdapter) {
        val childList = first.childList
        if (!childList.isNullOrEmpty()) {
            binding?.groupChildTag?.viewVisible()
            adapterTag2.setNewData(childList.toMutableList<Any>())
        } else {
            binding?.groupChildTag?.viewGone()
            adapterTag2.setNewData(arrayListOf())
        }
    }

    /**
     * Example with textCount 1000: a count of 1001 shows "1001" in red followed by "/1000"; 1000
     * or less shows uncoloured. The span covers only the count digits.
     */
    private fun updateContentCount(count: Int) {
        val builder = SpannableStringBuilder()
        if(count>postTag?.textCount.toIntOrZero()){
            builder.append(count.toString(),
                ForegroundColorSpan(Color.RED), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }else{
            builder.append(count.toString())
        }
        builder.append("/${postTag?.textCount}")
        binding?.tvContentCount?.text = SpannedString(builder)
    }

    /**
     * Uses the untrimmed length, while onPublishClick trims. Examples with a limit of 34: a count
     * of 20 shows "20/34", 30 shows "还可以输入4个字", 34 shows the max-reached text, and 35 or more
     * shows the red warning.
     */
    private fun updateTitleCount(currentName: String?) {
        val count = currentName?.length.toIntOrZero()
        val builder = SpannableStringBuilder()
        if (count > maxTitleLength) {
            builder.append(
                "字数超出限制",
                ForegroundColorSpan(Color.RED),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        } else if (count > 25) {
            if (maxTitleLength - count == 0) {
                builder.append("标题字数已达最大限制")
            } else {
                builder.append("还可以输入${maxTitleLength - count}个字")
            }
        } else {
            builder.append("$count/$maxTitleLength")
        }
        binding?.tvTitleCount?.text = SpannedString(builder)
    }

    /**
     * Both watchers autosave on every change. initView calls this only after setText, so filling
     * restored text does not save; for the same reason initView updates both counters itself.
     */
    private fun bindTextWatchers() {
        binding?.etTitle?.addTextChangedListener(object : OnTextWatcher() {

            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(text, start, before, count)
            }

            override fun afterTextChanged(s: String?) {
                updateTitleCount(s)
                checkAndSave(false, false)
            }
        })
        binding?.etContent?.addTextChangedListener(object : OnTextWatcher() {
            override fun afterTextChanged(s: String?) {
                val count = s?.length.toIntOrZero()
                updateContentCount(count)
                checkAndSave(false, false)
            }
        })
    }


    /**
     * picEdListUrls are the local files to compress and upload; picEdListUrls1 are addresses
     * already online. The string compressAndUp returns comes first, then a comma and the online
     * list. A single trailing comma, from an empty last entry, is cut before postTag.pictures is
     * set and the question is posted.
     */
    private fun uploadPictures(
        picEdListUrls: List<String>,
        newUrl: StringBuilder,
        picEdListUrls1: List<String>
    ) {
        compressAndUp("wwyy/course/uploadFile", picEdListUrls) {
            newUrl.append(it)
            if (picEdListUrls1.isNotEmpty()) {
                newUrl.append(",")
                newUrl.append(picEdListUrls1.joinToString(","))
            }
            var finalUrl = newUrl.toString()
            if (finalUrl.endsWith(",")) {
                finalUrl = finalUrl.dropLast(1)
            }
            postTag?.pictures = finalUrl
            //发起请求
            getPresenter().postQuestion(postTag) { resultValue: String?, result: BaseResult<QuestionBean>? ->
                onPublishSuccess(resultValue, result)
            }
        }
    }

    /**
     * Only toasts and hides the loading view. No request is sent and postTag keeps the fields set
     * so far, so tapping publish again reruns every step.
     */
    private fun onCompressError(it: Throwable) {
        it.toastException("线程出错")
        hideLoading()
    }

    /**
     * Checks run in order and stop at the first failure with a toast. The trimmed title must be 5
     * to 34 characters; the content must be non-empty and within textCount. detail is written
     * before its length check, and title only after it, so a rejected attempt can leave postTag
     * partly updated. At least one child tag must be selected. The anonymous flag is then copied,
     * the pictures are split, the loading view is shown and the upload path runs.
     */
    private fun onPublishClick(v: View) {
        //1. 判断标题是否满足条件
        val name = binding?.etTitle?.text.toString().trim()
        if (name.length<5){
            showToast("你的问题字数不够哟，\n需5~34字符")
            return
        }
        //2. 判断输入长度
        if (name.length > maxTitleLength) {
            showToast("你的问题超过字数限制了")
            return
        }
        if (name.isEmpty()) {
            showToast("请填写你的问题")
            return
        }

        //3. 判断文本
        val content = binding?.etContent?.text.toString()
        if (content.isEmpty()) {
            showToast("请填写内容")
            return
        }
        postTag?.detail = content
        // Example: with textCount 1000, 1001 characters are rejected and 1000 pass.
        if (postTag?.detail?.length.toIntOrZero() > postTag?.textCount.toIntOrZero()) {
            showToast("请保持在${postTag?.textCount}字以内")
            return
        }
        //4. 是否有标签
        postTag?.title = name
        val tagList = tagAdapter.data.filterIsInstance<QuestionTagBeanItem>()
        val idTagList = tagList.filter {
            it.isSelect
        }.map { it.id.empty }
        // A selected parent category alone is not enough; only child tags in tagAdapter count.
        if (idTagList.isEmpty()) {
            showToast("话题标签不能为空！")
            return
        }
        postTag?.secondaryTagIds = idTagList
        //5. 匿名或不匿名
        postTag?.type = binding?.tvAnonymous?.isSelected.toInt()
        //6. 是否有图片
        val localPicList = picAdapter.data.filterIsInstance<PicBean>().filter {
            it.uri != null
        }
        val onlinePicList = picAdapter.data.filterIsInstance<PicBean>().filter {
            it.uri == null
        }
        val picEdListUrls = onlinePicList.map {
            it.url.empty
        }
        val newUrl = StringBuilder()

        UpLogHelper.reportEvent("qna_ask_edit_publish", "心理社区_提问页_点击发布", property = upPropertyBean)

        showLoading("")
        //URL 后缀组成数组，返回结果的时候再逗号分隔
    if (localPicList.isNotEmpty()) {
            // Copies one picture's uri into cacheDir/copy under its name and returns the copy's
            // absolute path. The non-null assertion holds because localPicList kept only cells
            // with a uri.
            val accumulation: (PicBean) -> String = {
                //本地文件先拷贝到缓存目录，再压缩上传
                val mediaResource = it
                val file = mediaResource.uri
                //copy文件到app内部
                val cacheRootPath = cacheDir.absolutePath + File.separator + "copy"
                val cacheRootFile = File(cacheRootPath)
                if (!cacheRootFile.exists()) {
                    cacheRootFile.mkdirs()
                }
                val desFile = File(cacheRootPath, mediaResource.name)
                UriFileCopier.copy(file!!, desFile)
                LogUtils.logd("registerForActivityResult desFile=${desFile.length()} mediaResource=${mediaResource.toJson()}")
                desFile.absolutePath
            }
            // On API 29 and up, each local picture is read through its uri and copied on the io
            // scheduler. toList waits for every copy, so the upload starts once, with all paths.
            // Results come back on the main thread for the presenter call. A failing copy ends the
            // chain in onCompressError, and nothing is uploaded.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                //压缩文件并上传到某地服务器
                Observable.fromIterable(localPicList)
                    //1. 封装线程
                    .subscribeOn(Schedulers.io())//文件读写操作
                    //2. 转换线程（拷贝）
                    .map(accumulation)
                    .toList() //聚合
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        uploadPictures(
                            it,
                            newUrl,
                            picEdListUrls
                        )
                    }, {
                        onCompressError(it)
                    })
            } else {
                // Below API 29, the stored path strings are uploaded directly and empty ones are
                // skipped.
                val locallist = localPicList.map { it.url.empty }.filter { it.isNotEmpty() }
                uploadPictures(
                    locallist.toMutableList(),
                    newUrl,
                    picEdListUrls
                )
            }
        } else {
            // No local pictures: only online addresses are sent. Example: ["h1", "h2"] gives
            // "h1,h2", and an empty list gives an empty string.
            newUrl.append(picEdListUrls.joinToString(","))
            var finalUrl = newUrl.toString()
            if (finalUrl.endsWith(",")) {
                finalUrl = finalUrl.dropLast(1)
            }
            postTag?.pictures = finalUrl
            getPresenter().postQuestion(postTag) { resultValue: String?, result: BaseResult<QuestionBean>? ->
                onPublishSuccess(
                    resultValue,
                    result
                )
            }
        }
    }

    private fun onSaveDraftClick(v: View) {
        UpLogHelper.reportEvent("qna_ask_save_draft", "心理社区_提问页_点击存草稿", property = upPropertyBean)
        checkAndSave(true, true)
    }

    private fun onAnonymousClick(v: View) {
        UpLogHelper.reportEvent("qna_ask_edit_select_anonymous", "心理社区_提问页_点击匿名发布", property = upPropertyBean)
        // The selected state of this view is the only store of the anonymous choice; drafts and
        // publishing both read it through toInt.
        v.isSelected = !v.isSelected
        checkAndSave(false, false)
    }

    /**
     * Only pictureCount is used here: it is the picture limit for addPictures and addPhoto.
     */
    private var commentBean = JsCallCommentBean().apply {
        pictureCount = 6
    }

    /**
     * tagAdapter holds the child tags of the current parent, and parentTagAdapter the categories.
     * Selection lives in each item's isSelect, not in the adapters.
     */
    val tagAdapter = AdapterQaTag()
    val parentTagAdapter = AdapterQaTag()

    private fun onAddPhotoClick(v: View) {
        UpLogHelper.reportEvent("qna_ask_edit_upload_pic", "心理社区_提问页_点击添加图片", property = upPropertyBean)
        addPhoto(picAdapter, addPicItem, mediaPickerLauncher, this, commentBean)
    }

    /**
     * Only real pictures are removed. When the grid was full, without an add cell, removing one
     * brings the add cell back at the end, so the count can grow again.
     */
    private fun onPicDeleteClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val picBean = picAdapter.data[position]
        if (picBean is PicBean) {
            if (!picBean.isAdd) {
                picAdapter.remove(position)
                if (!picAdapter.data.contains(addPicItem)) {
                    picAdapter.addData(addPicItem)
                }
                checkAndSave(false, false)
            }
        }
    }

    /**
     * Opening the viewer at position works because the add cell is always last, so the index of
     * each picture matches its place in photoList. Local picks show by their path, since the url
     * holds it.
     */
    private fun onPicItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val picBean = picAdapter.data[position]
        if (picBean is PicBean) {
            if (picBean.isAdd) {
                addPhoto(adapter, addPicItem, mediaPickerLauncher, this, commentBean)
            } else {
                val data = JsCallPhotoBrowserBean().apply {
                    photoList = arrayListOf()
                    picAdapter.data.forEach {
                        if (it is PicBean && !it.isAdd) {
                            photoList?.add(it.url.empty)
                        }
                    }
                    index = position
                }

                createPhoto(this, data) {
                }
            }
        }
    }

    private fun onBackClick(v: View) {
        exitIfUnhandled()
    }

    private fun onTitleExampleClick(v: View) {
        // The popup opens below the tapped label, pushed down a further 40 dp.
        val pop: BasePopupWindow = TitleSamplePop(this)
        pop.showAsDropDown(v, 0, dip(40))
        UpLogHelper.reportEvent("qna_ask_edit_title_example", "心理社区_提问页_点击标题示例", property = upPropertyBean)
    }

    private fun onAddTopicClick(v: View) {
        UpLogHelper.reportEvent("qna_ask_edit_add_topic", "心理社区_提问页_点击加入话题", property = upPropertyBean)
        hideSoftInput(binding?.etTitle)
        // Choosing a topic stores its id and shows its name. Deselecting clears topicId, so the
        // topic no longer counts as content for the empty-draft check in checkAndSave.
        CommunityUtil.showTopicPicker(
            this,
            topicList,
            upPropertyBean
        ) {
            binding?.tvTopic?.isSelected = it?.isSelect.toBooleanNonNull()
            if (it?.isSelect.toBooleanNonNull()) {
                postTag?.topicId = it?.id.toIntOrZero()
                binding?.tvTopic?.text = it?.name.empty
            } else {
                postTag?.topicId = null
                binding?.tvTopic?.text = ""
            }
            checkAndSave(false, false)
        }
    }

    private fun onParentTagClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val first = adapter.data[position]
        if (first is QuestionTagBeanItem) {
            // cateid is set before the event, and again on each later tap, so later events carry
            // the most recent category.
            upPropertyBean.cateid = first.id
            UpLogHelper.reportEvent("qna_ask_edit_question_category", "心理社区_提问页_点击问题分类", property = upPropertyBean)
        }
        // isInit false clears focus from both fields; autosave then stores the new parentId.
        selectParentTag(parentTagAdapter, position, tagAdapter, false)
        checkAndSave(false, false)
    }

    /**
     * At most four child tags. The limit is checked only when tapping an unselected tag, so
     * deselecting always works. Example: with 4 selected, tapping a fifth shows the toast, while
     * tapping one of the four drops to 3. The analytics event fires even when the tap is rejected.
     */
    private fun onChildTagClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val tagList = tagAdapter.data.filterIsInstance<QuestionTagBeanItem>()
        val filter = tagList.filter {
            it.isSelect
        }
        val first = adapter.data[position]
        if (first is QuestionTagBeanItem) {
            upPropertyBean.tagid = first.id
            UpLogHelper.reportEvent("qna_ask_edit_question_tag", "心理社区_提问页_点击问题标签", property = upPropertyBean)
            if (filter.isNotEmpty() && filter.size >= 4 && !first.isSelect) {
                showToast("问题标签不能多于4个哦")
                return
            }
            //选择标签时清除对标题和内容的焦点
            binding?.etTitle?.clearFocus()
            binding?.etContent?.clearFocus()
            first.isSelect = !first.isSelect
            adapter.notifyItemChanged(position)
            checkAndSave(false, false)
        }
    }

    override fun initData() {
        super.initData()

        // The picture adapter's child click is the delete icon; its item click either adds or
        // previews.
        binding?.ivBack?.setOnClickListener {
            onBackClick(it)
        }
        binding?.tvTitleExample?.setOnClickListener {
            onTitleExampleClick(it)
        }
        binding?.tvTopic?.setOnClickListener {
            onAddTopicClick(it)
        }
        binding?.tvSaveDraft?.setOnClickListener {
            onSaveDraftClick(it)
        }
        binding?.tvPublish?.setOnClickListener {
            onPublishClick(it)
        }
        binding?.tvAnonymous?.setOnClickListener {
            onAnonymousClick(it)
        }
        binding?.ivAddPic?.setOnClickListener {
            onAddPhotoClick(it)
        }
        picAdapter.setOnItemChildClickListener { adapter, view, position ->
            onPicDeleteClick(adapter, view, position)
        }
        picAdapter.setOnItemClickListener { adapter, view, position ->
            onPicItemClick(adapter, view, position)
        }
    }

    /**
     * Order matters here: the launcher is registered first, postTag is restored or created, the
     * fields are filled before the text watchers exist, and tags and topics fill in later through
     * presenter callbacks.
     */
    override fun initView() {
        // 声明ActivityResultLauncher【务必在Activity的onCreate中，否则会崩溃】
        @Suppress("UNUSED_EXPRESSION")
        mediaPickerLauncher

        UpLogHelper.reportEvent("qna_ask_edit", "心理社区_提问页_访问", property = upPropertyBean)

        // "post" carries a PostTagBean as JSON. If the extra is missing or does not parse, the
        // null check below falls back to an empty model.
        val hasQeu = intent.hasExtra("post")
        if (hasQeu) {
            val postString = intent.getStringExtra("post")
            postTag = postString?.fromJson(PostTagBean::class.java)
            upPropertyBean.name = postTag?.title
            upPropertyBean.qid = postTag?.questionId
        }
        if (postTag == null) {
            postTag = PostTagBean()
        }
        // A missing or zero limit becomes 1000, which updateContentCount and onPublishClick then
        // use.
        if (postTag?.textCount.toIntOrZero() == 0) {
            postTag?.textCount = 1000
        }
        binding?.viewStatusBar?.apply {
            layoutParams.height = getStatusBarHeight(this@QuestionActivity)
        }
        if (!postTag?.placeholder.isNullOrEmpty()) {
            binding?.etContent?.hint = postTag?.placeholder
        }
        // Stored title and detail are plain text and shown as they are.
        binding?.etContent?.setText(postTag?.detail.empty)
        binding?.etTitle?.setText(postTag?.title.empty)
        updateTitleCount(postTag?.title.empty)
        // Puts the cursor after the restored title.
        binding?.etTitle?.let { it.setSelection(it.length()) }
        binding?.etTitle?.isFocusable = true
        binding?.etTitle?.isFocusableInTouchMode = true
        binding?.etTitle?.requestFocus()

        // Restores the anonymous state from the same type field that saveLocalDraft writes.
        binding?.tvAnonymous?.isSelected = postTag?.type.toBooleanNonNull()

        binding?.tvPublish?.gradientRound(
            Color.parseColor("#7591FF"), Color.parseColor("#6685FF")
        )
        binding?.tvSaveDraft?.toSolidColor(
            Color.parseColor("#1A6B89FF"), 0, 0, true
        )
        bindTextWatchers()

        binding?.rvParentTag?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding?.rvChildTag?.layoutManager = FlexboxLayoutManager(this)
        binding?.rvParentTag?.adapter = parentTagAdapter
        binding?.rvChildTag?.adapter = tagAdapter
        parentTagAdapter.setOnItemClickListener { adapter, view, position ->
            onParentTagClick(adapter, view, position)
        }
        tagAdapter.setOnItemClickListener { adapter, view, position ->
            onChildTagClick(adapter, view, position)
        }

        // Three columns, so the cap of six pictures fills two rows.
        binding?.rvPic?.layoutManager = GridLayoutManager(this, 3)
        binding?.rvPic?.adapter = picAdapter


        // A restored picture's url is its remote address, or the path of one picked from the
        // device, which gets its file uri so that publishing uploads it again.
        val pictures = postTag?.pictureList
        if (!pictures.isNullOrEmpty()) {
            val list = pictures.map {
                PicBean().apply {
                    url = it
                    // The prefix check also matches "https", so only plain paths are treated as
                    // local.
                    if (!it.startsWith("http")) {
                        uri = Uri.fromFile(File(it))
                        name = File(it).name
                    }
                }
            }
            addPictures(list.toMutableList())
        }

        // Re-marks the saved parent by parentId and its children whose ids are in secondaryTagIds,
        // then shows and scrolls to that parent. With no match, index is -1, selectParentTag does
        // nothing, and the child list stays unfilled until a category is tapped.
        getPresenter().loadTags {
            val newDataList = arrayListOf<MultiItemEntity>()
            if (!it.isNullOrEmpty()) {
                var selectParentItem: QuestionTagBeanItem? =
                    it.firstOrNull { item -> item.id == postTag?.parentId }

                selectParentItem?.childList?.forEach { item ->
                    val contains = postTag?.secondaryTagIds?.contains(item.id)
                    if (contains.toBooleanNonNull()) {
                        item.isSelect = true
                    }
                }

                selectParentItem?.isSelect = true
                newDataList.addAll(it)

                parentTagAdapter.setNewData(newDataList.toMutableList<Any>())
                val index = it.indexOf(selectParentItem)
                if (index >= 0) {
                    binding?.rvParentTag?.scrollToPosition(index)
                }
                selectParentTag(parentTagAdapter, index, tagAdapter, true)
            }
        }
        KeyboardUtil.setViewVisiableListener(
            binding?.rootLayout,
            binding?.bottomBar
        )
        // Marks the topic, and its child, whose id equals the saved topicId and shows that child's
        // name, so the picker opens with it selected.
        getPresenter().loadFirstTopic {
            topicList = it
            topicList?.forEach { topic ->
                topic.childList?.forEach { child ->
                    postTag?.apply {
                        if (child.id.toIntOrZero() == topicId) {
                            topic.isSelect = true
                            child.isSelect = true
                            binding?.tvTopic?.text = child.name
                        }
                    }
                }
            }
        }
        // The content watcher was not bound when the text was restored, so the counter is brought
        // in line here.
        updateContentCount(postTag?.detail?.length.toIntOrZero())
    }
}
