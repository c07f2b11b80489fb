/*
 * Checks the application Robolectric builds from the manifest. It must be a TalkApplication and
 * the instance BaseApplication reports. After DeviceSupport.start, ARouter must resolve the
 * autowired service. A pause-stop, one second of idle time and a start-resume of an activity must
 * post exactly MessageEvents 286 and 285, in that order.
 */
package com.brivonia.talk

import android.app.Activity
import android.os.Looper
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.brivonia.talk.testing.DeviceSupport
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.utils.MessageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TalkApplicationTest {
    class Events {
        val seen = ArrayList<Int>()

        @Subscribe
        fun onMessageEvent(event: MessageEvent) {
            seen.add(event.what)
        }
    }

    @Test
    fun startsFromTheManifestWithItsRoutesAndReportsBackgroundAndForeground() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is TalkApplication)
        assertSame(app, BaseApplication.getInstance())

        DeviceSupport.start(app)
        assertNotNull(ARouter.getInstance().build("/arouter/service/autowired").navigation() as IProvider?)

        val events = Events()
        EventBus.getDefault().register(events)
        // The default EventBus is process-wide. The finally block unregisters the subscriber even
        // when an assertion fails, so it cannot collect later tests' events.
        try {
            val screen = Robolectric.buildActivity(Activity::class.java).setup()
            screen.pause().stop()
            // Runs one second of main-looper time while the activity is stopped, before it is
            // started and resumed again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            screen.start().resume()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf(286, 285), events.seen)
        } finally {
            EventBus.getDefault().unregister(events)
        }
    }
}
