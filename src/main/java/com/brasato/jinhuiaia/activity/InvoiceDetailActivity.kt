/*
 * Shows the invoice details for one order, which is chosen by the order id, number, amount, status
 * and optional token passed in the Intent. init reads the extras, styles the title bar and calls
 * getData, which asks OrderModel for the invoice detail. A successful reply is parsed into
 * invoiceData, and setData fills the views, takes downloadUrl and fileName from the first
 * fpdw_list entry and leaves the content section collapsed. The click handlers then rely on that
 * state: sending by email needs a non-empty downloadUrl, and viewing needs a non-empty fpdw_list.
 */
package com.brasato.jinhuiaia.activity

import android.app.ProgressDialog
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.RegexUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.entity.OrderInvoiceDetail
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.OrderModel
import com.brasato.jinhuiaia.utils.DownloadUtil
import com.brasato.jinhuiaia.utils.GsonUtil
import com.umeng.analytics.MobclickAgent

import java.io.File

class InvoiceDetailActivity : BaseActivity() {
    /**
     * Stays null until a reply parses successfully; onClickLookInvoice checks this before opening
     * the invoice list.
     */
    var invoiceData: OrderInvoiceDetail? = null
    var orderId = ""
    var token = ""
    var order_status = 0
    /**
     * Empty when fpdw_list is null or empty, which onClickSendEmail treats as "invoice not issued
     * yet".
     */
    var downloadUrl = ""
    /**
     * Keeps its previous value, empty at first, when downloadUrl lacks "/" or "?".
     */
    var fileName = ""
    var orderNum = ""
    var payMoney = "0.00"

    companion object {
        /**
         * This overload puts no "token" extra, so init ends up with an empty token and getData
         * uses the request that takes only the order id.
         */
        fun startThis(
            activity: BaseActivity,
            orderId: String,
            orderNum: String,
            payMoney: String,
            order_status:Int,
        ) {
            val intent = Intent(activity, InvoiceDetailActivity::class.java)
            intent.putExtra("id", orderId)
            intent.putExtra("order_status", order_status)
            intent.putExtra("orderNum", orderNum)
            intent.putExtra("payMoney", payMoney)
            activity.startActivity(intent)
        }

        /**
         * Same as the other overload, but it also passes a token, which makes getData use the
         * two-argument invoice request.
         */
        fun startThis(
            activity: BaseActivity, orderId: String,
            orderNum: String,
            payMoney: String, token: String, order_status: Int,
            ) {
          val intent=  Intent(activity,InvoiceDetailActivity::class.java)
            intent.putExtra("id",orderId)
            intent.putExtra("token",token)
            intent.putExtra("order_status",order_status)
            intent.putExtra("orderNum", orderNum)
            intent.putExtra("payMoney", payMoney)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_invoice_detail
    }

    override fun immersionStatusBarView(): View? {
      return   findViewById<View>(R.id.view_statusBar)
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
      return false
    }

    override fun init() {
       super.init()
        // The !! makes the "id", "orderNum" and "payMoney" extras mandatory, and both startThis
        // overloads always put them; a missing one throws here.
        orderId = intent.getStringExtra("id")!!
        orderNum=intent.getStringExtra("orderNum")!!
        payMoney=intent.getStringExtra("payMoney")!!
        // getStringExtra returns null when the first overload was used, so the !! throws and the
        // catch leaves the token empty.
        try {
            token = intent.getStringExtra("token")!!
        } catch (e: Exception) {
            token = ""
        }
        // The default of 0 falls into the else branch of setData, which shows an empty status.
        order_status=intent.getIntExtra("order_status",0)
        initView()
        getData()
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.rly_title_).setBackgroundColor(resources.getColor(R.color.app_color_1054FF))
        findViewById<TextView>(R.id.tv_title).text = "发票详情"
        // Unselected means collapsed; setState treats the selected state as expanded.
        findViewById<TextView>(R.id.tv_open).isSelected = false
    }

    fun onClickOpenClose(view: View) {
        setState()
    }

    /**
     * Toggles the selection, then applies it: when selected, the hint is hidden, the full content
     * is shown and the label reads 收起 (collapse); otherwise the reverse, with the label 展开
     * (expand).
     */
    private fun setState() {
        findViewById<TextView>(R.id.tv_open).isSelected =
            !findViewById<TextView>(R.id.tv_open).isSelected
        if (findViewById<TextView>(R.id.tv_open).isSelected) {
            findViewById<TextView>(R.id.tv_content_hint).visibility = View.GONE
            findViewById<TextView>(R.id.tv_open).text = "收起"
            findViewById<TextView>(R.id.tv_content).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_open).text = "展开"
            findViewById<TextView>(R.id.tv_content).visibility = View.GONE
            findViewById<TextView>(R.id.tv_content_hint).visibility = View.VISIBLE
        }
    }

    private fun getData() {
        // Without an order id no request is made and the views keep their layout defaults.
        if (TextUtils.isEmpty(orderId)) {
            return
        }
        val model = OrderModel()
        // The token only decides which orderInvoiceDes overload prepares the request.
        if (TextUtils.isEmpty(token)) {
            // A true result ends the method before the loading dialog is shown or a callback is
            // registered.
            if (model.orderInvoiceDes(orderId)) {
                return
            }
        } else {
            if (model.orderInvoiceDes(orderId, token)) {
                return
            }
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(t: ResponseBean) {
                dismissLoadingDialog()
                // On a parse error the dialog is already dismissed, the fields stay empty and a
                // message is shown.
                try {
                    invoiceData =
                        GsonUtil.getInstance().fromJson(t.data, OrderInvoiceDetail::class.java)
                    if (invoiceData != null) {
                        setData(invoiceData!!)
                    }
                } catch (e: Exception) {
                    showToast("数据加载失败")
                }
            }

            // Failure only closes the dialog, with no message, so the views stay unfilled.
            override fun onFailed(t: ResponseBean) {
                dismissLoadingDialog()
            }
        })


    }

    private fun setData(data: OrderInvoiceDetail?) {
        if (data == null) {
            return
        }
        // The status label comes from the Intent's order_status, not from the invoice data: 2
        // awaiting payment, 3 awaiting shipment, 4 awaiting receipt, 5 completed, 6 refunding, 7
        // refunded, and anything else blank.
        when (order_status) {
            2 -> {
                findViewById<TextView>(R.id.tv_order_state).text = "待付款"
            }
            3 -> {
                findViewById<TextView>(R.id.tv_order_state).text = "待发货"
            }
            4 -> {
                findViewById<TextView>(R.id.tv_order_state).text = "待收货"
            }
            5 -> {
                findViewById<TextView>(R.id.tv_order_state).text = "已完成"
            }
            6 -> {
                findViewById<TextView>(R.id.tv_order_state).text = "退款中"
            }
            7 -> {
                findViewById<TextView>(R.id.tv_order_state).text = "已退款"
            }
            else -> {
                findViewById<TextView>(R.id.tv_order_state).text = ""
            }
        }
        findViewById<TextView>(R.id.tv_order_num).text = data.order_sn
        findViewById<TextView>(R.id.tv_time).text = data.created_at
        // The same content text goes into both the short hint view and the full view; setState
        // decides which one is visible.
        findViewById<TextView>(R.id.tv_content_hint).text = data.content
        findViewById<TextView>(R.id.tv_content).text = data.content
        // An inv_type of 1 shows a VAT invoice; any other value shows an ordinary invoice.
        if (data.inv_type == 1) {
            findViewById<TextView>(R.id.tv_invoice_type).text = "增值税发票"
        } else {
            findViewById<TextView>(R.id.tv_invoice_type).text = "普通发票"
        }
        // A non-empty fpdw_list counts as issued; otherwise the user is told to contact support to
        // have it issued.
        if (!(data.fpdw_list == null || data.fpdw_list.isEmpty())
        ) {
            findViewById<TextView>(R.id.tv_invoice_state).text = "已开票"
        } else {
            findViewById<TextView>(R.id.tv_invoice_state).text = "未开票，请联系客服开票"
        }
        findViewById<TextView>(R.id.tv_invoice_company).text = data.company_name
        // A category_type of 0 shows goods details; any other value shows goods category.
        if (data.category_type == 0) {
            findViewById<TextView>(R.id.tv_invoice_content).text = "商品明细"
        } else {
            findViewById<TextView>(R.id.tv_invoice_content).text = "商品类别"
        }
        findViewById<AppCompatEditText>(R.id.et_email).setText(data.mail)
        // Only the first fpdw_list entry's download link is used.
        downloadUrl = if (data.fpdw_list == null || data.fpdw_list.isEmpty()) {
            ""
        } else {
            data.fpdw_list.get(0).fp_url_dwn
        }
        if (!TextUtils.isEmpty(downloadUrl) && downloadUrl.contains("/") && downloadUrl.contains("?")) {
            fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/", downloadUrl.indexOf("?")) + 1, downloadUrl.indexOf("?"))
        }
        // Set to true so that the toggle in setState flips it to false, leaving the section
        // collapsed with the hint shown.
        findViewById<TextView>(R.id.tv_open).isSelected = true
        setState()
    }

    /**
     * The checks run in order: invoice issued, email not empty, email format valid. Only then is
     * the request sent, using the order id and the text from the email field.
     */
    fun onClickSendEmail(view: View) {

        if (TextUtils.isEmpty(downloadUrl)) {
            showToast("未开票，请联系客服开票")
            return
        }

        if (TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.et_email).text)) {
            showToast("邮箱地址不能为空！")
            return
        } else if (!(RegexUtils.isEmail(findViewById<AppCompatEditText>(R.id.et_email).text))) {
            showToast("邮箱地址格式有误！")
            return
        }

        val model = OrderModel()
        // A true result returns before the dialog is shown or the callback registered, the same as
        // in getData.
        if (model.sendEmail(this.orderId, findViewById<AppCompatEditText>(R.id.et_email).text.toString())) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(t: ResponseBean) {
                dismissLoadingDialog()
                showToast("发送成功")
            }

            override fun onFailed(t: ResponseBean) {
                dismissLoadingDialog()
                showToast("发送失败")
            }
        })
    }

    /**
     * Requires parsed invoice data with at least one fpdw_list entry; it passes that data,
     * together with orderNum and payMoney, to InvoiceListActivity.
     */
    fun onClickLookInvoice(view: View) {
        if (invoiceData == null || invoiceData!!.fpdw_list == null || invoiceData!!.fpdw_list!!.isEmpty()) {
            showToast("发票未上传，请联系客服详询！")
            return
        }

        InvoiceListActivity.startactivity(this, invoiceData!!, orderNum, payMoney)

    }


    override fun onResume() {
        super.onResume()
        // Paired with the page-end calls in onPause, so each visible period of the screen is
        // reported to both analytics services.
        MobclickAgent.onPageStart( UMengCache.invoiceDetailActivity)
        StatService.onPageStart(this, UMengCache.invoiceDetailActivity); //MTJ
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd( UMengCache.invoiceDetailActivity)
        StatService.onPageEnd(this, UMengCache.invoiceDetailActivity); //MTJ
    }

    /**
     * Holds the dialog that downFile creates; the download callbacks read it back through
     * getProgressDialog.
     */
    private var progressDialog: ProgressDialog? = null

    fun getProgressDialog(): ProgressDialog? {
        return progressDialog
    }

    fun setProgressDialog(progressDialog: ProgressDialog?) {
        this.progressDialog = progressDialog
    }

    /**
     * 下载Pdf文件，完成后打开
     */
    private fun downFile(url: String, fileName: String, path: String) {
        // Each call creates a new dialog and replaces the earlier reference.
        progressDialog = ProgressDialog(this)
        progressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progressDialog!!.setTitle("正在下载")
        progressDialog!!.setMessage("请稍后...")
        progressDialog!!.progress = 0
        progressDialog!!.max = 100
        progressDialog!!.show()
        progressDialog!!.setCancelable(false)
        // The file is saved under path with the given fileName.
        DownloadUtil.getInst().initOkhttp().download(url, path, fileName,

            object : DownloadUtil.OnDownloadListener {
                // The dialog is closed only if it still exists and is showing; a non-empty file
                // path then opens InvoicePdfActivity, titled 发票 (invoice).
                override fun onDownloadSuccess(file: File?) {

                    if (getProgressDialog() != null && getProgressDialog()!!.isShowing)
                        getProgressDialog()!!.dismiss()
                    if (!(file == null) && !TextUtils.isEmpty(file.path)) {
                        startActivity(Intent(this@InvoiceDetailActivity, InvoicePdfActivity::class.java).apply {
                            this.putExtra("path", file.path)
                            this.putExtra("title", "发票")
                        })
                    }

                }

                override fun onDownloading(progress: Int) {

                    // The progress value is shown directly on the dialog, whose max is 100.
                    getProgressDialog()!!.progress = progress
                }

                // A failed download only closes the dialog, without a message to the user.
                override fun onDownloadFailed(e: Exception?) {

                    if (getProgressDialog() != null && getProgressDialog()!!.isShowing)
                        getProgressDialog()!!.dismiss()
                }
            })
    }

}
