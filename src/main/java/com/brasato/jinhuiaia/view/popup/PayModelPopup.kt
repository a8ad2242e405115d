/*
 * Shows a bottom list popup for picking a payment method. The current choice is kept in payList,
 * so reopening the popup highlights the method picked last time. Tapping a row only moves the
 * highlight, and the confirm button passes payList to the callback. After the popup is shown, the
 * balance is loaded for the third row unless UserInfoModel.balance() returns true.
 */
package com.brasato.jinhuiaia.view.popup

import android.content.Context
import android.view.Gravity
import android.view.View

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.PayModelAdapter
import com.brasato.jinhuiaia.entity.PayList
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.UserInfoModel
import com.brasato.jinhuiaia.utils.InitUtils
import com.brasato.jinhuiaia.utils.SystemUtil

class PayModelPopup constructor(context: Context, callback: OnListPopupCallback<PayList>) {
    var listPopup: PublicBomListPopup<PayList> = PublicBomListPopup(context)
    var payList: PayList = PayList()
    var mCallback: OnListPopupCallback<PayList>
    var adapter: PayModelAdapter = PayModelAdapter()

    init {
        this.mCallback = callback
    }

    fun showPayModel(context: Context) {
        // A payment_method of 0 means nothing is chosen yet, so method 2 and its name become the
        // default.
        if (payList.payment_method == 0) {
            payList.name = "微信"
            payList.payment_method = 2
        }
        val screenHeight = SystemUtil.getScreenHeight(context)
        // The list is cleared and refilled on every show, so entries are never duplicated.
        adapter.clear()
        adapter.addDataRange(InitUtils.initPayModelDatas())
        listPopup.popupGravity = Gravity.BOTTOM
        listPopup.showPopupWindow()
        listPopup.setData(adapter,"支付方式", R.color.app_color_ECECEC, 1f, screenHeight / 2)
        listPopup.setTvConfirmGone(false)
        adapter.payType = payList.payment_method
        adapter.setOnItemClickListener(object : OnItemClickListener2{
            override fun onItemClick(view: View, position: Int) {
                // Short and long taps behave the same: both move the highlight and replace payList
                // with the tapped entry.
                adapter.payType = adapter.dataRange[position].payment_method
                payList = adapter.dataRange[position]
                adapter.notifyDataSetChanged()
            }

            override fun onItemLongClick(view: View, position: Int) {
                adapter.payType = adapter.dataRange[position].payment_method
                payList = adapter.dataRange[position]
                adapter.notifyDataSetChanged()
            }

        })
        listPopup.tvConfirm.setOnClickListener {
            if (mCallback != null) {
                mCallback.chooseData(payList)
            }
            listPopup.dismiss()
        }
        val model = UserInfoModel()
        // When balance() returns true, no request is made and the rows keep whatever balance they
        // already hold.
        if (model.balance()) return
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // The balance always goes into the third entry of the list from initPayModelDatas.
                // On failure it falls back to "0.00".
                adapter.dataRange[2].balance = bean.data
                adapter.notifyDataSetChanged()
            }

            override fun onFailed(bean: ResponseBean) {
                adapter.dataRange[2].balance = "0.00"
                adapter.notifyDataSetChanged()
            }
        })
    }
}
