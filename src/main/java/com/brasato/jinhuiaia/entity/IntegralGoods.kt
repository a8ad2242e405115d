/*
 * Immutable record whose ids, name, thumbnail, price and integral are all non-null strings.
 */
package com.brasato.jinhuiaia.entity

data class IntegralGoods(
    val eid: String,
    val exchange_integral: String,
    val goods_id: String,
    val goods_name: String,
    val goods_thumb: String,
    val shop_price: String
)
