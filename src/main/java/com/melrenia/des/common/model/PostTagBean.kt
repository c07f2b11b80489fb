package com.melrenia.des.common.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * A post, question or answer being written. ObjectBox keeps it as a draft under boxId; id is the
 * server's id of the question or answer being edited.
 */
@Entity
class PostTagBean {
    @Id
    var boxId: Long = 0
    var id: Long? = null
    var daid: Long? = null// 草稿原先的 id
    var questionId: String? = null
    var answerId: String? = null
    var topicId: Int? = null
    var parentId: String? = null// 问题分类
    var secondaryTagIds: List<String>? = null// 问题标签
    var classify: String? = null
    var title: String? = null
    var detail: String? = null
    var content: String? = null
    var placeholder: String? = null
    var textCount: Int? = null
    var action: String? = null
    var pictures: String? = null// 已上传图片地址，逗号分隔
    var pictureList: List<String>? = null
    var type: Int? = null// 1 匿名
    var saveType: Int? = null
    var updateTime: Long? = null
    var userkey: String? = null
}
