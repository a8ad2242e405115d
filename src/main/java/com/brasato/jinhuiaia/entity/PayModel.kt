package com.brasato.jinhuiaia.entity

class PayModel {

    /**
     * @param isSelect     是否被选中
     * @param drawableId   支付图标
     * @param name         支付方式
     * @param wallent      支付可选额度
     * @param payType      支付类型
     * @param payModel     支付模式
     */

    var isSelect: Boolean = false
    var resDrawableId: Int = 0 //支付图标
    var name: String? = null  //支付方式
    var wallent: String? = null //可选额度
    var payType: Int = 1  //支付类型
    var payModel: String? = null  //支付模式

    /**
     * Keeps the defaults: not selected, icon 0, payType 1, and null text fields.
     */
    constructor() {}

    /**
     * The drawableId argument is stored in resDrawableId, which the documented parameters above
     * call drawableId.
     */
    constructor(isSelect: Boolean, drawableId: Int, name: String?, wallent: String?, payType:Int, payModel: String?) {
        this.isSelect = isSelect
        this.resDrawableId = drawableId
        this.name = name
        this.wallent = wallent
        this.payType = payType
        this.payModel = payModel
    }
}
