package com.melrenia.des.base

/**
 * You want to make a display page? Inherit me!
 */
abstract class SampleActivity : TitleActivity<SamplePresenter>(), PresenterView {
    /**
     * The activity itself is handed to the presenter as its view.
     */
    override fun createPresenter() = SamplePresenter(this)
}
