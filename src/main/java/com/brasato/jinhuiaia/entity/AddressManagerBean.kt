package com.brasato.jinhuiaia.entity

/**
 * The address-manager reply: list holds one address.
 */
class AddressManagerBean {
    var list: AddressBean = AddressBean()
}
