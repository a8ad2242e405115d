/*
 * Collects string helpers for counting substrings, formatting amounts with DecimalFormat, and
 * checking or masking mobile numbers. countStr keeps its running total in the shared counter
 * field, so its result depends on that field.
 */
package com.brasato.jinhuiaia.utils

import android.text.TextUtils
import java.text.DecimalFormat
import java.util.regex.Pattern

object StringUtil {

    /**
     * Counts non-overlapping matches by cutting str1 after each hit and recursing with isOne
     * false. Callers pass isOne true to reset counter first, so countStr("aaaa", "aa", true) gives
     * 2.
     */
    fun countStr(str1: String, str2: String, isOne: Boolean): Int {

        var str1 = str1
        if (isOne) {
            counter = 0
        }
        if (str1.indexOf(str2) == -1) {
            return 0
        } else if (str1.indexOf(str2) != -1) {
            counter++
            str1 = str1.substring(str1.indexOf(str2) + str2.length)
            countStr(str1, str2, false)
            return counter
        }
        return 0
    }

    var counter: Int = 0


    fun toNo0(money: Float): String {
        var toNo0 = money.toString().removeSuffix(".0")
        return toNo0
    }

    /**
     * Always prints two decimals, so 2.5 gives 2.50 and 3 gives 3.00.
     */
    fun doubleto2(Money: Float): String {
        val format = DecimalFormat("######0.00")
        return format.format(Money)
    }


    fun doubleto2(Money: Double): String {
        val format = DecimalFormat("######0.00")
        return format.format(Money)
    }


    fun doubleto2(Money: String?): String {
        if (TextUtils.isEmpty(Money)) {
            return "0.00"
        } else {
            val format = DecimalFormat("######0.00")
            return format.format(Money?.toDouble())
        }
    }

    fun doubleto0(Money: Float): String {
        val format = DecimalFormat("######0")
        return format.format(Money)
    }

    //验证手机
    fun isMobile(str: String?): Boolean {
        if (str == null || str.length == 0) {
            return false
        }
        //1开头的11位数字
        val pattern = Pattern.compile("(1\\d{10})")
        val m = pattern.matcher(str)
        return m.matches()
    }

    /**
     * Keeps the first three and last four digits of a valid number, so 12345678901 becomes
     * 123****8901. Any other input is returned unchanged.
     */
    fun visibleMobile(str: String): String {
        if (isMobile(str)) {
            val before = str.substring(0, 3)
            val after = str.substring(7, 11)
            return "$before****$after"
        }

        return str
    }

    fun isNumber(str: String?): Boolean {
        if (str == null || str.length == 0) {
            return false
        }
        val pattern = Pattern.compile("\\d+")
        val m = pattern.matcher(str)
        return m.matches()
    }
}
