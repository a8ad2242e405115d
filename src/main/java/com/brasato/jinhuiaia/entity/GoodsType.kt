package com.brasato.jinhuiaia.entity

/**
 * 商城类型
 */
data class GoodsType(
        var cat_id: String,
        var cat_name: String,
        var touch_icon: String
)
