/*
 * Returns true only when the saleable quantity is positive and at least the package quantity, so 5
 * with a package of 6 gives false. Empty strings count as 0.
 */
package com.brasato.jinhuiaia.utils

import android.text.TextUtils

object GoodsUtils {

    fun haveGoods(saleable_qty: String?, mid_sized_package: String?): Boolean {
        val qty = if (TextUtils.isEmpty(saleable_qty)) 0.0 else saleable_qty!!.toDouble()
        val packageQty = if (TextUtils.isEmpty(mid_sized_package)) 0.0 else mid_sized_package!!.toDouble()
        if (qty <= 0.0) {
            return false
        } else if (qty < packageQty) {
            return false
        }
        return true
    }

}
