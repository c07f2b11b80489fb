package com.melrenia.des.widget.dialog

import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.kdegrupo.kcr.baselibs.R
import com.melrenia.des.base.BaseAdapter
import com.melrenia.des.common.model.JsCallCommentBean
import com.melrenia.des.common.model.JsCallPhotoBrowserBean
import com.melrenia.des.common.model.PicBean
import com.melrenia.des.common.model.PostCommentBean
import com.melrenia.des.utils.KeyboardUtil
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.addPhoto
import com.melrenia.des.utils.createAdapter
import com.melrenia.des.utils.createPhoto
import com.melrenia.des.utils.isChoseOne
import com.melrenia.des.utils.loadWithRadiu
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewVisible
import github.leavesczy.matisse.Matisse

/**
 * 评论弹窗: the comment input an H5 page opens (wwyyComment "open"), at the bottom above the
 * keyboard. Text up to comment.textCount characters, up to comment.pictureCount pictures (picked
 * through launcher; the host hands them back through bean.onActivityResult), anonymous, and public
 * or private when bean.usePublic (labelled bean.publicLabel). Dark when comment.night.
 *
 * Send fills bean (action true) and gives it to onSend; the popup stays until the page answers
 * (its host dismisses it on "close"). Cancelling it (back or a touch outside) gives the draft to
 * onSend with action false.
 */
class CommentDialog(
    private val bean: PostCommentBean,
    private val launcher: ActivityResultLauncher<Matisse>,
    private val onSend: (PostCommentBean) -> Unit
) : BaseDialog() {

    /** Only used to count pictures for addPhoto: the list here has no "+" tile. */
    private val addPic = PicBean().apply { isAdd = true }

    private var editText: EditText? = null

    private val picAdapter: BaseAdapter =
        createAdapter(R.layout.item_comment_pic_question) { helper: BaseViewHolder, item: PicBean, view: View ->
            helper.addOnClickListener(R.id.img_pic_true)
            val picture = view.findViewById<ImageView>(R.id.img_pic)
            picture.viewVisible()
            picture.loadWithRadiu(item.uri ?: item.url, 4)
            view.findViewById<View>(R.id.img_pic_true).viewVisible()
            view.findViewById<View>(R.id.tv_pic_pro).viewGone()
        }

    override fun getLayoutId(): Int = R.layout.pop_comment

    override fun initView(view: View) {
        val comment = bean.jsCallCommentBean ?: JsCallCommentBean()
        val textCount = comment.textCount.toIntOrZero().takeIf { it > 0 } ?: 1000
        val pictureCount = comment.pictureCount.toIntOrZero()
        val content = view.findViewById<EditText>(R.id.et_comment_content)
        val count = view.findViewById<TextView>(R.id.tv_comment_count)
        val chooseView = view.findViewById<ImageView>(R.id.img_comment_choose)
        val privateView = view.findViewById<ImageView>(R.id.img_comment_choose_private)
        val anonymousView = view.findViewById<ImageView>(R.id.img_comment_anonymous)
        val picList = view.findViewById<RecyclerView>(R.id.rv_comment_pic)
        val picButton = view.findViewById<View>(R.id.img_comment_pic)
        editText = content

        if (comment.night.toBooleanNonNull()) setNight(view, content)

        content.filters = arrayOf(InputFilter.LengthFilter(textCount))
        content.setText(bean.text.orEmpty())
        content.setSelection(content.text.length)
        count.text = "${content.text.length}/$textCount"
        content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, countBefore: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, countAfter: Int) {}

            override fun afterTextChanged(s: Editable?) {
                count.text = "${s?.length ?: 0}/$textCount"
            }
        })

        // 公开 / 私密: shown only when the page offers the choice; a comment is public unless
        // the user picks private.
        if (bean.usePublic.toBooleanNonNull()) {
            view.findViewById<View>(R.id.ll_comment_public).viewVisible()
            if (!bean.publicLabel.isNullOrEmpty()) {
                view.findViewById<TextView>(R.id.tv_comment_public).text = bean.publicLabel
            }
            isChoseOne(comment, privateView, chooseView, bean.isPublic ?: true)
            val choosePublic = View.OnClickListener { isChoseOne(comment, privateView, chooseView, true) }
            val choosePrivate = View.OnClickListener { isChoseOne(comment, privateView, chooseView, false) }
            chooseView.setOnClickListener(choosePublic)
            view.findViewById<View>(R.id.tv_comment_public).setOnClickListener(choosePublic)
            privateView.setOnClickListener(choosePrivate)
            view.findViewById<View>(R.id.tv_comment_private).setOnClickListener(choosePrivate)
        }

        anonymousView.isSelected = bean.isHideName.toBooleanNonNull()
        val toggleAnonymous = View.OnClickListener { anonymousView.isSelected = !anonymousView.isSelected }
        anonymousView.setOnClickListener(toggleAnonymous)
        view.findViewById<View>(R.id.tv_comment_anonymous).setOnClickListener(toggleAnonymous)

        // 图片: only when the page allows pictures
        if (pictureCount > 0) {
            picButton.viewVisible()
            picList.layoutManager = GridLayoutManager(view.context, 4)
            picList.adapter = picAdapter
            picAdapter.setNewData(bean.list.orEmpty().toMutableList<Any>())
            showPictures(picList)
            picButton.setOnClickListener {
                activity?.let { host -> addPhoto(picAdapter, addPic, launcher, host, comment) }
            }
            picAdapter.setOnItemChildClickListener { _, _, position ->
                picAdapter.remove(position)
                showPictures(picList)
            }
            picAdapter.setOnItemClickListener { _, _, position ->
                val preview = JsCallPhotoBrowserBean().apply {
                    photoList = picAdapter.data.map { (it as PicBean).let { pic -> (pic.uri ?: pic.url).toString() } }.toMutableList()
                    index = position
                }
                activity?.let { host -> createPhoto(host, preview) {} }
            }
            bean.onActivityResult = { pictures ->
                val left = pictureCount - picAdapter.data.size
                if (left > 0) picAdapter.addData(pictures.take(left))
                showPictures(picList)
            }
        }

        view.findViewById<View>(R.id.tv_comment_send).setOnClickListener {
            val text = content.text.toString().trim()
            val pictures = picAdapter.data.map { it as PicBean }
            if (text.isEmpty() && pictures.isEmpty()) {
                Toast.makeText(it.context, getString(R.string.comment_empty), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            fillBean(text, pictures, chooseView, anonymousView)
            bean.action = true
            LogUtils.logd("CommentDialog send ${text.length} chars, ${pictures.size} pictures, public=${bean.isPublic}")
            KeyboardUtil.hideSoftKeyboard(activity)
            onSend(bean)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.BOTTOM)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        editText?.requestFocus()
    }

    /** Cancelled by the user: the draft goes back with action false. */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        val view = view ?: return
        fillBean(
            editText?.text?.toString()?.trim().orEmpty(),
            picAdapter.data.map { it as PicBean },
            view.findViewById(R.id.img_comment_choose),
            view.findViewById(R.id.img_comment_anonymous)
        )
        bean.action = false
        onSend(bean)
    }

    private fun fillBean(text: String, pictures: List<PicBean>, chooseView: ImageView, anonymousView: ImageView) {
        bean.text = text
        bean.list = pictures.toMutableList()
        // Without a public choice on the page the comment is public.
        bean.isPublic = if (bean.usePublic.toBooleanNonNull()) chooseView.isSelected else true
        bean.isHideName = anonymousView.isSelected
    }

    private fun showPictures(picList: RecyclerView) {
        if (picAdapter.data.isEmpty()) picList.viewGone() else picList.viewVisible()
    }

    private fun setNight(root: View, content: EditText) {
        val context = root.context
        (root.background?.mutate() as? GradientDrawable)?.setColor(ContextCompat.getColor(context, R.color.comment_bg_night))
        (content.background?.mutate() as? GradientDrawable)?.setColor(ContextCompat.getColor(context, R.color.comment_input_bg_night))
        content.setTextColor(ContextCompat.getColor(context, R.color.comment_text_night))
    }
}
