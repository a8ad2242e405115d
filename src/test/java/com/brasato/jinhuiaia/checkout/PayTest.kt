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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PayTest : CheckoutBase() {

    /** Types the pay password on the popup's keypad (keys "1".."9", "", "0", delete). */
    private fun typePassword(digits: String) {
        val keys = popupView(R.id.rvPwd).rootView.findViewById<RecyclerView>(R.id.rvContent)
        for (d in digits) row(keys, if (d == '0') 10 else d - '1').performClick()
    }

    /** The classes of the screens the activity started, in order. */
    private fun startedScreens(from: Activity): List<String> =
        generateSequence { shadowOf(from).nextStartedActivity }.map { it.component!!.className }.toList()

    /** Job: pay from the wallet with the pay password; the order is paid and PaySuccessActivity shows it. */
    @Test
    fun walletPaysWithThePayPassword() {
        val user = loginAs("13800000001")
        cart(user, "1" to 2)
        val confirm = settle()
        row(confirm.findViewById(R.id.rvContentPay), 2).performClick()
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

    /** Checking out to the wallet: the screen refuses a balance below the amount; with no pay password it offers to set one. */
}
