package com.melrenia.des.base

/**
 * The presenter of display pages, which need nothing beyond what BasePresenter does.
 */
class SamplePresenter(view: PresenterView) : BasePresenter<PresenterView>(view)
