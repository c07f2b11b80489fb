/*
 * Subclasses Agora's LastmileProbeConfig unchanged, so the probe activity can create and fill one.
 */
package com.brivonia.wzhxl.module_chat.video

import io.agora.rtc.internal.LastmileProbeConfig

class DefaultLastmileProbeConfig : LastmileProbeConfig()
