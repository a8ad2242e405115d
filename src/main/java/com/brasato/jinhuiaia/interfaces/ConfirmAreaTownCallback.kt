/*
 * Callback that delivers a chosen area selection. The array and its entries may be null.
 */
package com.brasato.jinhuiaia.interfaces

import com.brasato.jinhuiaia.entity.AreaTown

interface ConfirmAreaTownCallback {
    fun address(cityType: Array<AreaTown?>?)
}
