/*
 * Carries a paid order's amounts, order number, delivery address and shipping name, all as
 * non-null strings.
 */
package com.brasato.jinhuiaia.entity

data class OrderPaySuccess(
    val goods_amount:String,
    val order_amount:String,
    val order_sn:String,
    val province:String,
    val city:String,
    val district:String,
    val address:String,
    val shipping_name:String,
)
