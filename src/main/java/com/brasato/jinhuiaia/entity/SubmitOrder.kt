/*
 * Models a submitted order as data classes: string money amounts, a list of cart lines, an
 * optional exchange list and one invoice record, with each nested class Serializable so they can
 * be serialized together.
 */
package com.brasato.jinhuiaia.entity

import java.io.Serializable

/**
 * Only address is a var, so it alone can be replaced after construction; cart is required while
 * exchange may be null.
 */
data class SubmitOrder(
    val shipping: Any?,
    var address: AddressBean?,
    val cart: List<Cart>,
    val exchange: List<Cart>?,//换取
    val payable: String,
    val postage: String,//运费
    val coupons: String?,
    val total: String,
    val user_money: String,//余额
    val better_receive: String,
    val better_receive_name: String,
    val cou_exchange: String,
    val value_total_money: String,
    val invoices_info: InvoicesInfo) : Serializable {


    /**
     * Prices are strings, add_time and goods_yxq are Long, and only shop_price may be null.
     */
    data class Cart(
        val add_time: Long,
        val goods_gg: String,
        val goods_id: String,
        val goods_jzl: String,
        val goods_name: String,
        val goods_number: String,
        val goods_price: String,
        val goods_sccj: String,
        val goods_thumb: String,
        val goods_zbz: String,
        val is_checked: String,
        val market_price: String,
        val rec_id: Int,
        val shop_price: String?,
        val goods_yxq: Long
    ): Serializable

    data class InvoicesInfo(
        val id: String,
        val consignee_name: String,
        val company_name: String,
        val inv_type: String,
        val head_category: String,
        val category_type: String
    ): Serializable
}
