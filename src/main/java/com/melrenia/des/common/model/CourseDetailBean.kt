package com.melrenia.des.common.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * A downloaded course. ObjectBox keeps it next to its periods; clearing downloads removes it.
 */
@Entity
class CourseDetailBean {
    @Id
    var id: Long = 0
}
