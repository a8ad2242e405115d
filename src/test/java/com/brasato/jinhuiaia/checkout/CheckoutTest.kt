package com.brasato.jinhuiaia.checkout

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.AddAddressTwoActivity
import com.brasato.jinhuiaia.activity.CouponChooseActivity
import com.brasato.jinhuiaia.activity.CouponMoreChooseActivity
import com.brasato.jinhuiaia.activity.OrderConfirmActivity
import com.brasato.jinhuiaia.activity.OrderDetailNoPayActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CheckoutTest : CheckoutBase() {

    /** Picks coupons in the chooser the coupon row opens and hands them back to the order confirmation. */
    private fun chooseCoupons(confirm: OrderConfirmActivity, row: Int, chooser: Class<out CouponChooseActivity>, vararg picks: Int) {
        row(confirm.findViewById(R.id.rvContentActivity), row).performClick()
        waitUntil { shadowOf(confirm).peekNextStartedActivityForResult() != null }
        val request = shadowOf(confirm).nextStartedActivityForResult
        assertEquals(chooser.name, request.intent.component!!.className)
        val screen = open(chooser, request.intent)
        for (i in picks) row(screen.findViewById(R.id.rvContent), i).performClick()
        screen.findViewById<View>(R.id.tvConfirm).performClick()
        shadowOf(confirm).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /** Job: settle the cart, choose address, delivery, coupons and invoice, see the amounts, submit. */

    /** Job: Alipay cannot pay here either; the app reaches its own "not paid" end for the order. */
    @Test
    fun alipayEndsNotPaid() {
        val user = loginAs("13800000001")
        cart(user, "1" to 2)
        val confirm = settle()
        row(confirm.findViewById(R.id.rvContentPay), 0).performClick()
        confirm.findViewById<View>(R.id.tv_confirm).performClick()
        popupView(R.id.tv_confirm).performClick()
        waitUntil { shadowOf(confirm).peekNextStartedActivity() != null }
        val order = server.store().orders.single()
        assertEquals(order.id, started(confirm, OrderDetailNoPayActivity::class.java).getStringExtra("order_id"))
        assertEquals("1", order.pay_type)
        assertEquals("2", order.status)
        assertTrue(confirm.isFinishing)
    }
}
