/*
 * Mutable shipping holder; every field is nullable and is set after construction.
 */
package com.brasato.jinhuiaia.entity

class Logistics2{

    var expected_arrival: String? = null
    var shipping_name: String? = null
    /**
     * Id and postage start as "0" rather than null.
     */
    var shipping_id: String? = "0"
    var postage: String? = "0"

    var title: String? = ""
    var des: String? = ""

    var status: String? = ""
    var time: String? = ""
}
