/*
 * Holds the order fee, delivery fee, total fee and order serial number as a Serializable data
 * class.
 */
package com.belrinia.happinessstore.entity

import java.io.Serializable

data class PayData(
    var final_order_fee: Float,
    var final_deliver_fee: Float,
    var total_fee: Float,
    var total_order_sn: String
) : Serializable
