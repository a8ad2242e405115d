/*
 * Callbacks for address list rows. Each one passes the clicked view and the row position.
 */
package com.brasato.jinhuiaia.interfaces

import android.view.View

interface OnItemClickForAddressListener {
    //点击条目的某一行
    fun onItemClick(view: View, position: Int)
    //设置默认地址
    fun setDefault(view: View, position: Int)
    //编辑地址
    fun edit(view: View, position: Int)
    //删除地址
    fun delete(view: View, position: Int)
}
