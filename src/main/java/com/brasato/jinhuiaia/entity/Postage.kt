/*
 * Serializable shipping option whose id, name, cost and description are all strings, empty by
 * default.
 */
package com.brasato.jinhuiaia.entity

import java.io.Serializable

class Postage : Serializable {
    var shipping_id: String = ""
    var name: String = ""
    var shipping_cost: String = ""
    var shipping_des: String = ""
}
