package com.melrenia.des.common.download

import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.common.http.HttpBase
import com.melrenia.des.common.model.JsCallBean
import com.melrenia.des.common.model.MeditationDetailBean
import com.melrenia.des.common.model.PeriodBean
import com.melrenia.des.common.model.PeriodBean_
import com.melrenia.des.common.model.VoiceStateBean
import com.melrenia.des.down.DownHelper
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.MessageEvent
import com.melrenia.des.utils.PresenterUtils
import db.ObjectBoxUtils
import io.objectbox.query.QueryBuilder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.HashMap
import java.util.Observer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * 冥想音频下载: downloads a meditation period's audio for the H5 pages (wwyyPreloadMeditationAudio)
 * and tells its observers how it goes.
 *
 * Each observer gets a MessageEvent whose msg is a VoiceStateBean with unionid = the JsCallBean of
 * the page's call: 260 progress (currentOffset of totalLength bytes; for a whole meditation the
 * call's mapProgressPeriod holds each period's percent), 270 a period finished, 275 failed.
 *
 * A finished period is kept in cache/voice as meditation_<periodId>.<ext> and recorded as a
 * PeriodBean (isDownByBack, so clearing the cache in the settings removes it again). The audio's
 * address comes from the server (wwyy/meditation/detail) unless the caller has it already.
 */
object ManageMeditationDownload : java.util.Observable() {
    const val MSG_DL_PROGRESS = 260
    const val MSG_DL_SUCCESS = 270
    const val MSG_DL_FAIL = 275

    private const val DOWN_TYPE = "meditation"
    private const val FILE_PREFIX = "meditation_"

    /** DownHelper reports no failures: a download without news for this long counts as failed. */
    private const val STALL_SECONDS = 30L

    private val api: MeditationApi by lazy { HttpBase.instance.retrofit.create(MeditationApi::class.java) }

    /** The running single-period loads by period id, for stopDownload. */
    private val singleLoads = ConcurrentHashMap<String, Disposable>()
    private val downCount = AtomicInteger()

    fun removeObserver(observer: Observer?) {
        deleteObserver(observer)
    }

    /**
     * Stops reporting the single-period load of periodId (a whole meditation stops when its
     * Disposable from toLoadAll is disposed). DownHelper cannot cancel a transfer, so a file
     * already coming is left in its download folder.
     */
    fun stopDownload(periodId: String?) {
        if (periodId.isNullOrEmpty()) return
        singleLoads.remove(periodId)?.let {
            LogUtils.logd("ManageMeditationDownload stopDownload $periodId")
            it.dispose()
        }
    }

    /**
     * Downloads the audio of one period for the page's call jsCallBean. mediaUrl is its address
     * when the caller has it; null asks the server for the meditation parentId (or the one holding
     * the period). onResult gets the stored PeriodBean once the period is in, or null when its
     * audio could not be found, in which case no event is sent; a failed download sends 275.
     * An earlier load of the same period is stopped.
     */
    fun toLoadPeriodsSingle(
        periodId: String?,
        jsCallBean: JsCallBean?,
        mediaUrl: String?,
        parentId: String?,
        onResult: (PeriodBean?) -> Unit
    ): Disposable? {
        if (periodId.isNullOrEmpty()) {
            onResult(null)
            return null
        }
        val source = if (!mediaUrl.isNullOrEmpty()) Observable.just(mediaUrl) else findMediaUrl(parentId, periodId)
        var started = false
        var load: Disposable? = null
        load = source.observeOn(AndroidSchedulers.mainThread())
            .flatMap { url ->
                started = true
                loadPeriod(periodId, url, jsCallBean)
            }
            .subscribe({
                load?.let { singleLoads.remove(periodId, it) }
                onResult(it)
            }, {
                load?.let { singleLoads.remove(periodId, it) }
                LogUtils.loge(it, "ManageMeditationDownload period $periodId")
                if (started) reportFail(jsCallBean) else onResult(null)
            })
        if (!load.isDisposed) singleLoads.put(periodId, load)?.dispose()
        return load
    }

    /**
     * The meditation meditationId (or the one holding periodId) with its periods, from the server;
     * an error when it answers no meditation.
     */
    internal fun loadDetail(meditationId: String?, periodId: String?): Observable<MeditationDetailBean> {
        val params = HashMap<String, String>()
        if (!meditationId.isNullOrEmpty()) params["meditationId"] = meditationId
        if (!periodId.isNullOrEmpty()) params["periodId"] = periodId
        return PresenterUtils.asyncError<MeditationDetailBean>(api.getMeditationDetail(params)).map {
            val detail = it.data
            if (it.code != "1" || detail == null) throw IllegalStateException("meditation $meditationId: ${it.message}")
            detail
        }
    }

    private fun findMediaUrl(parentId: String?, periodId: String): Observable<String> =
        loadDetail(parentId, periodId).map { detail ->
            detail.periodList?.firstOrNull { it.periodId == periodId }?.mediaUrl?.takeIf { it.isNotEmpty() }
                ?: throw IllegalStateException("meditation $parentId has no audio for period $periodId")
        }

    /**
     * Downloads the period's audio from url and stores it: 260 while it comes, 270 once the
     * PeriodBean is stored (the PeriodBean is then emitted). A failure is the caller's to report.
     * For a period of a whole meditation (its id a key of jsCallBean's progress maps) the maps
     * follow the period's percent.
     */
    internal fun loadPeriod(periodId: String, url: String, jsCallBean: JsCallBean?): Observable<PeriodBean> =
        download(url)
            .filter { state ->
                if (state.percent == 100 && !state.filePath.isNullOrEmpty()) return@filter true
                reportProgress(periodId, jsCallBean, state)
                false
            }
            .observeOn(Schedulers.io())
            .map { state -> savePeriod(periodId, url, File(state.filePath!!)) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { row ->
                LogUtils.logd("ManageMeditationDownload period $periodId in ${row.filePath}")
                jsCallBean?.mapProgressComplete?.takeIf { it.containsKey(periodId) }?.put(periodId, true)
                jsCallBean?.mapProgressPeriod?.takeIf { it.containsKey(periodId) }?.put(periodId, 100)
                notifyState(MSG_DL_SUCCESS, jsCallBean, VoiceStateBean().apply {
                    downUrl = url
                    filePath = row.filePath
                    percent = 100
                })
            }

    /**
     * The states DownHelper gives for one download of url, on the main thread, ending with the
     * one at 100 (which carries filePath); an error when it fails or stalls.
     */
    private fun download(url: String): Observable<VoiceStateBean> =
        Observable.create<VoiceStateBean> { emitter ->
            val key = "${DOWN_TYPE}_${downCount.incrementAndGet()}_${url.hashCode()}"
            // observeForever hands over the LiveData's last value at once; that one belongs to an
            // earlier download and is skipped.
            var listening = false
            val liveObserver = androidx.lifecycle.Observer<VoiceStateBean> { state ->
                if (!listening || state.unionid != key) return@Observer
                if (state.percent == -1) emitter.onError(IOException("download failed: $url")) else emitter.onNext(state)
                if (state.percent == 100 && !state.filePath.isNullOrEmpty()) emitter.onComplete()
            }
            DownHelper.getDownLiveData().observeForever(liveObserver)
            listening = true
            emitter.setCancellable { DownHelper.getDownLiveData().removeObserver(liveObserver) }
            LogUtils.logd("ManageMeditationDownload download $key $url")
            DownHelper.download(url, key, DOWN_TYPE)
        }
            .subscribeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(AndroidSchedulers.mainThread())
            .timeout(STALL_SECONDS, TimeUnit.SECONDS, AndroidSchedulers.mainThread())

    private fun reportProgress(periodId: String, jsCallBean: JsCallBean?, state: VoiceStateBean) {
        val periodProgress = jsCallBean?.mapProgressPeriod
        if (periodProgress != null && periodProgress.containsKey(periodId)) {
            periodProgress[periodId] = state.percent ?: 0
        } else if ((state.totalLength ?: 0L) <= 0L || state.currentOffset == null) {
            // A single period's progress is its bytes over its length; without a length there is
            // none to give.
            return
        }
        notifyState(MSG_DL_PROGRESS, jsCallBean, state)
    }

    /** Tells the observers the load for jsCallBean failed (275). */
    internal fun reportFail(jsCallBean: JsCallBean?) {
        notifyState(MSG_DL_FAIL, jsCallBean, VoiceStateBean())
    }

    /** Tells the observers a whole meditation for jsCallBean is in (270). */
    internal fun reportSuccess(jsCallBean: JsCallBean?) {
        notifyState(MSG_DL_SUCCESS, jsCallBean, VoiceStateBean().apply { percent = 100 })
    }

    private fun notifyState(what: Int, jsCallBean: JsCallBean?, state: VoiceStateBean) {
        val bean = VoiceStateBean().apply {
            unionid = jsCallBean
            downUrl = state.downUrl
            percent = state.percent
            currentOffset = state.currentOffset
            totalLength = state.totalLength
            filePath = state.filePath
            if (what == MSG_DL_SUCCESS) downStatus = 8
        }
        setChanged()
        notifyObservers(MessageEvent(what, bean))
    }

    /**
     * Moves the downloaded file to the period's place in cache/voice and records it; the row of
     * that file is reused when the period was stored before.
     */
    private fun savePeriod(periodId: String, url: String, downloaded: File): PeriodBean {
        localFile(periodId)?.takeIf { it.exists() }?.delete()
        val target = File(voiceDir(), fileName(periodId) + "." + extension(url))
        if (!downloaded.renameTo(target)) {
            downloaded.copyTo(target, true)
            downloaded.delete()
        }
        val box = ObjectBoxUtils.periodBox()
        val row = box?.query()
            ?.equal(PeriodBean_.filePath, target.path, QueryBuilder.StringOrder.CASE_SENSITIVE)
            ?.build()?.findFirst() ?: PeriodBean()
        row.filePath = target.path
        row.isDownByBack = true
        box?.put(row)
        return row
    }

    /** The stored audio of periodId, null when it has none. */
    fun localFile(periodId: String): File? {
        val prefix = fileName(periodId) + "."
        return voiceDir().listFiles()?.firstOrNull { it.name.startsWith(prefix) && it.length() > 0 }
    }

    private fun voiceDir() = File(BaseApplication.getInstance().cacheDir, "voice").apply { mkdirs() }

    private fun fileName(periodId: String) = FILE_PREFIX + periodId.replace(Regex("[^A-Za-z0-9_-]"), "_")

    /** The extension of the audio at url (its path's, e.g. mp3 or m4a), mp3 when it has none. */
    private fun extension(url: String): String {
        val name = url.substringBefore('?').substringBefore('#').substringAfterLast('/')
        val extension = name.substringAfterLast('.', "")
        return if (extension.matches(Regex("[A-Za-z0-9]{1,5}"))) extension.lowercase() else "mp3"
    }
}
