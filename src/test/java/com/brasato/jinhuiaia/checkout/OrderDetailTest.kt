package com.brasato.jinhuiaia.checkout

import android.content.Intent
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
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OrderDetailTest : CheckoutBase() {

    private fun detail(id: String) = open(OrderNoPayDetailActivity::class.java, Intent().putExtra("order_id", id))

    /** Job: status, goods, amounts and the pay countdown of an unpaid order; its goods list; cancelling it. */

    /** A paid order shows its pickup QR code; a sent one is received from its detail. */
    @Test
    fun paidOrderShowsItsQrCodeAndASentOneIsReceived() {
        val user = loginAs("13800000001")
        val paid = order(user, "3", "1" to 1)
        paid.pay_time = paid.created
        val shown = detail(paid.id)
        waitUntil { text(shown, R.id.tvStatus) == "等待发货" }
        shown.findViewById<View>(R.id.tv_qrcode).performClick()
        assertTrue(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow.isShowing)

        val sent = order(user, "4", "1" to 1)
        val screen = detail(sent.id)
        waitUntil { text(screen, R.id.tvPay) == "确认收货" }
        screen.findViewById<View>(R.id.tvPay).performClick()
        waitUntil { text(screen, R.id.tvStatus) == "已完成" }
        assertEquals("5", sent.status)
    }
}
