/*
 * Holds one order as an immutable value: identifiers, status values, amounts, consignee and
 * shipping details, sales, agent and return fields, timestamps, and its products and goods lists.
 * Most fields are Strings, so amounts and most times must be parsed before doing arithmetic; only
 * add_time and apply_time are Long.
 */
package com.brasato.jinhuiaia.entity

import java.io.Serializable

/**
 * Because this is a data class, equals, hashCode, toString and copy cover every constructor
 * property. Java serialization of an Order works only if the Goods elements and both list
 * instances are serializable too.
 */
data class Order(
    val order_id:String,
    val depot_id: String,
    val depot_name: String,
    val order_sn: String,
    val order_status: String,
    val pay_status: String,
    val items_count: String,
    val total_weight: String,
    val grand_total: String,
    val product_amount: String,
    val discount_total: String,
    val coupon: String,
    val member_main_id: String,
    val member_id: String,
    val consignees: String,
    val consignees_tel: String,
    val consignees_address: String,
    val remote_ip: String,
    val payment_method: String,
    val shipping_method: String,
    val shipping_period: String,
    val shipping_total: String,
    val tracking_number: String,
    val shipping_company: String,
    val order_remark: String,
    val if_is_return_stock: String,
    val order_from: String,
    val province_id: String,
    val city_id: String,
    val district_id: String,
    val town_id: String,
    val saler_id: String,
    val saler_name: String,
    val special_saler_id: String,
    val special_saler_name: String,
    val saler_cash_back: String,
    val special_team_cash: String,
    val pay_time: String,
    val shipping_time: String,
    val out_of_stack_time: String,
    val cancel_time: String,
    val finished_time: String,
    val agent: String,
    val agent_id: String,
    val created_at: String,
    val updated_at: String,
    val status_name: String,
    val status: String,
    val products: List<String>,
    val shipping_status: String,
    val is_type: String,
    val add_time: Long,
    val apply_time :Long,
    val order_amount: String,
    val agree_apply : String,
    val refound_status : String,
    val should_return: String,
    val return_sn: String,
    val goods_list:List<Goods>
) : Serializable
