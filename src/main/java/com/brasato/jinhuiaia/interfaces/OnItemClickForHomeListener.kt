/*
 * Callbacks for switching the home screen to the category, cart or profile section. None takes
 * arguments.
 */
package com.brasato.jinhuiaia.interfaces

interface OnItemClickForHomeListener {
    /**商品分类*/
    fun showType()
    /**购物车*/
    fun showCar()
    /**我的*/
    fun showMy()
}
