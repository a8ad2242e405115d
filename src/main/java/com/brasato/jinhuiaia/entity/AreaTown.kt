package com.brasato.jinhuiaia.entity

/**
 * One province, city, district or town of the four-level area picker.
 */
class AreaTown() {
    var region_id: String = ""
    var region_name: String = ""
    /** 是否选中 */
    var checked: Boolean = false
    val isChecked: Boolean get() = checked

    constructor(region_id: String, region_name: String) : this() {
        this.region_id = region_id
        this.region_name = region_name
    }
}
