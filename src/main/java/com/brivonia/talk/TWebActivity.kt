/*
 * Web page activity opened through the /main/Web route. initView places a TH5Fragment built from
 * the web bean into fly_web. Rotation switches the window between fullscreen and forced
 * non-fullscreen, and destruction releases the PermissionHelper instance.
 */
package com.brivonia.talk

import android.content.res.AssetManager
import android.content.res.Configuration
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.brivonia.talk.R
import com.brivonia.talk.ui.TH5Fragment
import com.melrenia.des.common.permission.PermissionHelper
import com.melrenia.des.common.web.BaseWebActivity

@Route(path = "/main/Web")
class TWebActivity : BaseWebActivity() {
    private var isFirstLaunch = true

    override fun getAssets(): AssetManager {
        return resources.assets
    }

    override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)
        // Each branch clears the opposite flag before adding its own, so after any rotation only
        // one of the two flags is set.
        when (config.orientation){
            Configuration.ORIENTATION_LANDSCAPE -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            }
            else->{}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        PermissionHelper.getInstance().release()
    }

    override fun initView() {
        super.initView()
        setWebFragment(TH5Fragment.newInstance(getWebBean()))
        supportFragmentManager.beginTransaction()
            .add(R.id.fly_web, (getWebFragment()!!)).commitAllowingStateLoss()
        // A source of 500 closes the activity right after the fragment has been added.
        if (getWebBean().source == 500) {
            finish()
        }
    }

}
