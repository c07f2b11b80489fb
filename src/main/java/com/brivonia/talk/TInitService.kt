/*
 * Passes the application straight to BaseInitService.initialize and adds no steps of its own.
 */
package com.brivonia.talk

import android.app.Application
import com.melrenia.des.base.BaseInitService

class TInitService : BaseInitService() {

    override fun initialize(application: Application) {

        val l: Long = System.currentTimeMillis()
        super.initialize(application)
    }

}
