/*
 * Opens the unpaid-order detail screen by order id, on orders built directly in the store. It
 * checks the status, amounts and pay countdown, the goods list and cancelling. It also checks a
 * paid order's pickup code popup and confirming receipt of a sent order. Status codes as the store
 * holds them: 2 unpaid, 3 paid, 4 sent, 5 done, 0 cancelled.
 */
package com.brasato.jinhuiaia.checkout

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.OrderGoodsListActivity
import com.brasato.jinhuiaia.activity.OrderNoPayDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OrderDetailTest : CheckoutBase() {

    /**
     * The screen loads its order from the order_id extra.
     */
    private fun detail(id: String) = open(OrderNoPayDetailActivity::class.java, Intent().putExtra("order_id", id))

    /** Job: status, goods, amounts and the pay countdown of an unpaid order; its goods list; cancelling it. */
    @Test
    fun unpaidOrderCountsDownListsItsGoodsAndCancels() {
        val user = loginAs("13800000001")
        // The order was made ten minutes ago, so of the 30-minute pay window 20:00 or a little
        // less is left, at most 1200 seconds.
        val order = order(user, "2", "2" to 10, "6" to 1, minutesAgo = 10)
        val screen = detail(order.id)
        waitUntil { text(screen, R.id.tvStatus) == "等待支付" }
        assertEquals("¥357.00", text(screen, R.id.tvGoodsMoney))
        assertEquals("¥8.00", text(screen, R.id.tvLogisticsMoney))
        assertEquals("共11件", text(screen, R.id.tvNum))
        assertEquals("张明", text(screen, R.id.tvName))
        assertTrue(Regex("(20:00|19:\\d\\d)后交易将关闭，请及时支付").matches(text(screen, R.id.tvPayName)))
        val left = screen.countdown
        assertTrue(left in 1..1200)
        // Idling the main looper for three seconds runs the countdown's ticks, so it drops by
        // exactly 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(left - 3, screen.countdown)

        screen.findViewById<View>(R.id.cvGoods).performClick()
        // The goods list is the screen that the goods card starts.
        val goods = open(OrderGoodsListActivity::class.java, started(screen, OrderGoodsListActivity::class.java))
        waitUntil { text(goods, R.id.tvNum) == "共11件" }
        assertEquals(2, goods.findViewById<RecyclerView>(R.id.rvContent).adapter!!.itemCount)
        assertTrue(text(goods, R.id.tvMoney).contains(order.total))

        screen.findViewById<View>(R.id.tvCancel).performClick()
        confirmPopup()
        // The store changes first; the pay button hides only after the screen reloads.
        waitUntil { order.status == "0" }
        waitUntil { screen.findViewById<View>(R.id.tvPay).visibility == View.GONE }
        assertEquals("交易关闭", text(screen, R.id.tvStatus))
        assertEquals("订单已取消", text(screen, R.id.tvPayName))
    }

    /** A paid order shows its pickup QR code; a sent one is received from its detail. */
    @Test
    fun paidOrderShowsItsQrCodeAndASentOneIsReceived() {
        val user = loginAs("13800000001")
        val paid = order(user, "3", "1" to 1)
        // A pay time is set so the order reads as paid.
        paid.pay_time = paid.created
        val shown = detail(paid.id)
        waitUntil { text(shown, R.id.tvStatus) == "等待发货" }
        shown.findViewById<View>(R.id.tv_qrcode).performClick()
        // The QR code is shown in a popup window.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.isShowing)

        val sent = order(user, "4", "1" to 1)
        val screen = detail(sent.id)
        waitUntil { text(screen, R.id.tvPay) == "确认收货" }
        screen.findViewById<View>(R.id.tvPay).performClick()
        // Confirming receipt moves the order to status 5 and the screen to done.
        waitUntil { text(screen, R.id.tvStatus) == "已完成" }
        assertEquals("5", sent.status)
    }
}
