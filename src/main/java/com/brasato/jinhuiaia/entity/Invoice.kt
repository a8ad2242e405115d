/*
 * Holds one invoice's company, tax, bank and consignee delivery details as read-only String
 * properties.
 */
package com.brasato.jinhuiaia.entity

/**
 * Each region is stored twice, as a name and an ID, and nothing here keeps the two consistent.
 */
data class Invoice(
    val id: String,
    val bank_account: String,
    val bank_of_deposit: String,
    val company_address: String,
    val company_name: String,
    val company_telephone: String,
    val consignee_address: String,
    val consignee_mobile_phone: String,
    val consignee_name: String,
    val province: String,
    val provinceID: String,
    val city: String,
    val cityID: String,
    val district: String,
    val districtID: String,
    val tax_id: String
)
