package com.melrenia.des.common.model

/**
 * A route sent by the server or the page. When businessType is missing it is taken from
 * extra.params.businessType before routing.
 */
class ARouterBean {
    var businessType: Int? = null
    var extra: ExtraBean? = null

    /**
     * path is the ARouter path; params go along with the route and are sent back to JS as they
     * came.
     */
    class ExtraBean {
        var path: String? = null
        var params: ARouterParamBean? = null
    }
}
