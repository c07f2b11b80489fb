package db

import android.content.Context
import com.brivonia.commontalk.model.MyObjectBox
import com.melrenia.des.common.model.AliPushBean
import com.melrenia.des.common.model.CertBean
import com.melrenia.des.common.model.CourseDetailBean
import com.melrenia.des.common.model.H5DataBean
import com.melrenia.des.common.model.MsgDbBean
import com.melrenia.des.common.model.MsgSaveNumBean
import com.melrenia.des.common.model.PeriodBaseBean
import com.melrenia.des.common.model.PeriodBean
import com.melrenia.des.common.model.PostTagBean
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.utils.LogUtils
import io.objectbox.Box
import io.objectbox.BoxStore

/**
 * 本地数据库：唯一持有 ObjectBox 的 BoxStore，各处的 box 都从这里取。
 * init(context) 打开一次；打不开时（例如 Arm 上没有 ObjectBox 的原生库）boxStore 留空，
 * 所有 box 都返回 null，调用方按 null 跳过本地读写。
 */
object ObjectBoxManager {
    @Volatile
    var boxStore: BoxStore? = null
        private set

    @Synchronized
    fun init(context: Context) {
        if (boxStore != null) return
        try {
            boxStore = MyObjectBox.builder().androidContext(context.applicationContext).build()
            LogUtils.logd("ObjectBox open ${BoxStore.getVersion()} ${boxStore?.sizeOnDisk()}")
        } catch (e: Throwable) {
            // 原生库加载失败是 Error（UnsatisfiedLinkError / LinkageError），一并接住
            LogUtils.loge(e, "ObjectBox can't open, local boxes stay null")
        }
    }

    /**
     * The box of an entity of the model, or null while the store is not open or when the class
     * is not one of its entities.
     */
    fun <T> box(entityClass: Class<T>): Box<T>? {
        val store = boxStore ?: return null
        if (!store.allEntityClasses.contains(entityClass)) {
            LogUtils.loge("ObjectBox ${entityClass.simpleName} is not an entity of the model")
            return null
        }
        return store.boxFor(entityClass)
    }

    fun aliPushBox(): Box<AliPushBean>? = box(AliPushBean::class.java)

    fun userInfoBox(): Box<UserInfoBean>? = box(UserInfoBean::class.java)

    fun msgDbBox(): Box<MsgDbBean>? = box(MsgDbBean::class.java)

    fun msgSaveNumBox(): Box<MsgSaveNumBean>? = box(MsgSaveNumBean::class.java)

    fun postTagBox(): Box<PostTagBean>? = box(PostTagBean::class.java)

    fun h5DataBox(): Box<H5DataBean>? = box(H5DataBean::class.java)

    fun periodBox(): Box<PeriodBean>? = box(PeriodBean::class.java)

    fun courseDetailBox(): Box<CourseDetailBean>? = box(CourseDetailBean::class.java)

    // PeriodBean.boxPeriodchild 的目标 PeriodBaseBean 不是实体，没有 box，这里总是 null
    fun periodChildBox(): Box<PeriodBaseBean>? = box(PeriodBaseBean::class.java)

    fun certBox(): Box<CertBean>? = box(CertBean::class.java)
}
