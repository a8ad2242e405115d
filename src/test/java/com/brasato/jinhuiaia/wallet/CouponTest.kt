/*
 * Tests receiving a coupon on the two coupon screens, run with Robolectric. Each test logs in the
 * seed account, opens a screen and polls until the page of offers has loaded. It then clicks one
 * offer's button and checks the account's coupons. Finally it selects the second tab and expects
 * the held coupons plus the new one. page() and names() give null and an empty list while a pager
 * page is not built yet, so waitUntil can keep polling them.
 */
package com.brasato.jinhuiaia.wallet

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.ShopTest
import com.brasato.jinhuiaia.activity.Coupon2Activity
import com.brasato.jinhuiaia.activity.CouponActivity
import com.brasato.jinhuiaia.adapter.Coupon2Adapter
import com.brasato.jinhuiaia.adapter.CouponAdapter
import com.brasato.jinhuiaia.view.tablayout.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CouponTest : ShopTest() {

    /** The list of the pager page whose adapter holds coupons of the status (pages not loaded yet hold none). */
    private fun Activity.page(listId: Int, status: String): RecyclerView? = all(listId).map { it as RecyclerView }.filter {
        // A list whose adapter is unset or of another type fails both checks below and is dropped.
        val a = it.adapter
        // && binds tighter than ||, so each type check pairs with its own status test. Of the
        // matching lists, one with rows wins, else the first match, else null.
        a is Coupon2Adapter && a.type == status || a is CouponAdapter && a.type == status
    }.let { lists -> lists.firstOrNull { it.adapter!!.itemCount > 0 } ?: lists.firstOrNull() }

    /**
     * A null list gives an empty list, so a poll such as size == 3 just keeps waiting. A list with
     * a different adapter or item type throws ClassCastException on the casts.
     */
    private fun RecyclerView?.names() = if (this == null) emptyList() else (adapter as com.brasato.jinhuiaia.base.BaseDataAdapter<*>).dataRange
        .map { (it as com.brasato.jinhuiaia.entity.Coupon).name }

    /** The coupons the seed account holds. */
    private val HELD = listOf("满100减10", "满300减30", "通用代金券", "新客代金券")

    /** Job: the coupons by status; one received leaves the list to receive and shows as unused. */
    @Test
    fun receiveACouponThenItShowsAsReceived() {
        val user = loginAs("13800000001")
        val screen = Robolectric.buildActivity(Coupon2Activity::class.java).setup().get()
        // Status "1" is the page of offers on this screen. All three must load before the top one
        // is received.
        waitUntil { screen.page(R.id.rlv_recycler, "1").names().size == 3 }
        val offers = screen.page(R.id.rlv_recycler, "1")!!
        assertEquals("满200减15", offers.names()[0])
        // Receiving the top offer shrinks the list from three names to the two after it.
        offers.row(0).findViewById<TextView>(R.id.tvReceive).performClick()
        waitUntil { latestToast() == "优惠券领取成功" && offers.names() == listOf("满500减40", "满50减5(可叠加)") }
        // The check reads the last entry, so the received coupon must be appended at the end of
        // the account's coupons.
        assertEquals("11", user.coupons.last().offer_id)

        screen.findViewById<TabLayout>(R.id.tl_navigation).getTabAt(1)!!.select()
        // The four held coupons come first and the received "满200减15" follows, five names in all.
        waitUntil { screen.page(R.id.rlv_recycler, "2").names() == HELD + "满200减15" }
        val unused = screen.page(R.id.rlv_recycler, "2")!!
        // Row 4 is the fifth, the new coupon, whose button must now read "立即使用".
        assertEquals("立即使用", unused.row(4).findViewById<TextView>(R.id.tvReceive).text.toString())
    }

    /** The older coupon screen the same: receive on the first tab, the coupon is then among the unused ones. */
    @Test
    fun olderScreenReceivesACouponToo() {
        val user = loginAs("13800000001")
        val screen = Robolectric.buildActivity(CouponActivity::class.java).setup().get()
        // This test uses status "0" for offers and "1" for unused coupons, one below the values
        // used on Coupon2Activity.
        waitUntil { screen.page(R.id.rv_content, "0").names().size == 3 }
        val offers = screen.page(R.id.rv_content, "0")!!
        // Here the third offer is received, through its tv_ok button.
        val ok = offers.row(2).findViewById<TextView>(R.id.tv_ok)
        assertEquals("领取", ok.text.toString())
        ok.performClick()
        waitUntil { offers.names().size == 2 }
        // any, not last, so the coupon's position in the account's list does not matter here.
        assertTrue(user.coupons.any { it.offer_id == "21" })

        screen.findViewById<TabLayout>(R.id.tl_navigation).getTabAt(1)!!.select()
        // The third offer is "满50减5(可叠加)", the same coupon the other test saw as the last one left
        // to receive.
        waitUntil { screen.page(R.id.rv_content, "1").names() == HELD + "满50减5(可叠加)" }
    }
}
