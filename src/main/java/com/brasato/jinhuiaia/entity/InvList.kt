package com.brasato.jinhuiaia.entity

import java.io.Serializable

/**
 * One invoice kind offered on order confirmation.
 */
class InvList : Serializable {
    var title: String? = null
    var inv_type: String = ""
}
