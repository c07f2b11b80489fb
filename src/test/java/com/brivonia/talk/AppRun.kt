package com.brivonia.talk

import backend.BackendServer
import com.brivonia.talk.testing.DeviceSupport
import com.melrenia.des.utils.AppManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starts the app as its users do, with Robolectric as the device: the server stand-in up,
 * TalkApplication created from the manifest. Not part of the test run; the README names the
 * command (mvn -B -ntp test -Dtest=AppRun).
 */
@RunWith(RobolectricTestRunner::class)
class AppRun {
    @Test
    fun run() {
        BackendServer.start()
        val app = RuntimeEnvironment.getApplication()
        DeviceSupport.start(app)
        println("AppRun: ${app.javaClass.name} started, ${AppManager.getActivityNum()} activities")
    }
}
