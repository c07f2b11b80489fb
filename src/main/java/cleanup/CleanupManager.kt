/*
 * Collects shared subscriptions in one CompositeDisposable; release disposes them with clear,
 * which keeps the container usable afterwards.
 */
package cleanup

import com.melrenia.des.utils.LogUtils
import io.reactivex.disposables.CompositeDisposable

/**
 * 进程级的订阅集中在这里，应用结束时一起释放。
 */
object CleanupManager {
    val disposables = CompositeDisposable()

    fun release() {
        LogUtils.logd("CleanupManager release ${disposables.size()}")
        disposables.clear()
    }
}
