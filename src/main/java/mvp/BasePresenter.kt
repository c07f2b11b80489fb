package mvp

import io.reactivex.disposables.CompositeDisposable

/**
 * The root of the app's presenters: the subscriptions it starts, disposed with its view.
 */
open class BasePresenter {
    var compositeDisposable: CompositeDisposable? = CompositeDisposable()

    open fun start() {}
}
