/*
 * Application subclass that only defers startup to the base application's onCreate.
 */
package com.brivonia.commontalk

import com.melrenia.des.activity.BaseApplication

open class BaseTalkApplicaton : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
    }
}
