/*
 * Runs a last-mile network probe and shows the outcome on screen, next to a two-button video
 * quality choice that is kept in preferences. initView records the current audio mode, creates the
 * RtcEngine with an event handler, starts a probe in both directions and restores the stored
 * quality highlight. The handler turns each quality score into a status line and the final probe
 * result into a full report, posting both to the UI thread and logging the report. onDestroy
 * restores the audio mode, stops the probe and destroys the engine unless PresenterApplication
 * still holds order info.
 */
package com.brivonia.wzhxl.module_chat.video

import android.content.Context
import android.graphics.Color
import android.media.AudioManager
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import com.alibaba.android.arouter.facade.annotation.Route
import com.brivonia.wzhxl.module_chat.R
import com.brivonia.wzhxl.module_chat.databinding.ActivityNetworkBinding
import com.brivonia.wzhxl.module_chat.rtc.PresenterApplication
import com.melrenia.des.base.SampleActivity
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.common.uplog.UpPropertyBean
import com.melrenia.des.utils.getSpf
import com.melrenia.des.utils.solidColor
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine

/**
 * The route /chat/NetWork lets ARouter open this screen by path.
 */
@StabilityInferred(parameters = 0)
@Route(path = "/chat/NetWork")
class RtcNetWordActivity : SampleActivity() {

    /**
     * Null until initView creates it and again after onDestroy, so every use goes through a safe
     * call.
     */
    var rtcEngine: RtcEngine? = null
        private set
    /**
     * Set in bindView from the inflated layout; every view access is null-safe, so an update made
     * while it is null does nothing.
     */
    var binding: ActivityNetworkBinding? = null
        private set
    private val layoutId: Int = R.layout.activity_network

    /**
     * Captured in initView before the engine is created and written back in onDestroy, so the
     * device's audio mode ends as this screen found it.
     */
    private var savedAudioMode = 0
    private var isActive = true

    companion object {
        /**
         * 获取视频质量的文本描述
         */
        private fun getQualityText(quality: Int): String {
            // Only 0 to 5 have their own text; negatives and anything above 5 fall through to
            // the last message.
            return when (quality) {
                0 -> "网络质量未知"
                1 -> "网络质量极好，沟通顺畅"
                2 -> "网络质量较好，正常沟通"
                3 -> "网络质量一般，不影响沟通"
                4 -> "网络质量一般勉强，能沟通但不顺畅"
                5 -> "网络质量非常差，基本不能沟通"
                else -> "完全无法沟通"
            }
        }

        /**
         * Writes 1 under spf_video_qua, the key initView reads at startup, then greys the good
         * button.
         */
        private fun onGoodQualityClick(context: RtcNetWordActivity, v: View) {
            getSpf().putInt("spf_video_qua", 1).commit()
            context.updateQualityHighlight(1)
        }

        /**
         * Stores 0 under the same key, which updateQualityHighlight maps to the poor button.
         */
        private fun onPoorQualityClick(context: RtcNetWordActivity, v: View) {
            getSpf().putInt("spf_video_qua", 0).commit()
            context.updateQualityHighlight(0)
        }

    }

    /**
     * Both buttons go white first, so only one is ever grey. A value of 0 greys the poor button,
     * and any other value, such as the stored 1, greys the good one.
     */
    fun updateQualityHighlight(quality: Int) {
        binding?.goodButton?.solidColor(Color.WHITE)
        binding?.poorButton?.solidColor(Color.WHITE)

        if (quality == 0) {
            binding?.poorButton?.solidColor(Color.GRAY)
        } else {
            binding?.goodButton?.solidColor(Color.GRAY)
        }
    }

    override fun bindView(view: View) {
        super.bindView(view)
        binding = ActivityNetworkBinding.bind(view)
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun onDestroy() {
        super.onDestroy();
        // Puts back the mode saved in initView before the engine is torn down.
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.mode = savedAudioMode
        // Stops a probe that has not yet delivered its result; after a result it has already been
        // stopped.
        rtcEngine?.stopLastmileProbeTest()
        // The process has one RtcEngine; while a call holds its order, the engine is the call's.
        if (PresenterApplication.getOrderInfo() == null) RtcEngine.destroy()
        // Cleared even when the shared engine survives, so this activity keeps no reference to an
        // engine that a call still uses.
        rtcEngine = null
    }

    override fun initView() {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        savedAudioMode = audioManager.mode
        navBar?.setTitle("视频通话质量检测")
        // Placeholders stay until onLastmileQuality and onLastmileProbeResult replace them.
        binding?.networkStatusText?.text= "来源1：本地网络状况：正在检测，请稍候"
        binding?.resultText?.text = "正在检测上下行质量，请稍候"
        rtcEngine = RtcEngine.create(
            this, "YOUR_AGORA_APP_ID", object : IRtcEngineEventHandler() {
                // Builds the whole report as one string before touching any view, then posts it to
                // the UI thread, because SDK callbacks need not arrive there.
                override fun onLastmileProbeResult(result: LastmileProbeResult?) {
                    super.onLastmileProbeResult(result)
                    val sb = StringBuilder()
                    sb.append("来源1：")
                    sb.appendLine()

                    // A state outside 1 to 3, or a null result, appends nothing here and leaves an
                    // empty line.
                    when (result?.state?.toInt()) {
                        1 -> sb.append("质量探测结果:本次网络质量探测是完整的")
                        2 -> sb.append("质量探测结果:本次网络质量探测未进行带宽预测，因此结果不完整。一个可能的原因是测试资源暂时受限")
                        3 -> sb.append("质量探测结果:未进行网络质量探测。一个可能的原因是网络连接中断")
                    }
                    sb.appendLine()
                    // With a null result, each field is concatenated as the text null instead of
                    // throwing.
                    sb.append("网络往返时延:" + result?.rtt)
                    sb.appendLine()
                    sb.appendLine()
                    sb.append("网络下行报告:")
                    sb.appendLine()
                    sb.append("可用网络带宽预计:" + result?.downlinkReport?.availableBandwidth + "bps")
                    sb.appendLine()
                    sb.append("网络抖动:" + result?.downlinkReport?.jitter + "毫秒")
                    sb.appendLine()
                    sb.append("丢包率:" + result?.downlinkReport?.packetLossRate)
                    sb.appendLine()
                    sb.appendLine()
                    sb.append("网络上行报告:")
                    sb.appendLine()
                    sb.append("可用网络带宽预计:" + result?.uplinkReport?.availableBandwidth + "bps")
                    sb.appendLine()
                    sb.append("网络抖动:" + result?.uplinkReport?.jitter + "毫秒")
                    sb.appendLine()
                    sb.append("丢包率:" + result?.uplinkReport?.packetLossRate)
                    sb.appendLine()
                    sb.appendLine()
                    sb.append("网络检测已完成。")
                    val conclusion = sb.toString()
                    this@RtcNetWordActivity.runOnUiThread {
                        binding?.resultText?.text = conclusion
                    }
                    // The logged property joins the status line showing at this moment with the
                    // report, so it can still hold the placeholder if no quality score has
                    // arrived.
                    UpLogHelper.reportEvent("1005", "视频通话质量检测报告", property = UpPropertyBean().apply { name = "${binding?.networkStatusText?.text}${conclusion}" })
                    // Stopping here ends probing after the first result.
                    rtcEngine?.stopLastmileProbeTest()
                }

                override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
                    super.onNetworkQuality(uid, txQuality, rxQuality)
                }

                // Maps the score through getQualityText; for example, 3 gives the third-level text
                // and 7 falls to the final message.
                override fun onLastmileQuality(quality: Int) {
                    super.onLastmileQuality(quality)
                    val desc = getQualityText(quality)
                    this@RtcNetWordActivity.runOnUiThread {
                        binding?.networkStatusText?.text = "来源1：本地网络状况：" + desc + "。"
                    }
                }
            })

        // Probes uplink and downlink, each expecting 100000 bps (100 kbps).
        val config = DefaultLastmileProbeConfig()
        config.probeUplink = true
        config.probeDownlink = true
        config.expectedUplinkBitrate = 100000
        config.expectedDownlinkBitrate = 100000
        rtcEngine?.startLastmileProbeTest(config)
        // When nothing is stored, the default 0 highlights the poor button.
        updateQualityHighlight(getSpf().getInt("spf_video_qua", 0))
        binding?.goodButton?.setOnClickListener { v: View ->
            onGoodQualityClick(
                this, v
            )
        }
        binding?.poorButton?.setOnClickListener { v: View ->
            onPoorQualityClick(
                this,
                v
            )
        }

    }
}
