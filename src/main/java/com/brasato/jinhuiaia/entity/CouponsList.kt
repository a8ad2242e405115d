package com.brasato.jinhuiaia.entity

import java.io.Serializable

/**
 * One coupon or activity kind offered on order confirmation, with the coupons of that kind.
 */
class CouponsList : Serializable {
    var type: String? = null
    var title: String? = null
    var des: String? = null
    /** 1: several coupons may be chosen together */
    var isAdd_coupon: Int = 0
    /** The goods ids already chosen, in the shape of a List<InvoiceGoodsIds> */
    var ids: Any? = null
    var coupons_list: MutableList<Coupon>? = null
}
