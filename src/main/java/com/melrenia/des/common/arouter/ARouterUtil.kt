package com.melrenia.des.common.arouter

import com.alibaba.android.arouter.launcher.ARouter

/**
 * 路由入口：页面跳转和各模块的 Provider 都从这里按路由取得。
 */
object ARouterUtil {
    /**
     * Null while no module registers an ImProvider.
     */
    fun getImProvider(): ImProvider? = ARouter.getInstance().navigation(ImProvider::class.java)
}
