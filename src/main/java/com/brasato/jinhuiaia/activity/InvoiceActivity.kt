/*
 * Loads, shows and saves a value-added invoice form with company, bank and consignee details. On
 * init it asks InvoiceModel for the stored invoice, fills the fields from the reply and keeps its
 * region codes and id. The address picker result replaces the three region codes. onClickOk checks
 * every field and then chooses submit or edit based on id. Each request prepares a call on model
 * and then runs it through getResult with a callback.
 */
package com.brasato.jinhuiaia.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.entity.AddressCode
import com.brasato.jinhuiaia.entity.Invoice
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.InvoiceModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.umeng.analytics.MobclickAgent

/**
 * 类描述：增值发票activity
 */
class InvoiceActivity : BaseActivity() {

    override fun needImmersion(): Boolean {
        return true
    }

    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    /**
     * Shared by getData, submit and edit. Each prepare call (getInvoice, submitInvoice,
     * edotInvoice) must come before getResult, which runs the prepared request.
     */
    val model = InvoiceModel()

    override fun getLayoutId(): Int {
        return R.layout.activity_invoice
    }

    /**
     * Starts the page in both analytics libraries. onPause ends it under the same key, so each
     * visit forms one pair.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.invoiceActivity)
        StatService.onPageStart(this, UMengCache.invoiceActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.invoiceActivity)
        StatService.onPageEnd(this, UMengCache.invoiceActivity)
    }

    override fun init() {
        super.init()
        val textView = findViewById<TextView>(R.id.tv_title)
        textView.text = "增值发票"
        getData()
    }

    private fun getData() {
        // If getInvoice returns true, the method stops before any loading dialog or request.
        if (model.getInvoice()) return
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // When parsing gives null, the form stays empty and id stays "0", so a later OK
                // goes to submit rather than edit.
                val invoice = GsonUtil.getInstance().fromJson<Invoice>(bean.data, Invoice::class.java)
                if (invoice != null) {
                    findViewById<EditText>(R.id.et_name).setText(invoice.company_name)
                    findViewById<EditText>(R.id.et_code).setText(invoice.tax_id)
                    findViewById<EditText>(R.id.et_address).setText(invoice.company_address)
                    findViewById<EditText>(R.id.et_phone).setText(invoice.company_telephone)
                    findViewById<EditText>(R.id.et_bank_account).setText(invoice.bank_account)
                    findViewById<EditText>(R.id.et_bannk).setText(invoice.bank_of_deposit)
                    findViewById<EditText>(R.id.et_info_name).setText(invoice.consignee_name)
                    findViewById<EditText>(R.id.et_info_phone).setText(invoice.consignee_mobile_phone)
                    val textView = findViewById<TextView>(R.id.et_info_address)
                    // Joins the three names with no separator; for example "A" + "B" + "C" shows
                    // "ABC".
                    textView.text = invoice.province + invoice.city + invoice.district
                    // Loaded regions fill the same fields the picker fills, so onClickOk's null
                    // checks pass without opening the picker.
                    current_province = AddressCode(invoice.provinceID, invoice.province, false)
                    current_city = AddressCode(invoice.cityID, invoice.city, false)
                    current_area = AddressCode(invoice.districtID, invoice.district, false)
                    findViewById<EditText>(R.id.et_info_address_detail).setText(invoice.consignee_address)
                    // A stored id other than "0" or empty makes onClickOk call edit instead of
                    // submit.
                    id = invoice.id

                }
            }

            // Failure only closes the dialog; the form keeps whatever it already shows.
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }


    /**
     * The picker's reply arrives in onActivityResult under code_choose_address_code.
     */
    fun onClickChooseAddress(view: View) {
        launchActivityForResult(AddressChooseActivity::class.java, code_choose_address_code)
    }

    /**
     * Region codes are null until loaded or picked. onClickOk refuses to send while any of them is
     * null.
     */
    var current_province: AddressCode? = null
    var current_city: AddressCode? = null
    var current_area: AddressCode? = null
    /**
     * Request code 101 links the picker launch to the branch in onActivityResult.
     */
    val code_choose_address_code = 101

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or empty reply keeps the previous regions and address text.
        if (Activity.RESULT_OK == resultCode && data != null)
            if (requestCode == code_choose_address_code) {
                // The casts expect all three extras to be present in the reply.
                current_province = data.getSerializableExtra("current_province") as AddressCode
                current_city = data.getSerializableExtra("current_city") as AddressCode
                current_area = data.getSerializableExtra("current_area") as AddressCode
                val textView2 = findViewById<TextView>(R.id.et_info_address)
                // The text is built like the loaded address, so the emptiness check in onClickOk
                // treats both sources the same way.
                textView2.text = current_province!!.region_name + current_city!!.region_name + current_area!!.region_name
            }
    }

    /**
     * "0" or empty means no stored invoice, so OK submits; any other value means OK edits.
     */
    var id: String = "0"

    /**
     * Checks run top to bottom. The first empty field shows its toast and stops, so the user sees
     * one message at a time.
     */
    fun onClickOk(view: View) {
        val company_name = findViewById<EditText>(R.id.et_name).text.toString().trim()
        val tax_id = findViewById<EditText>(R.id.et_code).text.toString().trim()
        val company_address = findViewById<EditText>(R.id.et_address).text.toString().trim()
        val company_telephone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val bank_of_deposit = findViewById<EditText>(R.id.et_bannk).text.toString().trim()
        val bank_account = findViewById<EditText>(R.id.et_bank_account).text.toString().trim()
        val consignee_name = findViewById<EditText>(R.id.et_info_name).text.toString().trim()
        val consignee_mobile_phone = findViewById<EditText>(R.id.et_info_phone).text.toString().trim()
        // This is the displayed region text, not a code. The codes come from current_province,
        // current_city and current_area.
        val province = findViewById<TextView>(R.id.et_info_address).text.toString().trim()
        val consignee_address = findViewById<EditText>(R.id.et_info_address_detail).text.toString().trim()
        if (TextUtils.isEmpty(company_name)) {
            showToast("请输入单位名称")
            return
        }
        if (TextUtils.isEmpty(tax_id)) {
            showToast("请输入纳税人识别码")
            return
        }
        if (TextUtils.isEmpty(company_address)) {
            showToast("请输入注册地址")
            return
        }
        if (TextUtils.isEmpty(company_telephone)) {
            showToast("请输入注册电话")
            return
        }
        if (TextUtils.isEmpty(bank_of_deposit)) {
            showToast("请输入开户银行")
            return
        }
        if (TextUtils.isEmpty(bank_account)) {
            showToast("请输入银行账户")
            return
        }
        if (TextUtils.isEmpty(consignee_name)) {
            showToast("请输入姓名")
            return
        }
        if (TextUtils.isEmpty(consignee_mobile_phone)) {
            showToast("请输入手机号")
            return
        }
        if (TextUtils.isEmpty(province)) {
            showToast("请选择所在地址")
            return
        }
        // Missing region codes share the detail-address toast, because the text can only be
        // non-empty after a load or a pick.
        if (TextUtils.isEmpty(consignee_address) || current_province == null || current_city == null || current_area == null) {
            showToast("请输入详细地址")
            return
        }
        // After the checks above the three region fields are non-null, so the !! uses cannot fail
        // here.
        if (TextUtils.isEmpty(id) || TextUtils.equals(id, "0"))
            submit(company_name, company_address, tax_id, company_telephone, bank_of_deposit, bank_account, consignee_name, consignee_mobile_phone, consignee_address, current_province!!.region_id, current_city!!.region_id, current_area!!.region_id, id)
        else
            edit(company_name, company_address, tax_id, company_telephone, bank_of_deposit, bank_account, consignee_name, consignee_mobile_phone, consignee_address, current_province!!.region_id, current_city!!.region_id, current_area!!.region_id)

    }

    /**
     * Sends region_id values, not names, for province, city and district. The fixed arguments "1",
     * "", "0" are passed as written. If submitInvoice returns true, nothing is sent.
     */
    private fun submit(
            company_name: String,
            company_address: String,
            tax_id: String,
            company_telephone: String,
            bank_of_deposit: String,
            bank_account: String,
            consignee_name: String,
            consignee_mobile_phone: String,
            consignee_address: String,
            province: String,
            city: String,
            district: String,
            id: String
    ) {
        if (model.submitInvoice(company_name, company_address, tax_id, company_telephone, bank_of_deposit, bank_account, consignee_name, consignee_mobile_phone, consignee_address, province, city, district, "1", "", "0",
                        id
                ))
            return
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast(getString(R.string.app_text_submit_successful))
                // The launching screen gets RESULT_OK only after a successful request.
                setResult(Activity.RESULT_OK)
                finish()
            }

            // On failure the activity stays open with the entered values, so the user can press OK
            // again.
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Takes no id; the shown call passes the fixed "1" and "0" after the district. If edotInvoice
     * returns true, nothing is sent.
     */
    private fun edit(company_name: String, company_address: String, tax_id: String, company_telephone: String, bank_of_deposit: String, bank_account: String, consignee_name: String, consignee_mobile_phone: String, consignee_address: String, province: String, city: String, district: String) {
        if (model.edotInvoice(company_name, company_address, tax_id, company_telephone, bank_of_deposit, bank_account, consignee_name, consignee_mobile_phone, consignee_address, province, city, district, "1", "0"))
            return
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast(getString(R.string.app_text_submit_successful))
                // Like submit, success returns RESULT_OK and closes the form.
                setResult(Activity.RESULT_OK)
                finish()
            }

            // Only the dialog closes; no message is shown and the form is kept.
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }
}
