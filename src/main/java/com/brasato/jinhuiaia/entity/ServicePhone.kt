package com.brasato.jinhuiaia.entity

import java.io.Serializable

/**
 * One service contact: name and mobile from the server; content and title label it.
 */
class ServicePhone : Serializable {
    var name: String? = null
    var mobile: String? = null
    var content: String? = null
    var title: String? = null
}
