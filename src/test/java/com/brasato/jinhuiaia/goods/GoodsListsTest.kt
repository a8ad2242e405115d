/*
 * Drives the goods lists of the hot section, the category tab, quick reorder and search under
 * Robolectric, logged in as the first test account before each test. Each test waits for the
 * server's answers with waitUntil. It then reads row texts through the names helper or through the
 * adapters' realItemCount and dataRange, so the checks cover both what is drawn and what was
 * loaded.
 */
package com.brasato.jinhuiaia.goods

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.ShopTest
import com.brasato.jinhuiaia.activity.GoodsListActivity
import com.brasato.jinhuiaia.activity.GoodsSearchActivity
import com.brasato.jinhuiaia.activity.MainV2Activity
import com.brasato.jinhuiaia.view.pullableview.PullToRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GoodsListsTest : ShopTest() {

    @Before
    fun login() {
        loginAs("13800000001")
    }

    /**
     * Reads tvName from each row, from 0 up to the adapter's itemCount, so it throws if the
     * RecyclerView has no adapter.
     */
    private fun RecyclerView.names() = (0 until adapter!!.itemCount).map { row(it).text(R.id.tvName) }

    @Test
    fun aHomeSectionListsItsGoodsPageByPage() {
        // Five more goods make 13 in the hot list: a first page of 10, then 3 more on load-more,
        // the last of them at index 12.
        addGoods(5)
        val intent = Intent().putExtra("type", "hot").putExtra("title", "热销推荐")
        val screen = Robolectric.buildActivity(GoodsListActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvContent)
        waitUntil { screen.adapter.realItemCount == 10 }
        assertEquals("热销推荐", screen.findViewById<TextView>(R.id.tvTitle).text)
        assertEquals("医用外科口罩", list.row(0).text(R.id.tvName))

        screen.onLoadMore(screen.findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout))
        waitUntil { screen.adapter.realItemCount == 13 }
        assertEquals("感冒清热颗粒1", screen.adapter.dataRange[12].product_name)
    }

    @Test
    fun goodsAreBrowsedByCategoryAndSorted() {
        val main = Robolectric.buildActivity(MainV2Activity::class.java).setup().get()
        val type = main.homeTypeFragment
        val view = type.requireView()
        val tops = view.findViewById<RecyclerView>(R.id.rvGoodsType)
        val subs = view.findViewById<RecyclerView>(R.id.rvGoodsTypeLeft)
        val goods = view.findViewById<RecyclerView>(R.id.rvGoods)
        // The category fragment starts loading with the main screen, so its goods are waited for
        // before the tab is tapped.
        waitUntil { type.adapterGoods.realItemCount == 3 }
        main.findViewById<View>(R.id.rb_type).performClick()
        waitUntil { type.isVisible }
        assertEquals(listOf("中西成药", "医疗器械"), (0..1).map { tops.row(it).text(R.id.tvType) })
        assertEquals(listOf("感冒用药", "消化用药"), (0..1).map { subs.row(it).text(R.id.tvName) })
        assertEquals(listOf("感冒灵颗粒", "布洛芬缓释胶囊", "板蓝根颗粒"), goods.names())

        // price goes up first, sales and time go down first; a second tap turns the order round
        fun sortBy(id: Int, names: List<String>) {
            view.findViewById<View>(id).performClick()
            // The wait needs the requests counter back at 0 as well as the expected names, so the
            // next tap is made only after both hold.
            waitUntil { requests.get() == 0 && goods.names() == names }
        }
        sortBy(R.id.rlPrice, listOf("板蓝根颗粒", "感冒灵颗粒", "布洛芬缓释胶囊"))
        sortBy(R.id.rlPrice, listOf("布洛芬缓释胶囊", "感冒灵颗粒", "板蓝根颗粒"))
        // Sales descending gives the same order as the second price sort here; the second rlNum
        // tap reverses it.
        sortBy(R.id.rlNum, listOf("布洛芬缓释胶囊", "感冒灵颗粒", "板蓝根颗粒"))
        sortBy(R.id.rlNum, listOf("板蓝根颗粒", "感冒灵颗粒", "布洛芬缓释胶囊"))
        sortBy(R.id.rlTime, listOf("板蓝根颗粒", "布洛芬缓释胶囊", "感冒灵颗粒"))
        assertTrue(view.findViewById<View>(R.id.tvTime).isSelected)

        // Row 1 of the sub-categories shows its own two goods. Tapping the second top category
        // then reloads the sub-category list, whose first row becomes 检测仪器, and the goods as well.
        subs.row(1).performClick()
        waitUntil { goods.names() == listOf("蒙脱石散", "健胃消食片") }
        tops.row(1).performClick()
        waitUntil { subs.adapter!!.itemCount == 2 && subs.row(0).text(R.id.tvName) == "检测仪器" }
        // Goods are compared as a set, because their order within this category is not asserted.
        waitUntil { goods.names().toSet() == setOf("电子血压计", "血糖试纸") }
    }

    @Test
    fun quickReorderShowsBoughtAndNotBoughtGoodsWithTheirCounts() {
        val main = Robolectric.buildActivity(MainV2Activity::class.java, Intent().putExtra("isShowQuick", true)).setup().get()
        val quick = main.quickOrderFragment
        val view = quick.requireView()
        // The bought list and recommendCouunt load separately, so both are waited for; the tab
        // labels then show the same counts, 3 and 5.
        waitUntil { quick.fastQuickFragment.adapter.realItemCount == 3 && quick.recommendCouunt == 5 }
        assertEquals("近期已采购 (3)", view.text(R.id.tvFast))
        assertEquals("未采购 (5)", view.text(R.id.tvRecommend))
        assertEquals(setOf("感冒灵颗粒", "健胃消食片", "医用外科口罩"),
                quick.fastQuickFragment.requireView().findViewById<RecyclerView>(R.id.rvContent).names().toSet())

        view.findViewById<View>(R.id.rlRecommend).performClick()
        // Tapping rlRecommend shows the recommend fragment and hides the bought one, so only one
        // of the two is visible at a time.
        waitUntil { quick.recommendQuickFragment.isVisible && quick.recommendQuickFragment.adapter.realItemCount == 5 }
        assertTrue(view.findViewById<View>(R.id.tvRecommend).isSelected)
        assertTrue(quick.fastQuickFragment.isHidden)
    }

    @Test
    fun searchShowsHotWordsKeepsHistoryAndFindsGoods() {
        val screen = Robolectric.buildActivity(GoodsSearchActivity::class.java).setup().get()
        val hot = screen.findViewById<ViewGroup>(R.id.view_flow_online)
        val history = screen.findViewById<ViewGroup>(R.id.view_flow_history)
        // The four hot words arrive from the server; child 1 is the word the first search uses.
        waitUntil { hot.childCount == 4 }

        // a hot word searches at once and goes into the history
        hot.getChildAt(1).performClick()
        val results = screen.findViewById<RecyclerView>(R.id.rv_content)
        // A hot word starts the search without the search button, and the single result makes
        // lly_content visible.
        waitUntil { screen.getAdapter().realItemCount == 1 }
        assertEquals("布洛芬缓释胶囊", results.row(0).text(R.id.tvName))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.lly_content).visibility)

        // a typed word; an empty one is refused without a request
        screen.findViewById<EditText>(R.id.et_search).setText("口罩")
        screen.tap("搜索")
        waitUntil { screen.getAdapter().dataRange.map { it.product_name } == listOf("医用外科口罩") }
        // The delete icon brings back the lly_search panel.
        screen.findViewById<View>(R.id.iv_search_delete).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.lly_search).visibility)
        screen.findViewById<EditText>(R.id.et_search).setText("  ")
        // Two spaces count as empty: the test expects a toast and no new history entry, so the
        // history holds only the two earlier words, in the order they were searched.
        screen.tap("搜索")
        assertEquals("请输入搜索内容", latestToast())
        assertEquals(listOf("布洛芬", "口罩"), (0 until history.childCount).map { (history.getChildAt(it) as TextView).text })

        // the history is kept for the next visit, until it is cleared
        val again = Robolectric.buildActivity(GoodsSearchActivity::class.java).setup().get()
        val kept = again.findViewById<ViewGroup>(R.id.view_flow_history)
        assertEquals(2, kept.childCount)
        again.tap("清空")
        assertEquals(0, kept.childCount)
    }
}
