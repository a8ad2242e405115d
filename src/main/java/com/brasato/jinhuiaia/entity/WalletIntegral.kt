/*
 * Points-change record: change_time is a Long, but pay_points stays a String.
 */
package com.brasato.jinhuiaia.entity

data class WalletIntegral(
   val change_time: Long,
val pay_points: String,
val change_desc: String,
val type: String
)
