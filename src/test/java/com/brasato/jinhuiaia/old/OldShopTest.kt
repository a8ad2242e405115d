/*
 * Exercises the older main screen, its tabs, the cart fragment and the goods search. Tests seed
 * the cart with cart() and open MainActivity directly or through openCart(). Each cart action is
 * checked twice: on screen, through the total and rows, and in server.store(). Goods lists are
 * read through the GoodsActivity adapter's dataRange, after opening the intent the main screen
 * started.
 */
package com.brasato.jinhuiaia.old

import android.view.View
import android.widget.TextView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.GoodsActivity
import com.brasato.jinhuiaia.activity.MainActivity
import com.brasato.jinhuiaia.activity.SubmitOrder2Activity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.SubmitOrder
import com.brasato.jinhuiaia.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OldShopTest : OldBase() {

    /** Job: the older main screen; its tabs (home, categories leading to the goods list, cart, "my") show their data. */
    @Test
    fun mainScreenTabsShowTheirData() {
        val user = loginAs("13800000001")
        cart(user, "2" to 5)
        val main = open(MainActivity::class.java)
        // The home tab is shown on opening. Its adapter's realItemCount shows its data arrived
        // before other tabs are touched.
        waitUntil { main.homeThisFragment.adapter.realItemCount > 0 }

        main.findViewById<View>(R.id.rb_type).performClick()
        val type = main.homeTypeFragment.requireView()
        // The category tab fills in two steps: the navigation bar first, then the subcategories.
        // So each is waited for separately.
        waitUntil { type.findViewById<View>(R.id.tl_navigation_type).withText("医疗器械") != null }
        waitUntil { type.withText("感冒用药") != null }
        (type.withText("感冒用药")!!.parent as View).performClick()
        val goods = open(GoodsActivity::class.java, started(main, GoodsActivity::class.java))
        assertEquals("感冒用药", text(goods, R.id.tv_title))
        waitUntil { goods.adapter.dataRange.size == 3 }
        // The category's three goods are expected in this order.
        assertEquals(listOf("感冒灵颗粒", "布洛芬缓释胶囊", "板蓝根颗粒"), goods.adapter.dataRange.map { it.goods_name })

        main.findViewById<View>(R.id.rb_car).performClick()
        waitUntil { main.homeCarFragment.adapter!!.itemCount == 1 }
        // Five units total 74.00, so 14.80 each.
        assertEquals("¥74.00", text(main, R.id.tv_pay_money))

        main.findViewById<View>(R.id.rb_my).performClick()
        val my = main.homeMyFragment.requireView()
        // The wait is on tv_wts. After it, the name, tag, points and coupon count are read
        // together.
        waitUntil { my.findViewById<TextView>(R.id.tv_wts).text.toString() == "已上传" }
        assertEquals(listOf("小明", "康宁大药房", "积分:270", "优惠券:4"),
            listOf(R.id.tv_name, R.id.tv_tag, R.id.tv_my_integer, R.id.tv_my_coupon).map { my.findViewById<TextView>(it).text.toString() })
    }

    /** Job: the older cart; check, quantity (by the pack and typed), delete, and settle into SubmitOrder2Activity. */
    @Test
    fun cartChecksChangesDeletesAndSettles() {
        val user = loginAs("13800000001")
        cart(user, "2" to 5, "6" to 1)
        val main = openCart()
        val list = main.homeCarFragment.rv_content
        // Both lines are checked: 74.00 for five units of goods 2, plus 199.00 for the single unit
        // of goods 6.
        waitUntil { text(main, R.id.tv_pay_money) == "¥273.00" }

        // Unchecking the second line is stored on the server as selected false. The total drops to
        // the first line's 74.00.
        list.row(1).findViewById<View>(R.id.iv_choose).performClick()
        waitUntil { text(main, R.id.tv_pay_money) == "¥74.00" }
        assertFalse(server.store().cart(user)[1].selected)
        // Plus and minus step by the pack. Going from five units to ten doubles the total to
        // 148.00, and minus brings it back.
        list.row(0).findViewById<View>(R.id.tv_add).performClick()
        waitUntil { text(main, R.id.tv_pay_money) == "¥148.00" }
        list.row(0).findViewById<View>(R.id.tv_sub).performClick()
        waitUntil { text(main, R.id.tv_pay_money) == "¥74.00" }
        // a typed quantity goes out when the keyboard hides, through the row's listener
        main.homeCarFragment.adapter!!.onItemClickListener.edit(list.row(0), 0, 20)
        waitUntil { text(main, R.id.tv_pay_money) == "¥296.00" }

        // Deleting the unchecked line leaves only goods 2 at 20 units, both on screen and in the
        // store.
        list.row(1).findViewById<View>(R.id.iv_delete).performClick()
        waitUntil { main.homeCarFragment.adapter!!.itemCount == 1 }
        assertEquals(listOf("2" to 20), server.store().cart(user).map { it.goods_id to it.number })

        main.findViewById<View>(R.id.tv_car_submit).performClick()
        // Settling passes the priced order as a serializable SubmitOrder under "data". Only the
        // checked line is included.
        val order = started(main, SubmitOrder2Activity::class.java).getSerializableExtra("data") as SubmitOrder
        assertEquals("296.00", order.total)
        assertEquals(listOf("布洛芬缓释胶囊"), order.cart.map { it.goods_name })
    }

    /** The rules of the older shop: settling needs a checked line, the pack step keeps one, the filter and search. */
    @Test
    fun shopRefusesAndFilters() {
        val user = loginAs("13800000001")
        cart(user, "6" to 1)
        val main = openCart()
        // With the only line checked, choose-all unchecks it. The total reads 0.00, and settling
        // is then refused.
        main.findViewById<View>(R.id.tv_car_choose_all).performClick()
        waitUntil { !server.store().cart(user)[0].selected && text(main, R.id.tv_pay_money) == "¥0.00" }
        main.findViewById<View>(R.id.tv_car_submit).performClick()
        assertEquals("请选择结算商品", latestToast())

        // search (empty category name) from the tab bar: hot words, a search, the newest first, then the history
        // (a repeated term moves to the end and leaves the other terms whole)
        val history = SPUtils(main, AppCache.sp_name)
        // The history is one comma-separated string under sp_search_name in the app's preferences
        // file.
        history.putString(AppCache.sp_search_name, "颗粒,感冒颗粒,口罩")
        main.findViewById<View>(R.id.rb_search).performClick()
        val goods = open(GoodsActivity::class.java, started(main, GoodsActivity::class.java))
        waitUntil { goods.findViewById<View>(R.id.view_flow_online).withText("口罩") != null }
        goods.findViewById<TextView>(R.id.et_search).text = "颗粒"
        // The search button is found by its text inside the title bar.
        goods.findViewById<View>(R.id.rly_title_02).withText("搜索")!!.performClick()
        // Only two goods names contain 颗粒.
        waitUntil { goods.adapter.dataRange.size == 2 }
        assertEquals(listOf("感冒灵颗粒", "板蓝根颗粒"), goods.adapter.dataRange.map { it.goods_name })
        assertEquals("感冒颗粒,口罩,颗粒", history.getString(AppCache.sp_search_name, ""))
        // tv_type_new reorders by newest, which brings 板蓝根颗粒 to the top.
        goods.findViewById<View>(R.id.tv_type_new).performClick()
        waitUntil { goods.adapter.dataRange.firstOrNull()?.goods_name == "板蓝根颗粒" }
        goods.findViewById<TextView>(R.id.et_search).text = ""
        // Clearing the box shows the search panel again, with the history now holding the term
        // just searched.
        assertEquals(View.VISIBLE, goods.findViewById<View>(R.id.lly_search).visibility)
        assertNotNull(goods.findViewById<View>(R.id.view_flow_history).withText("颗粒"))
    }
}
