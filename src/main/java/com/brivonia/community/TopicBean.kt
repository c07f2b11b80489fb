package com.brivonia.community

import androidx.annotation.Keep

/**
 * 话题分组 (wwyy/qa/getTopicTags, wwyy/qa/question/topicList): a group and the topics in it.
 * isSelect marks the group of the chosen topic.
 */
@Keep
class TopicBean {
    var id: String? = null
    var name: String? = null
    var childList: MutableList<TopicChildBean>? = null

    var isSelect: Boolean = false
}
