/*
 * Describes a category with one nested child category, all fields held as strings.
 */
package com.brasato.jinhuiaia.entity

data class Menu(var gc_id: String, var gc_name: String,
                var gc_parent_id: String, var gc_level: String,
                var children: Children, var gc_img: String) {
    /**
     * Has no children field, so nesting ends at this level.
     */
    data class Children(var gc_id: String, var gc_name: String,
                        var gc_parent_id: String, var gc_level: String, var gc_img: String)
}
