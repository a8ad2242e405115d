/*
 * Mutable holder in which every field has a default, so an instance can be built empty and filled
 * field by field. Most values, including qty, times and ids, are kept as nullable strings rather
 * than numbers.
 */
package com.brasato.jinhuiaia.entity

class HomeGoods {
    var title: String? = null
    /**
     * Defaults to 1 when no value is assigned.
     */
    var extension_type: Int = 1
    var bg_color_bom: String? = null       //子项的背景色
    var bg_color_top: String? = null       //头部的背景色
    var title_color_left: String? = null       //标题左边背景颜色
    var title_color_right: String? = null       //标题右边背景颜色
    /**
     * Starts as an empty list and cannot be null, unlike list and products.
     */
    var icon: MutableList<String> = mutableListOf() //图标图片
    var depot_id: String? = null     //所属仓库id
    var is_overlap: String? = null  //优惠券是否可叠加
    var name: String? = null
    var extension_img: String? = null
    var extension_url: String? = null        //链接地址
    var qty: String? = null
    var deleted: String? = null
    var cate_name: String? = null
    var alias_name: String? = null
    var countdown: String? = null        //活动倒计时
    var more: String? = null
    var s_time: String? = null
    var e_time: String? = null
    var validity: String? = null
    var created_at: String? = null
    var dec: String? = null           //描述
    var no: String? = null        //商品编码
    /**
     * Nullable, so callers must handle null apart from an empty list.
     */
    var list: MutableList<Goods>? = null
    var updated_at: String? = null
    var products: MutableList<Goods>? = null
    var promotion_cate_id: String? = null        //分类ID
    var promotion_info_id: String? = null        //活动ID
    var pic: String? = null
}
