package com.brasato.jinhuiaia.goods

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasato.jinhuiaia.ShopTest
import com.brasato.jinhuiaia.utils.SystemGcStatus
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import shopserver.Store

/** What the goods tests share: rows of lists, views found by their text, the screens a tap opens, more goods. */
abstract class GoodsTestSupport : ShopTest() {

    /** The app was started: WelcomeActivity has run, so a screen opened here is not sent back to it. */
    @Before
    fun started() {
        SystemGcStatus.isKill = false
    }

    /** The row at position, scrolled into view. */
    fun RecyclerView.row(position: Int): View {
        waitUntil { adapter!!.itemCount > position }
        scrollToPosition(position)
        waitUntil { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The first shown TextView of the tree whose text is exactly text. */
    fun View.withText(text: String): View? {
        if (this is TextView && this.text.toString() == text && isShown) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).withText(text)?.let { return it }
        return null
    }

    fun Activity.tap(text: String) = window.decorView.withText(text)!!.performClick()

    /** Taps the view and returns the screen it opens (once the stand-in's reply, if one is needed, is handled). */
    fun Activity.opens(view: View): Intent {
        view.performClick()
        waitUntil { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity
    }

    /** n more goods like "感冒灵颗粒" in category 11 that sell less than every seeded one. */
    fun addGoods(n: Int) {
        val like = server.store().goods["1"]!!
        for (i in 1..n) {
            val g = Store.Goods()
            g.id = "10$i"; g.name = "感冒清热颗粒$i"; g.norm = like.norm; g.unit = like.unit; g.factory = like.factory
            g.approval_num = like.approval_num; g.price = like.price; g.suggest_price = like.suggest_price
            g.unit_volume = like.unit_volume; g.validity = like.validity; g.image = like.image; g.category_id = "11"
            g.created_at = "2023-01-0$i 09:00:00"; g.stock = 100; g.mid_package = 10; g.sales = i.toLong()
            server.store().goods[g.id] = g
        }
    }
}
