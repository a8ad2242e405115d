/*
 * Callbacks for shopping cart rows: select, step the quantity up or down, edit the quantity
 * directly, and delete. All pass the view and the row position, and edit also passes the typed
 * quantity as a Number.
 */
package com.brasato.jinhuiaia.interfaces

import android.view.View

interface OnItemClickForShoppingCarListener {
    /**
     * 条目点击
     */
    fun onItemClick(view: View, position: Int)
    /**
     * 条目只能选择是否选中，不能文本编辑
     */
    fun choose(view: View, position: Int)
    /**
     * 条目减 1
     */
    fun sub(view: View, position: Int)
    /**
     * 条目加 1
     */
    fun add(view: View, position: Int)
    /**
     * 条目可编辑
     */
    fun edit(view: View, position: Int, editText: Number)
    /**
     * 删除
     */
    fun delete(view: View, position: Int)
}
