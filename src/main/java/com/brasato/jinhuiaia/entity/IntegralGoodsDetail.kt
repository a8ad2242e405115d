/*
 * Holds one goods record as read-only properties, with nested name, description-image and image
 * lists.
 */
package com.brasato.jinhuiaia.entity

/**
 * Only fwlist is nullable and must be null-checked, while goods_desc and img are declared
 * non-null.
 */
data class IntegralGoodsDetail(
    val cx: String,
    val eid: String,
    val exchange_integral: String,
    val fw: String,
    val fwlist: List<Fwlist>?,
    val goods_desc: List<GoodsDesc>,
    val goods_id: String,
    val goods_name: String,
    val goods_number: Int,
    val img: List<GoodsImg>,
    val shop_price: String,
    val volume: Int
) {
    data class Fwlist(
        val name: String
    )

    data class GoodsDesc(
        val img: String
    )
}
