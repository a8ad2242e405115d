/*
 * Checks the screen shown after an order is submitted unpaid: its money, number, address and
 * delivery lines and its auto-cancel hint. It then checks the two ways out, home and the order's
 * detail.
 */
package com.brasato.jinhuiaia.checkout

import android.content.Intent
import android.view.View
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.MainV2Activity
import com.brasato.jinhuiaia.activity.OrderDetailNoPayActivity
import com.brasato.jinhuiaia.activity.OrderNoPayDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrderResultTest : CheckoutBase() {

    /** Job: the unpaid order's summary; "home" goes back to the main screen, "detail" opens the order. */
    @Test
    fun resultShowsTheOrderAndLeadsHomeOrToIt() {
        val user = loginAs("13800000001")
        val order = order(user, "2", "4" to 3)
        val intent = Intent().putExtra("order_id", order.id)
        val result = open(OrderDetailNoPayActivity::class.java, intent)
        // Three of goods "4" make ¥33.00; adding the 8.00 shipping that every built order gets
        // gives ¥41.00.
        waitUntil { text(result, R.id.tv_money_all) == "¥41.00" }
        assertEquals("¥33.00", text(result, R.id.tv_money_goods))
        assertEquals("订单编码：${order.sn}", text(result, R.id.tv_order_sn))
        assertEquals("收货地址：江南市滨江路18号", text(result, R.id.tv_order_address))
        assertEquals("配送方式：京东物流", text(result, R.id.tv_order_ps))
        // The order was made just now, so the 30-minute hint reads 30分00 or a second or so below.
        assertTrue(Regex("未付款订单系统会在(30分00|29分\\d\\d)秒后自动取消！").matches(text(result, R.id.tvTimeHint)))

        result.findViewById<View>(R.id.tvGoHome).performClick()
        started(result, MainV2Activity::class.java)
        // Going home starts the main screen and finishes this one.
        assertTrue(result.isFinishing)

        // A second screen is opened on the same intent because the first has finished.
        val again = open(OrderDetailNoPayActivity::class.java, intent)
        again.findViewById<View>(R.id.tvLookOrder).performClick()
        assertEquals(order.id, started(again, OrderNoPayDetailActivity::class.java).getStringExtra("order_id"))
    }
}
