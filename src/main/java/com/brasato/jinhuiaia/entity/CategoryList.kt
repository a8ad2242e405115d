/*
 * One goods category, identified by cate_id, with a name that may be null.
 */
package com.brasato.jinhuiaia.entity

/**
 * 商品分类
 */
class CategoryList {
    var cate_id: String = ""
    var name: String? = null
}
