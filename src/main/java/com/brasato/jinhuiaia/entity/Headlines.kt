/*
 * Mutable article record whose twenty fields are all strings defaulting to empty, so a new
 * instance holds no nulls until one is assigned.
 */
package com.brasato.jinhuiaia.entity

/*
* 文章要闻
* */

class Headlines {

    var article_id: String = ""
    var cat_id: String = ""
    var title: String = ""
    var content: String = ""
    var author: String = ""
    var author_email: String = ""
    var keywords: String = ""
    var article_type: String = ""
    var is_open: String = ""
    var add_time: String = ""
    var file_url: String = ""
    var open_type: String = ""
    var link: String = ""
    var description: String = ""
    /**
     * Being a string, sort_order compares lexically, so "10" sorts before "9".
     */
    var sort_order: String = ""
    var is_ywb: String = ""
    var type_name: String = ""
    var url: String = ""
    var is_type: String = ""
    var haveread: String = ""   // 是否已读

}
