package com.brasato.jinhuiaia.interfaces

/**
 * 弹_窗_事_件_监_听
 */

interface OnPopupClickListener {
    /**
     * 选择规格之后-点击左关闭按钮
     */
    fun onPopupConfirmClick(goods_id: String, number: Long)
}
