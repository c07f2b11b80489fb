package mvp

/**
 * A view that shows loading and holds the presenter's subscriptions (addDisposable).
 */
interface LoadingView : BaseView
