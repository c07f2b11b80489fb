package com.melrenia.des.common.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import java.io.Serializable

/**
 * The signed-in user, kept by ObjectBox; orders carry the two chat sides in the same shape.
 * userType "97" and "99" are special accounts; registry is set on a first sign-in.
 */
@Entity
class UserInfoBean : Serializable {
    @Id
    var id: Long = 0
    var userKey: String? = null
    var openUserId: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var mobile: String? = null
    var countryCode: String? = null// 区号，空或 86 开头为国内
    var userType: String? = null
    var unionid: String? = null// 微信 unionid，已绑定微信时非空
    var wechatName: String? = null
    var email: String? = null
    var registry: Boolean? = null
    var unReadNum: String? = null
}
