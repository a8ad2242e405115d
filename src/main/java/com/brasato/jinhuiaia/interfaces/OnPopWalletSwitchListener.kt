/*
 * Callback that reports which wallet popup item position was tapped.
 */
package com.brasato.jinhuiaia.interfaces

interface OnPopWalletSwitchListener {
    fun onClickItem(position: Int)
}
