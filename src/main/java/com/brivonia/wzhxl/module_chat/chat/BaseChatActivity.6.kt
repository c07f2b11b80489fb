package com.brivonia.wzhxl.module_chat.chat

import android.content.ContentValues
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import com.brivonia.wzhxl.module_chat.audio.AudioPlayerNew
import com.brivonia.wzhxl.module_chat.chat.model.MsgWortBean
import com.brivonia.wzhxl.module_chat.databinding.ActivityChatTalkBinding
import com.brivonia.wzhxl.module_chat.dialog.ServiceChatPopup
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.common.model.JsCallPhotoBrowserBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.common.model.VoiceStateBean
import com.melrenia.des.common.uplog.UpPropertyBean
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.copyFile
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.isProfessTalk
import com.melrenia.des.utils.isTalk
import com.melrenia.des.utils.isWZH
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.utils.toastException
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewShow
import com.melrenia.des.utils.viewVisible
import com.melrenia.des.widget.dialog.TitltDialog
import github.leavesczy.matisse.Matisse
import github.leavesczy.matisse.MatisseContract
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.io.File
import java.io.FileInputStream
import java.util.Observer

abstract class BaseChatActivity : TitleActivity<PresenterChat>(), ChatContract,
    Observer {

    var binding: ActivityChatTalkBinding? = null

    var unreadCount = 0
    private var listPosition = 0
    private var unreadCount2 = 0
    private var stateFlag = false

    private var loadingDialog: TitltDialog? = null
    private var isFirstLoad = true
    private val minVoiceSeconds = 2
    private val maxVoiceSeconds = 60
    var logTag: String? = null
    private var isPaused = false
    val orderStateOne = 0
    val orderStateTwo = 0
    val orderStateThree = 0
    val maxCount = 0

    val msgIdSet: Set<String> by lazy {
        mutableSetOf<String>()
    }

    private val presenterLazy: Lazy<PresenterChat> = lazy {
        PresenterChat(this)
    }

    val upProperty: UpPropertyBean by lazy {
        UpPropertyBean()
    }

    private var photoBrowserBean: JsCallPhotoBrowserBean? = null

    private var inChatMode = false

    private var firstLoad = false

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
     */
    val chatScope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.IO + SupervisorJob())
    }

    /**
     * Runs on the main looper. Returning true marks every message as handled after
     * handleUiMessage.
     */
    private var handler: Handler = Handler(Looper.getMainLooper()) { msg ->
        handleUiMessage(msg)
        true
    }

    val matisseLauncher: ActivityResultLauncher<Matisse> by lazy {
        // registerForActivityResult must run before the activity reaches STARTED, so this lazy has
        // to be read early.
        registerForActivityResult(MatisseContract()) { }
    }

    // 播放当前语音之后的下一条未读语音
    fun playNextUnreadVoice() {
        // Only voice messages after the one now playing are considered. If nothing is playing or
        // it is not in the list, indexOf gives -1 and nothing happens.
        val current = findPlayingAudioMessage()
        var index = adapter.data.indexOf(current)
        if (index >= 0) {
            index++
            if (index < adapter.data.size.toIntOrZero()) {
                // With more than one item left, the first later item matching the filter is taken.
                // When the next index is the final one, only that final item is checked.
                val next = if (index != adapter.data.size - 1) {
                    adapter.data.subList(index, adapter.data.size).firstOrNull {
                        it is MsgInfoBean && it.type == 400 && it.msgClassify == "1" && it.msgType == "2"
                    }
                } else {
                    adapter.data.lastOrNull()?.takeIf {
                        it is MsgInfoBean && it.type == 400 && it.msgClassify == "1" && it.msgType == "2"
                    }
                }
                if (next is MsgInfoBean) {
                    isPaused = false
                    // Only an unread match (targetReadStatus 0) is passed on to addMessage. A
                    // match already read ends the chain.
                    if (next.targetReadStatus == 0) {
                        addMessage(next)
                    }
                }
            }
        }
    }

    fun updateCurrentItem(isPlay: Boolean) {
        val current = findPlayingAudioMessage()
        if (current != null) {
            // Adapter positions include the header views, so the header count is added to the data
            // index.
            val position = adapter.data.indexOf(current) + adapter.headerLayoutCount
            if (position >= 0) {
                if (isPlay) {
                    // Payload 2 when playing and 3 when stopped, so a payload-aware bind can
                    // refresh only the play state instead of the whole row.
                    adapter.notifyItemChanged(position, 2)
                } else {
                    adapter.notifyItemChanged(position, 3)
                }
                LogUtils.logd("mAdapterChat   notifyItemChanged updateCurrentItem")
            }
        }
    }

    open fun onChatPrepared() {}

    open fun handleUiMessage(msg: Message) {}

    override fun isShowTitleBar(): Boolean = false

    fun currentTagMessage(): MsgInfoBean? {
        // layoutVoiceMsg's tag holds the message shown in the voice bar. It is null once
        // resetVoiceLayout clears it.
        if (binding?.layoutVoiceMsg?.tag is MsgInfoBean) {
            return binding?.layoutVoiceMsg?.tag as MsgInfoBean
        }
        return null
    }

    open fun onShowPop() {}

    open fun isChatEnabled() = true

    open fun onOrderInfoChanged(it: OrderInfoBean?, isRefresh: Boolean) {}

    // 隐藏表情和底部功能键
    fun hideFragments() {
        val transaction =
            supportFragmentManager.beginTransaction()
        binding?.btnEmoji?.isSelected = false
        binding?.btnMore?.isSelected = false
        // The transaction is committed only if at least one fragment was hidden.
        // commitAllowingStateLoss lets this run after the activity state has been saved without
        // throwing.
        var hidden = false
        if (emojiFragment.isAdded && !emojiFragment.isHidden) {
            transaction.hide(emojiFragment)
            hidden = true
        }
        if (chatFunFragment.isAdded && !chatFunFragment.isHidden) {
            transaction.hide(chatFunFragment)
            hidden = true
        }
        if (wordFragment.isAdded && !wordFragment.isHidden) {
            transaction.hide(wordFragment)
            hidden = true
        }
        if (hidden) {
            transaction.commitAllowingStateLoss()
        }
    }

    fun initChat(isResetMsg: Boolean, isShowPop: Boolean) {
        if (isResetMsg) {
            // The load-more listener is detached before the list is emptied and only reattached
            // once order info has arrived. An empty list therefore cannot trigger a history load
            // on its own.
            adapter.setLoadMoreListener(null)
            adapter.clear()
            presenter.msgCache.clear()
            setOrderInfo(pendingText.fromJson(OrderInfoBean::class.java))
        }
        LogUtils.logd("init  setTargetId sentReceipt 5 没有 targetId 不给发送 ")
        presenter.getOrderInfo(orderInfo) { bean: OrderInfoBean? ->
            if (!bean?.orderInfoRoomBean?.studio?.contactFirst.isNullOrEmpty() && isWZH()) {
                setPopDialog(ServiceChatPopup(this, bean?.orderInfoRoomBean))
            }
            onOrderInfoLoaded(bean)
            updateOrderInfo(bean)
            updateOnlineStatus(bean?.onLineStateOther)
            chatFunFragment.setOrderInfo(orderInfo)
            if (isResetMsg) {
                setEmojiShow(false)
                adapter.setLoadMoreListener { hideFragments() }
                presenter.loadHistory(orderInfo, null) { scrollToBottom() }
            } else if (isTalk() || isProfessTalk()) {
                // 免费问候和订单问候未全部发送时补发
                if (!orderInfo?.userConfig?.isSendFreeGreetings.toBooleanNonNull() ||
                    !orderInfo?.userConfig?.isSendOrderGreetings.toBooleanNonNull()
                ) {
                    // Both flags are set to "1" before the greetings are sent, so a later init
                    // that does not reset messages skips sending them again.
                    orderInfo?.userConfig?.isSendFreeGreetings = "1"
                    orderInfo?.userConfig?.isSendOrderGreetings = "1"
                    if (isTalk()) {
                        presenter.sendGreetings(orderInfo, adapter)
                    } else {
                        presenter.requestGreetings(2)
                    }
                }
            }
            if (isResetMsg) {
                // Posted to the root layout so the notice is shown after the pending layout pass.
                binding?.layoutRoot?.post { showRemoteNotice() }
            }
            if (isShowPop) {
                onShowPop()
            }
        }
    }

    fun stopAudioPlayer() {
        AudioPlayerNew.instance.stop()
    }

    open fun isMessageTypeSupported(type: Int) = true

    fun resetVoiceView() {
        // Pending handler messages with what = 20 are dropped so they cannot act on the view after
        // it is reset.
        handler.removeMessages(20)
        binding?.layoutPlayVoice?.viewShow(false)
        binding?.layoutVoice?.viewGone()
        binding?.btnVoice?.viewVisible()
        binding?.btnVoice?.setState(1)
        listPosition = 0
    }

    /**
     * 保存下载的视频到相册
     */
    fun saveVoiceToAlbum(downLoadInfoBean: VoiceStateBean?) {
        // Requires photoBrowserBean to be set; the !! throws NullPointerException otherwise. The
        // message whose extra url equals the download url receives the local file path.
        val msgInfoBean =
            photoBrowserBean!!.msgList?.firstOrNull { downLoadInfoBean?.downUrl == it.msgInfoExtraBean?.url }


        // From Android 10 the video is written through MediaStore into DCIM/wzh. Older versions
        // copy the file into the public DCIM/wzh folder and then scan it so the gallery lists it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //android 10以上
            val path =
                Environment.DIRECTORY_DCIM + File.separator + "wzh"
            val cv = ContentValues()

            // MIME type is read from the downloaded file itself, while the display name is always
            // "<millis>.mp4".
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(downLoadInfoBean?.filePath)
            val mimeType = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_MIMETYPE
            )

            retriever.release()

            // 设置文件名和 MIME 类型
            cv.put(
                MediaStore.Video.Media.DISPLAY_NAME,
                System.currentTimeMillis().toString() + ".mp4"
            )
            cv.put(MediaStore.Video.Media.MIME_TYPE, mimeType)

            // 将文件保存到 "DCIM/wzh" 目录下
            cv.put(MediaStore.Video.Media.RELATIVE_PATH, path)
            val uri = contentResolver.insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv
            )
            val file = File(downLoadInfoBean?.filePath)
            if (file.exists()) {
                msgInfoBean?.msgInfoExtraBean?.androidFilePath = downLoadInfoBean?.filePath

                runOnUiThread {
                    onDownloadSuccess(this)
                }
            }
            LogUtils.logd("onTask  Complete ${downLoadInfoBean?.filePath }  exists= ${file.exists()} file=${file.length()}")
            if (uri != null) {
                try {
                    val inputStream = FileInputStream(file)
                    val outputStream = contentResolver.openOutputStream(uri)
                    // The file is streamed into the MediaStore entry in 4096-byte chunks.
                    val buffer = ByteArray(4096)
                    var bytesRead: Int

                    while ((inputStream.read(buffer).also { bytesRead = it }) != -1) {
                        outputStream?.write(buffer, 0, bytesRead)
                    }
                    outputStream?.flush()
                    inputStream.close()
                    outputStream?.close()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    toastException(e, "插入相册")
                }
            }
        } else {
            try {
                val srcFile = File(downLoadInfoBean?.filePath)
                val savePath =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath + File.separator + "wzh"
                val fileName = System.currentTimeMillis().toString() + ".mp4"
                val copyResult = copyFile(srcFile, savePath, fileName)
                if (copyResult) {
                    MediaScannerConnection.scanFile(
                        this,
                        arrayOf(savePath + File.separator + fileName),
                        null
                    ) { path, uri -> onTaskComplete(path, uri) }
                }
            } catch (e: Exception) {
                toastException(e, "图片插入失败")
            }
        }
    }

    /**
     * 重置布局
     */
    fun resetVoiceLayout() {
        binding?.layoutVoiceMsg?.viewGone()
        binding?.tvVoiceMsg?.setText("")
        binding?.layoutVoiceMsg?.tag = null
    }

    protected fun addTipMessage(notify: String) {
        val bean = MsgWortBean()
        // Tip messages are appended at the end of the list, and the list is scrolled to show them.
        bean.type = 700
        bean.tips = notify
        adapter.addData(bean)
        scrollToBottom()
    }

    open fun onPrepareInit() {}
}
