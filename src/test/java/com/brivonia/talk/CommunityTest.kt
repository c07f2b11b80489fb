/*
 * Drives the community editors for questions, answers and thoughts end to end and reads what the
 * local BackendServer kept in qaQuestions, qaAnswers, qaPictures and qaTopics. Each test reaches
 * its screen through the app's own ARouter calls from a plain host Activity, fills it in through
 * its view binding, publishes it, and then inspects the server's maps. Setup registers one user
 * and token both on the server and in SecureStore, so every request is made as u_community. It
 * also subscribes an Events object to the default EventBus so broadcasts can be checked, and
 * stop() unsubscribes it after each test. Replies land asynchronously, so every wait goes through
 * Driver.idleUntil.
 */
package com.brivonia.talk

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import backend.QaQuestion
import backend.qaAnswers
import backend.qaPictures
import backend.qaQuestions
import backend.qaTopics
import com.alibaba.android.arouter.launcher.ARouter
import com.brivonia.community.AnswerActivity
import com.brivonia.community.QuestionActivity
import com.brivonia.community.R
import com.brivonia.community.ThinkActivity
import com.brivonia.talk.testing.DeviceSupport
import com.brivonia.talk.testing.Driver
import com.melrenia.des.common.SecureStore
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.PostTagBean
import com.melrenia.des.utils.MessageEvent
import com.melrenia.des.utils.getSpf
import com.melrenia.des.utils.toJson
import db.DbHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
class CommunityTest {
    private lateinit var app: Application
    private lateinit var host: Activity
    /**
     * A fresh Events per test: JUnit builds a new test instance for each method, so whats starts
     * empty every time.
     */
    private val events = Events()

    /** The app's EventBus broadcasts, as a screen listening for them hears them. */
    class Events {
        // The what code of every MessageEvent received, in arrival order; tests only ask whether a
        // code is present.
        val whats = mutableListOf<Int>()

        @Subscribe
        fun onMessageEvent(event: MessageEvent) {
            whats.add(event.what)
        }
    }

    @Before
    fun start() {
        BackendServer.start()
        // Paths marked as failing by an earlier test would otherwise make this test's requests
        // fail too.
        BackendServer.failing.clear()
        app = RuntimeEnvironment.getApplication()
        DeviceSupport.start(app)
        getSpf().clear().commit()
        // A logged-in user: the server knows the token the app sends.
        BackendServer.users["u_community"] = mutableMapOf("userKey" to "u_community", "nickName" to "小树")
        BackendServer.tokens["token_community"] = "u_community"
        // The token is stored under the app's auth-token key, so outgoing requests carry
        // token_community, which the server maps to u_community.
        SecureStore.save("token_community", SecureStore.authTokenKey())
        // Serves only as the context the navigation calls start from; it is never checked itself.
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
        EventBus.getDefault().register(events)
    }

    @After
    fun stop() {
        // Without this the default EventBus would keep the instance and go on delivering to it
        // after the test.
        EventBus.getDefault().unregister(events)
    }

    /** Follows the ARouter navigation the app asked for and starts the screen it names. */
    private fun <T : Activity> open(navigate: () -> Unit): T {
        // The navigation only records a started Intent under Robolectric, so it is polled for with
        // nextStarted and captured through also before it is launched.
        navigate()
        var intent: Intent? = null
        assertTrue(Driver.idleUntil { Driver.nextStarted(app)?.also { intent = it } != null })
        // The cast is unchecked: a T that does not match the started screen fails with a
        // ClassCastException at the caller's use.
        @Suppress("UNCHECKED_CAST")
        return Driver.launch(intent!!).get() as T
    }

    private fun RecyclerView.clickItem(position: Int) {
        assertTrue(Driver.idleUntil {
            // An unspecified height lets the list grow to fit its items instead of clipping at a
            // screen height. Layout is repeated on every poll because the adapter may still be
            // empty, and the holder exists only once that position is bound.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            layout(0, 0, 1080, measuredHeight)
            findViewHolderForAdapterPosition(position) != null
        })
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun lastToast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(com.kdegrupo.kcr.baselibs.R.id.tv_toast_msg)?.text?.toString()

    private fun openQuestionEditor(): QuestionActivity {
        val editor = open<QuestionActivity> { ARouterUtil.toPostEdit(host, PostTagBean().toJson(), 130) }
        // The parent tags come from the server, and clicking a category before they arrive would
        // find no row.
        assertTrue(Driver.idleUntil { editor.parentTagAdapter.data.isNotEmpty() })
        return editor
    }

    @Test
    fun aQuestionWithTagsAndAPictureIsPublishedAndKeptByTheServer() {
        val editor = openQuestionEditor()
        val binding = editor.binding!!
        // Category "关系", then its tag "亲子".
        binding.rvParentTag.clickItem(1)
        assertEquals(View.VISIBLE, binding.groupChildTag.visibility)
        binding.rvChildTag.clickItem(0)
        binding.etTitle.setText("和父母一说话就吵架，怎样才能好好沟通？")
        binding.etContent.setText("每次回家聊不到十分钟就开始争执，想听听大家的办法。")
        // The title has 19 characters against a limit of 34, so the counter reads 19/34.
        assertEquals("19/34", binding.tvTitleCount.text.toString())

        // A picture from the phone's picker.
        val png = File(app.cacheDir, "family.png")
        // A real 40x30 PNG in the cache dir, so the picker result points at a file that can be
        // uploaded.
        FileOutputStream(png).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        binding.ivAddPic.performClick()
        // The add-picture tap starts an ACTION_GET_CONTENT request for a result. receiveResult
        // hands back the file's Uri as if the user had picked it.
        val pick = shadowOf(editor).peekNextStartedActivityForResult()
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        assertEquals(View.VISIBLE, binding.rvPic.visibility)

        // Counted before publishing, so exactly one new question can be asserted afterwards.
        val asked = qaQuestions.size
        binding.tvPublish.performClick()
        // The editor finishes only after the publish request has come back.
        assertTrue(Driver.idleUntil { editor.isFinishing })

        assertEquals(asked + 1, qaQuestions.size)
        val question = qaQuestions.values.last()
        assertEquals("u_community", question.userKey)
        assertEquals("和父母一说话就吵架，怎样才能好好沟通？", question.title)
        assertEquals(listOf("21"), question.secondaryTagIds)
        assertEquals("2", question.parentId)
        assertEquals(0, question.type)
        assertEquals(1, question.pictures.size)
        // The server keeps the uploaded picture under a name that still contains the local file
        // name.
        assertTrue(qaPictures[question.pictures[0]]!!.name.contains("family"))
        // Publishing broadcasts a MessageEvent with what 180, which the Events subscriber records.
        assertTrue(180 in events.whats)
        // The editor hands RESULT_OK back to the host that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        // The draft kept while typing is gone once published (where the box opens on this machine).
        DbHelper.postBox()?.let { box -> assertTrue(box.all.none { it.title == question.title }) }
    }

    @Test
    fun anEmptyOrTooLongTitleIsRefusedWithTheCodesMessageAndNothingIsSent() {
        val editor = openQuestionEditor()
        val binding = editor.binding!!
        // First category and its first tag with some content, but no title, so only the title
        // checks can refuse the post.
        binding.rvParentTag.clickItem(0)
        binding.rvChildTag.clickItem(0)
        binding.etContent.setText("说明")
        // The server's hit counter for the create path, read as 0 when that path has never been
        // requested.
        val hits = BackendServer.hits["wwyy/qa/question/create"]?.get() ?: 0

        binding.tvPublish.performClick()
        // An empty title is refused on the screen, and the toast names the allowed range of 5 to
        // 34 characters.
        assertEquals("你的问题字数不够哟，\n需5~34字符", lastToast())

        // 35 characters is one over the 34 limit, so the counter shows its over-limit text instead
        // of 35/34.
        binding.etTitle.setText("为".repeat(35))
        assertEquals("字数超出限制", binding.tvTitleCount.text.toString())
        binding.tvPublish.performClick()
        assertEquals("你的问题超过字数限制了", lastToast())

        // Idles 300 ms with a condition that never holds, so any stray request has time to land
        // before the count is compared.
        Driver.idleUntil(300) { false }
        assertEquals(hits, BackendServer.hits["wwyy/qa/question/create"]?.get() ?: 0)
        assertTrue(!editor.isFinishing)
    }

    @Test
    fun anAnswerToAQuestionIsPosted() {
        // A question by another user, put straight into qaQuestions under its qid so the answer
        // screen can load its title.
        val question = QaQuestion("9001", "u_other", null, "晚上总是睡不着怎么办", "<p>躺下就开始想事情</p>", emptyList(), "1",
            listOf("13"), null, 0, System.currentTimeMillis())
        qaQuestions[question.qid] = question
        // textCount sets the answer's length limit, which shows up as the 1000 in the counter.
        val post = PostTagBean().apply { questionId = question.qid; textCount = 1000 }
        val editor = open<AnswerActivity> { ARouterUtil.navigateWithJson(host, post.toJson(), 140) }
        val binding = editor.binding!!
        // The title is loaded from the server, so the test waits for it before posting.
        assertTrue(Driver.idleUntil { binding.tvQuestionTitle.text.toString() == "晚上总是睡不着怎么办" })

        binding.tvPost.performClick()
        // Empty content is refused on the screen with a toast, before any request is made.
        assertEquals("请输入你的问答", lastToast())

        binding.etContent.setText("睡前半小时放下手机，试试把担心的事写在纸上。")
        // The answer has 22 characters against the 1000 limit passed in the PostTagBean.
        assertEquals("22/1000", binding.tvTextCount.text.toString())
        // Toggles anonymous before posting; the stored answer is then expected with type 1.
        binding.ivAnonymous.performClick()
        // A second tap on 发布 within half a second is dropped; the user taps again later.
        Thread.sleep(600)
        binding.tvPost.performClick()
        assertTrue(Driver.idleUntil { editor.isFinishing })

        // single fails on zero answers and also on two, which a double submission would produce.
        val answer = qaAnswers.values.single { it.questionId == "9001" }
        assertEquals("睡前半小时放下手机，试试把担心的事写在纸上。", answer.content)
        assertEquals("u_community", answer.userKey)
        assertEquals(1, answer.type)
        assertTrue(180 in events.whats)
    }

    @Test
    fun aThoughtLoadsTheTopicsAndIsSubmittedUnderTheChosenTopic() {
        // The thought editor is opened by its route path, with request code 130.
        val editor = open<ThinkActivity> { ARouter.getInstance().build("/community/think").navigation(host, 130) }
        val binding = editor.binding!!
        // The topics come from the server; until then a tap on the topic opens nothing.
        var picker: PopupWindow? = null
        // Each poll taps the topic field again, because the picker opens only once the topics have
        // loaded. takeIf discards a popup that is no longer showing.
        assertTrue(Driver.idleUntil {
            binding.tvTag.performClick()
            picker = shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }
            picker != null
        })
        val chips = mutableListOf<TextView>()
        // Walks the popup's view tree to any depth, collecting every topic chip by its id.
        fun collect(view: View) {
            if (view is TextView && view.id == R.id.tv_qa_tag) chips.add(view)
            if (view is android.view.ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(picker!!.contentView)
        // Both lists: the level-1 groups' topics, then the hot topics page.
        assertEquals(qaTopics.sumOf { (it["childList"] as List<*>).size }, chips.size)
        // Picking a chip closes the picker and copies the topic's text into the field.
        chips.first { it.text == "如何和焦虑相处" }.performClick()
        assertTrue(!picker!!.isShowing)
        assertEquals("如何和焦虑相处", binding.tvTag.text.toString())

        binding.etDesc.setText("今天试着和焦虑待在一起，没有逃开。")
        binding.tvPost.performClick()
        assertTrue(Driver.idleUntil { editor.isFinishing })

        val thought = qaQuestions.values.last()
        // A thought is stored in qaQuestions with classify "1", and it carries the chosen chip's
        // topic id.
        assertEquals("1", thought.classify)
        assertEquals("今天试着和焦虑待在一起，没有逃开。", thought.detail)
        assertEquals(102, thought.topicId)
        // After the submit, topic 102's discussCount reads "1" on the server.
        assertNotNull(qaTopics.flatMap { it["childList"] as List<*> }.map { it as Map<*, *> }.single { it["id"] == "102" && it["discussCount"] == "1" })
        assertTrue(180 in events.whats)
    }

    @Test
    fun aThoughtDraftReopensWithItsLineBreakAndPublishesItsSixPicturesIntact() {
        // Six picture URLs already on the local server. The published thought must keep exactly
        // these, in the same order.
        val pictures = (1..6).map { "http://127.0.0.1:${BackendServer.PORT}/pictures/think/$it.png" }
        val draft = PostTagBean().apply { detail = "第一行\n第二行"; pictureList = pictures }
        // The draft travels as JSON in the "post" string extra, as a saved draft does.
        val editor = open<ThinkActivity> { ARouter.getInstance().build("/community/think").withString("post", draft.toJson()).navigation(host, 130) }
        // The line break survives the JSON round trip into the edit box.
        assertEquals("第一行\n第二行", editor.binding!!.etDesc.text.toString())
        editor.binding!!.tvPost.performClick()
        assertTrue(Driver.idleUntil { editor.isFinishing })
        val thought = qaQuestions.values.last()
        assertEquals("第一行\n第二行", thought.detail)
        assertEquals(pictures, thought.pictures)
    }

    @Test
    fun aDraftsPictureFromThePhoneIsUploadedWhenTheQuestionOrTheThoughtIsPublished() {
        val png = File(app.cacheDir, "sea.png")
        // A real PNG on the phone, so the draft's local path can be read and uploaded.
        FileOutputStream(png).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // A draft keeps a picked picture by its path on the phone.
        val question = PostTagBean().apply {
            // The same category "2" and tag "21" as in the first test, with the picture kept only
            // by its local path.
            title = "一看到海就放松下来，这正常吗？"; detail = "说明"; parentId = "2"; secondaryTagIds = listOf("21"); pictureList = listOf(png.path)
        }
        val editor = open<QuestionActivity> { ARouterUtil.toPostEdit(host, question.toJson(), 130) }
        // Waits for the tags from the server before publishing, as in openQuestionEditor.
        assertTrue(Driver.idleUntil { editor.parentTagAdapter.data.isNotEmpty() })
        editor.binding!!.tvPublish.performClick()
        assertTrue(Driver.idleUntil { editor.isFinishing })
        // A single stored picture whose name contains "sea" shows that the file was uploaded and
        // not its phone path kept.
        assertTrue(qaPictures[qaQuestions.values.last().pictures.single()]!!.name.contains("sea"))

        val thought = PostTagBean().apply { detail = "看海"; pictureList = listOf(png.path) }
        // The same local file goes through the thought editor, which must upload it as well.
        val think = open<ThinkActivity> { ARouter.getInstance().build("/community/think").withString("post", thought.toJson()).navigation(host, 130) }
        think.binding!!.tvPost.performClick()
        assertTrue(Driver.idleUntil { think.isFinishing })
        assertTrue(qaPictures[qaQuestions.values.last().pictures.single()]!!.name.contains("sea"))
    }
}
