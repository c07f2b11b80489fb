package com.melrenia.des.common.uplog

/**
 * Properties of a tracking event. Each event fills only the properties it reports; the others
 * stay null and are left out of the upload.
 */
class UpPropertyBean {
    var id: String? = null
    var name: String? = null
    var msgType: String? = null
    var appPushId: String? = null
    var noticeid: String? = null
    var noticename: String? = null

    var qid: String? = null// 问题 id
    var aid: String? = null// 回答 id
    var cateid: String? = null
    var tagid: String? = null

    var orderno: String? = null
    var price: String? = null
    var recordid: Int? = null
    var isfeedback: Int? = null
    var isopend: Int? = null// 推送权限 1 已开启

    var userKey: String? = null
    var unionid: String? = null
    var oaid: String? = null
    var androidSystemVersion: String? = null
    var authToken: String? = null
    var appToken: String? = null
    var createTime: String? = null
    var moreMsg: String? = null

    var launch: Long? = null// 启动时间，秒
    var duration: Long? = null// 后台停留，秒
    var launchfronttime: Long? = null
    var launchfronttimestr: String? = null
    var backgroundtime: Long? = null
    var backgroundtimestr: String? = null
}
