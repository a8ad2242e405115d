/*
 * Callback that signals an add-to-cart action succeeded. It carries no data.
 */
package com.brasato.jinhuiaia.interfaces

interface OnItemClickAddCarListener {
    fun onAddSuccess()
}
