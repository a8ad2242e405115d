/*
 * Serializable holder of two optional ServicePhone entries, both null until set.
 */
package com.brasato.jinhuiaia.entity

import java.io.Serializable

class CustomerService : Serializable {
    /**业务*/
    var bm: ServicePhone? = null
    /**服务*/
    var service: ServicePhone? = null
}
