/*
 * Serializable order-confirmation payload: postage, addresses, payment options, goods, invoices,
 * coupons and money amounts held as strings.
 */
package com.brasato.jinhuiaia.entity

import java.io.Serializable

/**
 * Java serialization fails at runtime if any referenced object is not itself serializable.
 */
class ConfirmProductOrder : Serializable{

    var postage: Postage? = null
    /**
     * Lists start empty but stay nullable, so callers still need null checks.
     */
    var addressList: List<AddressBean>? = ArrayList()
    var payList: List<PayList>? = ArrayList()
    var supportProvider: List<SupportProvider>? = ArrayList()

    var cateParentList: List<Goods>? = ArrayList()
    var exchange: List<Goods>? = ArrayList()

    var inv_list: List<InvList>? = ArrayList()
    var coupons_list: List<CouponsList>? = ArrayList()

    /**
     * Typed Any and starting as an empty string, so readers must check its runtime type.
     */
    var shipping: Any? = ""

    var better_receive: String? = ""
    var better_receive_name: String? = ""
    var total: String? = ""
    var coupons: String? = ""
    var cou_exchange: String? = ""
    var payable: String? = ""
    var value_total_money: String? = ""
    var user_money: String? = ""
}
