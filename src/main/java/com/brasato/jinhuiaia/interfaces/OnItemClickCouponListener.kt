/*
 * Callback that hands a coupon list and a type string to the listener.
 */
package com.brasato.jinhuiaia.interfaces

import com.brasato.jinhuiaia.entity.Coupon

interface OnItemClickCouponListener {
    fun onItemClickCoupon(mList: MutableList<Coupon>, type: String)
}
