/*
 * Holds one coupon record: text fields, three integer fields, a list of goods id entries and a
 * local selection flag that defaults to false. It is Serializable, so the whole object, including
 * every element of good_ids, must be serializable.
 */
package com.brasato.jinhuiaia.entity

import java.io.Serializable

/**
 * Generated equals, hashCode and copy use every constructor property, isChoose included, so
 * changing the selection flag changes equality; copy shares the same good_ids list.
 */
data class Coupon(var promotion_info_id: String,
                  var promotion_cate_id: String,
                  var depot_id: String,
                  var name: String,
                  var money_request: String,
                  var pic: String,
                  var no: String,
                  var dec: String,
                  var qty: String,
                  var limited: String,
                  var is_overlap: String,
                  var s_time: String,
                  var e_time: String,
                  var deleted: String,
                  var created_at: String,
                  var updated_at: String,
                  var is_receive: Int,
                  var is_able: Int,
                  var type: Int,
                  var coupon_money: String,
                  var standard: String,
                  var rebate: String,
                  var rebate_type_desc: String,
                  var coupon_id: String,
                  var good_ids: MutableList<InvoiceGoodsIds>,
                  var isChoose: Boolean = false) : Serializable {
}
