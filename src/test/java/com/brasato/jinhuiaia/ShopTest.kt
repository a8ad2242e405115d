package com.brasato.jinhuiaia

import android.os.Looper
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.User
import com.brasato.jinhuiaia.utils.SystemGcStatus
import com.brasato.jinhuiaia.utils.UserInfoUtil
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import shopserver.ShopServer
import shopserver.Store

/**
 * Base of the tests that drive the screens against the shop server stand-in, which each test starts on 127.0.0.1
 * and the app reaches through the "shop.base.url" setting (and the image uploads through "qiniu.upload.url").
 */
abstract class ShopTest {
    lateinit var server: ShopServer

    @Before
    fun startServer() {
        SystemGcStatus.isKill = false // the app statics outlive each test's application: start every test logged out
        SPUtils.getInstance().clear()
        AppCache.setLogin(false)
        server = ShopServer.start()
        System.setProperty("shop.base.url", server.baseUrl())
        System.setProperty("qiniu.upload.url", server.baseUrl())
    }

    @After
    fun stopServer() {
        System.clearProperty("shop.base.url")
        System.clearProperty("qiniu.upload.url")
        server.stop()
    }

    /** The state a login leaves behind (token, login flag, user), for tests of the screens behind the login. */
    fun loginAs(mobile: String, mainId: String? = null): Store.Account {
        val login = server.store().logins[mobile]!!
        val account = login.accounts.first { mainId == null || it.main_id == mainId }
        val token = server.store().issueToken(account)
        SPUtils.getInstance().put("Access-Token", token)
        AppCache.setLogin(true)
        UserInfoUtil.saveAccount(mobile)
        UserInfoUtil.saveMain_id(account.main_id)
        UserInfoUtil.saveUserInfo(User(token, account.name ?: "", "", account.sex ?: "", "", "", account.review_status ?: ""))
        return account
    }

    /** Runs the main looper until the condition holds (a reply of the stand-in handled), for at most 10 s. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The text of the last Toast2 (a toast with its own view) or plain toast shown. */
    fun latestToast(): String? {
        val toast = ShadowToast.getLatestToast() ?: return null
        return toast.view?.findViewById<TextView>(R.id.tv_toast)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
    }
}
