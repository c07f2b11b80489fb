package com.brivonia.wzhxl.module_chat.chat

import mvp.BaseView

/** The view of PresenterWord (常用语): the common-words panel. */
interface WordView : BaseView
