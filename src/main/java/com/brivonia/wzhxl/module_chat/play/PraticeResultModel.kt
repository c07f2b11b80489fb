/*
 * ViewModel behind a practice-result screen: it loads a practice record, finds local files for
 * each original video and each recording, and drives three lazily built ExoPlayers. A record comes
 * either from routing data already in memory or from the server by record id. Missing files are
 * downloaded through DownHelper, and the finished paths are stored in PreferencesDataStoreManager
 * under per-media keys. init sets playMode and currentItem, which the pause, play, artwork and
 * resize helpers read, so it decides which players they touch. In playMode 1 the original and the
 * recording play side by side in two players; in playMode 2 recordPlayer queues the original and
 * then the recording, and Compose state fields expose sections, questions and feedback to the UI.
 */
package com.brivonia.wzhxl.module_chat.play

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import androidx.annotation.OptIn
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.arouter.WzhProvider
import com.melrenia.des.common.http.downloadApi
import com.melrenia.des.common.model.ARouterParamBean
import com.melrenia.des.common.model.PracticeRecordDetailBean
import com.melrenia.des.common.model.PracticeRecordItemBean
import com.melrenia.des.common.model.PracticeRecordQuestionBean
import com.melrenia.des.common.model.PracticeVideoBean
import com.melrenia.des.common.model.VoiceStateBean
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.common.uplog.UpPropertyBean
import com.melrenia.des.down.DownHelper
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.PresenterUtils
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.isH
import com.melrenia.des.utils.isWZH
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toInt
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.webview.UriFileCopier
import date.DateUtils
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import unnamed.PreferencesDataStoreManager

/**
 * The players are built from the application instance and held by this ViewModel; views only
 * borrow them through the attach methods, and onCleared releases them.
 */
class PraticeResultModel : ViewModel() {

    // ── Player references ──────────────────────────────────────────────────────
    private var mainPlayerView: androidx.media3.ui.PlayerView? = null
    /**
     * Set by attachOriginPlayerView; a non-null value also makes onCleared release originPlayer
     * even outside playMode 1.
     */
    private var originPlayerView: androidx.media3.ui.PlayerView? = null

    // ── State fields ───────────────────────────────────────────────────────────
    var fullScreen = false

    var disposable: Disposable? = null

    /**
     * Becomes true only on the in-memory path of init (recordId null or 0); the server path never
     * sets it.
     */
    var dataLoaded = false
        private set
    /**
     * The section whose paths feed preparePlayers and queueMediaItems, and whose drawable and
     * originDrawable cache the first-frame artwork so it is loaded once per section.
     */
    var currentItem: PracticeRecordItemBean? = null
    var tag = "PraticeResultModel "
        private set
    /**
     * Built from tag once, when the instance is created.
     */
    var playTag = "$tag PLAYTAG "
        private set

    /**
     * Carries isfeedback and recordid into the detail-page report event sent from init.
     */
    var upProperty = UpPropertyBean()
        private set

    /**
     * Holds the pending auto-hide timer; toggleControls cancels it first on every call so at most
     * one timer is running.
     */
    private var hideTimer: CountDownTimer? = null

    /**
     * Every forever-observer registered on the download LiveData is added here, so onCleared can
     * detach those still attached; one that already removed itself is simply removed again with no
     * effect.
     */
    private val downObservers = mutableListOf<Observer<VoiceStateBean>>()

    // 1: original and recording in separate players, 2: original and recording queued in one player
    var playMode by mutableStateOf(0)
    /**
     * Set true on recordPlayer STATE_READY and reset to false by selectSection before the next
     * queue is built.
     */
    var isReadyToPlay by mutableStateOf(false)
    var isFeedback by mutableStateOf(false)
    var hasFeedbackUser by mutableStateOf(false)
    var isOwn by mutableStateOf(false)
    var recordDetail by mutableStateOf(PracticeRecordDetailBean())
    var canLike by mutableStateOf(false)
    var isControlsVisible by mutableStateOf(true)
    var hasFeedBackVoice by mutableStateOf(false)
    var isCurLike by mutableStateOf(false)
    var publishTime by mutableStateOf("")
    var feedbackText by mutableStateOf("")
    /**
     * Index into sections; indexOf gives -1 when selectSection receives an item that is not in the
     * list.
     */
    var selectedSubVideoIndex by mutableStateOf(0)
    var sections by mutableStateOf<List<PracticeRecordItemBean>>(mutableListOf())
    var questions by mutableStateOf<List<PracticeRecordQuestionBean>>(mutableListOf())
    /**
     * Recomputed from the video size on the first rendered frame of recordPlayer or originPlayer,
     * then applied through updateResizeMode.
     */
    var isWideMode by mutableStateOf(true)
    var isPlaying by mutableStateOf(false)
    var progress by mutableStateOf(0f)
    var duration by mutableStateOf(1000f)
    var currentTimeText by mutableStateOf("00:00")

    /**
     * Plays the feedback media prepared by prepareFeedbackPlayback; its listener only logs, and
     * toggleFeedbackPlayer pauses or resumes it.
     */
    val feedbackPlayer: ExoPlayer by lazy {
        ExoPlayer.Builder(BaseApplication.getInstance()).build().apply {
            addListener(object : Player.Listener {
                override fun onRenderedFirstFrame() {
                }

                override fun onPlaybackStateChanged(playbackState: Int) {
                    if (playbackState == Player.STATE_READY) {
                        LogUtils.logd(tag + " feedbackPlayer STATE_READY")
                    }
                    if (playbackState == Player.STATE_ENDED) {
                        LogUtils.logd(tag + " feedbackPlayer STATE_ENDED")

                    }
                }

                override fun onPlayerError(error: PlaybackException) {
                }

                override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {
                    LogUtils.logd(tag + " feedbackPlayer onAvailableCommandsChanged ${Player.COMMAND_GET_TIMELINE} =${availableCommands.contains(Player.COMMAND_GET_TIMELINE)}")
                }

                override fun onPlayWhenReadyChanged(
                    playWhenReady: Boolean,
                    @Player.PlayWhenReadyChangeReason reason: Int
                ) {
                    LogUtils.logd(tag + " feedbackPlayer onPlayWhenReadyChanged  playWhenReady=$playWhenReady reason=$reason")
                }
            })
        }
    }

    /**
     * Main player, shown in mainPlayerView; in playMode 2 it holds the original-then-recording
     * queue. Its listener mirrors isPlaying and isReadyToPlay, sets isWideMode and rewinds the
     * players on STATE_ENDED.
     */
    val recordPlayer: ExoPlayer by lazy {
        ExoPlayer.Builder(BaseApplication.getInstance()).build().apply {
            addListener(object : Player.Listener {
                override fun onMediaItemTransition(
                    mediaItem: MediaItem?,
                    @Player.MediaItemTransitionReason reason: Int
                ) {
                    // queueMediaItems adds the original first, so with two items index 0 is the
                    // original and any later index means playback moved on to the recording.
                    if (mediaItemCount > 1) {
                        if (currentMediaItemIndex > 0) {
                            LogUtils.logd(playTag + " onMediaItemTransition next MediaItem ")
                        } else {
                            LogUtils.logd(playTag + " onMediaItemTransition play success")
                        }
                    }
                }

                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    this@PraticeResultModel.isPlaying = isPlaying
                }

                // For example, a 1920x1080 frame gives isWideMode true and FIT; a 720x1280 frame
                // gives false, which in playMode 1 on a screen that is not isH gives ZOOM.
                override fun onRenderedFirstFrame() {
                    videoSize?.also {
                        isWideMode = it.width > it.height
                    }
                    updateResizeMode()
                }

                override fun onPlaybackStateChanged(playbackState: Int) {
                    // Reads isPlaying again on every state change, since moving to ENDED or IDLE
                    // can stop playback without a separate callback arriving first.
                    this@PraticeResultModel.isPlaying = recordPlayer.isPlaying

                    if (playbackState == Player.STATE_READY) {
                        isReadyToPlay = true
                        LogUtils.logd(playTag + " onPlaybackStateChanged  STATE_READY")
                    } else if (playbackState == Player.STATE_ENDED) {
                        LogUtils.logd(playTag + " onPlaybackStateChanged  STATE_ENDED")
                        // Rewinds at the end so that the next togglePlay starts from the
                        // beginning: both videos in playMode 1, or the first queued item (the
                        // original) otherwise.
                        pausePlayers()
                    } else if (playbackState == Player.STATE_IDLE) {
                        LogUtils.logd(playTag + " onPlaybackStateChanged  STATE_IDLE")
                    } else if (playbackState == Player.STATE_BUFFERING) {
                        LogUtils.logd(playTag + " onPlaybackStateChanged  STATE_BUFFERING")
                    }
                }
            })
        }
    }
    /**
     * Second player, used only in playMode 1, where it plays the original in originPlayerView
     * alongside recordPlayer.
     */
    val originPlayer: ExoPlayer by lazy {
        ExoPlayer.Builder(BaseApplication.getInstance()).build().apply {
            addListener(object : Player.Listener {
                override fun onRenderedFirstFrame() {
                    videoSize?.also {
                        isWideMode = it.width > it.height
                    }
                    updateResizeMode()
                }

                override fun onPlaybackStateChanged(playbackState: Int) {
                    if (playbackState == Player.STATE_READY) {
                        LogUtils.logd(playTag + " originPlayer STATE_READY")
                    }
                }
            })
        }
    }

    /**
     * For each question of type 4, copies the content of a chosen option into the question's
     * content. If several option ids are chosen, the last match in optionList wins; a null list or
     * null ids change nothing. Example: options with ids 1, 2 and 3 and user answer [2] give the
     * content of option 2.
     */
    private fun fillOptionContent(itemBean: List<PracticeRecordQuestionBean>?) {
        //计算content
        itemBean?.forEach { it ->
            if (it.type == 4) {
                it.optionList?.forEach { option ->
                    if (it.userAnswerOptionIds?.contains(option.id).toBooleanNonNull()) {
                        it.content = option.content
                    }
                }
            }
        }
    }

    /**
     * Handles each completed download (percent 100, a non-empty path and a String unionid), except
     * the feedback key. It stores the path under unionid, then fills the matching entry of the
     * origin map or, failing that, of the record map. Filled entries are removed, so the two map
     * sizes count downloads still pending. Origin keys are bare subVideoIds and record keys add
     * "_recordId", so one unionid cannot match both maps.
     */
    private fun handleDownloadResult(
        it: VoiceStateBean,
        feedBackKey: String?,
        listKeyMapOrigin: HashMap<String, PracticeRecordItemBean>,
        listKeyMapRecord: HashMap<String, PracticeRecordItemBean>
    ) {
        if (it.percent == 100 && it.filePath.isNullOrEmpty().not() && it.unionid is String && feedBackKey != it.unionid) {
            PreferencesDataStoreManager.putString(it.unionid as String, it.filePath!!)

            val itemOri = listKeyMapOrigin[it.unionid]
            if (itemOri != null) {
                itemOri.originVideoPath = it.filePath
                val itemTemp = listKeyMapOrigin.remove(it.unionid)
                LogUtils.logd(tag + " wwyyDptrainDownloadVideo observerDown ${it.unionid} listKeyMapOrigin  remove =${itemTemp?.customName}")
            } else {
                val itemRecord = listKeyMapRecord[it.unionid]
                if (itemRecord != null) {
                    itemRecord.recordPath = it.filePath
                    val itemTemp = listKeyMapRecord.remove(it.unionid)
                    LogUtils.logd(tag + " wwyyDptrainDownloadVideo observerDown ${it.unionid} listKeyMapRecord  remove =${itemTemp?.customName}")
                }
            }
            LogUtils.logd(tag + " wwyyDptrainDownloadVideo observerDown onChanged totalSize " + listKeyMapRecord.size + "+" + listKeyMapOrigin.size)
        }
    }

    /**
     * Does nothing without a feedbackPath; otherwise it marks hasFeedBackVoice, which onCleared
     * checks before releasing feedbackPlayer.
     */
    private fun prepareFeedbackPlayback(item: PracticeRecordDetailBean?) {
        if (item?.feedbackPath.isNullOrEmpty().not()) {
            hasFeedBackVoice = true
            val mediaItemFeedback = MediaItem.fromUri(item?.feedbackPath!!)
            feedbackPlayer.setMediaItem(mediaItemFeedback)
            feedbackPlayer.prepare()
        }
    }

    // ── Players ────────────────────────────────────────────────────────────────

    private fun pausePlayers() {
        // playMode 1 rewinds each player separately; otherwise seekTo(0, 0) returns the queue to
        // its first item, the original, at position 0.
        if (playMode == 1) {
            originPlayer.pause()
            originPlayer.seekTo(0)
            recordPlayer.pause()
            recordPlayer.seekTo(0)
        } else {
            recordPlayer.pause()
            recordPlayer.seekTo(0, 0)
        }
    }

    /**
     * Sets artwork for both views, then gives each player a single media item in place of any
     * earlier one and prepares it. The artwork is taken from currentItem rather than item, so
     * callers set currentItem to item first. currentItem must also have both paths, or the !!
     * throws a NullPointerException.
     */
    private fun preparePlayers(item: PracticeRecordItemBean) {
        if (currentItem?.drawable != null) {
            mainPlayerView?.defaultArtwork = currentItem?.drawable
        } else {
            mainPlayerView?.defaultArtwork = null
            val context = BaseApplication.getInstance()
            // The callback caches the frame on the item, so a later attach or prepare of the same
            // section reuses it without calling Glide again.
            loadArtwork(context, currentItem?.recordPath!!) { bitmap ->
                currentItem?.drawable = bitmap
                mainPlayerView?.defaultArtwork = bitmap
            }
        }
        if (currentItem?.originDrawable != null) {
            originPlayerView?.defaultArtwork = currentItem?.originDrawable ?: null
        } else {
            originPlayerView?.defaultArtwork = null
            val context = BaseApplication.getInstance()
            loadArtwork(context, currentItem?.originVideoPath!!) { bitmap ->
                currentItem?.originDrawable = bitmap
                originPlayerView?.defaultArtwork = bitmap
            }
        }
        val mediaItemOriginal = MediaItem.fromUri(item.originVideoPath!!)
        originPlayer.setMediaItem(mediaItemOriginal)
        originPlayer.prepare()
        val mediaItemRecord = MediaItem.fromUri(item.recordPath!!)
        recordPlayer.setMediaItem(mediaItemRecord)
        recordPlayer.prepare()
    }

    /**
     * Appends the original and then the recording to recordPlayer. It returns quietly when either
     * path is missing, which lets the download observer in init call it again until both exist.
     * Because items are appended, callers empty the player first: selectSection clears it, and the
     * observer checks that mediaItemCount is 0.
     */
    private fun queueMediaItems() {
        if (currentItem?.originVideoPath.isNullOrEmpty() || currentItem?.recordPath.isNullOrEmpty()) {
            return
        }
        val mediaItemOriginal = MediaItem.fromUri(currentItem?.originVideoPath!!)
        recordPlayer.addMediaItem(mediaItemOriginal)
        // Artwork comes from the original's first frame, since the original is the first item to
        // play.
        if (currentItem?.originDrawable != null) {
            mainPlayerView?.defaultArtwork = currentItem?.originDrawable
        } else {
            mainPlayerView?.defaultArtwork = null
            val context = BaseApplication.getInstance()
            loadArtwork(context, currentItem?.originVideoPath!!) { bitmap ->
                currentItem?.originDrawable = bitmap
                mainPlayerView?.defaultArtwork = bitmap
            }
        }
        val mediaItemRecord = MediaItem.fromUri(currentItem?.recordPath!!)
        recordPlayer.addMediaItem(mediaItemRecord)

        // With repeat off the queue stops after the recording and reaches STATE_ENDED, which
        // triggers pausePlayers.
        recordPlayer.repeatMode = Player.REPEAT_MODE_OFF
        recordPlayer.prepare()
    }


    /**
     * Has Glide decode the frame at time 0 of the video as a Drawable. When Glide clears the
     * target, onLoadCleared passes null, so callers drop the artwork as well.
     */
    fun loadArtwork(context: Context, videoUri: String?, onBitmapReady: (Drawable?) -> Unit) {
        Glide.with(context)
            .asDrawable()
            .load(videoUri)
            .frame(0L)
            .into(object : CustomTarget<Drawable>() {
                override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {
                    onBitmapReady(null)
                }

                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?,
                ) {
                    onBitmapReady(resource)
                }
            })
    }

    // ── Public API ─────────────────────────────────────────────────────────────

    fun init(data: ARouterParamBean?) {
        // recordId null or 0 means the record arrived with the routing data and its paths come
        // from the provider's practice list; any other id loads the detail from the server.
        val recordId = data?.recordId
        if (recordId == null || (recordId == 0)) {
            dataLoaded = true
            val sectionList = data?.recordData?.subRecordList
            val provider: WzhProvider? = ARouterUtil.getWzhProvider()
            // Looked up by subVideoId in playMode 2 and by videoId in playMode 1, both as strings.
            var praticeList = provider?.getPraticeList()

            if (sectionList.isNullOrEmpty()) {
            } else {
                // practiceType 7 selects the queued mode 2; any other type selects mode 1 and uses
                // the record's top-level question list.
                if (data?.recordData?.practiceType != 7) {
                    if (data?.recordData?.questionList.isNullOrEmpty()) {
                    } else {
                        fillOptionContent(data?.recordData?.questionList!!)
                        questions = data?.recordData?.questionList!!
                    }
                    playMode = 1
                } else {
                    playMode = 2
                }
                // A section keeps its own paths when the provider has no entry for its id.
                sectionList.forEach { sec ->
                    fillOptionContent(sec.questionList)
                    val upBean = if (playMode == 2) {
                        praticeList?.get(sec.subVideoId.toString())
                    } else {
                        praticeList?.get(sec.videoId.toString())
                    }
                    if (upBean != null) {
                        sec.recordPath = upBean.path
                        sec.originVideoPath = upBean.originVideoPath
                    }
                }
                sections = sectionList
                if (sections.isEmpty()) {
                } else {
                    // playMode 1 prepares only the first section, and only when it has both paths.
                    if (playMode == 1) {
                        val firstSection = sections.firstOrNull()
                        currentItem = firstSection
                        if (firstSection!!.recordPath.isNullOrEmpty().not() && firstSection.originVideoPath.isNullOrEmpty().not()) {
                            preparePlayers(firstSection)
                        }
                    } else {
                        // Picks the section whose subVideoId equals the routing videoId; for
                        // example "42" selects the section with subVideoId 42. With no match it
                        // falls back to the first section and leaves selectedSubVideoIndex
                        // unchanged.
                        val targetSection =
                            sections.firstOrNull { it.subVideoId == toIntOrZero(data?.videoId) }
                        if (targetSection != null) {
                            val index = sections.indexOf(targetSection)
                            selectedSubVideoIndex = index
                            currentItem = targetSection
                            if (targetSection.questionList.isNullOrEmpty().not()) {
                                questions = targetSection.questionList!!
                            }
                        } else {
                            val firstSection = sections.firstOrNull()
                            currentItem = firstSection
                        }
                        queueMediaItems()
                    }
                }
            }
        } else {
            // Server path: the detail is fetched by recordId, and both subscriptions ignore
            // errors.
            val map: HashMap<String, String> = HashMap()
            map["recordId"] = data?.recordId.toString()
            with(PresenterUtils) {
                asyncError<PracticeRecordDetailBean>(downloadApi().getRecordDetail(map))
            }.subscribe({ result ->
                if (result.data != null) {
                    recordDetail = result.data!!
                    isFeedback = result.data?.isFeedback.toBooleanNonNull()
                    isOwn = result.data?.own.toBooleanNonNull()
                    isCurLike = result.data?.curLike.toBooleanNonNull()
                    // A non-empty feedbackUserKey is what marks that a feedback user exists.
                    hasFeedbackUser = result.data?.feedbackUserKey.isNullOrEmpty().not()
                    // This is the preference and download key for the feedback media. For example,
                    // videoId 12 and record 300 give "12_300_feedback".
                    val feedBackKey = result.data?.videoId.toString() + "_" + result.data?.id + "_" + "feedback"
                    result.data?.feedbackKey = feedBackKey
                    // Hands the detail, now carrying feedbackKey, to PracticeDetailCache;
                    // onCleared resets it with null.
                    PracticeDetailCache.update(result.data)

                    upProperty.isfeedback = isFeedback.toInt()
                    upProperty.recordid = data?.recordId

                    if (isFeedback) {
                        //parse time
                        val publishTime = result.data?.feedbackTime
                        // Parses feedbackTime as a 12-hour English month-name timestamp and
                        // reformats it as year/month/day with 24-hour time.
                        val onlyDate = DateUtils.format(
                            DateUtils.parse(
                                publishTime,
                                SimpleDateFormat("MMM d, yyyy h:mm:ss a", Locale.ENGLISH)
                            ), "yyyy/MM/dd HH:mm"
                        )
                        // publishTime is left blank when DateUtils.format returns null.
                        if (onlyDate != null) {
                            this@PraticeResultModel.publishTime = "发布时间：" + onlyDate
                        }
                        this@PraticeResultModel.feedbackText = result.data?.feedbackContent.getEmpty()

                        // The feedback media is downloaded only when the cached path is invalid
                        // and a URL exists; otherwise the cached value is used directly.
                        val feedbackPath = PreferencesDataStoreManager.getString(feedBackKey)
                        if (UriFileCopier.isInvalidPath(feedbackPath) && result.data?.feedbackMediaUrl.isNullOrEmpty().not()) {
                            // This observer detaches itself after the feedback key completes; it
                            // is also kept in downObservers so onCleared can detach it if that
                            // never happens.
                            DownHelper.getDownLiveData().observeForever(object : Observer<VoiceStateBean> {
                                override fun onChanged(it: VoiceStateBean) {
                                    if (it.percent == 100 && it.filePath.isNullOrEmpty()
                                            .not() && it.unionid is String && feedBackKey == it.unionid
                                    ) {
                                        PreferencesDataStoreManager.putString(
                                            it.unionid as String,
                                            it.filePath!!
                                        )
                                        result.data?.feedbackPath = it.filePath
                                        prepareFeedbackPlayback(result.data)

                                        DownHelper.getDownLiveData().removeObserver(this)
                                    }
                                }

                            }.also { downObservers.add(it) })
                            DownHelper.download(result.data?.feedbackMediaUrl!!, feedBackKey, "practice")
                        } else {
                            result.data?.feedbackPath = feedbackPath
                            prepareFeedbackPlayback(result.data)
                        }
                    }
                    // Sent once per loaded detail, after the feedback setup and before the
                    // playback branch.
                    UpLogHelper.reportEvent("dptrain_practice_record_detail", "批改详情页_访问", property = upProperty)

                    // practiceType 6 is a single original/recording pair in playMode 1. The
                    // recording is keyed by videoId_id and the original by materialId.
                    if (result.data?.practiceType == 6) {
                        playMode = 1
                        if (result.data?.questionList.isNullOrEmpty().not()) {
                            fillOptionContent(result.data?.questionList!!)
                            questions = result.data?.questionList!!
                        }
                        // materialId, mediaUrl and a question list must all be present; otherwise
                        // no player is prepared.
                        if (result.data?.materialId.isNullOrEmpty().not()
                            && result.data?.mediaUrl.isNullOrEmpty().not()
                            && result.data?.questionList.isNullOrEmpty().not()
                        ) {
                            val materialId = result.data?.materialId!!
                            // For example, videoId 12 and id 300 give "12_300". This is the
                            // feedback key without its suffix, so the observer's feedback filter
                            // keeps the two apart.
                            val recordKey = "${result.data?.videoId}_${result.data?.id}"
                            val recordPath = PreferencesDataStoreManager.getString(recordKey)
                            val needDownloadRecord = UriFileCopier.isInvalidPath(recordPath)
                            val originPath = PreferencesDataStoreManager.getString(materialId)
                            val needDownloadOrigin = UriFileCopier.isInvalidPath(originPath)
                            val item = PracticeRecordItemBean()
                            currentItem = item
                            // Both files are cached, so the players are prepared at once and no
                            // observer is registered.
                            if (!needDownloadRecord && !needDownloadOrigin) {
                                item.recordPath = recordPath
                                item.originVideoPath = originPath
                                preparePlayers(item)
                                return@subscribe
                            }
                            // Each matching completion fills one path, and preparePlayers runs on
                            // each completion after which both paths are set.
                            DownHelper.getDownLiveData().observeForever(object : Observer<VoiceStateBean> {
                                override fun onChanged(it: VoiceStateBean) {
                                    if (it.percent == 100 && it.filePath.isNullOrEmpty().not()
                                        && it.unionid is String && feedBackKey != it.unionid
                                    ) {
                                        PreferencesDataStoreManager.putString(it.unionid as String, it.filePath!!)
                                        if (it.unionid == recordKey) {
                                            item.recordPath = it.filePath
                                        } else if (it.unionid == materialId) {
                                            item.originVideoPath = it.filePath
                                        }
                                        if (item.recordPath.isNullOrEmpty().not() && item.originVideoPath.isNullOrEmpty().not()) {
                                            preparePlayers(item)
                                        }
                                    }
                                }
                            }.also { downObservers.add(it) })
                            // A cached recording path is set now, so the observer waits only for
                            // the original.
                            if (needDownloadRecord) {
                                DownHelper.download(result.data?.mediaUrl!!, recordKey, "practice")
                            } else {
                                item.recordPath = recordPath
                            }
                            // The original's URL needs a video-detail request first; its download
                            // starts from that nested subscription.
                            if (needDownloadOrigin) {
                                with(PresenterUtils) {
                                    asyncError<PracticeVideoBean>(downloadApi().getVideoDetail(hashMapOf("videoId" to materialId)))
                                }.subscribe({ videoResult ->
                                    val videoUrl = videoResult.data?.mediaUrl
                                    if (!videoUrl.isNullOrEmpty()) {
                                        DownHelper.download(videoUrl, materialId, "practice")
                                    }
                                }, { })
                                return@subscribe
                            }
                            // Reached only when the original is cached and the recording is still
                            // downloading.
                            item.originVideoPath = originPath
                        }
                        return@subscribe
                    }

                    // Every other practice type uses playMode 2 with one section per sub-record.
                    playMode = 2
                    if (result.data?.subRecordList.isNullOrEmpty().not()) {
                        val listKeyMapOrigin = HashMap<String, PracticeRecordItemBean>()
                        val listKeyMapRecord = HashMap<String, PracticeRecordItemBean>()
                        var needDownload = false
                        result.data?.subRecordList?.forEachIndexed { index, bean ->
                            fillOptionContent(bean.questionList)
                            // Names sections by position, so index 0 gets 1.
                            bean.customName = "片段" + (index + 1)
                            // For example, subVideoId 7 and record 300 give "7_300"; this is the
                            // same key used for the download at the record-map step below.
                            val key = "${bean.subVideoId}_${result.data?.id}"
                            val path = PreferencesDataStoreManager.getString(key)
                            // Once any section lacks a cached recording, the download step fetches
                            // recordings for every section whose recordPath is still empty.
                            if (UriFileCopier.isInvalidPath(path)) {
                                needDownload = true
                            } else {
                                bean.recordPath = path
                            }
                            // The first section's questions are shown first, matching the section
                            // that is queued first.
                            if (index == 0 && bean.questionList.isNullOrEmpty().not()) {
                                questions = bean.questionList!!
                            }
                        }
                        // The sub-video list supplies the URLs of the originals; sections are
                        // matched to it by subVideoId.
                        with(PresenterUtils) {
                            downloadApi().getSubVideoList(
                                hashMapOf("videoId" to result.data!!.videoId.toString())
                            ).asyncListError<PracticeVideoBean>()
                        }.subscribe({ subVideoResult ->
                            val subRecordList = result.data?.subRecordList
                            // After each completed download it tries to queue, but only while
                            // recordPlayer is empty and currentItem is still the selected section;
                            // queueMediaItems keeps returning until both paths are present.
                            val downObserver = Observer<VoiceStateBean> { state ->
                                handleDownloadResult(state, feedBackKey, listKeyMapOrigin, listKeyMapRecord)
                                if (recordPlayer.mediaItemCount == 0 && currentItem == sections.getOrNull(selectedSubVideoIndex)) {
                                    queueMediaItems()
                                }
                            }
                            downObservers.add(downObserver)
                            DownHelper.getDownLiveData().observeForever(downObserver)
                            // The original of each section is cached under its bare subVideoId and
                            // goes into the origin map only when a download is started.
                            subRecordList?.forEach { bean ->
                                val subVideo = subVideoResult.data?.firstOrNull { it.id == bean.subVideoId }
                                val originKey = bean.subVideoId.toString()
                                val originPath = PreferencesDataStoreManager.getString(originKey)
                                if (UriFileCopier.isInvalidPath(originPath)) {
                                    val videoUrl = subVideo?.mediaUrl
                                    if (!videoUrl.isNullOrEmpty()) {
                                        listKeyMapOrigin[originKey] = bean
                                        DownHelper.download(videoUrl, originKey, "practice")
                                    }
                                } else {
                                    bean.originVideoPath = originPath
                                }
                                // Uses the same subVideoId_recordId key as the cache lookup above,
                                // so a finished download is found there next time.
                                if (needDownload && bean.recordPath.isNullOrEmpty()) {
                                    val recordKey = "${bean.subVideoId}_${result.data?.id}"
                                    val recordUrl = bean.mediaUrl
                                    if (!recordUrl.isNullOrEmpty()) {
                                        listKeyMapRecord[recordKey] = bean
                                        DownHelper.download(recordUrl, recordKey, "practice")
                                    }
                                }
                            }
                            if (subRecordList != null) {
                                sections = subRecordList
                                currentItem = subRecordList.firstOrNull()
                                // Nothing is queued here when the first section still lacks a path;
                                // the download observer queues it once its paths arrive.
                                queueMediaItems()
                            }
                        }, { })
                    }
                }
            }, { })
        }

    }

    /**
     * When the controls are visible they are hidden only if canLike is true. When hidden they are
     * shown and a 3000 ms timer (ticks unused) hides them again. A tap while that timer runs
     * cancels it, so if canLike is false the controls then stay visible with no timer.
     */
    fun toggleControls() {
        hideTimer?.cancel()
        if (isControlsVisible) {
            if (canLike) isControlsVisible = false
        } else {
            isControlsVisible = true
            hideTimer = object : CountDownTimer(3000, 1000) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    isControlsVisible = false
                }

            }.start()
        }
    }

    /**
     * Starting playback first pauses the feedback audio through toggleFeedbackPlayer(true). In
     * playMode 1 both players are started together but are not otherwise kept in step.
     */
    fun togglePlay(isPlay: Boolean) {
        if (isPlay.not()) {
            recordPlayer.pause()
            if (playMode == 1) {
                originPlayer.pause()
            }
        } else {
            toggleFeedbackPlayer(true)
            recordPlayer.play()
            if (playMode == 1) {
                originPlayer.play()
            }
        }
        // Showing the controls on play does not start the hide timer.
        if (isPlay) {
            isControlsVisible = true
        }
    }

    /**
     * The player is emptied before the path check, so a section without both paths leaves
     * recordPlayer empty; in that case currentItem keeps its old value.
     */
    fun selectSection(item: PracticeRecordItemBean) {
        recordPlayer.pause()
        recordPlayer.stop()
        recordPlayer.clearMediaItems()
        selectedSubVideoIndex = sections.indexOf(item)
        isReadyToPlay = false
        if (item.originVideoPath.isNullOrEmpty() || item.recordPath.isNullOrEmpty()) {
            return
        }
        currentItem = item
        queueMediaItems()
    }

    /**
     * Acts only when isOwn, isFeedback and isWZH() all hold. true pauses the feedback player and
     * false resumes it.
     */
    fun toggleFeedbackPlayer(featurePlayFeedBack: Boolean) {
        if (isOwn && isFeedback && isWZH()) {
            if (featurePlayFeedBack) {
                feedbackPlayer.pause()
            } else {
                feedbackPlayer.play()
            }
        }
    }

    /**
     * In playMode 2 this jumps from the original to the recording; on the last item ExoPlayer has
     * no next item and nothing changes.
     */
    fun playNextItem() {
        recordPlayer.seekToNextMediaItem()
    }

    /**
     * Sends the record id with courseType "13"; the result and any error are ignored, and
     * isCurLike is not changed here.
     */
    fun like() {
        with(PresenterUtils) {
            downloadApi().addLike(hashMapOf("ugcId" to recordDetail.id.toString(), "courseType" to "13"))
                .asyncListError<String>()
        }.subscribe({ }, { })
    }

    /**
     * playMode 1 uses FIT on isH screens and for wide video, otherwise ZOOM. playMode 2 on isH
     * screens uses ZOOM only in full screen. Elsewhere wide video uses FIT, and tall video uses
     * FIT in full screen and ZOOM otherwise. Any other playMode leaves the view unchanged.
     */
    fun updateResizeMode() {
        if (playMode == 1) {
            if (BaseApplication.getInstance().isH) {
                mainPlayerView?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            } else {
                if (isWideMode) {
                    mainPlayerView?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                } else {
                    mainPlayerView?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                }
            }
        } else if (playMode == 2) {
            if (BaseApplication.getInstance().isH) {
                if (fullScreen) {
                    mainPlayerView?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                } else {
                    mainPlayerView?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                }
            } else {
                if (isWideMode) {
                    mainPlayerView?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                } else {
                    if (fullScreen) {
                        mainPlayerView?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                    } else {
                        mainPlayerView?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                    }
                }
            }
        }
    }

    /**
     * Binds recordPlayer to the view. The artwork is the recording's frame in playMode 1 and the
     * original's frame in playMode 2, matching what the player shows first.
     */
    @OptIn(UnstableApi::class)
    @UnstableApi
    fun attachMainPlayerView(view: androidx.media3.ui.PlayerView) {
        view.player = recordPlayer
        mainPlayerView = view
        updateResizeMode()
        if (playMode == 1) {
            mainPlayerView?.defaultArtwork = currentItem?.drawable ?: null
        } else if (playMode == 2) {
            mainPlayerView?.defaultArtwork = currentItem?.originDrawable ?: null
        }
        view.artworkDisplayMode =
            androidx.media3.ui.PlayerView.ARTWORK_DISPLAY_MODE_FIT
    }

    // ── Cleanup ────────────────────────────────────────────────────────────────

    override fun onCleared() {
        // Reading a lazy player here creates it if it was never used. The guards limit release to
        // an origin player that was used or bound and to a feedback player that was prepared or
        // handled by toggleFeedbackPlayer.
        super.onCleared()
        // Detaches every download observer still registered, so finishing downloads no longer
        // update this released model.
        downObservers.forEach { DownHelper.getDownLiveData().removeObserver(it) }
        // 释放 recordPlayer
        recordPlayer.pause()
        recordPlayer.release()

        // 释放 feedbackPlayer
        if (hasFeedBackVoice || (isFeedback && isWZH() && isOwn)) {
            // Released only when feedback media was prepared or toggleFeedbackPlayer could have
            // used the player.
            feedbackPlayer.release()
        }
        // 释放 originPlayer
        if (playMode == 1 || originPlayerView != null) {
            // Released only in playMode 1 or after a view was bound.
            originPlayer.pause()
            originPlayer.release()
        }
        PracticeDetailCache.update(null)
    }

    /**
     * Binds originPlayer to its view; the artwork is set only in playMode 1, the only mode that
     * plays originPlayer.
     */
    @OptIn(UnstableApi::class)
    @UnstableApi
    fun attachOriginPlayerView(view: androidx.media3.ui.PlayerView) {
        view.player = originPlayer
        originPlayerView = view
        if (playMode == 1) {
            originPlayerView?.defaultArtwork = currentItem?.originDrawable
        }
        view.artworkDisplayMode =
            androidx.media3.ui.PlayerView.ARTWORK_DISPLAY_MODE_FIT
    }

}
