/*
 * Screen for adding an invoice qualification. It colours the shared title bar, hides the hint,
 * update and delete views, and wires the commit button to a confirmation popup. Page start and end
 * are reported to both analytics SDKs under one name, and that same name is also the on-screen
 * title.
 */
package com.brasato.jinhuiaia.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.utils.alertDialog.DefaultPopUtil
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertDialogListener
import com.umeng.analytics.MobclickAgent

class AddInvoiceQualificationActivity : BaseActivity() {
    override fun immersionStatusBarView(): View?  = findViewById<View>(R.id.view_statusBar)

    override fun onResume() {
        super.onResume()
        // Paired with the end calls in onPause, which use the same page name.
        MobclickAgent.onPageStart(UMengCache.addInvoiceQualificationActivity) //统计页面
        StatService.onPageStart(this, UMengCache.addInvoiceQualificationActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.addInvoiceQualificationActivity)
        StatService.onPageEnd(this, UMengCache.addInvoiceQualificationActivity)
    }

    override fun init() {
        super.init()
        initView()
        initListener()
    }

    private fun initView() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        val rly_title = findViewById<LinearLayout>(R.id.rly_title_)
        rly_title.setBackgroundColor(resources.getColor(R.color.app_color_1054FF))
        // The title reuses the analytics page-name constant, so changing that constant changes
        // both the visible title and the reported page.
        tvTitle.text = UMengCache.addInvoiceQualificationActivity
        val tvHint = findViewById<AppCompatTextView>(R.id.tvHint)
        // INVISIBLE rather than GONE keeps the space these three views take in the layout, so the
        // remaining views do not shift.
        tvHint.visibility = View.INVISIBLE
        val tvUpdate = findViewById<AppCompatTextView>(R.id.tvUpdate)
        tvUpdate.visibility = View.INVISIBLE
        val tvDelete = findViewById<AppCompatTextView>(R.id.tvDelete)
        tvDelete.visibility = View.INVISIBLE
    }

    private fun initListener() {
        val tvCommit = findViewById<AppCompatTextView>(R.id.tvCommit)
        tvCommit.setOnClickListener{
            // The popup is anchored to the commit button and shows a fixed message.
            DefaultPopUtil.showPopConfirmHint( this,
                tvCommit,
                "您的资质已审核通过，30天内不允许删除！",object :
                OnAlertDialogListener {
                    override fun onConfirm() {

                    }
                })
        }
    }

    override fun getLayoutId() = R.layout.activity_add_invoice_qualification

    override fun needImmersion() = true
    override fun statusBarLight() = false
}
