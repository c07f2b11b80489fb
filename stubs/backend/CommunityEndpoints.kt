// Stand-in for the app server's community Q&A endpoints (wwyy/qa/…, QaApi) and its picture upload
// (wwyy/course/uploadFile, UpLoadService): questions, "think" posts, answers, the question tags, the
// topics and the uploaded pictures are kept in memory, with the checks a server makes on them.
package backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/** A question or a "think" post (classify "1"), as the server keeps it. */
class QaQuestion(
    val qid: String,
    val userKey: String,
    var classify: String?,
    var title: String,
    var detail: String,
    var pictures: List<String>,
    var parentId: String?,
    var secondaryTagIds: List<String>,
    var topicId: Int?,
    var type: Int,
    val createTime: Long
)

/** An answer to a question. */
class QaAnswer(val id: String, val questionId: String, val userKey: String, var content: String, var type: Int, val createTime: Long)

/** A picture sent to the upload endpoint: its file name and what the request carried of it. */
class QaPicture(val url: String, val name: String, val content: String)

/** The questions and think posts, by qid, in the order they were asked. */
val qaQuestions: MutableMap<String, QaQuestion> = java.util.Collections.synchronizedMap(LinkedHashMap())

/** The answers, by id. */
val qaAnswers = ConcurrentHashMap<String, QaAnswer>()

/** The uploaded pictures, by URL. */
val qaPictures = ConcurrentHashMap<String, QaPicture>()

/** The question categories (first level) with their tags (childList). */
val qaTags: List<Map<String, Any>> = listOf(
    qaTag("1", "情绪", listOf(qaTag("11", "焦虑"), qaTag("12", "抑郁"), qaTag("13", "失眠"), qaTag("14", "压力"))),
    qaTag("2", "关系", listOf(qaTag("21", "亲子"), qaTag("22", "恋爱"), qaTag("23", "婚姻"), qaTag("24", "人际"))),
    qaTag("3", "成长", listOf(qaTag("31", "职场"), qaTag("32", "学业"), qaTag("33", "自我认识")))
)

/** The topic groups: level 1 are the groups of question topics, level 2 the hot topics page. */
val qaTopics: List<MutableMap<String, Any?>> = listOf(
    qaTopicGroup("1", "情绪与压力", 1, listOf(qaTopic(101, "说说你最近的烦恼", "1"), qaTopic(102, "如何和焦虑相处", "1"))),
    qaTopicGroup("2", "关系与沟通", 1, listOf(qaTopic(201, "和父母的一次长谈", "2"), qaTopic(202, "亲密关系里的边界", "2"))),
    qaTopicGroup("3", "热门话题", 2, listOf(qaTopic(301, "今天也要好好吃饭", "1", hot = true), qaTopic(302, "写给一年后的自己", "3", hot = true)))
)

private fun qaTag(id: String, name: String, children: List<Map<String, Any>>? = null): Map<String, Any> =
    if (children == null) mapOf("id" to id, "name" to name) else mapOf("id" to id, "name" to name, "childList" to children)

private fun qaTopicGroup(id: String, name: String, level: Int, children: List<MutableMap<String, Any?>>): MutableMap<String, Any?> =
    mutableMapOf("id" to id, "name" to name, "level" to level, "type" to 1, "childList" to children)

private fun qaTopic(id: Int, name: String, primaryTagId: String, hot: Boolean = false): MutableMap<String, Any?> =
    mutableMapOf("id" to id.toString(), "name" to name, "discussCount" to "0", "primaryTagId" to primaryTagId, "hotTopicType" to if (hot) "1" else "0")

private val qaIds = AtomicLong(1000)

/** The longest question title the server takes, and the longest text of a question, post or answer. */
const val QA_TITLE_MAX = 34
const val QA_TEXT_MAX = 5000

private fun JsonObject.text(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

private fun JsonObject.strings(name: String): List<String> =
    get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()

private fun qaBody(req: BackendServer.Request): JsonObject =
    runCatching { JsonParser.parseString(req.body).asJsonObject }.getOrNull() ?: throw BackendServer.Failure("400", "参数错误")

private fun qaTopicExists(id: Int) = qaTopics.any { group -> (group["childList"] as List<*>).any { (it as Map<*, *>)["id"] == id.toString() } }

private fun qaChildTagIds(): Set<String> = qaTags.flatMap { (it["childList"] as List<*>).map { child -> (child as Map<*, *>)["id"] as String } }.toSet()

/** Reads and checks a question or post from the app (PostTagBean's JSON) into question. */
private fun qaFill(body: JsonObject, question: QaQuestion) {
    val classify = body.text("classify") ?: question.classify
    val title = body.text("title")?.trim().orEmpty()
    val detail = body.text("detail").orEmpty()
    val isThink = classify == "1"
    if (!isThink) {
        if (title.isEmpty()) throw BackendServer.Failure("1002", "请填写你的问题")
        if (title.length > QA_TITLE_MAX) throw BackendServer.Failure("1002", "你的问题超过字数限制了")
    }
    if (detail.isEmpty()) throw BackendServer.Failure("1002", "请填写内容")
    if (detail.length > QA_TEXT_MAX) throw BackendServer.Failure("1002", "内容超过字数限制了")
    val tags = body.strings("secondaryTagIds")
    if (!isThink && tags.isEmpty()) throw BackendServer.Failure("1002", "话题标签不能为空！")
    if (!qaChildTagIds().containsAll(tags)) throw BackendServer.Failure("1002", "标签不存在")
    val topicId = body.get("topicId")?.takeUnless { it.isJsonNull }?.asInt
    if (topicId != null && !qaTopicExists(topicId)) throw BackendServer.Failure("1002", "话题不存在")
    question.classify = classify
    question.title = title
    question.detail = detail
    question.pictures = body.text("pictures").orEmpty().split(',').filter { it.isNotBlank() }
    question.parentId = body.text("parentId")
    question.secondaryTagIds = tags
    question.topicId = topicId
    question.type = body.get("type")?.takeUnless { it.isJsonNull }?.asInt ?: 0
}

private fun qaQuestionOf(id: String?): QaQuestion =
    qaQuestions[id.orEmpty()] ?: throw BackendServer.Failure("1004", "问题不存在")

private fun QaQuestion.toResult() = mapOf(
    "qid" to qid, "questionId" to qid, "classify" to classify, "title" to title, "detail" to detail,
    "pictures" to pictures.joinToString(","), "pictureList" to pictures, "parentId" to parentId,
    "secondaryTagIds" to secondaryTagIds, "topicId" to topicId, "type" to type, "createTime" to createTime,
    "answerCount" to qaAnswers.values.count { it.questionId == qid }
)

private fun QaAnswer.toResult() = mapOf("id" to id, "questionId" to questionId, "content" to content, "type" to type, "createTime" to createTime)

private fun qaAnswerText(body: JsonObject): String {
    val content = body.text("content").orEmpty()
    if (content.isEmpty()) throw BackendServer.Failure("1002", "请输入你的问答")
    if (content.length > QA_TEXT_MAX) throw BackendServer.Failure("1002", "内容超过字数限制了")
    return content
}

/** The file parts of a multipart/form-data body: each part's file name and content. */
private fun qaFileParts(req: BackendServer.Request): List<Pair<String, String>> {
    val boundary = req.headers["content-type"]?.substringAfter("boundary=", "")?.trim('"')
    if (boundary.isNullOrEmpty()) throw BackendServer.Failure("400", "请上传文件")
    return req.body.split("--$boundary").mapNotNull { part ->
        val head = part.substringBefore("\r\n\r\n", "")
        val name = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
        name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
    }
}

internal fun BackendServer.communityEndpoints() {
    handle("wwyy/qa/tags") { qaTags }
    handle("wwyy/qa/getTopicTags") { req ->
        val level = req.params["level"]?.toIntOrNull()
        val type = req.params["type"]?.toIntOrNull()
        qaTopics.filter { (level == null || it["level"] == level) && (type == null || it["type"] == type) }
    }
    handle("wwyy/qa/question/topicList") { req ->
        val pageNo = req.params["pageNo"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val pageSize = req.params["pageSize"]?.toIntOrNull()?.coerceAtLeast(1) ?: 20
        qaTopics.filter { it["level"] != 1 }.drop((pageNo - 1) * pageSize).take(pageSize)
    }
    handle("wwyy/qa/question/create") { req ->
        val userKey = userKey(req)
        val question = QaQuestion(qaIds.incrementAndGet().toString(), userKey, null, "", "", emptyList(), null, emptyList(), null, 0, System.currentTimeMillis())
        qaFill(qaBody(req), question)
        qaQuestions[question.qid] = question
        question.topicId?.let { id ->
            qaTopics.flatMap { it["childList"] as List<*> }.map { it as MutableMap<String, Any?> }
                .filter { it["id"] == id.toString() }
                .forEach { it["discussCount"] = ((it["discussCount"] as String).toInt() + 1).toString() }
        }
        question.toResult()
    }
    handle("wwyy/qa/question/modify") { req ->
        val userKey = userKey(req)
        val body = qaBody(req)
        val question = qaQuestionOf(body.text("id"))
        if (question.userKey != userKey) throw BackendServer.Failure("1005", "不能修改别人的问题")
        qaFill(body, question)
        question.toResult()
    }
    handle("wwyy/qa/question") { req -> qaQuestionOf(req.params["id"]).toResult() }
    handle("wwyy/qa/answer/create") { req ->
        val userKey = userKey(req)
        val body = qaBody(req)
        val question = qaQuestionOf(body.text("questionId"))
        val answer = QaAnswer(qaIds.incrementAndGet().toString(), question.qid, userKey, qaAnswerText(body), body.get("type")?.takeUnless { it.isJsonNull }?.asInt ?: 0, System.currentTimeMillis())
        qaAnswers[answer.id] = answer
        answer.toResult()
    }
    handle("wwyy/qa/answer/modify") { req ->
        val userKey = userKey(req)
        val body = qaBody(req)
        val answer = qaAnswers[body.text("id").orEmpty()] ?: throw BackendServer.Failure("1004", "回答不存在")
        if (answer.userKey != userKey) throw BackendServer.Failure("1005", "不能修改别人的回答")
        answer.content = qaAnswerText(body)
        answer.type = body.get("type")?.takeUnless { it.isJsonNull }?.asInt ?: answer.type
        answer.toResult()
    }
    handle("wwyy/qa/answerDetail") { req ->
        (qaAnswers[req.params["id"].orEmpty()] ?: throw BackendServer.Failure("1004", "回答不存在")).toResult()
    }
    handle("wwyy/course/uploadFile") { req ->
        val files = qaFileParts(req)
        if (files.isEmpty()) throw BackendServer.Failure("400", "请上传文件")
        files.map { (name, content) ->
            val url = "http://127.0.0.1:${BackendServer.PORT}/pictures/${qaIds.incrementAndGet()}/$name"
            qaPictures[url] = QaPicture(url, name, content)
            url
        }
    }
}
