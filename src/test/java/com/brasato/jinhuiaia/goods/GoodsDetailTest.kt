/*
 * Drives the goods screens under Robolectric against the test shop server. A hot-list row or the
 * flash-sale screen opens a detail screen, and each test then taps views and checks both the
 * screen and the server's store. The helpers at the top build the hot list and read an account's
 * cart as a goods-to-count map, so assertions compare server state, not only what is drawn. Taps
 * start requests that finish later, so every check that depends on the server sits inside
 * waitUntil, and each later step relies on the wait before it having passed.
 */
package com.brasato.jinhuiaia.goods

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.ShopTest
import com.brasato.jinhuiaia.activity.GoodsDetailActivity
import com.brasato.jinhuiaia.activity.GoodsDetailTwoActivity
import com.brasato.jinhuiaia.activity.GoodsListActivity
import com.brasato.jinhuiaia.activity.MyCollectionActivity
import com.brasato.jinhuiaia.activity.PhotoViewActivity
import com.brasato.jinhuiaia.activity.SeckillOneGoodActivity
import com.brasato.jinhuiaia.view.pullableview.PullToRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shopserver.Store
import java.time.Clock
import java.time.Instant
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class GoodsDetailTest : ShopTest() {

    /**
     * Built with the "hot" type and a title extra. With the base data it fills to 8 rows, which
     * each test waits for before touching a row.
     */
    private fun hotList() = Robolectric.buildActivity(GoodsListActivity::class.java,
            Intent().putExtra("type", "hot").putExtra("title", "热销推荐")).setup().get()

    /**
     * Maps goods_id to number for the account's cart on the server; if a goods_id appeared twice,
     * associate would keep the later entry.
     */
    private fun cartOf(account: Store.Account) = server.store().cart(account).associate { it.goods_id to it.number }

    @Test
    fun theDetailShowsTheGoodsAndCollectsAndAddsToTheCart() {
        val account = loginAs("13800000001")
        val list = hotList()
        val rows = list.findViewById<RecyclerView>(R.id.rvContent)
        // Rows can only be clicked once the first page has arrived. Row 1 is goods "2", the goods
        // the collect and cart checks below expect.
        waitUntil { list.adapter.realItemCount == 8 }
        // The detail is built from the intent that list.opens returns for row 1, so the screen
        // starts with what the list passes to it.
        val detail = Robolectric.buildActivity(GoodsDetailTwoActivity::class.java, list.opens(rows.row(1))).setup().get()
        val info = detail.view_info
        assertEquals("布洛芬缓释胶囊", info.text(R.id.tvName))
        assertEquals("¥14.80", info.text(R.id.tvSpecPrice))
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.tvSpecMoney).visibility)
        assertEquals("1/1", info.text(R.id.tvBannerNum))
        // adapterMsg already has its 4 rows, while the recommendation adapter fills later, hence
        // the wait before its single group is read.
        assertEquals(4, detail.adapterMsg.realItemCount)
        waitUntil { detail.adapter.realItemCount == 1 }
        assertEquals("同类推荐", detail.adapter.dataRange[0].title)

        // the fixed popups of coupons, promotions and services; no drug test report for these goods
        info.findViewById<View>(R.id.ivMoreService).performClick()
        assertEquals(3, popup().contentView.findViewById<RecyclerView>(R.id.rvContent).adapter!!.itemCount)
        info.findViewById<View>(R.id.ivMoreCoupon).performClick()
        assertEquals("夏季大放送", popup().contentView.text(R.id.tvTitle))
        info.findViewById<View>(R.id.ivMorePromotion).performClick()
        assertEquals("更多信息", popup().contentView.text(R.id.tvTitle))
        info.findViewById<View>(R.id.clCertificate).performClick()
        assertEquals("药检报告未上传，请联系客服详询！", latestToast())

        // collect, then cancel: the server keeps the favourite and the detail reloads with its keepinfo
        val collect = detail.findViewById<View>(R.id.ivShare)
        collect.performClick()
        // isSelected changes only once the server has answered, so the wait comes before the store
        // check; a second click on the same view cancels.
        waitUntil { collect.isSelected }
        assertEquals(listOf("2"), server.store().favoritesOf(account))
        collect.performClick()
        waitUntil { !collect.isSelected }
        assertTrue(server.store().favoritesOf(account).isEmpty())

        // service: the phones of the shop and of the account's salesman
        detail.tap("客服")
        // The phone list comes after the popup is shown, so the test waits for its RecyclerView,
        // then dismisses the popup before the quantity steps.
        waitUntil { popup().contentView.findViewById<View>(R.id.rv_content) != null }
        assertEquals(2, popup().contentView.findViewById<RecyclerView>(R.id.rv_content).adapter!!.itemCount)
        popup().dismiss()

        // one more middle package of 5, then into the cart
        detail.view_info.findViewById<View>(R.id.tvAdd).performClick()
        // The count starts at one middle package of 5, so one tap on tvAdd gives 5 + 5 = 10, the
        // number the cart must then hold for goods "2".
        assertEquals("10", detail.view_info.text(R.id.tvNumberPay))
        detail.tap("加入购物车")
        waitUntil { cartOf(account)["2"] == 10 }
        waitUntil { latestToast() == "已加入购物车" }
    }

    @Test
    fun aFlashSaleLeadsToTheOlderDetailWhichChecksTheQualificationBeforeTheCart() {
        // With the store clock fixed in the Asia/Shanghai zone, the sessions the server reports
        // and the countdown shown come out the same on every run.
        server.store().clock = Clock.fixed(Instant.parse("2024-06-01T03:00:00Z"), ZoneId.of("Asia/Shanghai"))
        val account = loginAs("13800000001")
        val sale = Robolectric.buildActivity(SeckillOneGoodActivity::class.java).setup().get()
        // goodsId is set once the sale data arrives; goods "2" is the one on sale in the first of
        // the 2 sessions.
        waitUntil { sale.goodsId == "2" }
        assertEquals(2, sale.adapter.realItemCount)
        // The regex accepts either a full hour or a value after the first tick, since the
        // countdown may already have moved before the check.
        assertTrue(Regex("01:00:00|59:\\d\\d").matches(sale.findViewById<RecyclerView>(R.id.rvContent).row(0).findViewById<TextView>(R.id.tvTime).text))
        assertEquals("立即抢购", sale.findViewById<TextView>(R.id.tvBuy).text)
        assertEquals("布洛芬缓释胶囊 0.3g*20粒", sale.findViewById<TextView>(R.id.tvDesc).text)
        assertEquals("当前库存剩余50(抢完即止)", sale.findViewById<TextView>(R.id.tvGoodsNum).text.toString())
        // Only the start is compared, so anything shown after the sale and regular prices does not
        // affect the check.
        assertTrue(sale.findViewById<TextView>(R.id.tvMoney).text.startsWith("¥12.80/14.80"))

        val detail = Robolectric.buildActivity(GoodsDetailActivity::class.java,
                sale.opens(sale.findViewById(R.id.tvBuy))).setup().get()
        assertEquals("布洛芬缓释胶囊", detail.findViewById<TextView>(R.id.tv_title).text)
        assertEquals("此商品为促销商品(限时秒杀)", detail.findViewById<TextView>(R.id.tv_goods_type).text)
        // The member price fills after a request, unlike the title and type lines read just before
        // it.
        waitUntil { detail.findViewById<TextView>(R.id.tv_member_price).text == "¥ 12.80" }

        detail.tap("加入购物车")
        // No count is chosen on this older detail, so one package of 5 goes into the cart.
        waitUntil { cartOf(account)["2"] == 5 }

        // the leaflet picture opens the image viewer
        detail.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        val viewer = Robolectric.buildActivity(PhotoViewActivity::class.java,
                detail.opens(detail.findViewById<ViewGroup>(R.id.lly_ypsms).getChildAt(0))).setup().get()
        assertEquals(1, viewer.findViewById<ViewPager>(R.id.view_paper).adapter!!.count)
        viewer.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(viewer.isFinishing)

        // an account whose qualification papers have not passed review may not buy
        val unreviewed = loginAs("13800000002", "2002")
        detail.tap("加入购物车")
        waitUntil { latestToast() == "需要上传审核资质才能购买哦！" }
        assertTrue(cartOf(unreviewed).isEmpty())
    }

    @Test
    fun theDetailCountStaysBetweenOnePackageAndTheStock() {
        val account = loginAs("13800000001")
        // A stock of 7 is below two packages of 5, so the count can go neither down to 0 nor up to
        // 10 and stays at 5.
        server.store().goods["2"]!!.stock = 7
        val list = hotList()
        waitUntil { list.adapter.realItemCount == 8 }
        val detail = Robolectric.buildActivity(GoodsDetailTwoActivity::class.java,
                list.opens(list.findViewById<RecyclerView>(R.id.rvContent).row(1))).setup().get()
        detail.view_info.findViewById<View>(R.id.tvSub).performClick()
        assertEquals("5", detail.view_info.text(R.id.tvNumberPay))
        detail.view_info.findViewById<View>(R.id.tvAdd).performClick()
        assertEquals("5", detail.view_info.text(R.id.tvNumberPay))
        detail.tap("加入购物车")
        waitUntil { cartOf(account)["2"] == 5 }
    }

    @Test
    fun aCountTypedInTheCartPopupIsRoundedUpAndAdded() {
        val account = loginAs("13800000001")
        val list = hotList()
        waitUntil { list.adapter.realItemCount == 8 }
        list.findViewById<RecyclerView>(R.id.rvContent).row(0).findViewById<View>(R.id.ivShoppingCart).performClick()
        // Row 0 is the masks, goods "8"; a typed 50 is rounded up to 60 before it reaches the
        // cart.
        val number = popupView(R.id.etNum) as EditText
        number.requestFocus()
        number.setText("50")
        popupView(R.id.tvSubmit).performClick()
        waitUntil { cartOf(account)["8"] == 60 }
    }

    @Test
    fun collectionsAreListedPageByPageAndCancelled() {
        // addGoods(4) adds four goods to the base ones, and every goods key becomes a favourite,
        // giving 12: a first page of 10 and 2 on the next.
        addGoods(4)
        val account = loginAs("13800000001")
        server.store().favoritesOf(account).addAll(server.store().goods.keys)
        val screen = Robolectric.buildActivity(MyCollectionActivity::class.java).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.rvContent)
        waitUntil { screen.adapter.realItemCount == 10 }
        // Row 0 is the last goods that addGoods added, and the next page ends with goods "1", so
        // the list runs in the reverse of the order the keys were added.
        assertEquals("感冒清热颗粒4", rows.row(0).text(R.id.tvName))

        screen.onLoadMore(screen.findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout))
        // onLoadMore is called directly; the second page is appended after the first 10, which
        // keep their place.
        waitUntil { screen.adapter.dataRange.drop(10).map { it.product_name } == listOf("布洛芬缓释胶囊", "感冒灵颗粒") }
        assertEquals("感冒清热颗粒4", screen.adapter.dataRange[0].product_name)

        rows.row(11).findViewById<View>(R.id.tvCollection).performClick()
        // Cancelling row 11, goods "1", reloads the list to its first page of 10, while the store
        // keeps the other 11 favourites.
        waitUntil { screen.adapter.realItemCount == 10 && latestToast() == "取消成功!" }
        assertEquals(11, server.store().favoritesOf(account).size)
        assertFalse(server.store().favoritesOf(account).contains("1"))
    }

    @Test
    fun whatTheStockOrTheFlashSaleTimeDoesNotAllowIsRefused() {
        server.store().clock = Clock.fixed(Instant.parse("2024-06-01T03:00:00Z"), ZoneId.of("Asia/Shanghai"))
        val account = loginAs("13800000001")

        // from a list, through the cart popup: a middle package more of the masks, none of the sold-out goods
        val list = hotList()
        val rows = list.findViewById<RecyclerView>(R.id.rvContent)
        waitUntil { list.adapter.realItemCount == 8 }
        rows.row(0).findViewById<View>(R.id.ivShoppingCart).performClick()
        // One tap on tvAdd in the popup raises the masks to 40, the count the cart then holds.
        popup().contentView.findViewById<View>(R.id.tvAdd).performClick()
        assertEquals("40", popup().contentView.text(R.id.etNum))
        popup().contentView.findViewById<View>(R.id.tvSubmit).performClick()
        waitUntil { cartOf(account)["8"] == 40 }
        // The sold-out goods are found by name, so the check does not depend on where the list
        // places them.
        val soldOut = list.adapter.dataRange.indexOfFirst { it.product_name == "板蓝根颗粒" }
        rows.row(soldOut).findViewById<View>(R.id.ivShoppingCart).performClick()
        popup().contentView.findViewById<View>(R.id.tvSubmit).performClick()
        // The wait is for the latest dialog to be dismissed; after that the cart must still hold
        // only the 40 masks.
        waitUntil { shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed() }
        assertEquals(mapOf("8" to 40), cartOf(account))

        // the evening sale has not begun: its tab says so and buying is refused
        val sale = Robolectric.buildActivity(SeckillOneGoodActivity::class.java).setup().get()
        // Both sessions must have loaded, with the first one selected, before row 1 can switch the
        // screen to goods "7".
        waitUntil { sale.adapter.realItemCount == 2 && sale.goodsId == "2" }
        sale.findViewById<RecyclerView>(R.id.rvContent).row(1).performClick()
        waitUntil { sale.goodsId == "7" }
        assertEquals("即将开始", sale.findViewById<TextView>(R.id.tvBuy).text)
        sale.findViewById<View>(R.id.tvBuy).performClick()
        // After the refused tap, the adapter's clickPosition is back at 0; only then does the test
        // check that no activity was started.
        waitUntil { sale.adapter.clickPosition == 0 }
        assertNull(shadowOf(sale).nextStartedActivity)
    }
}
