package com.brasato.jinhuiaia.checkout

import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.MainV2Activity
import com.brasato.jinhuiaia.activity.OrderActivity
import com.brasato.jinhuiaia.view.tablayout.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OrderListTest : CheckoutBase() {

    /** The list of the page the pager shows (or slides to: the slide runs as it draws, which it does not here). */
    private fun shownList(screen: OrderActivity): RecyclerView {
        val pager = screen.findViewById<ViewPager>(R.id.view_pager)
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.currentItem * pager.width }
        return page.findViewById(R.id.rv_content)
    }

    /** Pulls the page up from its end, as a finger does to load the next page. */
    private fun pullUp(list: RecyclerView) {
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            !list.canScrollVertically(1)
        }
        val page = list.parent.parent as View
        val bottom = page.height - 10f // the finger goes down on the page, near its end
        fun touch(action: Int, y: Float) = page.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 50f, y, 0))
        touch(MotionEvent.ACTION_DOWN, bottom)
        touch(MotionEvent.ACTION_MOVE, bottom - 20)
        touch(MotionEvent.ACTION_MOVE, 10f)
        touch(MotionEvent.ACTION_UP, 10f)
    }

    /** Taps the action button at that place of the order row (the buttons follow the order's status). */
    private fun act(list: RecyclerView, row: Int, button: Int) =
        list.row(row).findViewById<RecyclerView>(R.id.rvStatus).row(button).performClick()

    private fun statusOf(list: RecyclerView, row: Int) = list.row(row).findViewById<TextView>(R.id.tvStatus).text.toString()

    /** Job: the status tabs list the orders, paged; cancel, delete, confirm receipt and buy again change them. */
    @Test
    fun ordersAreListedPagedAndActedOn() {
        val user = loginAs("13800000001")
        val unpaid = (1..10).map { order(user, "2", "1" to it) }
        val done = order(user, "5", "4" to 1)
        val sent = order(user, "4", "8" to 2)
        val screen = open(OrderActivity::class.java, Intent().putExtra("tag_type", 0).putExtra("tag_value", "1"))
        var list = shownList(screen)
        waitUntil { list.adapter!!.itemCount == 10 }
        list.row(0).findViewById<View>(R.id.tvCopy).performClick()
        assertEquals(sent.sn, screen.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        pullUp(list)
        waitUntil { list.adapter!!.itemCount == 12 }

        act(list, 0, 3)   // the sent order: 再来一单, 查看订单, 查看物流, 确认收货
        confirmPopup()
        waitUntil { sent.status == "5" && statusOf(list, 0) == "已完成" }
        act(list, 1, 3)   // the done order: 查看物流, 再来一单, 查看订单, 删除订单
        confirmPopup()
        waitUntil { !server.store().orders.contains(done) && statusOf(list, 1) == "待付款" }
        act(list, 1, 0)   // the newest unpaid order: 取消订单, 再来一单, 查看订单
        confirmPopup()
        waitUntil { unpaid[9].status == "0" && statusOf(list, 1) == "已取消" }
        act(list, 2, 1)
        waitUntil { server.store().cart(user).isNotEmpty() }
        assertEquals(9, server.store().cart(user).single().number)
        confirmPopup()
        started(screen, MainV2Activity::class.java)

        screen.findViewById<TabLayout>(R.id.tl_navigation).getTabAt(1)!!.select()
        waitUntil { shownList(screen) !== list }
        list = shownList(screen)
        waitUntil { list.adapter!!.itemCount == 9 }
        assertFalse((0 until 9).any { statusOf(list, it) != "待付款" })
    }
}
