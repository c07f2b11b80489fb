package com.melrenia.des.common.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToOne

/**
 * A downloaded period of a course, kept by ObjectBox with its local file. isDownByBack marks a
 * period downloaded in the background.
 */
@Entity
class PeriodBean {
    @Id
    var id: Long = 0
    var filePath: String? = null
    var isDownByBack: Boolean = false
    var boxPeriodchild: ToOne<PeriodBaseBean>? = null
}
