/*
 * Tests the points statement, the points shop and the red packets, run with Robolectric on the
 * seed account. The first test follows points from the list of changes to the shop. It re-sorts
 * the shop, opens the top goods, doubles the count, credits points straight into the server store
 * and submits the exchange through SubmitOrder2Activity. It then reads the stored order and the
 * last points change. The second opens a detail whose goods the server lacks. The third switches
 * red-packet tabs, reading the rows of every same-id list that all() finds.
 */
package com.brasato.jinhuiaia.wallet

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.ShopTest
import com.brasato.jinhuiaia.activity.GoodsDetailTwoActivity
import com.brasato.jinhuiaia.activity.IntegralActivity
import com.brasato.jinhuiaia.activity.IntegralDetailActivity
import com.brasato.jinhuiaia.activity.RedPackageActivity
import com.brasato.jinhuiaia.activity.SubmitOrder2Activity
import com.brasato.jinhuiaia.activity.WalletIntegralActivity
import com.brasato.jinhuiaia.adapter.IntegralAdapter
import com.brasato.jinhuiaia.adapter.RedAdapter
import com.brasato.jinhuiaia.view.tablayout.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shopserver.Store

@RunWith(RobolectricTestRunner::class)
class PointsTest : ShopTest() {

    /**
     * Points: the changes of the account's points; the points shop, sorted, and a goods of it in detail, exchanged for
     * points into an order (the older checkout, paying the postage).
     */
    @Test
    fun pointsAndThePointsShop() {
        val user = loginAs("13800000001")
        val points = Robolectric.buildActivity(WalletIntegralActivity::class.java).setup().get()
        val changes = points.findViewById<RecyclerView>(R.id.rv_content)
        // The seed account has three changes: the first is a +200 reward and the second a -50
        // spend.
        waitUntil { changes.adapter!!.itemCount == 3 }
        assertEquals(listOf("签到奖励", "+200"), listOf(R.id.tv_name, R.id.tv_money).map { changes.row(0).findViewById<TextView>(it).text.toString() })
        assertEquals("-50", changes.row(1).findViewById<TextView>(R.id.tv_money).text.toString())

        val shop = Robolectric.buildActivity(IntegralActivity::class.java).setup().get()
        val goods = shop.findViewById<RecyclerView>(R.id.rv_content)
        val adapter = goods.adapter as IntegralAdapter
        // The default order lists the goods at 300, 800 and 9000 points.
        waitUntil { adapter.realItemCount == 3 }
        assertEquals(listOf("300", "800", "9000"), adapter.dataRange.map { it.exchange_integral })
        // The wait needs all three goods back with the 9000-point one on top, so a half-loaded
        // list does not pass.
        shop.tap("兑换量")
        waitUntil { adapter.realItemCount == 3 && adapter.dataRange[0].exchange_integral == "9000" }
        assertEquals("电子血压计", goods.row(0).texts()[0])

        goods.row(0).performClick()
        // The click only records an intent. It is taken from the shadow and carries the goods id
        // "3", and the detail is built from it by hand.
        val intent = shadowOf(shop).nextStartedActivity
        assertEquals("3", intent.getStringExtra("id"))
        val detail = Robolectric.buildActivity(IntegralDetailActivity::class.java, intent).setup().get()
        // Price, stock and tag are read only once data has loaded.
        waitUntil { detail.data != null }
        assertEquals("9000", detail.findViewById<TextView>(R.id.tv_money_now).text.toString())
        assertEquals("库存：30", detail.findViewById<TextView>(R.id.tv_number_have).text.toString())
        assertEquals("整机保修", detail.findViewById<TextView>(R.id.tv_tag_02).text.toString())
        // From the starting count of 1, one tap gives 2, within the stock of 30.
        detail.findViewById<TextView>(R.id.tv_add).performClick()
        assertEquals("2", detail.findViewById<TextView>(R.id.tv_number_pay).text.toString())

        // 2 × 9000 points are more than the account's 270: it gets 20000 more
        server.store().of(server.store().points, user)
            .add(Store.PointsChange().also { it.time = "2025-06-01 10:00:00"; it.points = "20000"; it.desc = "活动奖励"; it.type = "增加" })
        detail.tap("立即兑换")
        val submit = open(SubmitOrder2Activity::class.java, started(detail, SubmitOrder2Activity::class.java))
        // Waits until the request counter drops to 0 before reading the totals.
        waitUntil { requests.get() == 0 }
        // Two points goods cost no money (¥0.00), so the ¥8.00 to pay is the postage alone.
        assertEquals(listOf("共2件", "¥0.00", "¥8.00"), listOf(R.id.tv_total_num, R.id.tv_total_money, R.id.tv_pay_money).map { text(submit, it) })
        (submit.findViewById<View>(R.id.tv_invoice).parent as View).performClick()
        // The invoice popup picks tv_not_normal and confirms. The row text starting with "专用发票"
        // then shows the choice took effect.
        popupView(R.id.tv_not_normal).performClick()
        popupView(R.id.tv_confirm).performClick()
        waitUntil { text(submit, R.id.tv_invoice).startsWith("专用发票") }
        submit.tap("提交订单")
        // Submitting asks for confirmation in a popup before the order reaches the store.
        popupView(R.id.tv_confirm).performClick()
        waitUntil { server.store().orders.isNotEmpty() }
        val order = server.store().orders.single()
        // The order has one line, goods_id "6" with 2 items, and a total of "8.00", the postage.
        assertEquals(listOf("6", 2, "8.00"), listOf(order.lines.single().goods_id, order.lines.single().number, order.total))
        // The exchange appends a change of 18000 (2 × 9000) as the account's last points entry,
        // keyed by main_id.
        assertEquals("18000", server.store().points[user.main_id]!!.last().points)
    }

    /** A points goods the server no longer has: the plus button keeps the count; a recommended goods opens its detail. */
    @Test
    fun goneGoodsKeepsTheCountAndARecommendedGoodsOpens() {
        loginAs("13800000001")
        // Id "99" is not on the server, so the detail loads no goods.
        val detail = open(IntegralDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), IntegralDetailActivity::class.java).putExtra("id", "99"))
        val like = detail.findViewById<RecyclerView>(R.id.rv_content)
        // The recommended list still fills when the goods itself is missing.
        waitUntil { requests.get() == 0 && like.adapter!!.itemCount > 0 }
        detail.findViewById<TextView>(R.id.tv_add).performClick()
        // With no goods loaded, the plus button leaves the count at 1.
        assertEquals("1", text(detail, R.id.tv_number_pay))
        like.row(0).performClick()
        started(detail, GoodsDetailTwoActivity::class.java)
    }

    /** Red packets: the account's packets by status (usable, used, expired). */
    @Test
    fun redPacketsByStatus() {
        loginAs("13800000001")
        val screen = Robolectric.buildActivity(RedPackageActivity::class.java).setup().get()
        // ?: binds tighter than >, so a list without a RedAdapter counts as 0 rows and is skipped.
        // The money text of every row is read across all loaded pages.
        fun shown(): List<String> = screen.all(R.id.rv_content).map { it as RecyclerView }
            .filter { (it.adapter as? RedAdapter)?.realItemCount ?: 0 > 0 }
            .flatMap { rv -> (0 until rv.adapter!!.itemCount).map { rv.row(it).findViewById<TextView>(R.id.tv_money).text.toString() } }
        // The first tab shows the single usable packet, "10元".
        waitUntil { shown() == listOf("10元") }
        // The first list with rows must have a tv_time beginning with the quoted prefix.
        assertTrue(screen.all(R.id.rv_content).map { it as RecyclerView }
            .first { it.adapter!!.itemCount > 0 }.row(0).findViewById<TextView>(R.id.tv_time).text.startsWith("有效时间：2030年"))
        // Index 2 selects the third tab.
        screen.findViewById<TabLayout>(R.id.tl_navigation).getTabAt(2)!!.select()
        // shown() spans every loaded page, so "8元" is found even if other pages keep their rows.
        // "5元" must be on none of them.
        waitUntil { "8元" in shown() }
        assertEquals(false, "5元" in shown())
    }
}
