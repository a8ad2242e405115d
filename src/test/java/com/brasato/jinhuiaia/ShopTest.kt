package com.brasato.jinhuiaia

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.User
import com.brasato.jinhuiaia.utils.SystemGcStatus
import com.brasato.jinhuiaia.utils.UserInfoUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import rx.functions.Action0
import rx.plugins.RxJavaHooks
import shopserver.ShopServer
import shopserver.Store
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

/**
 * Base of the tests that drive the screens against the shop server stand-in, which each test starts on 127.0.0.1
 * and the app reaches through the "shop.base.url" setting (and the image uploads through "qiniu.upload.url"); with the
 * helpers the test packages share (screens opened and started, views found by text, rows, popups, toasts).
 */
abstract class ShopTest {
    lateinit var server: ShopServer

    /** The app's requests under way (their background work not done): a model hands every reply to its last request's callback. */
    val requests = AtomicInteger()

    @Before
    fun startServer() {
        SystemGcStatus.isKill = false // the app statics outlive each test's application: start every test logged out
        SPUtils.getInstance().clear()
        AppCache.setLogin(false)
        server = ShopServer.start()
        System.setProperty("shop.base.url", server.baseUrl())
        System.setProperty("qiniu.upload.url", server.baseUrl())
        RxJavaHooks.setOnScheduleAction { a -> requests.incrementAndGet(); Action0 { try { a.call() } finally { requests.decrementAndGet() } } }
    }

    @After
    fun stopServer() {
        System.clearProperty("shop.base.url")
        System.clearProperty("qiniu.upload.url")
        server.stop()
        RxJavaHooks.setOnScheduleAction(null)
    }

    /** n more goods like "感冒灵颗粒" in category 11 that sell less than every seeded one. */
    fun addGoods(n: Int) {
        val like = server.store().goods["1"]!!
        for (i in 1..n) {
            val g = Store.Goods()
            g.id = "10$i"; g.name = "感冒清热颗粒$i"; g.norm = like.norm; g.unit = like.unit; g.factory = like.factory
            g.approval_num = like.approval_num; g.price = like.price; g.suggest_price = like.suggest_price
            g.unit_volume = like.unit_volume; g.validity = like.validity; g.image = like.image; g.category_id = "11"
            g.created_at = "2023-01-0$i 09:00:00"; g.stock = 100; g.mid_package = 10; g.sales = i.toLong()
            server.store().goods[g.id] = g
        }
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

    /** The text of the last toast shown, also of one with a view of its own (Toast2, the utilcode toasts). */
    fun latestToast(): String? {
        val toast = ShadowToast.getLatestToast() ?: return null
        return toast.view?.let { v -> views(v).filterIsInstance<TextView>().map { it.text.toString() }.firstOrNull { it.isNotEmpty() } }
            ?: ShadowToast.getTextOfLatestToast()
    }

    /** Puts lines (goods id to number) into the account's cart on the server. */
    fun cart(user: Store.Account, vararg lines: Pair<String, Int>) {
        for ((id, n) in lines) server.store().cart(user).add(Store.CartLine().apply { goods_id = id; number = n })
    }

    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls)).setup().get()

    /** The screen last asked to start (taken off the list). */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** The screen the activity started last (waiting for it), which must be of that class. */
    fun started(from: Activity, screen: Class<*>): Intent {
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return intent
    }

    /** Taps the view and returns the screen it opens (once the stand-in's reply, if one is needed, is handled). */
    fun Activity.opens(view: View): Intent {
        view.performClick()
        waitUntil { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity
    }

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Taps the row (or button) that shows the text: the text's view, or the nearest parent that takes taps. */
    fun Activity.tap(text: String) = tap(window.decorView, text)

    fun tap(root: View, text: String) {
        views(root).filter { it is TextView && it.text.toString() == text }.firstNotNullOf { clickable(it) }.performClick()
    }

    private fun clickable(view: View?): View? = if (view == null || view.hasOnClickListeners()) view else clickable(view.parent as? View)

    fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /** The row view at the position, once the list has scrolled to it and laid it out (layout waits for the next frames). */
    fun RecyclerView.row(position: Int): View {
        scrollToPosition(position)
        waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            findViewHolderForAdapterPosition(position) != null
        }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The popup window shown last (null before any). */
    fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    /** The view of that id in the popup showing last, once there is one. */
    /** Types a pay password on a pay popup's keypad (keys "1".."9", "", "0", delete). */
    fun typePassword(keys: RecyclerView, digits: String) {
        for (d in digits) keys.row(if (d == '0') 10 else d - '1').performClick()
    }

    fun popupView(id: Int): View {
        fun find() = popup()?.takeIf { it.isShowing }?.contentView?.findViewById<View>(id)
        waitUntil { find() != null }
        return find()!!
    }
}
