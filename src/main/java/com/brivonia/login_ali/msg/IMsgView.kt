package com.brivonia.login_ali.msg

import mvp.LoadingView

/**
 * 消息中心列表 (FragmentMsg) as PresenterMsg sees it: the presenter answers through callbacks.
 */
interface IMsgView : LoadingView
