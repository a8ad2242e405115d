/*
 * Checks the main screen's cart tab against the server's cart: the shown total, the settlement
 * count, selection, quantity changes, deletion, collecting and the refusals. Lines are put in the
 * store before the screen opens. Each step waits on the total text, then reads the store to
 * confirm that the change reached the server. Goods "2" costs 14.80 and goods "6" costs 199.00, so
 * ten and one come to 347.00.
 */
package com.brasato.jinhuiaia.checkout

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasato.jinhuiaia.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CartTest : CheckoutBase() {

    /** Job: the cart lists its lines with the total; select one/all, +/-, a typed quantity, delete and collect change it. */
    @Test
    fun cartListsAndEditsItsLines() {
        val user = loginAs("13800000001")
        cart(user, "2" to 10, "6" to 1)
        val (main, cart) = openCart()
        val list = cart.findViewById<RecyclerView>(R.id.rvContent)
        val total = cart.findViewById<TextView>(R.id.tvTotal)
        // Waiting on the total means the first cart load has finished before any row is read.
        waitUntil { total.text.contains("347.00") }
        // The count is of selected lines, not pieces: two lines, eleven pieces.
        assertEquals("去结算(2)", cart.findViewById<TextView>(R.id.tvSettlement).text.toString())
        assertEquals("布洛芬缓释胶囊", list.row(0).findViewById<TextView>(R.id.tvName).text.toString())

        // Deselecting the 199.00 line leaves 10 × 14.80 = 148.00, and the server marks that line
        // not selected.
        list.row(1).findViewById<View>(R.id.clSelect).performClick()
        waitUntil { total.text.contains("148.00") }
        assertFalse(line(user, "6").selected)
        cart.findViewById<View>(R.id.tvAll).performClick()
        waitUntil { total.text.contains("347.00") }

        list.row(0).findViewById<View>(R.id.tvAdd).performClick()
        // The result is 15 × 14.80 + 199.00 = 421.00, so one tap on plus adds five pieces; minus
        // takes them back to 347.00.
        waitUntil { total.text.contains("421.00") }
        assertEquals(15, line(user, "2").number)
        list.row(0).findViewById<View>(R.id.tvSub).performClick()
        waitUntil { total.text.contains("347.00") }

        // A typed quantity goes out when the keyboard hides, through the row's listener.
        val number = list.row(0).findViewById<EditText>(R.id.etNum)
        number.setText("20")
        // Setting the text alone sends nothing. Calling the listener with row 0 and 20 stands in
        // for the keyboard hiding, giving 20 × 14.80 + 199.00 = 495.00.
        main.homeCarFragment.adapter.onItemClickListener.edit(number, 0, 20)
        waitUntil { total.text.contains("495.00") }

        // The delete goes through only after the popup is confirmed; removing line "6" leaves
        // 296.00 and only goods "2" on the server.
        list.row(1).findViewById<View>(R.id.clDelete).performClick()
        confirmPopup()
        waitUntil { total.text.contains("296.00") }
        assertEquals(listOf("2"), server.store().cart(user).map { it.goods_id })

        // Manage mode swaps the bar to collect and delete; collecting adds the selected goods "2"
        // to the favourites.
        cart.findViewById<View>(R.id.tvManage).performClick()
        cart.findViewById<View>(R.id.tvCollection).performClick()
        waitUntil { latestToast() == "收藏成功" }
        assertTrue(server.store().favoritesOf(user).contains("2"))
    }

    /** Deleting the selected lines from manage mode goes back to the settlement bar. */
    @Test
    fun deleteLeavesManageMode() {
        val user = loginAs("13800000001")
        cart(user, "2" to 10, "6" to 1)
        val (main, cart) = openCart()
        val total = cart.findViewById<TextView>(R.id.tvTotal)
        waitUntil { total.text.contains("347.00") }
        // With line "6" deselected, delete in manage mode removes only the selected goods "2".
        cart.findViewById<RecyclerView>(R.id.rvContent).row(1).findViewById<View>(R.id.clSelect).performClick()
        waitUntil { total.text.contains("148.00") }
        cart.findViewById<View>(R.id.tvManage).performClick()
        cart.findViewById<View>(R.id.tvDelete).performClick()
        confirmPopup()
        // Waiting on the adapter size covers the reload that follows the delete.
        waitUntil { main.homeCarFragment.adapter.dataRange.size == 1 }
        assertEquals(listOf("6"), server.store().cart(user).map { it.goods_id })
        assertEquals("管理", cart.findViewById<TextView>(R.id.tvManage).text.toString())
        // After the delete, the bar is back to its normal label and the settlement row shows
        // again.
        assertEquals(View.VISIBLE, cart.findViewById<View>(R.id.rlSettlement).visibility)
    }

    /** The cart's own checks and the server's refusals. */
    @Test
    fun cartRefusesWhatItCannotDo() {
        val user = loginAs("13800000001")
        cart(user, "6" to 1)
        val (main, cart) = openCart()
        val list = cart.findViewById<RecyclerView>(R.id.rvContent)
        val total = cart.findViewById<TextView>(R.id.tvTotal)
        // One piece of "6" at 199.00.
        waitUntil { total.text.contains("199.00") }

        // below one piece: the server refuses and the cart shows what it holds
        list.row(0).findViewById<View>(R.id.tvSub).performClick()
        waitUntil { latestToast() == "购买数量不能再少了" }
        assertEquals(1, line(user, "6").number)
        // more than the stock
        main.homeCarFragment.adapter.onItemClickListener.edit(list.row(0), 0, 31)
        waitUntil { latestToast() == "库存不足" }

        list.row(0).findViewById<View>(R.id.clSelect).performClick()
        // Deselecting the only line leaves 0.00; the wait also requires "199" to be gone from the
        // text.
        waitUntil { total.text.contains("0.00") && !total.text.contains("199") }
        cart.findViewById<View>(R.id.tvSettlement).performClick()
        // Settling with nothing selected is refused locally.
        assertEquals("请选择结算商品", latestToast())
    }
}
