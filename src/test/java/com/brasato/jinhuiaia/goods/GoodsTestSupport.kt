package com.brasato.jinhuiaia.goods

import com.brasato.jinhuiaia.ShopTest
import shopserver.Store

/** What the goods tests share: more goods. */
abstract class GoodsTestSupport : ShopTest() {

    /** n more goods like "感冒灵颗粒" in category 11 that sell less than every seeded one. */
    fun addGoods(n: Int) {
        val like = server.store().goods["1"]!!
        for (i in 1..n) {
            val g = Store.Goods()
            g.id = "10$i"; g.name = "感冒清热颗粒$i"; g.norm = like.norm; g.unit = like.unit; g.factory = like.factory
            g.approval_num = like.approval_num; g.price = like.price; g.suggest_price = like.suggest_price
            g.unit_volume = like.unit_volume; g.validity = like.validity; g.image = like.image; g.category_id = "11"
            g.created_at = "2023-01-0$i 09:00:00"; g.stock = 100; g.mid_package = 10; g.sales = i.toLong()
            server.store().goods[g.id] = g
        }
    }
}
