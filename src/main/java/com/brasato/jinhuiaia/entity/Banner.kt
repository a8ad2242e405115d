/*
 * Plain mutable banner record; every property starts at 0 or an empty string, so a fresh instance
 * never holds null.
 */
package com.brasato.jinhuiaia.entity

/**
 * Declared open, so other classes may extend it.
 */
open class Banner {

    var type: Int = 0
    var desc: String = ""
    var url: String = ""
    var urlCatetory: String = ""
    var urlName: String = ""
    var img: String = ""

    var cat_id: String = ""
    var ad_content_id: String = ""
    var ad_space_id: String = ""
    var start_time: String = ""
    var end_time: String = ""
    var product_id: String = ""
    var image: String = ""
    var img_alt: String = ""
    var created_at: String = ""
    var updated_at: String = ""
    var target_type: String = ""
    var target: String = ""
    var orderby: String = ""
    var color: String = ""
    var depot_id: String = ""
    var content_type: String = ""

}
