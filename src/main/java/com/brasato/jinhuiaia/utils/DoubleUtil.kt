/*
 * Does Float arithmetic through BigDecimal and also offers a lenient string-to-double parser.
 */
package com.brasato.jinhuiaia.utils

import android.text.TextUtils

import java.math.BigDecimal

/**
 * double的工具类
 * 封装了基于BigDecimal加减乘除的工具函数
 */
object DoubleUtil {

    /**
     * Each operand is built from its toString() text, so add(0.1f, 0.2f) adds decimal 0.1 and 0.2
     * to get exactly 0.3 before converting back to Float.
     */
    fun add(m1: Float, m2: Float): Float {
        val v1 = BigDecimal(m1.toString())
        val v2 = BigDecimal(m2.toString())
        return v1.add(v2).toFloat()
    }

    fun sub(m1: Float, m2: Float): Float {
        val v1 = BigDecimal(m1.toString())
        val v2 = BigDecimal(m2.toString())
        return v1.subtract(v2).toFloat()
    }

    fun mul(m1: Float, m2: Float): Float {
        val v1 = BigDecimal(m1.toString())
        val v2 = BigDecimal(m2.toString())
        return v1.multiply(v2).toFloat()
    }

    /**
     * Rounds half up to scale decimal places, so div(1f, 3f, 2) gives 0.33. A zero m2 makes divide
     * throw ArithmeticException.
     */
    fun div(m1: Float, m2: Float, scale: Int): Float {
        if (scale < 0) {
            throw IllegalArgumentException("Parameter error")
        }
        val v1 = BigDecimal(m1.toString())
        val v2 = BigDecimal(m2.toString())
        return v1.divide(v2, scale, BigDecimal.ROUND_HALF_UP).toFloat()
    }

    /**
     * Returns 0.0 for null, empty or unparseable input: "abc" gives 0.0 and "2.5" gives 2.5.
     */
    fun getValue(str: String?): Double {
        var value = 0.0
        if (!TextUtils.isEmpty(str)) {
            try {
                value = str!!.toDouble()
            } catch (e: Exception) {
            }
        }
        return value
    }

}
