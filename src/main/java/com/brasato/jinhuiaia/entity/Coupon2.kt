/*
 * Immutable record of string fields: an available_ group, an inactive_ group, difference and
 * coupons_id.
 */
package com.brasato.jinhuiaia.entity

data class Coupon2(val available_uc_id:String, val available_cou_money:String, val available_cou_man:String,
                   val inactive_uc_id:String, val inactive_cou_money:String, val inactive_cou_man:String,
                   val difference:String,val coupons_id:String)
