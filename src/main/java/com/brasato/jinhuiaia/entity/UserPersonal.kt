/*
 * Immutable data class holding one user's profile, counters and balances, with qualification
 * nested inside; qq and phone are the only nullable fields, and user_money is kept as a String,
 * not a number.
 */
package com.brasato.jinhuiaia.entity

data class UserPersonal(
    val bonus: Int,
    val browse: Int,
    val collect: Int,
    val company_name: String,
    val qq: String?,
    val coupont: Int,
    val grade: String,
    val nick_name: String,
    val order_pending_total: Int,
    val order_received_total: Int,
    val order_return_total: Int,
    val order_shipped_total: Int,
    val pay_points: Int,
    val phone: String?,
    val qualification:Qualification,
    val review_status: String,
    val unread: Int,
    val user_money: String,
    val user_name: String,
    val user_picture: String
){
    /**
     * Nested value type grouping seven non-null String fields under qualification.
     */
    data class Qualification(
        val cgwts: String,
        val gmp: String,
        val hmwtrq: String,
        val scxkz: String,
        val wts: String,
        val yljg: String,
        val yyzz: String
    )
}
