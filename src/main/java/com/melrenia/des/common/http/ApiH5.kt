package com.melrenia.des.common.http

import com.kdegrupo.kcr.baselibs.R
import com.melrenia.des.activity.BaseApplication

/**
 * Where the H5 pages live (res string h5_host).
 */
class ApiH5 private constructor() {
    val hostH5: String = BaseApplication.getInstance().getString(R.string.h5_host)

    companion object {
        val instance: ApiH5 by lazy { ApiH5() }
    }
}
