package com.brivonia.community

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.melrenia.des.common.http.HttpBase
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.common.uplog.UpPropertyBean
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.dip
import com.melrenia.des.widget.dialog.BasePopupWindow
import qa.QaApi

/**
 * 社区公共方法: the Q&A service of the app server and the topic picker of the editors.
 */
object CommunityUtil {

    private val qaApi: QaApi by lazy { HttpBase.instance.retrofit.create(QaApi::class.java) }

    /**
     * 问答接口 (wwyy/qa/…).
     */
    fun api(): QaApi = qaApi

    /**
     * 选择话题: a popup of the topic groups, each with its topics as chips. A tap on a topic
     * chooses it (the group and the topic marked isSelect, any earlier choice cleared); a tap on
     * the chosen topic clears it. onSelect gets the topic tapped, its isSelect telling which, and
     * the popup closes. Nothing opens while no topics are loaded.
     */
    fun showTopicPicker(
        activity: Activity,
        topics: List<TopicBean>?,
        upPropertyBean: UpPropertyBean,
        onSelect: (TopicChildBean?) -> Unit
    ) {
        if (topics.isNullOrEmpty()) {
            LogUtils.logd("showTopicPicker no topics")
            return
        }
        val pop = object : BasePopupWindow(activity) {
            override fun getLayout(context: Context): View =
                View.inflate(context, R.layout.pop_topic_picker, null)

            override fun initView(contentView: View?, basePopupWindow: BasePopupWindow) {
                contentView?.findViewById<View>(R.id.tv_topic_close)?.setOnClickListener { dismiss() }
                val groups = contentView?.findViewById<LinearLayout>(R.id.ll_topic_groups) ?: return
                topics.forEach { topic ->
                    val children = topic.childList
                    if (children.isNullOrEmpty()) return@forEach
                    groups.addView(TextView(activity).apply {
                        text = topic.name
                        textSize = 14f
                        setTextColor(activity.getColor(R.color.community_text_sub))
                        setPadding(0, activity.dip(12), 0, activity.dip(8))
                    })
                    val chips = FlexboxLayout(activity).apply { flexWrap = FlexWrap.WRAP }
                    children.forEach { child ->
                        val chip = View.inflate(activity, R.layout.item_qa_tag, null) as TextView
                        chip.text = child.name
                        chip.isSelected = child.isSelect
                        chip.setOnClickListener {
                            onTopicClick(topics, topic, child, upPropertyBean)
                            dismiss()
                            onSelect(child)
                        }
                        chips.addView(chip)
                    }
                    groups.addView(chips)
                }
            }
        }
        pop.showBottom()
    }

    private fun onTopicClick(
        topics: List<TopicBean>,
        topic: TopicBean,
        child: TopicChildBean,
        upPropertyBean: UpPropertyBean
    ) {
        val choose = !child.isSelect
        topics.forEach { group ->
            group.isSelect = false
            group.childList?.forEach { it.isSelect = false }
        }
        child.isSelect = choose
        topic.isSelect = choose
        upPropertyBean.id = child.id
        upPropertyBean.name = child.name
        UpLogHelper.addLog("选择话题 ${child.name} $choose")
    }
}
