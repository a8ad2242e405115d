package com.brasato.jinhuiaia.entity

import java.io.Serializable

/**
 * 描述：获取发票信息结果类
 */
data class InvoiceResult(
    val user_id: String,
    val company_name : String,
    val company_address : String,
    val tax_id : String,
    val company_telephone : String,
    val bank_of_deposit : String,
    val bank_account: String,
    val consignee_name: String,
    val consignee_mobile_phone: String,
    val consignee_address: String,
    val province: String,
    val city: String,
    val district: String,
    val inv_type: String,
    val mail: String,
    val id : String,
    val category_type : String

    ) : Serializable
