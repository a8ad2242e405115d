/*
 * Immutable certification record with an Int company type and data-class equality and copy.
 */
package com.brasato.jinhuiaia.entity

data class Certification(
    val c_frsqwts: String,
    val c_gsp: String,
    val c_jyxkz: String,
    val c_kpxx: String,
    val c_spltxkz: String,
    val c_yljgxkz: String,
    val c_yyzz: String,
    val company_name: String,
    val company_type: Int,
    val real_name: String,
    val self_num: String
)
