package com.melrenia.des.base

import mvp.BaseView

/**
 * The view of a PresenterMqtt (the call screens); PresenterApplication runs without one.
 */
interface MqttView : BaseView
