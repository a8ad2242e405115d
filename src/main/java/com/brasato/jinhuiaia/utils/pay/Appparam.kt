/*
 * Read-only holder for a payment request's parameters; the two sub fields are typed Any.
 */
package com.brasato.jinhuiaia.utils.pay

data class Appparam(
    val `package`: String,
    val appid: String,
    val partnerid: String,
    val prepayid: String,
    val noncestr: String,
    val sign: String,
    val timestamp: Int,
    val sub_appid: Any,
    val sub_mch_id: Any
)
