/*
 * Robolectric tests of the account settings screens, run against the local BackendServer. They
 * cover changing the phone number with a code to the old number and one to the new, the QA notice
 * switch, cancelling the account, and the About page's update mark. Each test begins with the
 * logged-in user created in start and drives screens through Driver. It then checks both the
 * server's maps (users, tokens, smsCodes, qaNotify, release) and the app's UserSession. A wrong
 * code is tested first and shown to change nothing, then the right one.
 */
package com.brivonia.talk

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import backend.BackendServer
import backend.qaNotify
import backend.release
import backend.smsCodes
import com.brivonia.login_ali.setting.AboutActivity
import com.brivonia.login_ali.setting.ChangePhoneStep1
import com.brivonia.login_ali.setting.ChangePhoneStep2
import com.brivonia.login_ali.setting.ChangePhoneStep3
import com.brivonia.login_ali.setting.NotifySettingActivity
import com.brivonia.talk.testing.DeviceSupport
import com.brivonia.talk.testing.logIn
import com.melrenia.des.activity.CancelCountActivity
import com.melrenia.des.widget.dialog.TitltDialog
import com.brivonia.talk.testing.Driver
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.utils.getSpf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AccountSettingsTest {
    private lateinit var app: Application
    private lateinit var token: String
    private val userKey = "u-account-settings"

    @Before
    fun start() {
        BackendServer.start()
        app = RuntimeEnvironment.getApplication()
        DeviceSupport.start(app)
        // Wipes the preferences behind getSpf, so a setting saved by an earlier test does not
        // carry over.
        getSpf().clear().commit()
        // A logged-in user: on the server, bound to this device's token, and stored by the app.
        token = logIn(mutableMapOf("userKey" to userKey, "nickname" to "小明", "mobile" to "13800001234", "openUserId" to "wx-1"),
            UserInfoBean().apply {
                // The this@ qualifier is needed because, inside apply, userKey would refer to
                // UserInfoBean's own property.
                userKey = this@AccountSettingsTest.userKey
                nickname = "小明"
                mobile = "13800001234"
                openUserId = "wx-1"
            })
    }

    /** The screen the app asked for last, once its start has run. */
    private fun nextScreen(): Intent {
        var intent: Intent? = null
        // The also stores the started intent as a side effect, so it can be returned once
        // idleUntil reports the condition held.
        assertTrue(Driver.idleUntil { Driver.nextStarted(app)?.also { intent = it } != null })
        // The assert above guarantees that intent was set before this unwrap.
        return intent!!
    }

    /** Types a code into a VerifyEditText's boxes, clearing what they held. */
    private fun typeCode(codeView: ViewGroup, code: String) {
        val boxes = ArrayList<EditText>()
        fun collect(view: View) {
            // Walks the tree depth-first, so the boxes are collected in layout order.
            if (view is EditText) boxes.add(view) else if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(codeView)
        boxes.reversed().forEach { it.setText("") }
        // Each setText fires VerifyEditText's watcher, which moves focus to the next box. The code
        // must be no longer than the four boxes.
        code.forEachIndexed { index, digit -> boxes[index].setText(digit.toString()) }
    }

    /**
     * wrong("1111") gives "2222", and any other code or null gives "1111", so the result never
     * equals the real code.
     */
    private fun wrong(code: String?) = if (code == "1111") "2222" else "1111"

    @Test
    fun thePhoneIsChangedWithACodeToTheOldNumberAndOneToTheNew() {
        // Opens step 1 through its ARouter path; nextScreen then picks up the intent this started.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/login/changeMobile").navigation(app)
        val step1 = Driver.launch(nextScreen()).get() as ChangePhoneStep1
        // The stored mobile 13800001234 is shown with its middle digits masked and a +86 prefix.
        assertEquals("+86 138****1234", step1.binding!!.tvPhone.text.toString())
        step1.binding!!.tvChange.performClick()

        // The old number's code: a wrong one is refused, the right one opens step 3.
        val verifyOld = Driver.launch(nextScreen()).get() as ChangePhoneStep2
        val old = verifyOld.binding!!
        assertEquals("13800001234", verifyOld.phone)
        typeCode(old.etCode, wrong(smsCodes["13800001234"]))
        old.tvNext.performClick()
        // Idles up to the 1000 limit with a condition that never holds, giving the refused request
        // time to finish.
        Driver.idleUntil(1000) { false }
        // No screen was started, so the wrong code kept the user on step 2.
        assertNull(Driver.nextStarted(app))
        typeCode(old.etCode, smsCodes["13800001234"]!!)
        old.tvNext.performClick()
        val step3 = Driver.launch(nextScreen()).get() as ChangePhoneStep3

        // Typed with spaces, as the 13-character field allows: the number goes out without them.
        step3.binding!!.tvPhone.setText("139 0000 5678")
        step3.binding!!.tvSend.performClick()
        val bindNew = Driver.launch(nextScreen()).get() as ChangePhoneStep2
        val new = bindNew.binding!!
        // sourceType is 1 on the pass for the new number.
        assertEquals(1, bindNew.sourceType)
        // The spaces typed in step 3 are stripped from the number handed to step 2.
        assertEquals("13900005678", bindNew.phone)
        typeCode(new.etCode, wrong(smsCodes["13900005678"]))
        new.tvNext.performClick()
        Driver.idleUntil(1000) { false }
        // The server still holds the old number after the wrong code.
        assertEquals("13800001234", BackendServer.users[userKey]!!["mobile"])

        typeCode(new.etCode, smsCodes["13900005678"]!!)
        new.tvNext.performClick()
        // The server updates first; the app's session copy is checked separately because it
        // follows the response.
        assertTrue(Driver.idleUntil { BackendServer.users[userKey]!!["mobile"] == "13900005678" })
        assertTrue(Driver.idleUntil { UserSession.getUserInfo()!!.mobile == "13900005678" })
    }

    @Test
    fun theQaNoticeSwitchReadsBackFromTheServerAfterReopening() {
        val intent = Intent(app, NotifySettingActivity::class.java)
        val first = Driver.launch(intent).get() as NotifySettingActivity
        val switch = first.binding!!.switchQa
        // Waits until the screen has fetched the QA setting before reading the switch, which
        // starts checked for this user.
        assertTrue(Driver.idleUntil { (BackendServer.hits["wwyy/qa/user/setting"]?.get() ?: 0) > 0 })
        assertTrue(switch.isChecked)
        switch.performClick()
        // The tap reaches the server, which records false for this user.
        assertTrue(Driver.idleUntil { qaNotify[userKey] == false })
        first.finish()

        // Without the device's own copy, the reopened screen shows what the server keeps.
        getSpf().clear().commit()
        val again = Driver.launch(intent).get() as NotifySettingActivity
        // With the preferences cleared, only the server fetch can uncheck the switch on the
        // reopened screen.
        assertTrue(Driver.idleUntil { !again.binding!!.switchQa.isChecked })
        assertFalse(qaNotify[userKey]!!)
    }

    @Test
    fun cancellingTheAccountWithItsCodeDeletesItAndLogsOut() {
        val screen = Driver.launch(Intent(app, CancelCountActivity::class.java)).get() as CancelCountActivity
        val binding = screen.binding!!
        binding.tvCancelCode.performClick()
        // Requesting a cancel code makes the server record one under the user's mobile.
        assertTrue(Driver.idleUntil { smsCodes["13800001234"] != null })

        fun confirm(code: String) {
            typeCode(binding.verifyCancel, code)
            binding.tvCancelSure.performClick()
            // The confirm tap opens a TitltDialog, and the account is cancelled only after its own
            // confirm button is clicked.
            assertTrue(Driver.idleUntil { screen.supportFragmentManager.fragments.any { it is TitltDialog } })
            val dialog = screen.supportFragmentManager.fragments.first { it is TitltDialog } as TitltDialog
            dialog.requireView().findViewById<View>(com.kdegrupo.kcr.baselibs.R.id.tv_titlt_confirm).performClick()
        }
        // A wrong code is refused: the account and the session stay.
        confirm(wrong(smsCodes["13800001234"]))
        // Waits with a never-true condition so the refused cancellation has time to come back.
        Driver.idleUntil(1000) { false }
        assertTrue(BackendServer.users.containsKey(userKey))
        assertEquals(userKey, UserSession.getUserInfo()!!.userKey)

        confirm(smsCodes["13800001234"]!!)
        assertTrue(Driver.idleUntil { screen.isFinishing })
        assertFalse(BackendServer.users.containsKey(userKey))
        // The logged-out token is mapped to an empty string rather than removed.
        assertEquals("", BackendServer.tokens[token])
        assertNull(UserSession.getUserInfo())
    }

    @Test
    fun aboutShowsTheVersionAndMarksANewerReleaseOnTheServer() {
        // An empty release means the server offers no newer build.
        release.clear()
        val intent = Intent(app, AboutActivity::class.java)
        val current = Driver.launch(intent).get() as AboutActivity
        // The version text ends with the app's version name in parentheses.
        assertTrue(current.getBinding()!!.tvVersion.text.toString().endsWith("(${ARouterUtil.getVersionName()})"))
        assertTrue(Driver.idleUntil { (BackendServer.hits["wwyy/article/app/checkAppUpdate"]?.get() ?: 0) > 0 })
        // With no release published, the new-version mark stays hidden.
        assertTrue(Driver.idleUntil { current.getBinding()!!.tvNewVersion.visibility == View.GONE })

        // A newer build published: the reopened screen marks it.
        release.putAll(mapOf("versionCode" to ARouterUtil.getVersionCode() + 1, "version" to "9.9.9", "loadUrl" to "http://127.0.0.1:18080/app.apk"))
        try {
            val newer = Driver.launch(intent).get() as AboutActivity
            assertTrue(Driver.idleUntil { newer.getBinding()!!.tvNewVersion.visibility == View.VISIBLE })
        } finally {
            // The finally block clears release so the published build does not leak into other
            // tests, even when the assert fails.
            release.clear()
        }
    }
}
