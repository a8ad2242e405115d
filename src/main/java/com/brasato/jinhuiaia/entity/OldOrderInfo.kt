/*
 * Holds one order's timestamps, delivery address, consignee, money amounts, invoice, coupon and
 * status fields as one immutable value that Java serialization can write and restore.
 */
package com.brasato.jinhuiaia.entity

import java.io.Serializable

/**
 * Amounts and status codes are kept as strings, not numbers; title is the only field that may be
 * null.
 */
data class OldOrderInfo(
    val add_time: Long,
    val pay_time: Long,
    val province: String,
    val city: String,
    val district: String,
    val address: String,
    val consignee: String,
    val mobile: String,
    val goods_amount: String,
    val inv_type: String,
    val order_amount: String,
    val order_sn: String,
    val pay_name: String,
    val order_status: String,
    val pay_status: String,
    val shipping_status: String,
    val inv_payee: String,
    val inv_content: String,
    val shipping_fee: String,
    val coupons: String,
    val cou_exchange: String,
    val cou_des: String,
    val type: String,
    val url: String,
    val title: String?,
    val tax: String,
    ):Serializable
