/*
 * Mutable option holder: name, isSelect and type can all be reassigned after construction.
 */
package com.brasato.jinhuiaia.entity

class WallteSwitch(
    var name:String,
    var isSelect:Boolean,
    var type:Int) {
}
