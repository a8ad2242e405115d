package com.brasato.jinhuiaia.entity

import java.io.Serializable

/**
 * One province, city or district of the region picker; isChoose marks the picked row.
 */
class AddressCode(
    var region_id: String = "",
    var region_name: String = "",
    var isChoose: Boolean = false
) : Serializable
