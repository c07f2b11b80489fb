package com.melrenia.des.common.model

/**
 * One permission reported to the page: its display name, 1 when granted, and the system
 * permission names.
 */
class JsCallPermissionBean {
    var permissName: String? = null
    var permission: Int? = null
    var permissionName: List<String>? = null
}
