package com.melrenia.des.base

import mvp.BaseView

/**
 * The view of a SamplePresenter.
 */
interface PresenterView : BaseView
