/*
 * Immutable tracking record whose list field holds the tracking steps as nested CourierInfo
 * values.
 */
package com.brasato.jinhuiaia.entity

data class Courier(
    val number: String,
    val type: String,
    val list: List<Courier.CourierInfo>,
    val deliverystatus: String,
    val issign: String,
    val expName: String,
    val expSite: String,
    val expPhone: String,
    val logo: String,
    val courier: String,
    val courierPhone: String,
    val updateTime: String,
    val takeTime: String
) {
    /**
     * One tracking step, with time and status kept as raw strings.
     */
    data class CourierInfo(
        val time: String,
        val status: String
    )
}
