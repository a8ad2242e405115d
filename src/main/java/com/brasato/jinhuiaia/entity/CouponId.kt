/*
 * Mutable holder of an untyped uc_id and a type string.
 */
package com.brasato.jinhuiaia.entity

class CouponId{
    var uc_id : Any= Any()
    var type:String = ""

    constructor(uc_id: Any, type: String) {
        this.uc_id = uc_id
        this.type = type
    }

    /**
     * Leaves uc_id as a fresh Any() and type empty.
     */
    constructor()
}
