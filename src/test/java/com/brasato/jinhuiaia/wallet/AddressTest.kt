/*
 * Covers the address screens for a logged-in account against the test server, whose store keeps
 * each account's addresses by main_id. The first test adds and edits an address through the
 * manager list and the add screen with a four-level area popup. The second uses the older list,
 * sets the default, deletes with a confirm, and adds with a region chosen on a separate screen
 * that returns an activity result. The last test checks the field checks before sending, and that
 * a refused edit leaves the store unchanged. Robolectric only records started intents, so each
 * next activity is built by hand from the recorded intent.
 */
package com.brasato.jinhuiaia.wallet

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.ShopTest
import com.brasato.jinhuiaia.activity.AddAddressActivity
import com.brasato.jinhuiaia.activity.AddAddressTwoActivity
import com.brasato.jinhuiaia.activity.AddressActivity
import com.brasato.jinhuiaia.activity.AddressChooseActivity
import com.brasato.jinhuiaia.activity.AddressManagerActivity
import com.brasato.jinhuiaia.adapter.AddressAdapter
import com.brasato.jinhuiaia.adapter.AddressCodeAdapter
import com.brasato.jinhuiaia.adapter.AreaTownAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AddressTest : ShopTest() {

    /**
     * single fails unless exactly one address is marked is_click 1, so each call also asserts a
     * single default.
     */
    private fun defaultOf(mainId: String) = server.store().addresses[mainId]!!.single { it.is_click == "1" }

    /** Job: the list shows the default address; an address added with the area picker, then edited, shows there. */
    @Test
    fun addAndEditAnAddress() {
        loginAs("13800000001")
        val list = Robolectric.buildActivity(AddressManagerActivity::class.java).setup().get()
        // The manager list shows one row for this account, while the older list shows two.
        waitUntil { list.adapter.realItemCount == 1 }
        assertEquals("张明", list.findViewById<RecyclerView>(R.id.rvContent).row(0).texts()[0])

        list.tap("新增收货地址")
        // Built from the intent the list recorded, so any extras it set reach the add screen.
        val add = Robolectric.buildActivity(AddAddressTwoActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        add.findViewById<EditText>(R.id.etName).setText("王芳")
        add.findViewById<EditText>(R.id.etPhone).setText("13912345678")
        add.findViewById<EditText>(R.id.etAddress).setText("青山路1号")
        add.findViewById<TextView>(R.id.etArea).performClick()
        val picker = popup().contentView.findViewById<RecyclerView>(R.id.rv_province)
        // Each level loads after the previous pick, so the loop waits for the name to appear in
        // the data and taps the row at that name's index.
        for (name in listOf("山海省", "云山市", "青山区", "青山镇")) {
            waitUntil { (picker.adapter as AreaTownAdapter).dataRange.any { it.region_name == name } }
            picker.row((picker.adapter as AreaTownAdapter).dataRange.indexOfFirst { it.region_name == name }).performClick()
        }
        popup().contentView.findViewById<TextView>(R.id.tv_confirm).performClick()
        // After confirm, the four level names are joined with no separator.
        assertEquals("山海省云山市青山区青山镇", add.findViewById<TextView>(R.id.etArea).text.toString())
        add.tap("保存")
        waitUntil { add.isFinishing }
        // The add reports success with the same toast text used for an edit.
        assertEquals("修改成功！", latestToast())
        waitUntil { list.adapter.dataRange[0].name == "王芳" }
        assertEquals("山海省云山市青山区青山镇青山路1号", list.findViewById<RecyclerView>(R.id.rvContent).row(0).texts()[2])
        // The new address is now the stored default, with the town picked in the popup.
        assertEquals("200101001", defaultOf("1001").town_id)

        // The row's update link opens the same add screen filled with that address.
        list.findViewById<RecyclerView>(R.id.rvContent).row(0).findViewById<TextView>(R.id.tvUpdate).performClick()
        val edit = Robolectric.buildActivity(AddAddressTwoActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        assertEquals("王芳", edit.findViewById<EditText>(R.id.etName).text.toString())
        edit.findViewById<EditText>(R.id.etAddress).setText("青山路2号")
        edit.tap("保存")
        waitUntil { list.adapter.dataRange[0].address == "青山路2号" }
        // Three addresses after one add and one edit: the edit changed the added address and did
        // not append another.
        assertEquals(3, server.store().addresses["1001"]!!.size)
    }

    /** The older screens: the list of all addresses, set the default, delete, and add with the three-step region picker. */
    @Test
    fun olderScreensSetTheDefaultDeleteAndAdd() {
        loginAs("13800000001")
        val list = Robolectric.buildActivity(AddressActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rv_content)
        val adapter = rows.adapter as AddressAdapter
        waitUntil { adapter.realItemCount == 2 }
        // The first row starts as the default, shown by its selected marker.
        assertTrue(rows.row(0).findViewById<TextView>(R.id.tv_set_default).isSelected)

        rows.row(1).findViewById<TextView>(R.id.tv_set_default).performClick()
        // After the switch, the refreshed list marks the second row, and the store's default is
        // address 2.
        waitUntil { adapter.realItemCount == 2 && adapter.dataRange[1].is_click == "1" }
        assertEquals("2", defaultOf("1001").address_id)

        rows.row(0).findViewById<TextView>(R.id.tv_delete).performClick()
        // The delete goes through after the popup's ok.
        popup().contentView.findViewById<TextView>(R.id.tv_ok).performClick()
        waitUntil { adapter.realItemCount == 1 }
        assertEquals("李华", adapter.dataRange[0].consignee)

        list.tap("新增收货地址")
        // The add screen is started for a result, so the recorded request is read with
        // nextStartedActivityForResult.
        val addIntent = shadowOf(list).nextStartedActivityForResult
        val add = Robolectric.buildActivity(AddAddressActivity::class.java, addIntent.intent).setup().get()
        add.findViewById<TextView>(R.id.tv_address).performClick()
        val request = shadowOf(add).nextStartedActivityForResult
        val choose = Robolectric.buildActivity(AddressChooseActivity::class.java, request.intent).setup().get()
        val codes = choose.findViewById<RecyclerView>(R.id.rv_content)
        for (name in listOf("江南省", "江北市", "西湖区")) {
            // The wait also ends once the chooser has finished, as it closes itself after the last
            // level.
            waitUntil { choose.isFinishing || (codes.adapter as AddressCodeAdapter).dataRange.any { it.region_name == name } }
            codes.row((codes.adapter as AddressCodeAdapter).dataRange.indexOfFirst { it.region_name == name }).performClick()
        }
        waitUntil { choose.isFinishing }
        // The chooser's result code and intent are handed to the add screen by hand, together with
        // the original request intent.
        shadowOf(add).receiveResult(request.intent, shadowOf(choose).resultCode, shadowOf(choose).resultIntent)
        assertEquals("江南省江北市西湖区", add.findViewById<TextView>(R.id.tv_address).text.toString())
        add.findViewById<EditText>(R.id.et_name).setText("赵强")
        add.findViewById<EditText>(R.id.et_phone).setText("13700000033")
        add.findViewById<EditText>(R.id.et_address_detaile).setText("西街12号")
        add.tap("保存")
        waitUntil { add.isFinishing }
        // The add screen returns RESULT_OK to the list, and the new address is appended last in
        // the store.
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        assertEquals("西街12号", server.store().addresses["1001"]!!.last().address)
    }

    /** The screens' own checks refuse a missing field; a refusal of the server is shown. */
    @Test
    fun missingFieldsAreRefusedAndServerRefusalsShown() {
        loginAs("13800000001")
        val add = Robolectric.buildActivity(AddAddressTwoActivity::class.java).setup().get()
        // The checks run name, then phone, then area, each refused locally, so every toast is
        // asserted without waiting.
        add.tap("保存")
        assertEquals("请输入收货人姓名！", latestToast())
        add.findViewById<EditText>(R.id.etName).setText("王芳")
        add.tap("保存")
        assertEquals("请输入收货人电话！", latestToast())
        add.findViewById<EditText>(R.id.etPhone).setText("13912345678")
        add.tap("保存")
        assertEquals("请选择所在地区！", latestToast())

        val old = Robolectric.buildActivity(AddAddressActivity::class.java).setup().get()
        old.findViewById<EditText>(R.id.et_name).setText("王芳")
        old.findViewById<EditText>(R.id.et_phone).setText("13912345678")
        old.tap("保存")
        // The older screen also needs the detail address; name and phone alone are refused.
        assertEquals("请输入详细地址", latestToast())

        val list = Robolectric.buildActivity(AddressManagerActivity::class.java).setup().get()
        waitUntil { list.adapter.realItemCount == 1 }
        // The first listed address is passed as the data extra, opening the screen with that
        // address to edit.
        val edit = Robolectric.buildActivity(AddAddressTwoActivity::class.java,
            Intent().putExtra("data", list.adapter.dataRange[0])).setup().get()
        edit.findViewById<EditText>(R.id.etPhone).setText("1391234")
        edit.tap("保存")
        // The refusal is waited for, and the stored default keeps its original phone.
        waitUntil { latestToast() == "请输入正确的手机号" }
        assertEquals("13800000001", defaultOf("1001").mobile)
    }
}
