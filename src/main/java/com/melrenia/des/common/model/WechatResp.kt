package com.melrenia.des.common.model

/**
 * A WeChat answer posted to the screens: state says what it answers (1 login, 2 login from the
 * WeChat screen, 3 binding), code is the auth code. Subscribe answers carry templateId, openId and
 * scene.
 */
class WechatResp {
    var state: String? = null
    var code: String? = null
    var templateId: String? = null
    var openId: String? = null
    var scene: String? = null
}
