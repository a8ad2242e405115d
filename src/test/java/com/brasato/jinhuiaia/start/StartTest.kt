package com.brasato.jinhuiaia.start

import com.blankj.utilcode.util.SPUtils
import com.brasato.jinhuiaia.ShopTest
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.utils.SystemGcStatus
import com.brasato.jinhuiaia.utils.UserInfoUtil
import org.junit.Before

/**
 * The app as a fresh install leaves it, started normally. The preference objects and flags the app keeps in static
 * fields outlive a Robolectric test, so they are reset here; the "killed" flag is the one WelcomeActivity clears.
 */
abstract class StartTest : ShopTest() {
    @Before
    fun freshApp() {
        SPUtils.getInstance().clear()
        UserInfoUtil.cleanCache()
        AppCache.setWx_appid("")
        SystemGcStatus.isKill = false
    }
}
