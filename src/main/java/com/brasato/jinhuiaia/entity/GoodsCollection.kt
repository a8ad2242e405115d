/*
 * Holds the same goods fields as GoodsBrowse plus rec_id, and data-class equality compares all
 * eight values.
 */
package com.brasato.jinhuiaia.entity

data class GoodsCollection(
        val rec_id: String,
        val goods_id: String,
        val goods_gg: String,
        val goods_name: String,
        val goods_sccj: String,
        val goods_thumb: String,
        val shop_price: String,
        val goods_zbz: Int
)
