/*
 * Immutable record of five String fields; amount and status are not parsed here.
 */
package com.brasato.jinhuiaia.entity

data class WalletOutRecord(
    val create_time: String,
    val type: String,
    val type_cn: String,
    val wit_money: String,
    val wit_status: String
)
