/*
 * Turns a stock count string into a label: "充足" from 1000 up, the number itself for 1 to 999, and
 * "备货" for zero or less.
 */
package com.brasato.jinhuiaia.utils

class NumberUtils{
    companion object{
        /*处理产品库存信息*/
        fun formatNumber(number: String): String {
            if (number.toInt()>=1000) return "充足"
            val toInt = number.toInt()
            return if (toInt in 1..999) number.toString() else "备货"
        }
    }
}
