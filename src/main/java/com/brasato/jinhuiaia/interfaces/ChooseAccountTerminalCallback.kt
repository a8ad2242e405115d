/*
 * Callback that reports which account terminal the user confirmed.
 */
package com.brasato.jinhuiaia.interfaces

import com.brasato.jinhuiaia.entity.AccountList

interface ChooseAccountTerminalCallback {
    fun onConfirmClick(chooseAccountTerminal : AccountList)
}
