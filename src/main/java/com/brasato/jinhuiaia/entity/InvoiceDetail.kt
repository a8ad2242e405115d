/*
 * Holds two invoice records, `info_pp` and `info_zz`, each with company, tax, bank, consignee,
 * address and invoice-content text. Both classes implement Serializable, so the pair travels as
 * one object.
 */
package com.brasato.jinhuiaia.entity

import java.io.Serializable

data class InvoiceDetail(
    val info_pp: InvoiceBean,
    val info_zz: InvoiceBean
) :Serializable{
    /**
     * All twenty fields are non-null Strings, so a record cannot be built with any of them
     * missing.
     */
    data class InvoiceBean(
        val company_name : String ,
        val tax_id : String ,
        val id : String ,//发票ID
        val company_address : String ,
        val company_telephone : String ,
        val bank_of_deposit : String ,
        val bank_account : String ,
        val consignee_name : String ,
        val consignee_mobile_phone : String ,
        val consignee_address : String ,
        val mail : String ,
        val category_type : String ,//开票类别
        val head_category : String ,//抬头类别
        val province_name : String ,
        val city_name : String ,
        val district_name : String ,
        val detailed : String ,
        val category : String ,//开票内容
        val inventory : String ,
        val invoice_notice : String
    ) :Serializable
}
