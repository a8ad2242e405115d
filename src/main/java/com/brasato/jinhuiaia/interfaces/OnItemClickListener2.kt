package com.brasato.jinhuiaia.interfaces

import android.view.View

/**
 * 条目点击监听
 */
interface OnItemClickListener2 {
    /**
     * 条目中的某一行
     */
    fun onItemClick(view: View, position: Int)
    /**
     * 条目长按事件
     */
    fun onItemLongClick(view: View, position: Int)
}
