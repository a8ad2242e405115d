/*
 * Groups a description, a product list that starts empty, and a total string.
 */
package com.brasato.jinhuiaia.entity

import java.util.ArrayList

class ProductChecklist{
    var des : String? = null
    var products : List<Goods>? = ArrayList()
    var grand_total : String? = null
}
