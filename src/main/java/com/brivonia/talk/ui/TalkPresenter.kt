/*
 * Hands its TalkView straight to BaseH5Presenter, declaring no members itself.
 */
package com.brivonia.talk.ui

import com.melrenia.des.common.web.BaseH5Presenter

class TalkPresenter(view: TalkView) : BaseH5Presenter<TalkView>(view)
