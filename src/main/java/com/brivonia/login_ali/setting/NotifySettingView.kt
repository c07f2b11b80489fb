package com.brivonia.login_ali.setting

import mvp.LoadingView

/**
 * 消息通知、通用设置 (NotifySettingActivity, GeneralSettingActivity): NotifyPresenter answers through
 * its callbacks.
 */
interface NotifySettingView : LoadingView
