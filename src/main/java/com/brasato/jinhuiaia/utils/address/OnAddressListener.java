/*
 * Single-method callback that receives one LocalAddressCode through getAddress.
 */
package com.brasato.jinhuiaia.utils.address;

public interface OnAddressListener {
    void getAddress(LocalAddressCode address);
}
