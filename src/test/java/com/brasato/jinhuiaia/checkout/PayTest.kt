package com.brasato.jinhuiaia.checkout

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.AccountPayPwActivity
import com.brasato.jinhuiaia.activity.OrderNoPayDetailActivity
import com.brasato.jinhuiaia.activity.PaySuccessActivity
import com.brasato.jinhuiaia.activity.RechargeActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shopserver.Store

@RunWith(RobolectricTestRunner::class)
class PayTest : CheckoutBase() {

    /** Types the pay password on the PayPwdPop's keypad. */
    private fun typePassword(digits: String) =
        typePassword(popupView(R.id.rvPwd).rootView.findViewById<RecyclerView>(R.id.rvContent), digits)

    /** The classes of the screens the activity started, in order. */
    private fun startedScreens(from: Activity): List<String> =
        generateSequence { shadowOf(from).nextStartedActivity }.map { it.component!!.className }.toList()

    /** Job: pay from the wallet with the pay password; the order is paid and PaySuccessActivity shows it. */
    @Test
    fun walletPaysWithThePayPassword() {
        val user = loginAs("13800000001")
        cart(user, "1" to 2)
        val confirm = settle()
        confirm.findViewById<RecyclerView>(R.id.rvContentPay).row(2).performClick()
        confirm.findViewById<View>(R.id.tv_confirm).performClick()
        popupView(R.id.tv_confirm).performClick()
        typePassword("888888")
        waitUntil { shadowOf(confirm).peekNextStartedActivity() != null }
        val order = server.store().orders.single()
        assertEquals("3", order.status)
        assertEquals("467.00", user.balance)
        val success = open(PaySuccessActivity::class.java, started(confirm, PaySuccessActivity::class.java))
        assertEquals("实付￥33.00", text(success, R.id.tvMoney))
        assertEquals("余额支付", text(success, R.id.tvPayModel))
        assertEquals(order.id, success.intent.getStringExtra("orderId"))
    }

    /** Paying an unpaid order again from its detail: a wrong password is refused, a low balance offers recharge. */
    @Test
    fun walletRefusesAWrongPasswordAndALowBalance() {
        val user = loginAs("13800000001")
        val order = order(user, "2", "1" to 2)
        val detail = open(OrderNoPayDetailActivity::class.java, Intent().putExtra("order_id", order.id))
        waitUntil { text(detail, R.id.tvStatus) == "等待支付" }
        detail.findViewById<View>(R.id.tvPay).performClick()
        popupView(R.id.tvConfirm).rootView.findViewById<RecyclerView>(R.id.rvContent).row(2).performClick()
        popupView(R.id.tvConfirm).performClick()

        typePassword("123456")
        waitUntil { latestToast() == "密码错误！" }
        assertEquals("2", order.status)

        user.balance = "10.00"
        typePassword("888888")
        waitUntil { (popupView(R.id.tv_ok) as TextView).text == "充值" }
        confirmPopup()
        assertTrue(startedScreens(detail).contains(RechargeActivity::class.java.name))
        assertEquals("2", order.status)
        assertEquals("10.00", user.balance)
    }

    /**
     * Checking out to the wallet: the screen refuses a balance below the amount and an order with no address;
     * with no pay password it offers to set one.
     */
    @Test
    fun walletNeedsTheBalanceAnAddressAndAPayPassword() {
        val user = loginAs("13800000002", "2002")
        user.balance = "10.00"
        cart(user, "1" to 2)
        val confirm = settle()
        confirm.findViewById<RecyclerView>(R.id.rvContentPay).row(2).performClick()
        assertEquals("余额不足！", latestToast())
        confirm.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("请选择收货地址", latestToast())

        // an address added elsewhere, and a new price with the balance as it is now
        user.balance = "100.00"
        server.store().of(server.store().addresses, user).add(Store.Address().apply {
            address_id = "9"; consignee = "王芳"; mobile = "13800000002"; province_id = "100000"; city_id = "100100"
            district_id = "100102"; town_id = "100102001"; address = "东街6号"; is_click = "1"
        })
        EventBus.getDefault().post("refreshAddress")
        waitUntil { confirm.findViewById<RecyclerView>(R.id.rvContentPay).row(2).findViewById<TextView>(R.id.tvWallent).text.contains("100.00") }
        confirm.findViewById<RecyclerView>(R.id.rvContentPay).row(2).performClick()
        confirm.findViewById<View>(R.id.tv_confirm).performClick()
        popupView(R.id.tv_confirm).performClick()
        waitUntil { (popupView(R.id.tv_ok) as TextView).text == "是" }
        confirmPopup()
        assertEquals(listOf(AccountPayPwActivity::class.java.name), startedScreens(confirm))
        assertTrue(server.store().orders.isEmpty())
        assertEquals(1, server.store().cart(user).size)
    }
}
