/*
 * Serializable shipping option record; id, name and cost all start as empty strings.
 */
package com.brasato.jinhuiaia.entity

import java.io.Serializable

class SupportProvider : Serializable {

    var shipping_id: String? = ""
    var name: String? = ""
    var shipping_cost: String? = ""
}
