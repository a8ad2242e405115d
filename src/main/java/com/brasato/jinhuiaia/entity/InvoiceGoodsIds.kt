/*
 * Pairs a goods ID and a prepayment or adjustment-record ID with an invoicing quantity.
 */
package com.brasato.jinhuiaia.entity

//开票ID列表 ID和数量
 class InvoiceGoodsIds {
    var id      : String = "";//商品ID
    var give_id : String = "";//预付ID或调整记录ID
    var num     : Long   = 0//开票数量
    /**
     * Keeps the field defaults.
     */
    constructor(){}
    constructor(id : String ,give_id : String ,num:Long){
        this.id      = id
        this.give_id = give_id
        this.num     = num
    }
}
