/*
 * Holds one record of eight mutable non-null String fields, with data-class equality, copy and
 * toString.
 */
package com.brasato.jinhuiaia.entity

data class SeckillTime(
        var id:String,
        var begin_time:String,
        var end_time:String,
        var title:String,
        var current_time:String,
        var period_type:String,
        var difference:String,
        var isChecked:String
)
