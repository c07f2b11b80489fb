/*
 * Keeps an in-memory index from bracketed face names to PNG files in the app's files/face
 * directory, and uses it to render message text with inline images. loadFaceFiles must run first:
 * until then the map is empty, emojiList is empty, isFaceChar returns false and handlerEmojiText
 * returns the text unchanged. Rendering scans the text for bracketed tokens, looks each one up,
 * decodes its bitmap and covers the token with an ImageSpan. Unknown tokens and files that fail to
 * decode stay as plain text.
 */
package com.brivonia.wzhxl.module_chat.emoji

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.TextView
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.utils.LogUtils
import java.io.File
import java.util.regex.Pattern

/**
 * 表情：消息里的表情写作 "[名称]"；loadFaceFiles() 读入表情图片目录（files/face/名称.png），
 * handlerEmojiText 把已知的 "[名称]" 换成图片，其余文字原样保留。
 */
object FaceManager {

    private const val TAG = "FaceManager"
    /**
     * Matches a [ followed by one or more non-bracket characters and a closing ]; e.g. in
     * "a[[微笑]]" only "[微笑]" matches.
     */
    private val facePattern = Pattern.compile("\\[[^\\[\\]]+]")

    /** 表情名 "[微笑]" → 图片文件 */
    private val faceFiles = linkedMapOf<String, File>()

    /** 表情面板的列表，顺序同目录里的文件名 */
    val emojiList: List<EmojiBean>
        get() = faceFiles.keys.map { EmojiBean().apply { filter = it } }

    fun faceDir() = File(BaseApplication.getInstance().filesDir, "face")

    fun loadFaceFiles() {
        // A missing or unreadable directory makes listFiles return null, which is treated as no
        // files.
        val files = faceDir().listFiles { file -> file.isFile && file.name.endsWith(".png") } ?: emptyArray()
        // Clearing before refilling drops faces whose files were removed since the last load.
        faceFiles.clear()
        // The key wraps the base name in brackets; e.g. smile.png is stored under "[smile]".
        files.sortedBy { it.name }.forEach { faceFiles["[" + it.nameWithoutExtension + "]"] = it }
        LogUtils.logd("$TAG loadFaceFiles count=${faceFiles.size}")
    }

    /**
     * Needs the exact bracketed form, e.g. "[微笑]" rather than "微笑".
     */
    fun isFaceChar(face: String?): Boolean = face != null && faceFiles.containsKey(face)

    fun handlerEmojiText(textView: TextView, text: String) {
        // Passes the view's own text size, so faces scale with the font.
        textView.text = handlerEmojiText(text, 1f, textView.textSize)
    }

    /**
     * scale：表情图相对文字大小的比例（引用框里用较小的表情）。
     */
    fun handlerEmojiText(text: String?, scale: Float = 1f, textSize: Float = 0f): SpannableStringBuilder {
        val builder = SpannableStringBuilder(text ?: "")
        // Empty text or no loaded faces returns the builder without any spans.
        if (text.isNullOrEmpty() || faceFiles.isEmpty()) return builder
        val resources = BaseApplication.getInstance().resources
        // Face side in pixels is 1.2 × text size × scale, using 16sp when textSize is not
        // positive; e.g. textSize 40px with scale 0.8 gives 38px. The floor of 1 keeps the bounds
        // non-empty.
        val size = ((if (textSize > 0f) textSize else 16 * resources.displayMetrics.scaledDensity) * 1.2f * scale).toInt()
            .coerceAtLeast(1)
        val matcher = facePattern.matcher(text)
        while (matcher.find()) {
            // Names that are not loaded are skipped and stay as text.
            val file = faceFiles[matcher.group()] ?: continue
            // The file is decoded again on every match; a file that fails to decode leaves its
            // token as text.
            val bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: continue
            val drawable = BitmapDrawable(resources, bitmap).apply { setBounds(0, 0, size, size) }
            // EXCLUSIVE_EXCLUSIVE keeps text typed next to the face out of the image span.
            builder.setSpan(ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }
}
