/*
 * Callbacks for favorites list rows. Each one passes the clicked view and the row position.
 */
package com.brasato.jinhuiaia.interfaces

import android.view.View

interface OnItemClickForCollectionListener {
    //点击条目的某一行
    fun onItemClick(view: View, position: Int)
    //添加至购物车
    fun addShoppingCar(view: View, position: Int)
    //删除
    fun delete(view: View, position: Int)
}
