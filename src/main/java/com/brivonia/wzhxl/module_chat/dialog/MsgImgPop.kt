/*
 * Displays chat images and videos full screen in a horizontal RecyclerView that a PagerSnapHelper
 * pages one item at a time, starting at the clamped index. Each item is a FrameLayout wrapping
 * either an ImageView loaded through Glide or a PlayerView. A single lazily built ExoPlayer is
 * attached only to the PlayerView of the snapped page. bindVisibleVideo runs once after the first
 * layout and again whenever scrolling settles, and onBindViewHolder reattaches the player when a
 * holder is rebound at playingPosition. Dismissing releases the player and resets that state
 * before calling onClose.
 */
package com.brivonia.wzhxl.module_chat.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melrenia.des.common.model.JsCallPhotoBrowserBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.widget.dialog.BasePopupWindow

/**
 * 聊天里的图片/视频全屏浏览：photoBrowserBean.msgList 是会话中所有图片（msgType 3）和视频（5）消息，
 * 从 index 开始左右滑动；视频用一个共用的 player 播放当前页，点图片或视频外关闭。
 */
class MsgImgPop(
    private val activity: FragmentActivity,
    private val photoBrowserBean: JsCallPhotoBrowserBean,
    private val onClose: () -> Unit
) : BasePopupWindow(activity) {

    /**
     * Readable from outside but set only here; null until a video page first settles, and null
     * again after dismiss.
     */
    var player: ExoPlayer? = null
        private set
    /**
     * Adapter position last handled by bindVisibleVideo, used to skip repeated work when a scroll
     * ends on the same page.
     */
    private var playingPosition = RecyclerView.NO_POSITION
    /**
     * A null list from the bean reads as empty, so the adapter shows no items.
     */
    private val msgList: List<MsgInfoBean> get() = photoBrowserBean.msgList ?: emptyList()

    /**
     * Prefers androidFilePath when that file exists on disk, then the extra's url, then the
     * message content; e.g. a video whose local copy was deleted falls through to url. Returns
     * null only when all three are absent.
     */
    private fun mediaUrl(msg: MsgInfoBean): String? =
        msg.msgInfoExtraBean?.androidFilePath?.takeIf { java.io.File(it).exists() }
            ?: msg.msgInfoExtraBean?.url ?: msg.content

    private fun bindVisibleVideo(recyclerView: RecyclerView, snapHelper: PagerSnapHelper) {
        // findSnapView gives the page the snap helper settles on; null when nothing is laid out.
        val itemView = snapHelper.findSnapView(recyclerView.layoutManager) ?: return
        val position = recyclerView.getChildAdapterPosition(itemView)
        // Settling on the page already playing returns early, so the media item is not reset and
        // loading does not restart.
        if (position == RecyclerView.NO_POSITION || position == playingPosition) return
        // Detaches the shared player from every visible PlayerView first, so it ends up attached
        // only to the current page's view.
        for (i in 0 until recyclerView.childCount) {
            ((recyclerView.getChildAt(i) as? FrameLayout)?.getChildAt(0) as? PlayerView)?.player = null
        }
        playingPosition = position
        val view = (itemView as? FrameLayout)?.getChildAt(0) as? PlayerView
        // An image page pauses any video but keeps the player for later video pages;
        // playingPosition was already updated, so swiping back to a video page rebinds it.
        if (view == null) {
            player?.pause()
            return
        }
        // The player is built on the first video page reached and reused afterwards.
        val exoPlayer = player ?: ExoPlayer.Builder(activity).build().also { player = it }
        view.player = exoPlayer
        // setMediaItem replaces the previous page's media. prepare only loads it; nothing here
        // calls play or sets playWhenReady.
        exoPlayer.setMediaItem(MediaItem.fromUri(mediaUrl(msgList[position]) ?: ""))
        exoPlayer.prepare()
    }

    /**
     * The content view is the RecyclerView itself; initView relies on that cast.
     */
    override fun getLayout(context: Context): View = RecyclerView(context).apply {
        setBackgroundColor(Color.BLACK)
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun initView(contentView: View?, basePopupWindow: BasePopupWindow) {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        val recyclerView = contentView as? RecyclerView ?: return
        // Snapping one page per fling makes findSnapView in bindVisibleVideo return the single
        // visible page.
        val snapHelper = PagerSnapHelper().also { it.attachToRecyclerView(recyclerView) }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                // Binding only on SCROLL_STATE_IDLE waits until a swipe has fully settled before
                // switching the video.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) bindVisibleVideo(rv, snapHelper)
            }
        })
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = msgList.size

            // msgType "5" selects the video layout; every other type, not only "3", gets an image
            // view.
            override fun getItemViewType(position: Int) = if (msgList[position].msgType == "5") 5 else 3

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view: View = if (viewType == 5) PlayerView(parent.context) else ImageView(parent.context).apply {
                    scaleType = ImageView.ScaleType.FIT_CENTER
                }
                view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // The media view fills the page, so a tap anywhere on it dismisses.
                view.setOnClickListener { dismiss() }
                // The FrameLayout wrapper is what bindVisibleVideo and onBindViewHolder unwrap
                // with getChildAt(0).
                return object : RecyclerView.ViewHolder(FrameLayout(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
                    addView(view)
                }) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val msg = msgList[position]
                val view = (holder.itemView as FrameLayout).getChildAt(0)
                if (view is ImageView) {
                    Glide.with(view).load(mediaUrl(msg)).into(view)
                } else if (view is PlayerView) {
                    // A recycled PlayerView gets the player only if it sits at playingPosition;
                    // any other gets null, so a stale view does not keep the shared player.
                    view.player = if (position == playingPosition) player else null
                }
            }
        }
        // Clamps index into 0..size-1; e.g. index 7 with 5 items starts at 4. A null index starts
        // at 0, and an empty list gives the range 0..0.
        recyclerView.scrollToPosition((photoBrowserBean.index ?: 0).coerceIn(0, (msgList.size - 1).coerceAtLeast(0)))
        // Posted so the first snap lookup runs after layout, when the starting page exists as a
        // child.
        recyclerView.post { bindVisibleVideo(recyclerView, snapHelper) }
        setOnDismissListeners {
            // release frees the player's resources. Nulling it makes a later bind build a fresh
            // player, and resetting playingPosition stops the early-return check from matching an
            // old page.
            player?.release()
            player = null
            playingPosition = RecyclerView.NO_POSITION
            onClose()
        }
    }
}
