/*
 * Holds one submitted order as data: shipping choice, delivery address, cart lines, string-typed
 * money amounts and invoice details, all Serializable so the object graph can be Java-serialized.
 */
package com.belrinia.happinessstore.entity

import com.brasato.jinhuiaia.entity.Address
import java.io.Serializable

data class SubmitOrder (
    val shipping: Any?,
    var address: Address?,
    val cart: List<Cart>,
    val payable: String,
    val postage: String,
    val coupons: String?,
    val total: String,
    val user_money: String,
    val invoices_info: InvoicesInfo
): Serializable{

    /**
     * Serializable too, because it is a field of a serialized SubmitOrder.
     */
    data class InvoicesInfo(
        val id: String,
        val consignee_name: String,
        val company_name: String,
        val inv_type: String,
        val head_category: String,
        val category_type: String
    ): Serializable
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

}
