/*
 * Describes one transaction record made of nullable strings, apart from user_money and order_id,
 * which are never null.
 */
package com.brasato.jinhuiaia.entity

class RechargeList {

    var created_at: String? = null
    var created_at_format: String? = null
    var depot_id: String? = null

    var depot_name: String? = null
    var order_sn: String? = null
    var trans_action: String? = null
    var trans_action_desc: String? = null
    var trans_id: String? = null
    var trans_sub_action: String? = null
    var trans_sub_action_desc: String? = null
    var trans_type: String? = null
    var trans_type_desc: String? = null
    /**
     * Starts as "0.00", so the field can be read without a null check.
     */
    var user_money: String = "0.00"
    var order_id: String = ""
}
