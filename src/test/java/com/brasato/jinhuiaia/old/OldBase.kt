package com.brasato.jinhuiaia.old

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brasato.jinhuiaia.ShopTest
import com.brasato.jinhuiaia.activity.MainActivity
import com.brasato.jinhuiaia.utils.SystemGcStatus
import org.junit.After
import org.junit.Before
import rx.functions.Action0
import rx.plugins.RxJavaHooks
import java.util.concurrent.atomic.AtomicInteger

/** What the tests of the older shop share: the app's requests counted, its cart screen, views found by their text. */
abstract class OldBase : ShopTest() {

    /** The app's requests under way (their background work not done): a model hands every reply to its last request's callback. */
    private val requests = AtomicInteger()

    /** The state the launcher leaves: the app was not killed, so screens open without going back to it; requests counted. */
    @Before
    fun appStarted() {
        SystemGcStatus.isKill = false
        RxJavaHooks.setOnScheduleAction { a -> requests.incrementAndGet(); Action0 { try { a.call() } finally { requests.decrementAndGet() } } }
    }

    @After
    fun requestsUncounted() = RxJavaHooks.setOnScheduleAction(null)

    /** The older main screen on its cart tab, once the cart is listed and its reloads are all answered. */
    fun openCart(): MainActivity {
        val main = open(MainActivity::class.java, Intent().putExtra("isShowCar", true))
        waitUntil { main.homeCarFragment.adapter!!.itemCount > 0 && requests.get() == 0 }
        return main
    }

    /** The first view under this one that shows the text. */
    fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
        else -> null
    }
}
