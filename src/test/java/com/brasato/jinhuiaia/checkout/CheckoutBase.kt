package com.brasato.jinhuiaia.checkout

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.ShopTest
import com.brasato.jinhuiaia.activity.MainV2Activity
import com.brasato.jinhuiaia.activity.OrderConfirmActivity
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import shopserver.Store
import java.math.BigDecimal
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** What the cart, checkout and order tests share: store set-up and finding rows, popups and started screens. */
abstract class CheckoutBase : ShopTest() {

    fun cart(user: Store.Account, vararg lines: Pair<String, Int>) {
        for ((id, n) in lines) server.store().cart(user).add(Store.CartLine().apply { goods_id = id; number = n })
    }

    fun line(user: Store.Account, id: String) = server.store().cart(user).first { it.goods_id == id }

    /** An order of the account as a checkout leaves it, in the given status, made now (or minutes ago). */
    fun order(user: Store.Account, status: String, vararg lines: Pair<String, Int>, minutesAgo: Long = 0): Store.Order {
        val created = LocalDateTime.now().minusMinutes(minutesAgo).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        val o = server.store().newOrder(user, created)
        var total = BigDecimal.ZERO
        for ((id, n) in lines) {
            val g = server.store().goods[id]!!
            o.lines.add(Store.OrderLine().apply { goods_id = id; name = g.name; price = g.price; image = g.image; number = n })
            total = total.add(BigDecimal(g.price).multiply(BigDecimal(n)))
        }
        o.status = status
        o.goods_amount = total.setScale(2).toPlainString()
        o.shipping = "8.00"
        o.shipping_name = "京东物流"
        o.total = total.add(BigDecimal("8.00")).setScale(2).toPlainString()
        o.pay_type = "2"
        o.consignee = user.name
        o.mobile = user.login.mobile
        o.address = user.address
        return o
    }

    /** The main screen opened on its cart tab, and the cart's view. */
    fun openCart(): Pair<MainV2Activity, View> {
        val main = open(MainV2Activity::class.java, Intent().putExtra("isShowCar", true))
        return main to main.homeCarFragment.requireView()
    }

    /** Settles the cart: the order confirmation opened with what the server priced. */
    fun settle(): OrderConfirmActivity {
        val (main, cart) = openCart()
        waitUntil { cart.findViewById<TextView>(R.id.tvSettlement).text.toString() != "去结算(0)" }
        cart.findViewById<View>(R.id.tvSettlement).performClick()
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val confirm = open(OrderConfirmActivity::class.java, started(main, OrderConfirmActivity::class.java))
        waitUntil { confirm.findViewById<TextView>(R.id.tvPriceGoods).text.isNotEmpty() }
        return confirm
    }

    fun <T : Activity> open(screen: Class<T>, intent: Intent = Intent()): T = Robolectric.buildActivity(screen, intent).setup().get()

    /** The screen the activity started last, which must be of that class. */
    fun started(from: Activity, screen: Class<*>): Intent {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, intent?.component?.className)
        return intent
    }

    /** The row view at the position, once the list has scrolled to it and laid it out (layout waits for the next frames). */
    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            list.findViewHolderForAdapterPosition(position) != null
        }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The view of that id in the popup showing last, once there is one. */
    fun popupView(id: Int): View {
        fun find() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }?.contentView?.findViewById<View>(id)
        waitUntil { find() != null }
        return find()!!
    }

    fun popupRow(position: Int) = row(popupView(R.id.rv_content) as RecyclerView, position)

    /** Confirms the app's default question popup. */
    fun confirmPopup() = popupView(R.id.tv_ok).performClick()

    /** The text of the last toast, also of the library's ToastUtils (its message view). */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
        ?: latestToast()

    fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()
}
