/*
 * Same screen as CouponChooseActivity, but multiple is on, so each tap toggles only that coupon
 * and confirm may return several.
 */
package com.brasato.jinhuiaia.activity

import com.brasato.jinhuiaia.entity.Coupon

/**
 * 选择优惠券 of a kind that may be used several together (CouponsList.isAdd_coupon == 1).
 */
class CouponMoreChooseActivity : CouponChooseActivity() {

    override val multiple = true

    companion object {
        fun startThis(activity: OrderConfirmActivity, position: Int, list: MutableList<Coupon>?,
                      couponMap: MutableMap<String, List<Coupon>?>, type: String, title: String) {
            // Passing this class makes the shared start open this screen.
            start(CouponMoreChooseActivity::class.java, activity, position, list, couponMap, type, title)
        }
    }
}
