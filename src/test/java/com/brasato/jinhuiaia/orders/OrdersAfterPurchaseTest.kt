/*
 * Covers what follows a purchase: tracking, invoices, the legacy order list and detail, and
 * after-sales requests. order() writes an order straight into server.store() with two waybills and
 * three tracking events. Each screen can then be built with Robolectric.buildActivity on that
 * order's id, without going through checkout. Screens are driven by clicks, popups and simulated
 * activity results. Outcomes are read back from the store: invoice mail, legacy order states,
 * wallet balance and refunds. Legacy screens also need a token from issueLegacyToken, passed as an
 * extra.
 */
package com.brasato.jinhuiaia.orders

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.ShopTest
import com.brasato.jinhuiaia.activity.InvoiceDetailActivity
import com.brasato.jinhuiaia.activity.InvoiceListActivity
import com.brasato.jinhuiaia.activity.InvoicePdfActivity
import com.brasato.jinhuiaia.activity.LookLogisticsActivity
import com.brasato.jinhuiaia.activity.OrderActivity
import com.brasato.jinhuiaia.activity.OrderDetailActivity
import com.brasato.jinhuiaia.activity.OrderOldActivity
import com.brasato.jinhuiaia.activity.PaySuccessActivity
import com.brasato.jinhuiaia.activity.SalesAfterActivity
import com.brasato.jinhuiaia.entity.AddressBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shopserver.Store
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OrdersAfterPurchaseTest : ShopTest() {

    /** An order of the account as checkout leaves it, sent in two parcels with their tracking events. */
    private fun order(account: Store.Account, status: String, invoiceType: String = "2"): Store.Order {
        val o = Store.Order()
        // Ids follow the store's size, so the first order built is "700" and a second is "701".
        // The sn appends the id to a fixed prefix.
        o.id = (700 + server.store().orders.size).toString()
        o.sn = "SO2024010100" + o.id
        o.main_id = account.main_id
        o.status = status
        o.created = "2024-01-01 10:00:00"
        // The total matches the single line: two units at 12.50.
        o.total = "25.00"
        o.invoice_type = invoiceType
        o.lines.add(Store.OrderLine().apply { goods_id = "1"; name = "感冒灵颗粒"; price = "12.50"; image = "upload/goods/1.png"; number = 2 })
        o.shipping_company = "顺丰速运"
        // SF001 gets two events and SF002 one; the logistics test counts these.
        o.waybills.addAll(listOf("SF001", "SF002"))
        // Each triple is waybill, state and month-day. The event text prefixes the state with 快件,
        // and the time wraps the month-day.
        for ((bill, state, time) in listOf(Triple("SF001", "已揽件", "01-02"), Triple("SF001", "运输中", "01-03"), Triple("SF002", "已签收", "01-04"))) {
            o.tracks.add(Store.Track().apply { waybill = bill; this.state = state; text = "快件$state"; this.time = "2024-$time 09:00:00" })
        }
        // The order goes into the store directly, so creating it needs no request.
        server.store().orders.add(o)
        return o
    }

    @Test
    fun logisticsChoosesAWaybillAndShowsItsTimeline() {
        val o = order(loginAs("13800000001"), "4")
        val a = Robolectric.buildActivity(LookLogisticsActivity::class.java, Intent().putExtra("data", o.id)).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.rvContent)
        // The first waybill is shown by default, with its two events.
        waitUntil { list.adapter!!.itemCount == 2 }
        assertEquals("快递单号: SF001", text(a, R.id.tvLogisticsNum))
        // newest first, the [state] as the title
        assertEquals("运输中", list.row(0).findViewById<TextView>(R.id.tvTitle).text.toString())

        // The header opens a popup listing the waybills. Its second row switches to SF002, whose
        // single event is 已签收.
        a.findViewById<View>(R.id.clHeader).performClick()
        popup().contentView.findViewById<RecyclerView>(R.id.rvContent).row(1).performClick()
        waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals("快递单号: SF002", text(a, R.id.tvLogisticsNum))
        assertEquals("已签收", list.row(0).findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun invoiceIsShownSentByMailListedAndOpenedAsPdf() {
        val o = order(loginAs("13800000001"), "5")
        // order_status 5 comes from the caller and is shown as 已完成. The invoice fields arrive from
        // the server for the id.
        val intent = Intent().putExtra("id", o.id).putExtra("orderNum", o.sn).putExtra("payMoney", o.total).putExtra("order_status", 5)
        val a = Robolectric.buildActivity(InvoiceDetailActivity::class.java, intent).setup().get()
        waitUntil { text(a, R.id.tv_invoice_state) == "已开票" }
        assertEquals("已完成", text(a, R.id.tv_order_state))
        assertEquals("增值税发票", text(a, R.id.tv_invoice_type))
        assertEquals("康宁大药房", text(a, R.id.tv_invoice_company))

        // Sending stores the address on the order, which is read back from the same store object.
        a.findViewById<EditText>(R.id.et_email).setText("buyer@kangning.cn")
        a.findViewById<View>(R.id.btn_send_email).performClick()
        waitUntil { latestToast() == "发送成功" }
        assertEquals("buyer@kangning.cn", o.invoice_mail)

        a.findViewById<View>(R.id.btn_look_invoice).performClick()
        // The invoice list is built from the intent the detail screen started, so it keeps that
        // intent's extras.
        val listIntent = shadowOf(a).nextStartedActivity
        val list = Robolectric.buildActivity(InvoiceListActivity::class.java, listIntent).setup().get()
        assertEquals("¥25.00", text(list, R.id.tvPayMoney))
        list.findViewById<RecyclerView>(R.id.rvContent).row(0).performClick()
        // the PDF is downloaded from the stand-in, then opened
        waitUntil { shadowOf(list).peekNextStartedActivity() != null }
        val pdfIntent = shadowOf(list).nextStartedActivity
        // The started intent carries the downloaded file's path. The first bytes must open with
        // the PDF signature.
        val file = File(pdfIntent.getStringExtra("path")!!)
        assertTrue(String(file.readBytes().copyOf(8)).startsWith("%PDF-"))

        val pdf = Robolectric.buildActivity(InvoicePdfActivity::class.java, pdfIntent).setup().get()
        assertEquals("发票", text(pdf, R.id.tv_title))
        pdf.findViewById<View>(R.id.ib_right).performClick()
        // Sharing starts a chooser. The shared stream is a Uri whose authority must be the app's
        // provider.
        val share = shadowOf(pdf).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.brasato.jinhuiaia.update.provider", uri.authority)
    }

    @Test
    fun invoiceRulesRefuseBadAddressesAndMissingInvoices() {
        val account = loginAs("13800000001")
        val done = order(account, "5")
        val intent = Intent().putExtra("id", done.id).putExtra("orderNum", done.sn).putExtra("payMoney", done.total)
        val a = Robolectric.buildActivity(InvoiceDetailActivity::class.java, intent).setup().get()
        waitUntil { text(a, R.id.tv_invoice_state) == "已开票" }
        val mail = a.findViewById<EditText>(R.id.et_email)
        // Each bad address is refused on the screen, empty first and then one without an @, each
        // with its own toast.
        for ((typed, toast) in listOf("" to "邮箱地址不能为空！", "buyer.kangning.cn" to "邮箱地址格式有误！")) {
            mail.setText(typed)
            a.findViewById<View>(R.id.btn_send_email).performClick()
            assertEquals(toast, latestToast())
        }
        // Neither refused attempt reaches the store, so invoice_mail stays empty.
        assertEquals("", done.invoice_mail)

        // a paid order that is not sent yet has no invoice: nothing to send or to look at
        val paid = order(account, "3")
        // Intent(intent) copies the first extras and replaces only id. So orderNum and payMoney
        // stay those of the finished order.
        val b = Robolectric.buildActivity(InvoiceDetailActivity::class.java, Intent(intent).putExtra("id", paid.id)).setup().get()
        waitUntil { text(b, R.id.tv_invoice_state) == "未开票，请联系客服开票" }
        b.findViewById<EditText>(R.id.et_email).setText("buyer@kangning.cn")
        b.findViewById<View>(R.id.btn_send_email).performClick()
        assertEquals("未开票，请联系客服开票", latestToast())
        b.findViewById<View>(R.id.btn_look_invoice).performClick()
        assertEquals("发票未上传，请联系客服详询！", latestToast())
        // Neither button starts a screen for an order without an invoice.
        assertEquals(null, shadowOf(b).nextStartedActivity)
    }

    @Test
    fun legacyOrdersAreListedAndReceiptIsConfirmed() {
        val token = server.store().issueLegacyToken(loginAs("13800000001"))
        // as the personal centre opens it with the old-order token: all tabs, the unpaid one first
        val a = Robolectric.buildActivity(OrderOldActivity::class.java,
            Intent().putExtra("tag_type", 0).putExtra("tag_value", "0").putExtra("token", token)).setup().get()
        val pager = a.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager)
        // Pages are read from the pager's attached children, so only pages it has built are
        // searched.
        fun page(i: Int) = pager.getChildAt(i).findViewById<RecyclerView>(R.id.rv_content)
        // The first wait needs just one page to list an order.
        waitUntil { (0 until pager.childCount).any { page(it).adapter!!.itemCount == 1 } }
        pager.currentItem = 3 // 待收货
        // Order 9002 comes from the store's legacy orders. After switching tabs, the test waits
        // until some built page lists it.
        waitUntil { (0 until pager.childCount).any { (page(it).adapter as com.brasato.jinhuiaia.adapter.OrderAdapter).dataRange.any { o -> o.order_id == "9002" } } }
        val list = (0 until pager.childCount).map { page(it) }.first { (it.adapter as com.brasato.jinhuiaia.adapter.OrderAdapter).dataRange.any { o -> o.order_id == "9002" } }
        val item = list.row(0)
        // btn_04, which confirms receipt, must be visible on this order.
        assertEquals(View.VISIBLE, item.findViewById<View>(R.id.btn_04).visibility)

        // btn_02 opens a popup with a cancel icon and a two-row list.
        item.findViewById<View>(R.id.btn_02).performClick()
        waitUntil { popup()?.contentView?.findViewById<View>(R.id.iv_cancel) != null }
        assertEquals(2, popup().contentView.findViewById<RecyclerView>(R.id.rv_content).adapter!!.itemCount)

        item.findViewById<View>(R.id.btn_04).performClick()
        // Confirming through the popup's tv_ok makes the server set the legacy order's
        // shipping_status to 2.
        popup().contentView.findViewById<View>(R.id.tv_ok).performClick()
        val legacy = server.store().legacyOrders.first { it.order_id == "9002" }
        waitUntil { legacy.shipping_status == "2" }
    }

    @Test
    fun legacyOrderDetailKeepsThePaymentRules() {
        val account = loginAs("13800000001")
        val token = server.store().issueLegacyToken(account)
        val a = Robolectric.buildActivity(OrderDetailActivity::class.java,
            Intent().putExtra("order_id", "9003").putExtra("token", token)).setup().get()
        // The detail shows the legacy sn, the unpaid status and 68.00 due.
        waitUntil { text(a, R.id.tv_order_sn) == "订单编号:LS2023061800003" }
        assertEquals("付款状态：未付款", text(a, R.id.tv_status_pay))
        assertEquals("¥68.00", text(a, R.id.tv_money_pay))

        // WeChat: the pay request goes to the SDK, which answers nothing here
        a.findViewById<View>(R.id.btn_pay_wx).performClick()
        // The loading dialog closes once the WeChat request is handed over. The screen stays open
        // and pay_status stays 0.
        waitUntil { a.loadingDialog?.isShowing == false }
        assertFalse(a.isFinishing)
        assertEquals("0", server.store().legacyOrders.first { it.order_id == "9003" }.pay_status)

        // a wallet too low for the order is refused before asking the server
        account.balance = "10.00"
        // A second detail screen is built with the wallet at 10.00. It refuses before any password
        // popup and prints the amount as 68.0.
        val b = Robolectric.buildActivity(OrderDetailActivity::class.java,
            Intent().putExtra("order_id", "9003").putExtra("token", token)).setup().get()
        waitUntil { text(b, R.id.tv_money_pay) == "¥68.00" }
        b.findViewById<View>(R.id.btn_pay_wallet).performClick()
        assertEquals("余额不足68.0元", latestToast())
        // The balance is restored before returning to the first screen, a.
        account.balance = "500.00"

        // wallet: the server lets it go on to the pay password, which the pop collects; a wrong one is refused and
        // clears the digits, the right one pays the legacy order from the wallet
        a.findViewById<View>(R.id.btn_pay_wallet).performClick()
        waitUntil { popup()?.contentView?.findViewById<View>(R.id.tv_pwd1) != null }
        typePassword(popup().contentView.findViewById(R.id.rv_content), "123456")
        // The wait is for the sixth digit to clear, which follows the server's refusal.
        waitUntil { popup().contentView.text(R.id.tv_pwd6).isEmpty() }
        assertEquals("支付密码错误", latestToast())
        assertEquals("500.00", account.balance)
        typePassword(popup().contentView.findViewById(R.id.rv_content), "888888")
        started(a, PaySuccessActivity::class.java)
        assertEquals("1", server.store().legacyOrders.first { it.order_id == "9003" }.pay_status)
        // 500.00 − 68.00 = 432.00, and the order turns to pay_status 1.
        assertEquals("432.00", account.balance)
    }

    @Test
    fun afterSalesRequestIsSentAndShowsInTheRefundList() {
        val o = order(loginAs("13800000001"), "4")
        val a = Robolectric.buildActivity(SalesAfterActivity::class.java, Intent().putExtra("id", o.id)).setup().get()
        val submit = a.findViewById<View>(R.id.btn_submit)
        submit.performClick()
        // The screen checks in order: reason, then address, then photo.
        assertEquals("请描述申请售后服务的具体原因", latestToast())
        a.findViewById<EditText>(R.id.et_content).setText("外包装破损")
        // The counter shows the five characters typed against a limit of 500.
        assertEquals("5/500字", text(a, R.id.tv_number))
        submit.performClick()
        assertEquals("请选择地址", latestToast())

        a.findViewById<View>(R.id.ll_choose_address).performClick()
        val address = AddressBean().apply { address_id = "3"; consignee = "张明"; mobile = "13800000001"; this.address = "江南市滨江路18号" }
        // The address picker's answer comes back as an activity result carrying an AddressBean
        // under "address".
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivity, Activity.RESULT_OK, Intent().putExtra("address", address))
        // The phone is masked, keeping the first three and last four digits.
        assertEquals("张明  138****0001", text(a, R.id.tv_name_phone))
        submit.performClick()
        assertEquals("请上传图片", latestToast())

        // a photo through the image picker
        val photo = File(a.cacheDir, "broken.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        a.findViewById<RecyclerView>(R.id.rv_imgs).row(0).performClick()
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivity, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("result", arrayListOf(photo.path)))
        submit.performClick()
        // The refund arrives in the store asynchronously with the order id, the reason and the
        // picked address id. The screen finishes after that.
        waitUntil { server.store().refunds.isNotEmpty() }
        val refund = server.store().refunds[0]
        assertEquals(o.id, refund.order_id)
        assertEquals("外包装破损", refund.return_brief)
        assertEquals("3", refund.address_id)
        waitUntil { a.isFinishing }

        // the refund list: the order list with the refund tag
        val list = Robolectric.buildActivity(OrderActivity::class.java,
            Intent().putExtra("tag_type", 3).putExtra("tag_value", "")).setup().get()
        val pager = list.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager)
        waitUntil { (pager.getChildAt(0) as ViewGroup).findViewById<RecyclerView>(R.id.rv_content).adapter!!.itemCount == 1 }
    }

    @Test
    fun afterSalesPhotoRemovedByLongPressIsAskedForAgain() {
        val o = order(loginAs("13800000001"), "4")
        val a = Robolectric.buildActivity(SalesAfterActivity::class.java, Intent().putExtra("id", o.id)).setup().get()
        a.findViewById<EditText>(R.id.et_content).setText("外包装破损")
        a.findViewById<View>(R.id.ll_choose_address).performClick()
        // The address has no street text this time, and submit still stops at the missing photo.
        val address = AddressBean().apply { address_id = "3"; consignee = "张明"; mobile = "13800000001" }
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivity, Activity.RESULT_OK, Intent().putExtra("address", address))
        val photo = File(a.cacheDir, "broken.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val imgs = a.findViewById<RecyclerView>(R.id.rv_imgs)
        imgs.row(0).performClick()
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivity, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("result", arrayListOf(photo.path)))
        // a long press takes the photo out again; submitting then asks for one instead of failing
        imgs.row(0).performLongClick()
        a.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("请上传图片", latestToast())
        // The refusal happens on the screen, so nothing reaches the store.
        assertTrue(server.store().refunds.isEmpty())
    }
}
