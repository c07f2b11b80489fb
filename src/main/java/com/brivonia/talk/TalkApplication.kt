/*
 * Application class that only runs BaseTalkApplicaton's onCreate.
 */
package com.brivonia.talk

import com.brivonia.commontalk.BaseTalkApplicaton

class TalkApplication:BaseTalkApplicaton() {

    override fun onCreate() {
        super.onCreate()
    }
}
