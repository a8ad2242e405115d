/*
 * Open generic container pairing a mutable list of T with money and id fields.
 */
package com.brasato.jinhuiaia.entity

open class Data<T> {
    /**我的积分，赠币数*/
    var money: Double = 0.toDouble()
    /**
     * Starts as an empty ArrayList, so it is never null.
     */
    var list: MutableList<T> = ArrayList()
    /**赠币 id*/
    var give_id: String = ""
    /**实际消费额*/
    var chooseMoney: Double = 0.toDouble()

    var isGone: Boolean = true

    /**赠币规则*/
    var des: String? = null
    /**获取赠币名称*/
    var givename: String? = null
}
