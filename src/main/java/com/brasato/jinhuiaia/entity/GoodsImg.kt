package com.brasato.jinhuiaia.entity

import java.io.Serializable

/**
 * 商品img
 */
data class GoodsImg(
        val img_url: String,
        val sort: String
) : Serializable
