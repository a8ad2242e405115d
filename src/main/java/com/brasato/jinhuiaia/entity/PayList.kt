/*
 * Describes one serializable payment option: a selection flag, method number, name, optional image
 * and optional balance, which starts null.
 */
package com.brasato.jinhuiaia.entity

import java.io.Serializable

class PayList : Serializable {
    var isSelect: Boolean = false
    var payment_method: Int = 0
    var name: String = ""
    var img: String? = ""
    var balance: String? = null

    constructor()

    /**
     * The arguments run balance before img, unlike the field order, so positional callers must
     * match this sequence.
     */
    constructor(payment_method: Int, balance: String?, img: String?, name: String, select: Boolean) {
        this.payment_method = payment_method
        this.balance = balance
        this.img = img
        this.name = name
        this.isSelect = select
    }
}
