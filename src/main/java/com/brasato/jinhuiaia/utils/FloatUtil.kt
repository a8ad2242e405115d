/*
 * Does the same BigDecimal-based Float arithmetic as DoubleUtil: each operand becomes a decimal
 * from its toString() text, the operation is done exactly, and the result is converted back to
 * Float.
 */
package com.brasato.jinhuiaia.utils

import java.math.BigDecimal

object FloatUtil {

    //加法
    fun add(m1: Float, m2: Float): Float {
        val v1 = BigDecimal(m1.toString())
        val v2 = BigDecimal(m2.toString())
        return v1.add(v2).toFloat()
    }

    //减法
    fun sub(m1: Float, m2: Float): Float {
        val v1 = BigDecimal(m1.toString())
        val v2 = BigDecimal(m2.toString())
        return v1.subtract(v2).toFloat()
    }

    //乘法
    fun mul(m1: Float, m2: Float): Float {
        val v1 = BigDecimal(m1.toString())
        val v2 = BigDecimal(m2.toString())
        return v1.multiply(v2).toFloat()
    }

    //除法
    fun div(m1: Float, m2: Float, scale: Int): Float {
        if (scale < 0) {
            throw IllegalArgumentException(
                "Parameter error")
        }
        val v1 = BigDecimal(m1.toString())
        val v2 = BigDecimal(m2.toString())
        // Rounds the quotient half up to scale decimal places, so div(2f, 3f, 3) gives 0.667. A
        // zero divisor makes divide throw ArithmeticException.
        return v1.divide(v2, scale, BigDecimal.ROUND_HALF_UP).toFloat()
    }

}
