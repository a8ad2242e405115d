/*
 * Handles the reply to a request for coupons or activities on the order confirm screen. For type
 * "3" it parses a list of activity entries and opens an InvoiceGoodsPop; for any other type it
 * parses a page of coupons, drops some of them and opens an InvoiceActivityPop. Both popups are
 * filled with the ids of the CouponsList row at the given position. That row is marked as the
 * clicked one. When the user picks coupons, they are stored on the activity and the order total is
 * requested again.
 */
package com.brasato.jinhuiaia.activity

import android.text.TextUtils
import android.view.Gravity

import com.brasato.jinhuiaia.entity.ActivityData
import com.brasato.jinhuiaia.entity.Coupon
import com.brasato.jinhuiaia.entity.CouponsList
import com.brasato.jinhuiaia.entity.Data
import com.brasato.jinhuiaia.entity.InvoiceGoodsIds
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.interfaces.OnItemClickCouponListener
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.view.popup.InvoiceActivityPop
import com.brasato.jinhuiaia.view.popup.InvoiceGoodsPop
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class AvailableCouponListCallback(
    private val activity: OrderConfirmActivity,
    private val type: String,
    private val position: Int,
    private val title: String
) : ApiInterface {
    override fun onSuccess(bean: ResponseBean) {
        activity.dismissLoadingDialog()
        if (TextUtils.equals(type, "3")) {
            var data = bean.data
            // A non-empty payload that is a JSON object, not an array, is replaced by an empty
            // array. The list parse then yields nothing, and the popup opens with no activity
            // entries.
            if (!TextUtils.isEmpty(data) && data.startsWith("{")) {
                data = "[]"
            }
            val list = GsonUtil.getObjectList(data, ActivityData::class.java)
            val newList: MutableList<ActivityData> =
                ArrayList()
            if (list.isNotEmpty()) {
                newList.addAll(list)
            }
            val pop = InvoiceGoodsPop(activity)
            pop.setPopupGravity(Gravity.BOTTOM)
            pop.showPopupWindow()
            // Serializing the row's ids and parsing them back turns them into the
            // List<InvoiceGoodsIds> that the goods popup expects.
            val json: String =
                Gson().toJson((activity.adapterInvoice.dataRange[position] as CouponsList).ids)
            pop.setData(
                title,
                type,
                "",
                "",
                "",
                Gson().fromJson(json, object : TypeToken<List<InvoiceGoodsIds?>?>() {}.type),
                newList
            )
            // Records which row opened the popup, before any selection arrives.
            activity.adapterInvoice.clickPosition = position
            pop.setOnItemClickCouponListener(object : OnItemClickCouponListener{
                override fun onItemClickCoupon(coupons: MutableList<Coupon>, type: String) {
                    // The key is the type passed back by the popup, not this callback's type. Each
                    // type keeps only its latest selection, and coupon ids and the order money are
                    // recomputed from it.
                    activity.couponMap[type] = coupons
                    activity.adapterInvoice.notifyDataSetChanged()
                    activity.resetCouponIds()
                    activity.getOrderMoney()
                }

            })
        } else {
            val data: Data<Coupon> = Gson().fromJson(
                bean.data, object : TypeToken<Data<Coupon?>?>() {}.type
            )

            val pop = InvoiceActivityPop(activity)
            pop.setPopupGravity(Gravity.BOTTOM)
            pop.showPopupWindow()
            val mData = ArrayList<Coupon>()
            for (coupon in data.list) {
                // A coupon is dropped only when both flags equal 2. For example, is_receive 2 with
                // is_able 1 is kept.
                if (coupon.is_receive==2 && coupon.is_able==2)continue
                mData.add(coupon)

            }
            pop.setData(
                title, type, "", "" +
                        (activity.adapterInvoice.dataRange[position] as CouponsList).ids,
                mData
             )

            activity.adapterInvoice.clickPosition = position
            pop.setOnItemClickCouponListener(object : OnItemClickCouponListener{
                override fun onItemClickCoupon(coupons: MutableList<Coupon>, type: String) {
                    activity.couponMap[type] = coupons
                    activity.adapterInvoice.notifyDataSetChanged()
                    activity.resetCouponIds()
                    activity.getOrderMoney()
                }
            })
        }
    }

    /**
     * Closes the loading dialog on failure too and shows the server's message.
     */
    override fun onFailed(bean: ResponseBean) {
        activity.dismissLoadingDialog()
        activity.showToast(bean.msg)
    }
}
