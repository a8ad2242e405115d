/*
 * Holds two nullable Goods lists, fast and recommend, each starting empty.
 */
package com.brasato.jinhuiaia.entity

class FastOrder{
    var fast:MutableList<Goods>? = ArrayList()
    var recommend:MutableList<Goods>? = ArrayList()
}
