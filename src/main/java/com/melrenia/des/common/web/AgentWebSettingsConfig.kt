/*
 * Builds on the library's default WebView settings: toSetting lets the base class apply its
 * defaults first, then sets the cache mode given to the constructor and lets media play without a
 * user gesture.
 */
package com.melrenia.des.common.web

import android.webkit.WebSettings
import android.webkit.WebView
import com.just.agentweb.AbsAgentWebSettings
import com.just.agentweb.AgentWeb
import com.just.agentweb.IAgentWebSettings

/**
 * H5 页面的 WebView 设置：在 AgentWeb 默认设置之上，指定缓存模式，允许音频无需手势自动播放（冥想、课程音频）。
 */
class AgentWebSettingsConfig(private val cacheMode: Int = WebSettings.LOAD_DEFAULT) : AbsAgentWebSettings() {
    private var agentWeb: AgentWeb? = null

    override fun bindAgentWebSupport(agentWeb: AgentWeb?) {
        this.agentWeb = agentWeb
    }

    override fun toSetting(webView: WebView?): IAgentWebSettings<*> {
        super.toSetting(webView)
        webSettings?.apply {
            cacheMode = this@AgentWebSettingsConfig.cacheMode
            mediaPlaybackRequiresUserGesture = false
        }
        return this
    }
}
