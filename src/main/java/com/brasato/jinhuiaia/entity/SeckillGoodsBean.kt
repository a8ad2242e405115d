package com.brasato.jinhuiaia.entity

/**
 * One goods of a flash-sale period: its pictures (title, description, goods background, goods, page
 * background), the flash-sale and regular prices, the stock left and the colour of the price text.
 */
class SeckillGoodsBean {
    var goods_id: String? = null
    var title: String? = null
    var img1: String? = null
    var img2: String? = null
    var img3: String? = null
    var img4: String? = null
    var img5: String? = null
    var sec_price: String? = null
    var price: String? = null
    var sec_num: String? = null
    var price_color: String? = null
}
