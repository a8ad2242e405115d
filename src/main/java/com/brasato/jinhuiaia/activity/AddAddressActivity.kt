/*
 * Runs a form screen that either creates a new shipping address or edits an existing one,
 * depending on the launch extras written by startThis. In edit mode, initData fills the fields,
 * the region codes and address_id from the passed AddressBean. The region codes can also come back
 * from AddressChooseActivity through onActivityResult. On submit, checkValue validates the inputs
 * and hands them to save. save picks add or edit by address_id, sends the request through
 * AddressModel, and finishes with RESULT_OK on success.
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
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.entity.AddressBean
import com.brasato.jinhuiaia.entity.AddressCode
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.AddressModel
import com.brasato.jinhuiaia.utils.address.LocalAddressCode
import com.brasato.jinhuiaia.utils.address.OnAddressListener
import com.umeng.analytics.MobclickAgent

class AddAddressActivity : BaseActivity(), OnAddressListener {
    var addressCode: LocalAddressCode? = null
    private var isEdit: Boolean = false
    val code_choose_address_code = 101
    /**
     * An empty value sends save down the add path. Edit mode copies the bean's id here, which
     * routes save to editAddress.
     */
    var address_id: String = ""
    private val model = AddressModel()
    var code_province: String = ""
    var code_city: String = ""
    var code_district: String = ""
    /**
     * These stay null until edit-mode prefill or the chooser result sets them. checkValue refuses
     * to submit while any of the three is null.
     */
    var current_province: AddressCode? = null
    var current_city: AddressCode? = null
    var current_area: AddressCode? = null
    var address: AddressBean? = null
    override fun immersionStatusBarView(): View? {
        return findViewById<View>(R.id.view_statusBar)
    }

    override fun onResume() {
        super.onResume()
        // The page name depends on isEdit, which initData sets. onPause must end the same name
        // that was started here.
        MobclickAgent.onPageStart(if (isEdit) UMengCache.editAddressActivity else UMengCache.addAddressActivity)
        StatService.onPageStart(this, if (isEdit) UMengCache.editAddressActivity else UMengCache.addAddressActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(if (isEdit) UMengCache.editAddressActivity else UMengCache.addAddressActivity)
        StatService.onPageEnd(this, if (isEdit) UMengCache.editAddressActivity else UMengCache.addAddressActivity)
    }

    override fun init() {
        super.init()
        initData()
    }

    private fun initData() {
        // The extra defaults to false, so a launch without it opens in add mode.
        isEdit = intent.getBooleanExtra("isEdit", false)
        if (isEdit) {
            findViewById<TextView>(R.id.tv_title).text = "地址编辑"
            // If no bean was attached, the fields and region codes stay empty and address_id stays
            // "". Submitting then goes through the add path even though the title reads as
            // editing.
            address = intent.getSerializableExtra("address") as AddressBean?
            if (address != null) {
                findViewById<EditText>(R.id.et_name).setText(address!!.consignee)
                findViewById<EditText>(R.id.et_phone).setText(address!!.mobile)
                findViewById<TextView>(R.id.tv_address).text = address!!.province + address!!.city + address!!.district
                findViewById<EditText>(R.id.et_address_detaile).setText(address!!.address)
                address_id = address!!.address_id
                current_province = AddressCode(address!!.province_id, address!!.province, false)
                current_city = AddressCode(address!!.city_id, address!!.city, false)
                current_area = AddressCode(address!!.district_id, address!!.district, false)
            }
        } else {
            findViewById<TextView>(R.id.tv_title).text = "地址添加"
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_address
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    fun onClickForSubmit(view: View) {
        checkValue()
    }

    fun onClickForChooseAddress(view: View) {
        launchActivityForResult(AddressChooseActivity::class.java, code_choose_address_code)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled chooser, or one that returns no data, leaves the previous selection and
        // label unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                code_choose_address_code -> {
                    current_province = data.getSerializableExtra("current_province") as AddressCode
                    current_city = data.getSerializableExtra("current_city") as AddressCode
                    current_area = data.getSerializableExtra("current_area") as AddressCode
                    // The label joins the three region names with no separator, the same way save
                    // builds the region string.
                    findViewById<TextView>(R.id.tv_address).text = current_province!!.region_name + current_city!!.region_name + current_area!!.region_name
                }
            }
        }
    }

    /**
     * Checks run in order: name, phone, detail, then region. The first failure shows its toast and
     * returns, so one tap shows at most one message. Trimming makes whitespace-only input count as
     * empty.
     */
    private fun checkValue() {
        val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val addressDetail = findViewById<EditText>(R.id.et_address_detaile).text.toString().trim()

        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.app_text_address_hint_name))
            return
        }
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.app_text_address_hint_phone))
            return
        }
        if (TextUtils.isEmpty(addressDetail)) {
            showToast(getString(R.string.app_text_address_hint_other2))
            return
        }
        if (current_province == null || current_city == null || current_area == null) {
            showToast(getString(R.string.app_text_address_hint_address2))
            return
        }
        save(name, phone, addressDetail)
    }

    /**
     * When the model's add or edit call returns true, save stops before any request is made, and
     * no loading dialog appears.
     */
    private fun save(name: String, phone: String, address_detaile: String) {
        if (TextUtils.isEmpty(address_id)) {
            // The region text is the three names concatenated. For example, province "A", city "B"
            // and area "C" give "ABC".
            if (model.addAddress(name, phone, current_province!!.region_id, current_city!!.region_id, current_area!!.region_id, "${current_province!!.region_name}${current_city!!.region_name}${current_area!!.region_name}", address_detaile))
                return
        } else {
            if (model.editAddress(name, phone, current_province!!.region_id, current_city!!.region_id, current_area!!.region_id,
                            "${current_province!!.region_name}${current_city!!.region_name}${current_area!!.region_name}", address_detaile, address_id))
                return
        }
        // The dialog is shown only after the model accepted the parameters. Both callbacks dismiss
        // it.
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast(getString(R.string.app_text_submit_successful))
                // RESULT_OK tells the caller, which started this screen with startThis's request
                // code, that the address was saved.
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onFailed(bean: ResponseBean) {
                // On failure the screen stays open with the user's input kept. No message is shown
                // here.
                dismissLoadingDialog()
            }
        })
    }

    companion object {
        /**
         * The address extra is attached only when isEdit is true. In add mode, any passed bean is
         * ignored.
         */
        fun startThis(activity: BasicActivity, isEdit: Boolean, address: AddressBean?, code: Int) {
            val intent = Intent(activity, AddAddressActivity::class.java)
            intent.putExtra("isEdit", isEdit)
            if (isEdit) {
                intent.putExtra("address", address)
            }
            activity.startActivityForResult(intent, code)
        }
    }

    /**
     * This OnAddressListener callback updates only addressCode and the label. It leaves
     * current_province, current_city and current_area alone, so checkValue still needs the chooser
     * or the edit-mode prefill before it will submit.
     */
    override fun getAddress(address: LocalAddressCode?) {
        this.addressCode = address
        if (address != null) {
            findViewById<TextView>(R.id.tv_address).text = address.province_name + address.city_name + address.country_name
        }
    }
}
