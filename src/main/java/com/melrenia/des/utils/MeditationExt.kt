@file:JvmName("MeditationExt")

package com.melrenia.des.utils

import com.melrenia.des.common.download.ManageMeditationDownload
import com.melrenia.des.common.model.JsCallBean
import com.melrenia.des.common.model.PeriodBean_
import db.ObjectBoxUtils
import io.objectbox.query.QueryBuilder
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/*
 * 冥想下载扩展: whether a period's audio is on the phone, and the download of a whole meditation.
 */

/**
 * Whether the period with this id has its audio stored on the phone: its file is there and, while
 * the local store is open, recorded as a PeriodBean (clearing the cache drops the record).
 */
fun String?.isExist(): Boolean {
    if (isNullOrEmpty()) return false
    val file = ManageMeditationDownload.localFile(this) ?: return false
    val box = ObjectBoxUtils.periodBox() ?: return true
    val count = box.query()
        .equal(PeriodBean_.filePath, file.path, QueryBuilder.StringOrder.CASE_SENSITIVE)
        .build().count()
    return count > 0
}

/**
 * 整个冥想一次性下载: asks the server for the periods of parentMeditationId and downloads the
 * ones not yet stored, one after another. jsCallBean's mapProgressComplete / mapProgressPeriod
 * hold every period (stored ones at true / 100), so the observers of ManageMeditationDownload
 * report their average; 270 follows each period that comes in (once, at the end, when all were
 * already stored) and 275 the first failure. Disposing the result stops the rest.
 */
fun toLoadAll(parentMeditationId: String?, jsCallBean: JsCallBean?): Disposable? {
    if (parentMeditationId.isNullOrEmpty()) {
        ManageMeditationDownload.reportFail(jsCallBean)
        return null
    }
    return ManageMeditationDownload.loadDetail(parentMeditationId, null)
        .flatMap { detail ->
            val periods = detail.periodList.orEmpty().filter { !it.periodId.isNullOrEmpty() }
            val complete = HashMap<String, Boolean>()
            val progress = HashMap<String, Int>()
            periods.forEach {
                val stored = it.periodId.isExist()
                complete[it.periodId!!] = stored
                progress[it.periodId!!] = if (stored) 100 else 0
            }
            jsCallBean?.mapProgressComplete = complete
            jsCallBean?.mapProgressPeriod = progress
            val missing = periods.filter { complete[it.periodId] != true }
            LogUtils.logd("toLoadAll $parentMeditationId periods=${periods.size} missing=${missing.size}")
            missing.firstOrNull { it.mediaUrl.isNullOrEmpty() }?.let {
                throw IllegalStateException("meditation $parentMeditationId has no audio for period ${it.periodId}")
            }
            Observable.fromIterable(missing)
                .concatMap { ManageMeditationDownload.loadPeriod(it.periodId!!, it.mediaUrl!!, jsCallBean) }
                .count()
                .toObservable()
        }
        .subscribe({ downloaded ->
            if (downloaded == 0L) ManageMeditationDownload.reportSuccess(jsCallBean)
        }, {
            LogUtils.loge(it, "toLoadAll $parentMeditationId")
            ManageMeditationDownload.reportFail(jsCallBean)
        })
}
