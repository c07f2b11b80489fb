package com.melrenia.des.base

/**
 * You want to make a display page? Inherit me!
 */
abstract class SampleFragment : WanFragment<SamplePresenter>(), PresenterView {
    /**
     * The fragment itself is handed to the presenter as its view.
     */
    override fun createPresenter() = SamplePresenter(this)
}
