/*
 * Shows one order's invoice entries: its order number, the amount paid, and a vertical list built
 * from the fpdw_list of an OrderInvoiceDetail. Callers open it through the companion's
 * startactivity, which puts the three values under the same keys that init reads back. init copies
 * the extras into fields before initView uses them. onResume and onPause record page statistics
 * with two analytics services.
 */
package com.brasato.jinhuiaia.activity

import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.InvoiceAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.entity.OrderInvoiceDetail
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.utils.Dp2PxUtil
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_invoice_list.*

class InvoiceListActivity : BaseActivity() {
    // Stays null until init reads the serialized "data" extra.
    var data: OrderInvoiceDetail? = null
    var orderNum: String = ""
    // These defaults stand until init overwrites them from the intent extras.
    var payMoney: String = "0.00"

    override fun immersionStatusBarView(): View? {
        return view_statusBar
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight() = false

    override fun init() {
        super.init()
        if (intent != null) {
            data = intent.getSerializableExtra("data") as OrderInvoiceDetail
            orderNum = intent.getStringExtra("orderNum")
            payMoney = intent.getStringExtra("payMoney")
        }
        initView()
    }

    private fun initView() {
        rly_title_.setBackgroundColor(resources.getColor(R.color.app_color_1054FF))
        tv_title.text = "发票列表"
        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        rvContent.layoutManager = manager
        // A transparent divider acts as a 10dp gap between items, and Dp2PxUtil turns the dp value
        // into pixels for the device density.
        rvContent.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .color(Color.TRANSPARENT)
                .space(Dp2PxUtil.dip2px(this, 10f))
                .build()
        )
        val adapter = InvoiceAdapter()
        // Entries are added only when the list exists and is non-empty. Null data or an empty list
        // leaves the adapter with no items.
        if (data != null && data?.fpdw_list?.isNotEmpty() == true) {
            adapter.addDataRange(data?.fpdw_list)
        }
        tvOrderNum.text = orderNum
        // The amount is prefixed with the yen sign, so the default "0.00" shows as "¥0.00".
        tvPayMoney.text = "¥$payMoney"
        rvContent.adapter = adapter

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_invoice_list
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.invoiceListActivity)
        StatService.onPageStart(this, UMengCache.invoiceListActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.invoiceListActivity)
        StatService.onPageEnd(this, UMengCache.invoiceListActivity)
    }

    companion object {
        /**
         * The extra keys here must stay in step with the ones read in init, or the list opens
         * without data.
         */
        fun startactivity(activity: BasicActivity,
                          data: OrderInvoiceDetail,
                          orderNum: String,
                          payMoney: String) {
            val intent = Intent(activity, InvoiceListActivity::class.java)
            intent.putExtra("data", data)
            intent.putExtra("orderNum", orderNum)
            intent.putExtra("payMoney", payMoney)
            activity.startActivity(intent)
        }
    }

}
