/*
 * Nullable topic data for a multi-type list adapter, plus selection and id-list state.
 */
package com.brivonia.community

import androidx.annotation.Keep

import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class TopicChildBean(
    var createTime: String? = null,
    var id: String? = null,
    var name: String? = null,
    var picture: String? = null,
    var discussCount: String? = null,
    var remark: String? = null,
    var primaryTagId: String? = null,
    var hotTopicType: String? = null
): MultiItemEntity {
    /**
     * Declared in the body, so it is left out of equals, hashCode, copy and toString.
     */
    var isSelect: Boolean = false

    var listIdString: List<String>? = null

    /**
     * Every instance returns the same type, -1*0xff, which evaluates to -255.
     */
    override fun getItemType(): Int {
        return -1*0xff
    }
}
