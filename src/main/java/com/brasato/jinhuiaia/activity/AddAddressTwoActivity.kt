/*
 * Screen for adding or editing a delivery address. An optional AddressBean passed as the "data"
 * extra fills the form and the region ids. chooseAreaClick overwrites those ids from the region
 * popup, and onClickForSubmit checks the four inputs before handing them to UserInfoModel. addr_id
 * and the four ids are shared by the prefill, the picker callback and the submit, so whichever
 * step wrote them last decides what is sent. Page start and end events go to both analytics SDKs
 * under a name chosen by isEdit.
 */
package com.brasato.jinhuiaia.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.entity.AddressBean
import com.brasato.jinhuiaia.entity.AreaTown
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.ConfirmAreaTownCallback
import com.brasato.jinhuiaia.model.UserInfoModel
import com.brasato.jinhuiaia.utils.address.ChooseAreaTownPopWindow
import com.umeng.analytics.MobclickAgent

import org.greenrobot.eventbus.EventBus

class AddAddressTwoActivity : BaseActivity() {

    /**
     * Address being edited; stays null when the launching Intent carries no usable "data" extra.
     */
    var mData: AddressBean? = null
    private var isEdit = true
    private val areaTownPopWindow = ChooseAreaTownPopWindow()
    /**
     * The region ids are kept as strings because they are passed straight to updateAddress; these
     * defaults are sent if neither the prefill nor the picker sets them.
     */
    var provinceId = "-1"
    var cityId = "0"
    var areaId = "0"
    var townId = "0"
    var addr_id = ""
    var name = ""
    var mobile = ""
    var address = ""

    override fun immersionStatusBarView() = findViewById<View>(R.id.view_statusBar)

    override fun init() {
        super.init()
        try {
            // A missing extra gives null, and casting null to the non-null AddressBean throws; the
            // catch leaves mData null, so initView skips the prefill.
            mData = intent.getSerializableExtra("data") as AddressBean
        }catch (e:Exception){
        }


        initView()
    }

    /**
     * 初始化控件
     */
    private fun initView() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "地址添加"
        // When isEdit is true, the add title set just above is replaced by the edit title.
        if (isEdit){
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            tvTitle.text = "地址编辑"
        }
        (findViewById<LinearLayout>(R.id.rly_title_)).setBackgroundColor(resources.getColor(R.color.app_color_1054FF))

        // Copies the bean into the form and into the id fields, so a submit with no changes
        // resends the same region ids and addr_id.
        mData?.let {
            val etPhone =  findViewById<AppCompatEditText>(R.id.etPhone)
            etPhone.setText(it.mobile)
            val etName =  findViewById<AppCompatEditText>(R.id.etName)
            etName.setText(it.name)
            val etArea = findViewById<AppCompatTextView>(R.id.etArea)
            etArea.setText(it.region)
            val etAddress = findViewById<AppCompatEditText>(R.id.etAddress)
            etAddress.setText(it.address)
            addr_id = it.addr_id
            provinceId = it.province_id
            cityId = it.city_id
            areaId = it.district_id
            townId = it.town_id

        }
    }

    override fun onResume() {
        super.onResume()
        // onPause must use the same page name so that each start is matched by an end in both
        // SDKs.
        MobclickAgent.onPageStart(if (isEdit) UMengCache.editAddressActivity else UMengCache.addAddressActivity) //统计页面
        StatService.onPageStart(this,  if (isEdit) UMengCache.editAddressActivity else UMengCache.addAddressActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(if (isEdit) UMengCache.editAddressActivity else UMengCache.addAddressActivity)
        StatService.onPageEnd(this, if (isEdit) UMengCache.editAddressActivity else UMengCache.addAddressActivity)
    }

    /**
     * 提交
     */
    fun onClickForSubmit(view: View) {
        val etName = findViewById<AppCompatEditText>(R.id.etName)
        // Fields are checked in screen order and only the first empty one is reported, each with
        // its own message.
        if(etName.text.isNullOrEmpty()) {
            showToast("请输入收货人姓名！")
            return
        }
        val etPhone = findViewById<AppCompatEditText>(R.id.etPhone)
        if(etPhone.text.isNullOrEmpty()) {
            showToast("请输入收货人电话！")
            return
        }
        val tvArea = findViewById<AppCompatTextView>(R.id.etArea)
        if(tvArea.text.isNullOrEmpty()) {
            showToast("请选择所在地区！")
            return
        }
        val etAddress = findViewById<AppCompatEditText>(R.id.etAddress)
        if(etAddress.text.isNullOrEmpty()) {
            showToast("请输入详细地址！")
            return
        }
        val userInfoModel = UserInfoModel()
        // The request callbacks are registered only when updateAddress returns false; the ids sent
        // are whatever initView or the area picker stored last.
        if(userInfoModel.updateAddress(addr_id,etName.text.toString(),etPhone.text.toString(),provinceId,cityId,areaId,townId,etAddress.text.toString())) {
        } else {
            showLoadingDialog()
            userInfoModel.getResult(object : ApiInterface {
                override fun onSuccess(bean: ResponseBean) {
                    // Posting the plain string "refreshAddress" on the default bus lets
                    // subscribers to String events reload their address data before this screen
                    // closes.
                    EventBus.getDefault().post("refreshAddress")
                    showToast("修改成功！")
                    dismissLoadingDialog()
                    finish()
                }

                // On failure the dialog closes and the server message is shown, and the form stays
                // filled so the user can retry.
                override fun onFailed(bean: ResponseBean) {
                    dismissLoadingDialog()
                    showToast(bean.msg)
                }

            })
        }
    }

    fun chooseAreaClick(view: View) {
        // Position in the returned array decides the level: 0 province, 1 city, 2 area, 3 town.
        // Null entries and positions past 3 are skipped and leave the earlier id unchanged. For
        // example, [P(id 11), C(id 22), null] sets provinceId "11" and cityId "22", keeps areaId,
        // and shows the names of P and C joined with no separator.
        areaTownPopWindow.showAddressPop(this, view, false, true, object : ConfirmAreaTownCallback {
            override fun address(cityTypes: Array<AreaTown?>?) {
                if (cityTypes == null) {
                    return
                }
                val length = cityTypes.size
                if (length == 0) {
                    return
                }

                val sb = StringBuilder()
                for (i in 0 until length) {
                    val areaTown = cityTypes[i]
                    when (i) {
                        0 -> if (areaTown != null) {
                            provinceId = areaTown.region_id.toString()
                            sb.append(areaTown.region_name)
                        }
                        1 -> if (areaTown != null) {
                            cityId = areaTown.region_id.toString()
                            sb.append(areaTown.region_name)
                        }
                        2 -> if (areaTown != null) {
                            areaId = areaTown.region_id.toString()
                            sb.append(areaTown.region_name)
                        }
                        3 -> if (areaTown != null) {
                            townId = areaTown.region_id.toString()
                            sb.append(areaTown.region_name)
                        }
                    }
                }
                val etArea = findViewById<AppCompatTextView>(R.id.etArea)
                etArea.text = sb.toString()
            }

        })
    }

    override fun onDestroy() {
        // The popup is dismissed before the base class tears down the activity.
        areaTownPopWindow.disAddressPop()
        super.onDestroy()
    }

    override fun getLayoutId() = R.layout.activity_add_address_two

    override fun needImmersion() = true
    override fun statusBarLight() = false
}
