/*
 * Immutable holder of five lists, all typed as Banner, plus one integer time value.
 */
package com.brasato.jinhuiaia.entity

data class HomeData(
    val banner: List<Banner>,
    val redA: List<Banner>,
    val redB: List<Banner>,
    val time: Int,
    val Good_medicine_img: List<Banner>,
    val Good_medicine:List<Banner>
)
