package com.brasato.jinhuiaia.cache

import com.blankj.utilcode.util.SPUtils

/**
 * App-wide constants and the few values the screens share: image styles for GlideUtils, page keys of the paged
 * replies, order status tags, broadcast actions of the payment result, the login flag and the text size.
 */
class AppCache {
    companion object {
        /** GlideUtils image styles */
        @JvmField val normal = 1
        @JvmField val circle = 2
        @JvmField val round = 3

        @JvmStatic fun getNormal(): Int = normal
        @JvmStatic fun getCircle(): Int = circle
        @JvmStatic fun getRound(): Int = round

        /** paging: the page size sent and the keys of a paged reply */
        const val per_page = 10
        const val total_page = "total_page"
        const val pageSize = "page_size"
        const val lists = "list"

        const val tag_isReture = "isReture"
        const val tag_requestCode = 1001
        const val sp_name = "TheAppCache"
        const val sp_search_name = "searchHistory"
        const val add_img = "add_img"
        const val time_start = "1900-01-01 00:00"

        /** order status tags of OrderActivity's tabs (v1 API) */
        @JvmField val order_type_all = "1"
        @JvmField val order_type_unpay = "2"
        @JvmField val order_type_payed = "3"
        @JvmField val order_type_deliver = "4"
        @JvmField val order_type_done = "5"
        @JvmField val order_type_refund = "6"

        @JvmStatic fun getOrder_type_all(): String = order_type_all
        @JvmStatic fun getOrder_type_unpay(): String = order_type_unpay
        @JvmStatic fun getOrder_type_payed(): String = order_type_payed
        @JvmStatic fun getOrder_type_deliver(): String = order_type_deliver
        @JvmStatic fun getOrder_type_refund(): String = order_type_refund

        /** order status tags of the legacy-system orders */
        const val old_order_type_all = ""
        const val old_order_type_unpay = "0"
        const val old_order_type_payed = "1"
        const val old_order_type_deliver = "2"
        const val old_order_type_done = "3"

        /** broadcast actions PayUtil sends with the payment result */
        val wx_appok = "com.brasato.jinhuiaia.PAY_OK"
        val wx_app_error = "com.brasato.jinhuiaia.PAY_ERROR"

        private var wxAppid = ""
        @JvmStatic fun getWx_appid(): String = wxAppid
        @JvmStatic fun setWx_appid(appid: String?) {
            wxAppid = appid ?: ""
        }

        val image_cache = "image_cache"
        val app_interface_app = "shop_app"
        val app_interface_project = "shop"

        const val qiniu_AccessKey = "local-access-key"
        const val qiniu_SecretKey = "local-secret-key"
        const val qiniu_header_path = "header"

        /** 1 small, 2 middle, 3 big (BasicActivity.updateTextSize) */
        @JvmField var textState = 2
        @JvmStatic fun getTextState(): Int = textState

        @JvmField var isLogin = false

        /** The login state outlives the process, as the token does. */
        @JvmStatic fun isLogin(): Boolean {
            isLogin = SPUtils.getInstance().getBoolean("isLogin", false)
            return isLogin
        }

        @JvmStatic fun setLogin(login: Boolean) {
            isLogin = login
            SPUtils.getInstance().put("isLogin", login)
        }
    }
}
