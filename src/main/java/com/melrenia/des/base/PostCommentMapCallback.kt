/*
 * Callback that merges a received position-to-url map into the shared holder and then calls
 * sendPictureList.
 */
package com.melrenia.des.base

import com.melrenia.des.common.model.CallJsBean
import com.melrenia.des.common.model.JsCallBean
import com.melrenia.des.common.model.PostCommentBean
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

// Merges the received map into mapUrl, then hands everything back to the fragment.
internal class PostCommentMapCallback(
    private val fragment: BaseH5Fragment2<*>,
    private val mapUrl: Ref.ObjectRef<MutableMap<Int, String>>,
    private val postCom: PostCommentBean?,
    private val callJsBean: Ref.ObjectRef<CallJsBean>,
    private val jsCallBean: JsCallBean
) : Lambda<Unit>(1), (Map<Int, String>?) -> Unit {
    override fun invoke(map: Map<Int, String>?) {
        // A null map skips the merge, but sendPictureList still runs with the entries already
        // held.
        map?.apply {
            // Entries with equal keys overwrite the earlier url for that position.
            this.forEach { (key, value) ->
                mapUrl.element.put(key, value)
            }
        }
        fragment.sendPictureList(
            mapUrl.element, postCom, callJsBean.element, jsCallBean
        )
    }
}
