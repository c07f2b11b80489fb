/*
 * Opens the base library's test screen through its ARouter route and checks how the address typed
 * into it reaches the web screen. Shared preferences are cleared after DeviceSupport.start before
 * each test, so anything stored earlier cannot change what the screens do. Driver hands back each
 * intent the app started and launches it as a real activity.
 */
package com.brivonia.talk

import android.app.Application
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import com.brivonia.talk.testing.DeviceSupport
import com.brivonia.talk.testing.Driver
import com.kdegrupo.kcr.baselibs.R
import com.melrenia.des.TestActivity
import com.melrenia.des.common.http.ApiH5
import com.melrenia.des.common.model.H5ParamBean
import com.melrenia.des.utils.INTENT_PARAM
import com.melrenia.des.utils.getSpf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The base library's own screens, opened from their routes. */
@RunWith(RobolectricTestRunner::class)
class BaseScreensTest {
    private lateinit var app: Application

    @Before
    fun start() {
        app = RuntimeEnvironment.getApplication()
        DeviceSupport.start(app)
        // Cleared after DeviceSupport.start, so no value stored by an earlier test reaches this
        // one.
        getSpf().clear().commit()
    }

    @Test
    fun theTestScreenOpensTheTypedAddressAndTakesOneWithoutSchemeAsAPathOfTheH5Host() {
        // Under Robolectric, navigation only records the started intent. Driver.nextStarted takes
        // it, and Driver.launch creates the activity from it.
        ARouter.getInstance().build("/mylib/test").navigation(app)
        val screen = Driver.launch(Driver.nextStarted(app)!!).get() as TestActivity
        val url = screen.findViewById<EditText>(R.id.et_url)
        // Types the text and taps jump, then returns the intent of the web screen that was
        // started. It fails if the jump opened any other screen.
        fun open(text: String): Intent {
            url.setText(text)
            screen.findViewById<View>(R.id.btn_jump).performClick()
            val web = Driver.nextStarted(app)!!
            assertEquals(TWebActivity::class.java.name, web.component!!.className)
            return web
        }
        // The address the web screen will load travels as the url of the H5ParamBean extra.
        fun Intent.page() = (getSerializableExtra(INTENT_PARAM) as H5ParamBean).url

        assertEquals("https://h5.example/course?id=7", open("https://h5.example/course?id=7").page())
        // An address typed without its scheme: the web screen takes it as a page of the app's H5 host.
        val bad = open("h5.example/course")
        assertEquals(ApiH5.instance.hostH5 + "h5.example/course", bad.page())
        // Launching the intent checks that the WebView really loaded the joined address.
        // startsWith allows anything the screen appends after it.
        val web = Driver.launch(bad).get()
        assertTrue(shadowOf(web.findViewById<WebView>(com.brivonia.talk.R.id.webview_h5)).lastLoadedUrl!!
            .startsWith(ApiH5.instance.hostH5 + "h5.example/course"))
    }
}
