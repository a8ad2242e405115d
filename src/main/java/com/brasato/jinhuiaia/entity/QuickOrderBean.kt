/*
 * Pairs two integer counts, both required at construction and mutable afterwards.
 */
package com.brasato.jinhuiaia.entity

class QuickOrderBean (
    var fastCount:Int,
    var recommendCouunt:Int){

}
