/*
 * Drives the account record screens as test accounts: certification, qualifications, invoice
 * details and the invoice choice, browsing history, the older favourites and the photo viewer.
 * Forms are checked against the server store's info maps, which are keyed by account id. Pictures
 * are supplied through pick, which answers the picker the screen starts with a temp file; the
 * region picker is answered the same way with receiveResult. Screens that save end by finishing,
 * so tests wait for isFinishing before reading the store.
 */
package com.brasato.jinhuiaia.info

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.AddInvoiceQualificationActivity
import com.brasato.jinhuiaia.activity.CertificationActivity
import com.brasato.jinhuiaia.activity.GoodsBrowseActivity
import com.brasato.jinhuiaia.activity.GoodsCollectionActivity
import com.brasato.jinhuiaia.activity.InvoiceActivity
import com.brasato.jinhuiaia.activity.InvoiceChooseActivity
import com.brasato.jinhuiaia.activity.MyQualificationsActivity
import com.brasato.jinhuiaia.activity.MyQualificationsDetailActivity
import com.brasato.jinhuiaia.activity.PhotoViewStringActivity
import com.brasato.jinhuiaia.activity.QualificationUpdateActivity
import com.brasato.jinhuiaia.activity.QualificationUploadActivity
import com.brasato.jinhuiaia.entity.AddressCode
import com.brasato.jinhuiaia.view.pullableview.PullToRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RecordsTest : InfoTest() {

    /** Picks a picture for the screen as the image picker does. */
    private fun Activity.pick(button: Int) {
        // Clicking the button starts the picker; nextStarted takes that intent, and receiveResult
        // hands back a "result" list holding one file path.
        click(button)
        val photo = File.createTempFile("photo", ".jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 1, 2, 3)) }
        shadowOf(this).receiveResult(nextStarted()!!, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("result", arrayListOf(photo.path)))
    }

    @Test
    fun theCertificationIsReadAndEditedWithAnUploadedPicture() {
        loginAs("13800000001")
        val screen = open(CertificationActivity::class.java)
        // The form is filled from the server before it can be edited, so the test waits for the
        // loaded company name first.
        waitUntil { text(screen, R.id.et_name_company) == "康宁大药房" }
        assertTrue(screen.findViewById<RadioButton>(R.id.rb_02).isChecked)

        screen.type(R.id.et_name_company, "康宁大药房(总店)")
        screen.pick(R.id.iv_sfz)
        // qiniu_ImgSfz holds the key of the uploaded picture once the upload returns, and that key
        // starts with tx_.
        waitUntil { screen.qiniu_ImgSfz.startsWith("tx_") }
        screen.tap("提交")
        waitUntil { screen.isFinishing }

        val saved = server.store().info.certifications["1001"]!!
        // The saved record shows where each value lands: the new name in company_name, status "0",
        // the uploaded key in c_kpxx, and c_yyzz unchanged at 1001_yyzz.jpg.
        assertEquals(listOf("康宁大药房(总店)", "0", screen.qiniu_ImgSfz, "1001_yyzz.jpg"),
            listOf(saved.company_name, saved.status, saved.c_kpxx, saved.c_yyzz))
    }

    @Test
    fun theQualificationScreensLeadFromListToDetailToUpdateToUpload() {
        loginAs("13800000001")
        val list = open(MyQualificationsActivity::class.java)
        // The list holds its 3 qualifications without any wait.
        assertEquals(3, list.findViewById<RecyclerView>(R.id.rvContent).count())
        list.click(R.id.tvAdd)
        // tvAdd only shows a popup. tvUpdate then starts the detail, whose row 0 starts the update
        // screen, whose row 8 in turn starts the upload screen.
        assertTrue(popup()!!.isShowing)
        list.click(R.id.tvUpdate)
        val detail = open(MyQualificationsDetailActivity::class.java, nextStarted())
        detail.findViewById<RecyclerView>(R.id.rvContent).row(0).performClick()
        val update = open(QualificationUpdateActivity::class.java, nextStarted())
        update.findViewById<RecyclerView>(R.id.rvContent).row(8).performClick()
        assertEquals(QualificationUploadActivity::class.java.name, nextStarted()!!.component!!.className)

        val invoice = open(AddInvoiceQualificationActivity::class.java)
        invoice.click(R.id.tvCommit)
        // Committing the invoice qualification shows a popup that refuses deletion within 30 days
        // for qualifications that have passed review.
        assertTrue(texts(popup()!!.contentView).contains("您的资质已审核通过，30天内不允许删除！"))
    }

    @Test
    fun theInvoiceDetailsAreReadAndEdited() {
        loginAs("13800000001")
        val screen = open(InvoiceActivity::class.java)
        // A filled et_name shows the saved details have arrived; the address line shows the
        // province, city and district joined together.
        waitUntil { text(screen, R.id.et_name) == "康宁大药房有限公司" }
        assertEquals("江南省江南市滨江区", text(screen, R.id.et_info_address))
        screen.type(R.id.et_bank_account, "6222000000000099")
        screen.tap("保存")
        waitUntil { screen.isFinishing }
        // Saving ends the screen with RESULT_OK, and the bank account is stored under account id
        // 1001.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("6222000000000099", server.store().info.invoices["1001"]!!.bank_account)
    }

    @Test
    fun newInvoiceDetailsNeedARegionAndThenAllowTheVatInvoice() {
        // Logged in with 2001, an id that has no invoice details yet, so choosing the VAT invoice
        // first asks whether to add them.
        loginAs("13800000002", "2001")
        val choose = open(InvoiceChooseActivity::class.java)
        choose.tap("增值税发票")
        waitUntil { popup()?.let { texts(it.contentView).contains("没有增值发票，确定去添加吗？") } == true }
        tap(popup()!!.contentView, "确定")

        val screen = open(InvoiceActivity::class.java, nextStarted())
        // Every text field is filled, yet saving is refused until a region is chosen.
        listOf(R.id.et_name to "仁和药店有限公司", R.id.et_code to "91330100MA00000002", R.id.et_address to "江南市东街6号",
            R.id.et_phone to "0571-88000002", R.id.et_bannk to "江南银行东街支行", R.id.et_bank_account to "6222000000000002",
            R.id.et_info_name to "王芳", R.id.et_info_phone to "13800000002", R.id.et_info_address_detail to "东街6号")
            .forEach { (id, text) -> screen.type(id, text) }
        screen.tap("保存")
        assertEquals("请选择所在地址", latestToast())
        screen.click(R.id.et_info_address)
        // The region picker is answered with three AddressCode extras; the district name is what
        // the store then keeps.
        shadowOf(screen).receiveResult(nextStarted()!!, Activity.RESULT_OK, Intent()
            .putExtra("current_province", AddressCode("100000", "江南省"))
            .putExtra("current_city", AddressCode("100100", "江南市"))
            .putExtra("current_area", AddressCode("100102", "城东区")))
        screen.tap("保存")
        waitUntil { screen.isFinishing }
        assertEquals("城东区", server.store().info.invoices["2001"]!!.district)

        choose.tap("增值税发票")
        // Back on the choose screen, the VAT option can now be selected; lly_content is hidden,
        // and confirming returns inv_type "1".
        waitUntil { choose.findViewById<View>(R.id.tv_zeng).isSelected }
        assertEquals(View.GONE, choose.findViewById<View>(R.id.lly_content).visibility)
        choose.tap("确定")
        assertEquals("1", shadowOf(choose).resultIntent.getStringExtra("inv_type"))
    }

    @Test
    fun theFormsRefuseWhatTheyLack() {
        loginAs("13800000002", "2001")
        val certification = open(CertificationActivity::class.java)
        certification.type(R.id.et_name_company, "仁和药店")
        certification.type(R.id.et_name_user, "王芳")
        certification.type(R.id.et_code, "330100199202021234")
        certification.tap("提交")
        // The name, person and id are filled but no picture is given, so the refusal is the toast
        // asking for the business licence.
        assertEquals("请上传营业执照", latestToast())

        val choose = open(InvoiceChooseActivity::class.java)
        choose.tap("确定")
        assertEquals("请输入发票抬头", latestToast())
        choose.type(R.id.et_payee, "仁和药店")
        choose.tap("确定")
        val result = shadowOf(choose).resultIntent
        // With only a payee typed, the result gives inv_type "0" and the content 明细.
        assertEquals(listOf("0", "仁和药店", "明细"),
            listOf(result.getStringExtra("inv_type"), result.getStringExtra("inv_payee"), result.getStringExtra("inv_content")))
    }

    @Test
    fun theBrowsingHistoryIsListedAndEmptied() {
        loginAs("13800000001")
        val screen = open(GoodsBrowseActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { list.count() == 3 }
        // The count label follows the rows: 3 before, 0 after clearing, and the store then drops
        // the account's key.
        assertEquals("浏览条数3条", text(screen, R.id.tv_number))
        assertTrue(texts(list.row(0)).contains("布洛芬缓释胶囊"))

        screen.tap("清空")
        tap(popup()!!.contentView, "确定")
        waitUntil { text(screen, R.id.tv_number) == "浏览条数0条" }
        assertEquals(0, list.count())
        assertFalse(server.store().info.browsed.containsKey("1001"))
    }

    @Test
    fun theOlderFavouritesScreenListsAndRemovesOne() {
        val account = loginAs("13800000001")
        server.store().favoritesOf(account).addAll(listOf("4", "7"))
        val screen = open(GoodsCollectionActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { list.count() == 2 }
        // Row 0 is goods "7", the favourite added later, so deleting it leaves only "4".
        assertTrue(texts(list.row(0)).containsAll(listOf("血糖试纸", "¥68.00")))

        list.row(0).findViewById<View>(R.id.iv_delete).performClick()
        tap(popup()!!.contentView, "确定")
        waitUntil { list.count() == 1 }
        assertEquals(listOf("4"), server.store().favoritesOf(account))
    }

    @Test
    fun theOlderFavouritesScreenAddsTheNextPageOnAPullUp() {
        val account = loginAs("13800000001")
        addGoods(4)
        // Four added goods bring the favourites to 12, so the first page holds 10 and a pull-up
        // adds the other 2.
        server.store().favoritesOf(account).addAll(server.store().goods.keys)
        val screen = open(GoodsCollectionActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { list.count() == 10 }

        screen.onLoadMore(screen.findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout))
        waitUntil { list.count() == 12 }
    }

    @Test
    fun thePhotoViewerPagesThroughThePictures() {
        val pictures = arrayListOf("https://shop.example/upload/a.jpg", "https://shop.example/upload/b.jpg")
        val viewer = open(PhotoViewStringActivity::class.java, Intent(RuntimeEnvironment.getApplication(), PhotoViewStringActivity::class.java)
            .putStringArrayListExtra("data", pictures).putExtra("index", 1))
        // The index extra 1 opens the second picture, shown as 2/2; moving the pager to 0 changes
        // the label to 1/2.
        assertEquals("2/2", viewer.findViewById<TextView>(R.id.tv_number).text.toString())
        viewer.findViewById<ViewPager>(R.id.viewpager).currentItem = 0
        assertEquals("1/2", viewer.findViewById<TextView>(R.id.tv_number).text.toString())
    }
}
