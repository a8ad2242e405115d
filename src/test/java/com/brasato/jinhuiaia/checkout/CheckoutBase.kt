package com.brasato.jinhuiaia.checkout

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.ShopTest
import com.brasato.jinhuiaia.activity.MainV2Activity
import com.brasato.jinhuiaia.activity.OrderConfirmActivity
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import shopserver.Store
import java.math.BigDecimal
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** What the cart, checkout and order tests share: store set-up, the cart settled, rows and confirmations of popups. */
abstract class CheckoutBase : ShopTest() {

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

    fun popupRow(position: Int) = (popupView(R.id.rv_content) as RecyclerView).row(position)

    /** Confirms the app's default question popup. */
    fun confirmPopup() = popupView(R.id.tv_ok).performClick()
}
