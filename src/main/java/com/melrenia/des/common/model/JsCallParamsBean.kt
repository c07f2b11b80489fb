package com.melrenia.des.common.model

import java.io.Serializable

/**
 * The params of a bridge call for the common actions (open a page, set the bars, toast, order
 * and agreement messages, dark mode...), and the right-menu or scroll info the fragment hands to
 * its interceptor.
 */
class JsCallParamsBean : Serializable {
    var url: String? = null
    var title: String? = null
    var imgUrl: String? = null
    var description: String? = null
    var subDescription: String? = null
    var path: String? = null
    var type: Int? = null
    var imgRes: Int? = null
    var mode: String? = null// "dialog" 以弹窗打开
    var bgcolor: String? = null// 如 "#FFFFFF"
    var textcolor: Int? = null// 0 深色状态栏文字
    var action: String? = null// "hide" / "show"
    var visible: Boolean? = null
    var remember: Boolean? = null
    var scrollY: Int? = null
    var hidden: Int? = null// 0 允许下拉刷新
    var isAccelerated: Boolean? = null
    var lock: Int? = null// 0 取消屏幕常亮
    var code: String? = null// 登录后回调
    var backEvent: String? = null// 点返回时回给页面的事件名（wwyyEnableBack）
    var closeEvent: String? = null// 点关闭时回给页面的事件名

    var message: String? = null
    var duration: String? = null// 秒

    var orderNo: String? = null
    var businessType: Int? = null
    var data: String? = null// 协议详情 JSON
    var documentType: String? = null
    var consultantData: String? = null

    // 日历提醒（wwyyAddPhoneCalendar）：开始、结束时间为毫秒或秒的时间戳，或 "yyyy-MM-dd HH:mm:ss"；
    // remind 为提前提醒的分钟数
    var startTime: String? = null
    var endTime: String? = null
    var remind: Int? = null

    var periodId: String? = null
    var parentMeditationId: String? = null
    var parentBusinessType: String? = null

    var eventName: String? = null
    var taskType: String? = null
    var isOpen: Int? = null// 0 查询 1 打开

    /**
     * The route of the app-right button, handed on as it came from the page.
     */
    var router: Any? = null
}
