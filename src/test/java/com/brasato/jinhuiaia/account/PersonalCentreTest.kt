/*
 * Checks the personal centre tab of the main screen against the logged-in account. It covers the
 * figures the tab shows for orders, money and points, and the screen or web page each row opens.
 * Orders are put into the server's store before the tab opens, so the counts reflect them. Most
 * rows start their screen straight away and are read with nextStarted; the old orders row is
 * awaited.
 */
package com.brasato.jinhuiaia.account

import android.content.Intent
import android.view.View
import android.widget.RadioButton
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.AccountSettingActivity
import com.brasato.jinhuiaia.activity.AccountSwitchingActivity
import com.brasato.jinhuiaia.activity.LookLogisticsActivity
import com.brasato.jinhuiaia.activity.MainV2Activity
import com.brasato.jinhuiaia.activity.OrderActivity
import com.brasato.jinhuiaia.activity.OrderOldActivity
import com.brasato.jinhuiaia.activity.Wallet2Activity
import com.brasato.jinhuiaia.activity.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shopserver.Store

@RunWith(RobolectricTestRunner::class)
class PersonalCentreTest : AccountTest() {

    /**
     * Adds an order for the account with the given status and one tracking entry per text, all at
     * the same time.
     */
    private fun order(account: Store.Account, status: String, vararg tracks: String) =
        server.store().newOrder(account, "2025-06-01 10:00:00").apply {
            this.status = status
            for (t in tracks) this.tracks.add(Store.Track().apply { time = "2025-06-02 10:00"; text = t })
        }

    /** The personal centre tab of the main screen, once it shows the account. */
    private fun myTab(): View {
        val main = open(MainV2Activity::class.java)
        main.findViewById<RadioButton>(R.id.rb_my).performClick()
        val my = main.homeMyTwoFragment.requireView()
        waitUntil { my.text(R.id.tvName).isNotEmpty() }
        // Discards screens started while the tab loaded, so each row's check reads only its own
        // intent.
        forgetStarted()
        return my
    }

    @Test
    fun showsTheAccountAndOpensEachRow() {
        val me = loginAs("13800000001")
        order(me, "2")
        order(me, "2")
        val sent = order(me, "4", "已揽收", "到达江南转运中心")
        // An order belonging to another account, which must not enter this account's counts.
        order(server.store().logins["13800000002"]!!.accounts[0], "3")
        val my = myTab()

        assertEquals("康宁大药房", my.text(R.id.tvName))
        assertEquals("500.00", my.text(R.id.tvMoney))
        assertEquals("270", my.text(R.id.tvIntegral))
        assertEquals("4", my.text(R.id.tvCoupon))
        // The two status 2 orders count as unpaid and the status 4 order as awaiting receipt. This
        // account has no status 3 order, so the to-send badge is hidden.
        assertEquals("2", my.text(R.id.tv_order_no_pay_number))
        assertEquals(View.INVISIBLE, my.findViewById<View>(R.id.tv_order_no_send_number).visibility)
        assertEquals("1", my.text(R.id.tv_order_no_get_number))
        assertEquals("运输中", my.text(R.id.tvLogisticsStatus))
        // The logistics card shows the second of the shipped order's two tracking entries.
        assertEquals("到达江南转运中心", my.text(R.id.tvLogisticsDesc))
        assertEquals("客服电话：400-800-1234", my.text(R.id.tvServicePhone))
        assertEquals(View.VISIBLE, my.findViewById<View>(R.id.cvOldOrder).visibility)

        val rows = mapOf(R.id.ivSetting to AccountSettingActivity::class.java, R.id.clUserCheck to AccountSwitchingActivity::class.java,
            R.id.llWallet to Wallet2Activity::class.java, R.id.cvOrder to OrderActivity::class.java,
            R.id.clNoPay to OrderActivity::class.java, R.id.cvLogistics to LookLogisticsActivity::class.java)
        for ((id, screen) in rows) {
            my.click(id)
            val started = nextStarted()!!
            assertEquals(screen.name, started.component!!.className)
            // The logistics row passes the shipped order's id, and the unpaid row passes status 2
            // as its tab value.
            if (id == R.id.cvLogistics) assertEquals(sent.id, started.getStringExtra("data"))
            if (id == R.id.clNoPay) assertEquals("2", started.getStringExtra("tag_value"))
        }
        my.click(R.id.cvOldOrder)
        var started: Intent? = null
        // This row starts its screen only after a reply, and nextStarted removes the intent from
        // the list, so the intent is saved inside the wait.
        waitUntil { nextStarted()?.also { started = it } != null }
        assertEquals(OrderOldActivity::class.java.name, started!!.component!!.className)
        my.click(R.id.tvQualifications)
        assertEquals("暂未开放！", latestToast())
        my.click(R.id.tvInvoice)
        assertEquals("暂未开放！", latestToast())
    }

    @Test
    fun webRowsOpenTheirPages() {
        loginAs("13800000001")
        val my = myTab()
        val pages = server.store().pages
        // Four rows link to pages taken from the store, and two link to fixed article addresses.
        val links = mapOf(R.id.tvProblem to pages["common_problem"], R.id.tvPostSale to pages["after_sale"],
            R.id.tvToS to pages["terms"], R.id.tvAboutUs to pages["about"],
            R.id.tvYs to "https://api.example/v1/activity/activity?article_id=9",
            R.id.tvFw to "https://api.example/v1/activity/activity?article_id=8")
        for ((id, url) in links) {
            my.click(id)
            val started = nextStarted()!!
            assertEquals(WebActivity::class.java.name, started.component!!.className)
            assertEquals(url, started.getStringExtra("url"))
            val page = open(WebActivity::class.java, started)
            // The opened web page must show the title that the row passed.
            assertEquals(started.getStringExtra("title"), text(page, R.id.tv_title))
        }
    }
}
