/*
 * Stored as an ObjectBox entity: nullable string configuration flags plus a nullable Long boxId.
 */
package com.brivonia.commontalk.model

import io.objectbox.annotation.Entity

@Entity
class MainConfigBean {
    var openTabBar: String? = null// 主菜单入口用户开关
    var openServiceType: String? = null
    var orderWithTeacherLimit: String? = null
    var boxId: Long? = null
    var type: String? = null
}
