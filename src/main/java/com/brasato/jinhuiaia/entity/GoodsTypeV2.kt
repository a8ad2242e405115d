/*
 * Mutable category node that nests GoodsTypeV2Bean children in sub_column, which starts as an
 * empty list.
 */
package com.brasato.jinhuiaia.entity

import java.util.ArrayList

/*商品类型*/
class GoodsTypeV2 {

    var cat_id: Int = 0
    var cat_name: String? = null
    var touch_icon: String? = null
    var sub_column: List<GoodsTypeV2Bean>? = ArrayList()

}
