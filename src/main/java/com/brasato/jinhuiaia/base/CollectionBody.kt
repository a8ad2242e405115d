/*
 * Holds two mutable string ids: a product id and a depot product id.
 */
package com.brasato.jinhuiaia.base

class CollectionBody {

    var product_id = ""
    var depot_product_id = ""

}
