/*
 * Checks the older checkout screens, SubmitOrder2Activity and SubmitOrderActivity: pricing with
 * coupons and carriers, invoice choice, payment by wallet, Alipay or WeChat, and the refusals on
 * the way. settle() opens the cart, presses settle and returns the intent the cart started, which
 * each test then opens itself. So every checkout starts from what the server priced for the cart
 * seeded with cart(). Popups are reached through popupView, and the pay password through
 * typePassword. Each test ends by reading orders, balance, cart and coupons from server.store().
 */
package com.brasato.jinhuiaia.old

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.InvoiceChooseActivity
import com.brasato.jinhuiaia.activity.OrderDetailNoPayActivity
import com.brasato.jinhuiaia.activity.OrderOnPayActivity
import com.brasato.jinhuiaia.activity.SeckillMoreGoodsActivity
import com.brasato.jinhuiaia.activity.SubmitOrder2Activity
import com.brasato.jinhuiaia.activity.SubmitOrderActivity
import com.brasato.jinhuiaia.activity.SuccessfulActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OldCheckoutTest : OldBase() {

    /** The older cart settled: what the server priced, for either checkout screen. */
    private fun settle(): Intent {
        // openCart returns only once the cart is listed and no request is pending, so the settle
        // click acts on the server's current cart.
        val main = openCart()
        main.findViewById<View>(R.id.tv_car_submit).performClick()
        return started(main, SubmitOrder2Activity::class.java)
    }

    /**
     * The ids name the value TextViews. The clickable row is their parent, so the click goes to
     * it.
     */
    private fun SubmitOrder2Activity.row(id: Int) = (findViewById<View>(id).parent as View).performClick()

    /**
     * Fills a field of the open invoice popup by its id.
     */
    private fun typeInPopup(id: Int, text: String) = (popupView(id) as EditText).setText(text)

    private fun password(digits: String) = typePassword(popupView(R.id.rv_content) as RecyclerView, digits)

    /** Job: SubmitOrder2Activity prices the order, takes a carrier, the coupon and an invoice, and pays from the wallet. */
    @Test
    fun submitOrder2PaysFromTheWalletWithThePassword() {
        val user = loginAs("13800000001")
        cart(user, "2" to 20)
        val submit = open(SubmitOrder2Activity::class.java, settle())
        // 296.00 of goods reach the coupon 满100减10 (not yet 满300减30), which is taken at once; the first carrier costs 8.00
        waitUntil { text(submit, R.id.tv_pay_money) == "¥294.00" }
        assertEquals("-¥10.00", text(submit, R.id.tv_coupon_money))
        assertEquals("张明  13800000001", text(submit, R.id.tv_receipt_name))

        submit.row(R.id.tv_logistics)
        (popupView(R.id.rv_content) as RecyclerView).row(1).performClick()
        // The second carrier moves the total from 294.00 to 301.00, so it costs 15.00: 296.00 −
        // 10.00 + 15.00.
        waitUntil { text(submit, R.id.tv_pay_money) == "¥301.00" }
        assertEquals("顺丰速运", text(submit, R.id.tv_logistics))

        submit.row(R.id.tv_invoice)
        typeInPopup(R.id.et_company_name, "康宁大药房有限公司")
        typeInPopup(R.id.et_tax_id, "91330100MA00000001")
        typeInPopup(R.id.et_consignee_mobile_phone, "13800000001")
        popupView(R.id.tv_confirm).performClick()
        // The invoice row shows 电子 with the typed company. The test waits for it before paying.
        waitUntil { text(submit, R.id.tv_invoice) == "电子(商品明细-康宁大药房有限公司)" }

        // Wallet payment asks for a confirmation, then the pay password. 888888 is accepted here,
        // while the refusal test shows 123456 is not.
        submit.findViewById<View>(R.id.rb_wallet).performClick()
        submit.tap("提交订单")
        popupView(R.id.tv_confirm).performClick()
        password("888888")
        val done = open(SuccessfulActivity::class.java, started(submit, SuccessfulActivity::class.java))
        assertEquals("支付成功", text(done, R.id.tv_content))
        val order = server.store().orders.single()
        // Status 3 follows a completed payment, against 2 for the unpaid orders of the other
        // tests. The electronic invoice chosen is stored as invoice_type 0.
        assertEquals(listOf("3", "301.00", "0"), listOf(order.status, order.total, order.invoice_type))
        // The 500.00 in the wallet, less 301.00 paid, leaves 199.00.
        assertEquals("199.00", user.balance)
        // The cart is emptied and coupon 101 turns to status 3.
        assertTrue(server.store().cart(user).isEmpty() && user.coupons.single { it.id == "101" }.status == "3")
        done.tap("完成")
        // 完成 closes the success screen with RESULT_OK for whichever screen started it.
        assertEquals(Activity.RESULT_OK, shadowOf(done).resultCode)
    }

    /** Job: Alipay on SubmitOrder2Activity with the VAT invoice; the payment never answers "paid". */
    @Test
    fun submitOrder2AlipayLeavesTheOrderUnpaid() {
        val user = loginAs("13800000001")
        cart(user, "1" to 10)
        val submit = open(SubmitOrder2Activity::class.java, settle())
        waitUntil { text(submit, R.id.tv_pay_money) == "¥123.00" }
        submit.row(R.id.tv_invoice)
        // tv_not_normal picks the special VAT invoice. Its title fills with a company without
        // anything being typed.
        popupView(R.id.tv_not_normal).performClick()
        popupView(R.id.tv_confirm).performClick()
        waitUntil { text(submit, R.id.tv_invoice) == "专用发票(商品明细-康宁大药房有限公司)" }
        submit.findViewById<View>(R.id.rb_alipay).performClick()
        submit.tap("提交订单")
        popupView(R.id.tv_confirm).performClick()
        // Alipay answers nothing here. So the app opens the unpaid order detail with the new order
        // id, and the stored order stays at status 2.
        val order = started(submit, OrderDetailNoPayActivity::class.java).getStringExtra("order_id")
        assertEquals("2", server.store().orders.single { it.id == order }.status)
    }

    /** Job: SubmitOrderActivity prices the order, takes a carrier and the invoice chosen, and pays by WeChat (never paid). */
    @Test
    fun submitOrderPricesAndPaysByWeChat() {
        val user = loginAs("13800000001")
        cart(user, "4" to 12)
        // setClass redirects the same settled intent to SubmitOrderActivity, so both checkout
        // screens get identical extras.
        val submit = open(SubmitOrderActivity::class.java, settle().setClass(context(), SubmitOrderActivity::class.java))
        waitUntil { text(submit, R.id.tv_money_all) == "¥140.00" }
        assertEquals("物流：京东物流", text(submit, R.id.tv_wl))
        (submit.findViewById<View>(R.id.tv_wl).parent as View).performClick()
        (popupView(R.id.rv_content) as RecyclerView).row(2).performClick()
        // The third carrier is free and shows 包邮. That takes 8.00 off: 140.00 priced before,
        // 132.00 stored on the order.
        assertEquals("包邮", text(submit, R.id.tv_money_yf))

        (submit.findViewById<View>(R.id.tv_fp).parent as View).performClick()
        val choose = started(submit, InvoiceChooseActivity::class.java)
        // The invoice choice returns as an activity result. inv_type 1 is shown as 增值发票 and stored
        // as invoice_type 1.
        shadowOf(submit).receiveResult(choose, Activity.RESULT_OK, Intent().putExtra("inv_type", "1"))
        assertEquals("增值发票", text(submit, R.id.tv_fp))

        submit.tap("提交订单")
        popupView(R.id.tv_confirm).performClick()
        val order = started(submit, OrderDetailNoPayActivity::class.java).getStringExtra("order_id")
        assertEquals(listOf("2", "1", "132.00"), server.store().orders.single { it.id == order }.let { listOf(it.status, it.invoice_type, it.total) })
    }

    /** The checkout's own checks and the server's refusals: invoice, wallet balance, pay password. */
    @Test
    fun checkoutRefuses() {
        val user = loginAs("13800000001")
        cart(user, "6" to 3)
        val submit = open(SubmitOrder2Activity::class.java, settle())
        // Three units at 199.00 make 597.00, which reaches 满300减30. Adding the 8.00 carrier gives
        // 575.00.
        waitUntil { text(submit, R.id.tv_pay_money) == "¥575.00" }
        submit.tap("提交订单")
        // With no invoice chosen, the screen refuses before anything else.
        assertEquals("请选择发票类型", latestToast())
        // 575.00 is more than the 500.00 in the wallet: the wallet is not taken
        submit.findViewById<View>(R.id.rb_wallet).performClick()
        // The message prints the amount as a double, 575.0. The payment choice stays on WeChat.
        assertEquals("余额不足575.0元", latestToast())
        assertEquals(true, submit.findViewById<View>(R.id.rb_wx).isSelected)

        // Changing the stored cart line directly makes the next settle price one unit: 199.00 −
        // 10.00 + 8.00 = 197.00.
        server.store().cart(user)[0].number = 1
        val cheaper = open(SubmitOrder2Activity::class.java, settle())
        waitUntil { text(cheaper, R.id.tv_pay_money) == "¥197.00" }
        cheaper.row(R.id.tv_invoice)
        popupView(R.id.tv_not_normal).performClick()
        popupView(R.id.tv_confirm).performClick()
        waitUntil { text(cheaper, R.id.tv_invoice).startsWith("专用发票") }
        cheaper.findViewById<View>(R.id.rb_wallet).performClick()
        cheaper.tap("提交订单")
        popupView(R.id.tv_confirm).performClick()
        // The server refuses the wrong password and the digits are cleared. The order created on
        // submit stays at status 2, and the wallet keeps 500.00.
        password("123456")
        waitUntil { latestToast() == "支付密码错误" }
        assertEquals("", (popupView(R.id.tv_pwd1) as TextView).text.toString())
        assertEquals("2", server.store().orders.single().status)
        assertEquals("500.00", user.balance)
    }

    /** The screens with no request open as the host starts them: the order awaiting payment, more flash sales. */
    @Test
    fun staticScreensOpen() {
        // These screens start no request, so their titles can be found by text straight after
        // opening.
        assertNotNull(open(OrderOnPayActivity::class.java).window.decorView.withText("订单待支付"))
        assertNotNull(open(SeckillMoreGoodsActivity::class.java).window.decorView.withText("更多秒杀"))
    }

    private fun context() = RuntimeEnvironment.getApplication()
}
