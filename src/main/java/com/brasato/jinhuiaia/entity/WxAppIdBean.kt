/*
 * Mutable bean whose single appid property has a default, so no-argument construction works.
 */
package com.brasato.jinhuiaia.entity

class WxAppIdBean {
    var appid:String="";
}
