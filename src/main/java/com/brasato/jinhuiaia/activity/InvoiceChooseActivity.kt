/*
 * Lets the user choose between a plain invoice, which has a payee title and a content option from
 * a radio group, and a value-added invoice, then hands that choice back to the caller. The
 * selected kind is held only in the isSelected flags of tv_pu and tv_zeng, and init starts on
 * plain. Picking value-added first asks InvoiceModel whether one exists on file, and only a "1"
 * reply switches the selection. onClickOk reads the flags and returns the result extras. onResume
 * and onPause bracket page statistics for two analytics services.
 */
package com.brasato.jinhuiaia.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.RadioButton

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.InvoiceModel
import com.brasato.jinhuiaia.utils.alertDialog.DefaultPopUtil
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertDialogListener
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_invoice_choose.*

class InvoiceChooseActivity : BaseActivity() {
    // Its getHaveInvoice result decides whether a lookup runs at all, and getResult performs that
    // lookup through ApiInterface callbacks.
    val model = InvoiceModel()

    override fun immersionStatusBarView(): View? {
        return view_statusBar
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight() = false

    override fun onResume() {
        super.onResume()
        // Paired with the page-end calls in onPause under the same key, so each visit is measured
        // from resume to pause.
        MobclickAgent.onPageStart(UMengCache.invoiceChooseActivity)
        StatService.onPageStart(this, UMengCache.invoiceChooseActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.invoiceChooseActivity)
        StatService.onPageEnd(this, UMengCache.invoiceChooseActivity)
    }

    override fun init() {
        super.init()
        tv_title.text="发票"
        // Plain is the default, and onClickOk branches on this flag.
        tv_pu.isSelected=true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_invoice_choose
    }

    fun onClickPu(view:View){
        tv_pu.isSelected=true
        tv_zeng.isSelected=false
        // Shows the content and payee form again after the value-added branch hid it.
        lly_content.visibility=View.VISIBLE
    }

    fun onClickZeng(view:View){
        getHaveInvoice()
    }

    /**
     * 是否有增值发票
     * */
    private fun getHaveInvoice() {
        // When the model reports true, no request is made and the current selection stays as it
        // is.
        if (model.getHaveInvoice()) {
            return
        }
        // Both callbacks dismiss this dialog.
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                val data = bean.data
                // An empty reply, or any value other than "1" or "0", leaves the selection
                // unchanged.
                if (!TextUtils.isEmpty(data)) {
                    if (data == "1") {
                        tv_pu.isSelected=false
                        tv_zeng.isSelected=true
                        lly_content.visibility=View.GONE
                    } else if (data == "0") {
                        // "0" means there is no value-added invoice on file, so the selection
                        // stays plain and confirming opens InvoiceActivity through
                        // launchActivityForLogin.
                        DefaultPopUtil.showPop(this@InvoiceChooseActivity, tv_title, "没有增值发票，确定去添加吗？", object : OnAlertDialogListener {
                            override fun onConfirm() {
                                launchActivityForLogin(InvoiceActivity::class.java)
                            }
                        })
                    }
                }
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    fun onClickOk(view:View){
        if(tv_pu.isSelected){
            val index=rg_content.checkedRadioButtonId
            val rb=findViewById<View>(index) as RadioButton
            val text=rb.text.toString().trim()
            val payee=et_payee.text.toString().trim()
            // Only the "不开发票" option may have an empty payee. For example, any other option with a
            // blank or all-space payee shows the toast and keeps the screen open.
            if(text!="不开发票" && TextUtils.isEmpty(payee)){
                showToast("请输入发票抬头")
                return
            }
            // inv_type "0" marks a plain invoice, and the content extra is the label of the
            // checked radio button.
            setResult(Activity.RESULT_OK, Intent()
                    .putExtra("inv_type", "0")
                    .putExtra("inv_payee", payee)
                    .putExtra("inv_content", text))
        }else{
            //增值发票
            setResult(Activity.RESULT_OK, Intent().putExtra("inv_type","1"))
        }
        finish()
    }
}
