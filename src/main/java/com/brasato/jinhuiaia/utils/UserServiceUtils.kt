/*
 * Shows a popup of service phone numbers and dials the one the user picks. getCustomerService
 * first tries the CustomerService cached in UserInfoUtil and otherwise asks UserInfoModel, while
 * getProductService asks GoodsModel. A successful response is parsed, cached through
 * UserInfoUtil.saveServicePhone and turned into entries by addServicePhone. A parse error or
 * failed request falls back to addLocalPhone. Every path fills the shared servicePhones list,
 * which showPhonePop then lists, so the list carries over between calls.
 */
package com.brasato.jinhuiaia.utils

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.entity.CustomerService
import com.brasato.jinhuiaia.entity.ServicePhone
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.model.GoodsModel
import com.brasato.jinhuiaia.model.UserInfoModel
import com.brasato.jinhuiaia.utils.alertDialog.DefaultPopUtil
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertDialogListener
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertInputDialogListener

object UserServiceUtils {
    private val model = UserInfoModel()

    /**
     * Shared by every call and only replaced or cleared by addServicePhone and addLocalPhone.
     * showPhonePop indexes into it when the user confirms a choice.
     */
    private var servicePhones: MutableList<ServicePhone> = mutableListOf()

    fun getCustomerService(
        activity: BaseActivity,
        view: View
    ) {
        val servicePhone = UserInfoUtil.getServicePhone()
        if (servicePhone != null) {
            // The cached object is used without a request, so it stays in use until cleanCache
            // removes it.
            addServicePhone(servicePhone)
            showPhonePop(activity, view)
        } else if (!model.mineCustomerService()) {
            activity.showLoadingDialog()
            model.getResult(object : ApiInterface {
                override fun onSuccess(bean: ResponseBean) {
                    activity.dismissLoadingDialog()
                    try {
                        val data = GsonUtil.getInstance()
                            .fromJson(bean.data, CustomerService::class.java)
                        // The parsed object is cached before addServicePhone fills in default
                        // names and numbers on it.
                        UserInfoUtil.saveServicePhone(data)
                        addServicePhone(data)
                    } catch (e: Exception) {
                        addLocalPhone()
                    }
                    showPhonePop(
                        activity,
                        view
                    )
                }

                override fun onFailed(bean: ResponseBean) {
                    activity.dismissLoadingDialog()
                    addLocalPhone()
                    showPhonePop(
                        activity,
                        view
                    )
                }

            })
        }
    }


    fun getProductService(
        activity: BaseActivity,
        view: View
    ) {
        // A fresh GoodsModel is created on each call. Its result is cached under the same key as
        // the customer service, so a later getCustomerService picks it up.
        val model = GoodsModel()
        if (!model.productService()) {
            activity.showLoadingDialog()
            model.getResult(object : ApiInterface {
                override fun onSuccess(bean: ResponseBean) {
                    activity.dismissLoadingDialog()
                    try {
                        val data = GsonUtil.getInstance()
                            .fromJson(bean.data, CustomerService::class.java)
                        UserInfoUtil.saveServicePhone(data)
                        addServicePhone(data)
                    } catch (e: Exception) {
                        addLocalPhone()
                    }
                    showPhonePop(
                        activity,
                        view
                    )
                }

                override fun onFailed(bean: ResponseBean) {
                    activity.dismissLoadingDialog()
                    addLocalPhone()
                    showPhonePop(
                        activity,
                        view
                    )
                }



            })
        }
    }

    /**
     * A null argument leaves servicePhones untouched. Otherwise the list is emptied and refilled
     * with up to two entries, service first and bm second. Empty names and mobiles are filled in
     * place with defaults, and each entry's content label is overwritten.
     */
    private fun addServicePhone(data: CustomerService?) {
        if (data != null) {
            //清空------------------------------------------------------
            if (!servicePhones.isEmpty()) {
                servicePhones.clear()
            } else {
                servicePhones = mutableListOf()
            }

            //专属客服
            if (data.service != null) {
                if (TextUtils.isEmpty(data.service?.name)) {
                    data.service?.name = "业务员"
                }
                if (TextUtils.isEmpty(data.service?.mobile)) {
                    data.service?.mobile = "400-000-0000"
                }
                data.service?.content = "专属客服"
                servicePhones.add(data.service!!)
            }

            //专属业务员
            if (data.bm != null) {
                if (TextUtils.isEmpty(data.bm?.name)) {
                    data.bm?.name = "业务员"
                }
                if (TextUtils.isEmpty(data.bm?.mobile)) {
                    data.bm?.mobile = "400-000-0000"
                }
                data.bm?.content = "专属业务员"
                servicePhones.add(data.bm!!)
            }

        }
    }

    /**
     * Adds the single hotline entry only if nothing is listed yet, so a list from an earlier
     * successful call is shown again instead.
     */
    private fun addLocalPhone() {
        if (servicePhones.isEmpty()) {
            servicePhones = mutableListOf()
            var servicePhone = ServicePhone()
            servicePhone.name = "客服热线"
            servicePhone.mobile = "400-000-0000"
            servicePhone.content = "专属客服"
            servicePhones.add(servicePhone)
        }
    }

    private fun showPhonePop(activity: BaseActivity ,view: View) {
        if (!servicePhones.isEmpty()) {
            DefaultPopUtil.showPopSelector(
                activity,
                view,
                servicePhones,
                object :
                    OnAlertInputDialogListener {
                    override fun onConfirm(content: String) {
                        if (!TextUtils.isEmpty(content)) {
                            // content is the selected row index as text. toInt() throws on
                            // non-numeric text, and the index is looked up in servicePhones as it
                            // stands when the user confirms.
                            var i = content.toInt()
                            DefaultPopUtil.showPopTel(
                                activity,
                                view,
                                servicePhones[i].mobile.toString(),
                                object : OnAlertDialogListener {
                                    override fun onConfirm() {
                                        // Dashes and spaces are stripped for the tel: URI, so
                                        // "400-000-0000" becomes "tel:4000000000". ACTION_DIAL
                                        // opens the dialer with the number filled in rather than
                                        // placing the call.
                                        activity.startActivity(
                                            Intent(
                                                Intent.ACTION_DIAL,
                                                Uri.parse(
                                                    "tel:" + servicePhones[i].mobile!!.replace(
                                                        "-",
                                                        ""
                                                    ).replace(" ", "")
                                                )
                                            )
                                        )
                                    }

                                })
                        }

                    }
                })

        } else {
            // Reached, for example, when the CustomerService has neither service nor bm, since
            // addServicePhone then leaves the list empty and no fallback is added.
            activity.showToast("暂未获取到客服电话")
        }
    }

}
