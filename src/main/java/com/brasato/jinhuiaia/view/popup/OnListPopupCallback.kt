/*
 * Hands back the single item chosen in a list popup.
 */
package com.brasato.jinhuiaia.view.popup

interface OnListPopupCallback<T> {
    fun chooseData(item: T)
}
