package com.brasato.jinhuiaia.account

import android.view.View
import android.widget.RadioButton
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.AccountSettingActivity
import com.brasato.jinhuiaia.activity.AccountSwitchingActivity
import com.brasato.jinhuiaia.activity.LookLogisticsActivity
import com.brasato.jinhuiaia.activity.MainV2Activity
import com.brasato.jinhuiaia.activity.OrderActivity
import com.brasato.jinhuiaia.activity.Wallet2Activity
import com.brasato.jinhuiaia.activity.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shopserver.Store

@RunWith(RobolectricTestRunner::class)
class PersonalCentreTest : AccountTest() {

    private fun order(mainId: String, status: String, vararg tracks: String) = Store.Order().apply {
        id = (server.store().orders.size + 1).toString()
        sn = "SO$id"
        main_id = mainId
        this.status = status
        for (t in tracks) this.tracks.add(Store.Track().apply { time = "2025-06-0$id 10:00"; text = t })
        server.store().orders.add(this)
    }

    private fun myTab(): MainV2Activity {
        val main = open(MainV2Activity::class.java)
        main.findViewById<RadioButton>(R.id.rb_my).performClick()
        waitUntil { main.textOf(R.id.tvName).isNotEmpty() }
        return main
    }


    @Test
    fun webRowsOpenTheirPages() {
        loginAs("13800000001")
        val main = myTab()
        val pages = server.store().pages
        val links = mapOf(R.id.tvProblem to pages["common_problem"], R.id.tvPostSale to pages["after_sale"],
            R.id.tvToS to pages["terms"], R.id.tvAboutUs to pages["about"],
            R.id.tvYs to "https://api.example/v1/activity/activity?article_id=9",
            R.id.tvFw to "https://api.example/v1/activity/activity?article_id=8")
        for ((id, url) in links) {
            main.click(id)
            val started = nextStarted()!!
            assertEquals(WebActivity::class.java.name, started.component!!.className)
            assertEquals(url, started.getStringExtra("url"))
            val page = open(WebActivity::class.java, started)
            assertEquals(started.getStringExtra("title"), page.textOf(R.id.tv_title))
        }
    }
}
