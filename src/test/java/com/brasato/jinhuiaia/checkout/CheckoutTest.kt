package com.brasato.jinhuiaia.checkout

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.AddAddressTwoActivity
import com.brasato.jinhuiaia.activity.CouponChooseActivity
import com.brasato.jinhuiaia.activity.CouponMoreChooseActivity
import com.brasato.jinhuiaia.activity.OrderConfirmActivity
import com.brasato.jinhuiaia.activity.OrderDetailNoPayActivity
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
        confirm.findViewById<RecyclerView>(R.id.rvContentActivity).row(row).performClick()
        // the chooser opens once the server sent the coupons (the address screen's start is on record before it)
        waitUntil { shadowOf(confirm).peekNextStartedActivityForResult()?.intent?.component?.className == chooser.name }
        val request = shadowOf(confirm).nextStartedActivityForResult
        val screen = open(chooser, request.intent)
        for (i in picks) screen.findViewById<RecyclerView>(R.id.rvContent).row(i).performClick()
        screen.findViewById<View>(R.id.tvConfirm).performClick()
        shadowOf(confirm).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /** Job: settle the cart, choose address, delivery, coupons and invoice, see the amounts, submit. */
    @Test
    fun checkoutPricesTheChoicesAndSubmitsTheOrder() {
        val user = loginAs("13800000001")
        cart(user, "2" to 10, "6" to 1)
        val confirm = settle()
        assertEquals("¥347.00", text(confirm, R.id.tvPriceGoods))
        assertEquals("¥8.00", text(confirm, R.id.tvPostageMoney))
        assertEquals("共11件", text(confirm, R.id.tvTotalNum))
        assertEquals("张明  13800000001", text(confirm, R.id.tv_receipt_name))

        // the address is edited on its own screen, in its area as it stands, which tells the confirmation to reload
        confirm.findViewById<View>(R.id.llAddress).performClick()
        val edit = open(AddAddressTwoActivity::class.java, started(confirm, AddAddressTwoActivity::class.java))
        edit.findViewById<EditText>(R.id.etAddress).setText("滨江路20号")
        edit.tap("保存")
        waitUntil { text(confirm, R.id.tv_receipt_address) == "江南省江南市滨江区滨江街道滨江路20号" }

        confirm.findViewById<View>(R.id.llLogistics).performClick()
        popupRow(1).performClick()
        waitUntil { text(confirm, R.id.tvPostageMoney) == "¥15.00" }
        assertEquals("顺丰速运", text(confirm, R.id.tvLogistics))

        chooseCoupons(confirm, 0, CouponChooseActivity::class.java, 0, 1)
        waitUntil { text(confirm, R.id.tvPriceInvoice) == "-¥30.00" }
        chooseCoupons(confirm, 1, CouponMoreChooseActivity::class.java, 0, 1)
        waitUntil { text(confirm, R.id.tvPriceInvoice) == "-¥38.00" }
        assertTrue(text(confirm, R.id.tvMoney).contains("324.00"))

        confirm.findViewById<View>(R.id.llInvoice).performClick()
        popupRow(1).performClick()
        assertEquals("增值税发票", text(confirm, R.id.tvInvoice))

        // WeChat, the method offered first, is not there to pay: the order is made and stays unpaid
        confirm.findViewById<View>(R.id.tv_confirm).performClick()
        popupView(R.id.tv_confirm).performClick()
        // (the choosers' starts are on record before it)
        waitUntil { shadowOf(confirm).peekNextStartedActivity()?.component?.className == OrderDetailNoPayActivity::class.java.name }
        val order = server.store().orders.single()
        assertEquals(order.id, started(confirm, OrderDetailNoPayActivity::class.java).getStringExtra("order_id"))
        assertEquals("2", order.status)
        assertEquals("324.00", order.total)
        assertEquals("顺丰速运", order.shipping_name)
        assertEquals("2", order.invoice_type)
        assertEquals(listOf(2, 6), order.lines.map { it.goods_id.toInt() })
        assertTrue(server.store().cart(user).isEmpty())
        assertEquals(listOf("2", "3", "3", "3"), user.coupons.map { it.status })
        assertEquals("江南省江南市滨江区滨江街道滨江路20号", order.address)
    }

    /** The Alipay branch: it cannot pay here either; the app reaches its own "not paid" end for the order. */
    @Test
    fun alipayEndsNotPaid() {
        val user = loginAs("13800000001")
        cart(user, "1" to 2)
        val confirm = settle()
        confirm.findViewById<RecyclerView>(R.id.rvContentPay).row(0).performClick()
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
