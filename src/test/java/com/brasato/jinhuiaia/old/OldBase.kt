package com.brasato.jinhuiaia.old

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasato.jinhuiaia.ShopTest
import com.brasato.jinhuiaia.activity.MainActivity
import com.brasato.jinhuiaia.utils.SystemGcStatus
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rx.functions.Action0
import rx.plugins.RxJavaHooks
import shopserver.Store
import java.util.concurrent.atomic.AtomicInteger

/** What the tests of the older shop share: the cart in the store, the screens opened by intent, rows and popups. */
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

    fun cart(user: Store.Account, vararg lines: Pair<String, Int>) {
        for ((id, n) in lines) server.store().cart(user).add(Store.CartLine().apply { goods_id = id; number = n })
    }

    fun <T : Activity> open(screen: Class<T>, intent: Intent = Intent()): T = Robolectric.buildActivity(screen, intent).setup().get()

    /** The older main screen on its cart tab, once the cart is listed and its reloads are all answered. */
    fun openCart(): MainActivity {
        val main = open(MainActivity::class.java, Intent().putExtra("isShowCar", true))
        waitUntil { main.homeCarFragment.adapter!!.itemCount > 0 && requests.get() == 0 }
        return main
    }

    /** The screen the activity started last (waiting for it), which must be of that class. */
    fun started(from: Activity, screen: Class<*>): Intent {
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return intent
    }

    /** The row view at the position, laid out as the screen would show it. */
    fun RecyclerView.row(position: Int): View {
        shadowOf(Looper.getMainLooper()).idle()
        if (findViewHolderForAdapterPosition(position) == null) {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 6000)
        }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The view of that id in the popup showing last, once there is one. */
    fun popupView(id: Int): View {
        fun find() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }?.contentView?.findViewById<View>(id)
        waitUntil { find() != null }
        return find()!!
    }

    /** The first view under this one that shows the text. */
    fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
        else -> null
    }

    /** Taps the view of the screen that shows the text and takes taps (a button, a row). */
    fun Activity.tap(text: String) {
        val found = mutableListOf<View>()
        fun walk(v: View) {
            if (v is TextView && v.text.toString() == text && v.hasOnClickListeners()) found.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(window.decorView)
        found.single().performClick()
    }

    fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()
}
