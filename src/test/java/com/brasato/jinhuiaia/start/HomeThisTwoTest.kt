/*
 * Checks the home tab of the main screen after login, using data from the test server. The tools
 * row in the header and the goods sections are both filled by the server. Each tapped entry is
 * checked for the screen its intent targets and the extras it carries. Both ad flags are set in
 * preferences beforehand, and the ad frame must still end up hidden.
 */
package com.brasato.jinhuiaia.start

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.Coupon2Activity
import com.brasato.jinhuiaia.activity.GoodsDetailTwoActivity
import com.brasato.jinhuiaia.activity.GoodsListActivity
import com.brasato.jinhuiaia.activity.MainV2Activity
import com.brasato.jinhuiaia.activity.SeckillOneGoodActivity
import com.brasato.jinhuiaia.adapter.HomeGoodsTwoAdapter
import com.brasato.jinhuiaia.entity.GoodsDetail
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeThisTwoTest : StartTest() {

    @Test
    fun toolsAndGoodsSectionsComeFromTheServerAndOpenTheirScreens() {
        // with the ad flags on, the ad slots ask for ads (the stand-in never fills them, so they stay hidden)
        SPUtils.getInstance().put("MenuType", true)
        // The flags are written before the main screen is built, so they are in place when it
        // starts.
        SPUtils.getInstance().put("BottomType", true)
        loginAs("13800000001")
        val main = Robolectric.buildActivity(MainV2Activity::class.java).setup().get()
        val home = main.homeThisFragment
        // The goods adapter reports two sections while the list also has the header at row 0,
        // which is why the first section is read at row 1.
        waitUntil { home.toolsAdapter!!.realItemCount == 4 && home.adapter.realItemCount == 2 }

        val tools = home.headerView.findViewById<RecyclerView>(R.id.rvType)
        assertEquals("热销药品", tools.row(0).text(R.id.tv_tools_name))
        // The first tool carries type hot, the same type the hot section's more link sends.
        main.opens(tools.row(0)).let {
            assertEquals(GoodsListActivity::class.java.name, it.component!!.className)
            assertEquals("hot", it.getStringExtra("type"))
        }
        assertEquals(SeckillOneGoodActivity::class.java.name, main.opens(tools.row(2)).component!!.className)
        assertEquals(Coupon2Activity::class.java.name, main.opens(tools.row(3)).component!!.className)

        // row 0 of the list is the header; the sections follow, best sellers first in "热销推荐"
        val hot = main.findViewById<RecyclerView>(R.id.rv_content).row(1)
        assertEquals("热销推荐", hot.text(R.id.tv_type_name))
        assertEquals("医用外科口罩", hot.findViewById<RecyclerView>(R.id.rvContent).row(0).text(R.id.tvName))
        // The more link sends both the section title and its type.
        main.opens(hot.findViewById(R.id.llMore)).let {
            assertEquals(GoodsListActivity::class.java.name, it.component!!.className)
            assertEquals("热销推荐", it.getStringExtra("title"))
            assertEquals("hot", it.getStringExtra("type"))
        }
        // The image is reached through the typed view holder at position 1, and its tap passes a
        // GoodsDetail serialized under the data extra.
        val hotHolder = main.findViewById<RecyclerView>(R.id.rv_content).findViewHolderForAdapterPosition(1)
        main.opens((hotHolder as HomeGoodsTwoAdapter.ViewHolder).ivImage).let {
            assertEquals(GoodsDetailTwoActivity::class.java.name, it.component!!.className)
            assertEquals("布洛芬缓释胶囊", (it.getSerializableExtra("data") as GoodsDetail).product_name)
        }
        // The ad frame stays GONE although both flags are on, since no ad fills the slot.
        assertEquals(View.GONE, home.flAd.visibility)
    }
}
