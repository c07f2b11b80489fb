package app.h5

/**
 * The paths of the main screen's H5 tabs, under ApiH5's host.
 */
class H5UrlProvider private constructor() {
    fun getHomeUrl() = "index.html#/home"

    fun getMineUrl() = "index.html#/mine"

    companion object {
        val instance: H5UrlProvider by lazy { H5UrlProvider() }
    }
}
