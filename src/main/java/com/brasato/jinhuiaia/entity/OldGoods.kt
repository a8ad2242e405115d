/*
 * Holds one goods record as immutable values, and implements java.io.Serializable so instances can
 * go through Java object serialization.
 */
package com.brasato.jinhuiaia.entity

import java.io.Serializable

/**
 * Prices and counts are kept as strings, and goods_id is the only nullable field.
 */
data class OldGoods(
    val fact_goods_gg: String,
    val goods_gg: String,
    val fact_goods_sccj: String,
    val goods_sccj: String,
    val goods_name: String,
    val goods_number: String,
    val goods_price: String,
    val shop_price: String,
    val goods_thumb: String,
    val gsp_img: String,
    val goods_pzwh: String,
    val goods_id: String?,
    val goods_zbz: Int) : Serializable
