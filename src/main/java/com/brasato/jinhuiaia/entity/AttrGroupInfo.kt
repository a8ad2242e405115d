package com.brasato.jinhuiaia.entity

import java.io.Serializable

/**
 * One attribute of a goods detail, e.g. key "规格" with name "0.25g*24粒".
 */
class AttrGroupInfo : Serializable {
    var key: String? = null
    var name: String? = null
}
