package com.brasato.jinhuiaia.entity

import java.io.Serializable

/**
 * 收货地址, passed between screens as a Serializable extra.
 */
class AddressBean : Serializable {
    var address_id: String = ""
    var addr_id: String = ""
    /** 收件人 */
    var consignee: String = ""
    var name: String = ""
    var mobile: String = ""
    var province: String = ""
    var city: String = ""
    var district: String = ""
    var province_id: String = ""
    var city_id: String = ""
    var district_id: String = ""
    var town_id: String = ""
    /** 省市区 in one string */
    var region: String = ""
    /** 详细地址 */
    var address: String = ""
    /** 是否默认地址: "1" yes */
    var is_click: String = ""
}
