package com.melrenia.des.common.model

/**
 * Version check result. canUpdate, needUpdate and force are also set locally by the 911 check;
 * filePath and loadprogress are filled while the apk downloads.
 */
class APPVersionBean {
    var version: String? = null
    var loadUrl: String? = null// 安装包下载地址
    var canUpdate: Boolean? = null
    var needUpdate: Boolean? = null
    var force: Boolean? = null// 强制更新
    var filePath: String? = null// 下载完成后的本地路径
    var loadprogress: Int? = null// 下载进度 0-100
}
