/*
 * Carries a numeric type, a data string and an order id for a payment.
 */
package com.brasato.jinhuiaia.entity

class PayBean {
    var type: Int = 0
    var data: String = ""
    var order_id: String = ""
}
