/*
 * Immutable goods record that keeps its IDs and price as strings; only goods_zbz is numeric.
 */
package com.brasato.jinhuiaia.entity

data class GoodsBrowse(
        val goods_id: String,
        val goods_gg: String,
        val goods_name: String,
        val goods_sccj: String,
        val goods_thumb: String,
        val shop_price: String,
        val goods_zbz: Int
)
