/*
 * Holds one shipping company and its tracking ids, both empty by default.
 */
package com.brasato.jinhuiaia.entity

class OrderTrackList {
    var shipping_company: String = ""
    var tracking_id: List<String> = ArrayList()
}
