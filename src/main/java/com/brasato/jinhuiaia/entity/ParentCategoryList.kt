/*
 * Pairs a count with a nullable list of CategoryList entries, initially empty.
 */
package com.brasato.jinhuiaia.entity

class ParentCategoryList {
    var count: Long = 0
    var list: List<CategoryList>? = ArrayList()
}
