/*
 * Opens the message centre, the headlines and the older news screens as the first test account,
 * and checks their rows against the test server's data. Lists fill after requests, so each count
 * is awaited before any row is read. A row tap is checked through the next started intent: its
 * target class and its url extra.
 */
package com.brasato.jinhuiaia.info

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.HeadlinesActivity
import com.brasato.jinhuiaia.activity.MsgCenterActivity
import com.brasato.jinhuiaia.activity.NewsActivity
import com.brasato.jinhuiaia.activity.NewsActivity2
import com.brasato.jinhuiaia.activity.NewsDetailActivity
import com.brasato.jinhuiaia.activity.WebActivity
import com.brasato.jinhuiaia.entity.News
import com.brasato.jinhuiaia.view.tablayout.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MessagesAndNewsTest : InfoTest() {

    @Test
    fun theMessageCentreListsTheUsersMessagesByTabAndOpensAPromotion() {
        loginAs("13800000001")
        val screen = open(MsgCenterActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rvContent)
        // The first tab lists all 3 messages; the notify and promotion tabs narrow the list to 2
        // and 1.
        waitUntil { list.count() == 3 }
        assertTrue(texts(list.row(0)).contains("订单已发货"))

        screen.click(R.id.tvNotify)
        waitUntil { list.count() == 2 }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.viewNotify).visibility)

        screen.click(R.id.tvPromotion)
        waitUntil { list.count() == 1 }
        list.row(0).performClick()
        // nextStarted gives the intent the row click started; the promotion row opens WebActivity
        // with the article's url.
        val page = nextStarted()!!
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        assertEquals("https://shop.example/article/3", page.getStringExtra("url"))
    }

    @Test
    fun theHeadlinesListTheArticlesNewestFirstAndOpenOne() {
        loginAs("13800000001")
        val screen = open(HeadlinesActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { list.count() == 2 }
        // Index 0 is the first text that texts returns for the row, which here is "1".
        assertEquals("1", texts(list.row(0))[0])
        assertTrue(texts(list.row(0)).contains("关于国庆期间物流配送安排的通知"))

        list.row(1).performClick()
        val page = nextStarted()!!
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        assertEquals("https://shop.example/article/12", page.getStringExtra("url"))
    }

    @Test
    fun theOlderNewsScreensShowTheColumnsAndTheirNews() {
        loginAs("13800000001")
        val tabs = open(NewsActivity2::class.java)
        val navigation = tabs.findViewById<TabLayout>(R.id.tl_navigation)
        // The tabs come from a request, so the test waits for a second tab before it reads the
        // pager.
        waitUntil { navigation.getTabAt(1) != null }
        val pages = tabs.findViewById<ViewPager>(R.id.view_pager)
        // The first RecyclerView in the pager's view tree must reach 2 rows; row 1 then shows the
        // balance message as unread.
        waitUntil { views(pages).filterIsInstance<RecyclerView>().firstOrNull()?.count() == 2 }
        val news = views(pages).filterIsInstance<RecyclerView>().first()
        assertTrue(texts(news.row(1)).containsAll(listOf("账户余额变动", "未读")))

        val old = open(NewsActivity::class.java)
        assertEquals("消息", text(old, R.id.tv_title))
        // The older NewsActivity shows its title over an empty list.
        assertEquals(0, old.findViewById<RecyclerView>(R.id.rv_content).count())

        // The detail takes a News object in the data extra and shows its own fixed title.
        val detail = open(NewsDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity::class.java)
            .putExtra("data", News("您的账户充值500.00元。", "2024-08-05 15:30", "账户余额变动", 0)))
        assertEquals("消息详情", text(detail, R.id.tv_title))
    }
}
