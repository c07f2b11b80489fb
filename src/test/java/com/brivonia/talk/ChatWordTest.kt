/*
 * Opens the counselor chat's common-words fragment in a bare FragmentActivity and checks each
 * change against ChatStore, which the local BackendServer reads and writes per user key. Setup
 * clears preferences and ChatStore, logs in t-words, then seeds exactly one word, so the first
 * load must show one row. The test taps that row, adds a second word through the edit box, and
 * deletes the first after a long-press confirmation. Every list change arrives after a server
 * round trip, so each step waits with Driver.idleUntil on the adapter count before it looks at
 * rows or at ChatStore.
 */
package com.brivonia.talk

import android.app.Application
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import backend.ChatStore
import com.brivonia.talk.testing.DeviceSupport
import com.brivonia.talk.testing.logIn
import com.brivonia.talk.testing.Driver
import com.brivonia.wzhxl.module_chat.R
import com.brivonia.wzhxl.module_chat.chat.FragmentChatWord
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.common.model.WordListBean
import com.melrenia.des.utils.getSpf
import com.melrenia.des.widget.dialog.TitltDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The chat's common-words panel (常用语) of a counselor, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChatWordTest {
    private lateinit var app: Application
    private val userKey = "t-words"

    @Before
    fun start() {
        BackendServer.start()
        app = RuntimeEnvironment.getApplication()
        DeviceSupport.start(app)
        // Cleared before logIn, so the login saved just below survives and nothing from an earlier
        // test remains.
        getSpf().clear().commit()
        ChatStore.clear()
        logIn(mutableMapOf("userKey" to userKey, "nickname" to "李老师"), UserInfoBean().apply { userKey = this@ChatWordTest.userKey })
        // One seeded word with id 100 makes the first load's expected adapter count exactly 1.
        ChatStore.words[userKey] = mutableListOf(mutableMapOf("id" to 100, "message" to "您好，我在"))
    }

    /**
     * A RecyclerView has no child views until it is measured and laid out. A fixed 1080x1920 frame
     * makes the visible rows exist, so getChildAt can read and click them.
     */
    private fun RecyclerView.layoutRows() {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun theWordsComeFromTheServerATapHandsOneOnAndWordsAreAddedAndDeleted() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = FragmentChatWord()
        var picked: WordListBean? = null
        fragment.setOnWordClickListener { bean, _ -> picked = bean }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rv_chat_word)
        // Waits for the fragment's own load from the server; the rows are laid out only after the
        // count matches.
        assertTrue(Driver.idleUntil { list.adapter?.itemCount == 1 })

        // A tap hands the word on to be sent.
        list.layoutRows()
        assertEquals("您好，我在", (list.getChildAt(0) as TextView).text.toString())
        list.getChildAt(0).performClick()
        assertEquals("您好，我在", picked?.message)
        // The listener receives the bean itself, with adapterType already set to 50, and not just
        // its text.
        assertEquals(50, picked?.adapterType)

        // Adding one stores it on the server and reloads the list.
        fragment.requireView().findViewById<EditText>(R.id.et_chat_word).setText("稍等，我看一下")
        fragment.requireView().findViewById<View>(R.id.btn_chat_word_add).performClick()
        assertTrue(Driver.idleUntil { list.adapter?.itemCount == 2 })
        // The new word is appended after the seeded one on the server, so the order of the list is
        // checked as well.
        assertEquals(listOf("您好，我在", "稍等，我看一下"), ChatStore.words[userKey]!!.map { it["message"] })

        // A long press asks, and the confirmed word is gone from the server and the list.
        list.layoutRows()
        // Laid out again because the reload rebinds the rows. performLongClick returns true only
        // when a long-click listener handled it.
        assertTrue(list.getChildAt(0).performLongClick())
        // The confirmation TitltDialog is added to the fragment's child fragment manager, so it is
        // looked for there rather than in the activity's.
        assertTrue(Driver.idleUntil { fragment.childFragmentManager.fragments.any { it is TitltDialog } })
        val dialog = fragment.childFragmentManager.fragments.first { it is TitltDialog } as TitltDialog
        dialog.requireView().findViewById<View>(com.kdegrupo.kcr.baselibs.R.id.tv_titlt_confirm).performClick()
        // The count drops back to 1 only after the confirmed delete has reached the server and the
        // list has been reloaded.
        assertTrue(Driver.idleUntil { list.adapter?.itemCount == 1 })
        assertEquals(listOf("稍等，我看一下"), ChatStore.words[userKey]!!.map { it["message"] })
    }
}
