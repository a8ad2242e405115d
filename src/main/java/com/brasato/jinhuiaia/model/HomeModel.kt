/*
 * Wraps the home-screen endpoints (banners, menus, recommended goods and quick-order lists) in the
 * same two request styles as the goods model. Token-argument calls go through AppClient's Retrofit
 * ApiStores after isLogin, and map-based calls go through initApiClass after isLoggingIn and
 * UrlParamsUtils.replaceParams. The Boolean methods return true when the login check stops the
 * request and false once it has been passed to query or query3.
 */
package com.brasato.jinhuiaia.model

import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.httpService.ApiHttp
import com.brasato.jinhuiaia.httpService.ApiStores
import com.brasato.jinhuiaia.httpService.AppClient
import com.brasato.jinhuiaia.httpService.UrlParamsUtils
import com.brasato.jinhuiaia.utils.UserInfoUtil

class HomeModel : ApiHttp(){

    //获取首页数据
    fun getHomeData() {
        // With no login check and no return value, this takes the token from
        // UserInfoUtil.getToken() and gives the caller no login result.
        super.query(AppClient.retrofit().create(ApiStores::class.java).getHomeData(UserInfoUtil.getToken()), "获取首页数据")
    }


    //----------------------------------------------------------------------------------------------
    //首页banner
    fun bannerV2(): Boolean {
        val user = isLogin()
        if (user != null) {
            // A null user from isLogin skips the request and returns true; the other V2 methods
            // follow the same pattern.
            super.query(AppClient.retrofit().create(ApiStores::class.java).bannerV2(user.token), "首页banner")
            return false
        }
        return true
    }

    //首页商品列表V2
    fun indexGoodsListV2(): Boolean {
        val user = isLogin()
        if (user != null) {
            super.query(AppClient.retrofit().create(ApiStores::class.java).indexGoodsListV2(user.token), "首页商品列表V2")
            return false
        }
        return true
    }

    //首页tool menu列表
    fun homeMenuV2(): Boolean {
        val user = isLogin()
        if (user != null) {
            super.query(AppClient.retrofit().create(ApiStores::class.java).homeMenu(user.token), "首页tool Menus")
            return false
        }
        return true
    }

    //----------------------------------------------------------------------------------------------
    //快速下单
    fun fastOrder(type: String, page: String): Boolean {
        if (!isLoggingIn()) return true
        val map = mutableMapOf<String, String>()
        map["type"] = type
        map["page"] = page
        // fastOrder and indexGoodsListMore both add size from AppCache.per_page; for example, page
        // 3 with per_page 20 sends page=3 and size=20 along with type.
        map["size"] = AppCache.per_page.toString()
        super.query3(initApiClass().fastOrder(UrlParamsUtils.replaceParams(map)), "快速下单")
        return false
    }


    //首页-商品更多列表
    fun indexGoodsListMore(type: String, page: String): Boolean {
        if (!isLoggingIn()) return true
        val map = mutableMapOf<String, String>()
        map["type"] = type
        map["page"] = page
        map["size"] = AppCache.per_page.toString()
        super.query3(initApiClass().indexGoodsListMore(UrlParamsUtils.replaceParams(map)), "首页推荐商品更多列表")
        return false
    }

    // banner
    fun bannerList(): Boolean {
        if (!isLoggingIn()) return true
        val map = mutableMapOf<String, String>()
        // An empty map is still run through replaceParams, so banner and menu requests take the
        // same path as the parameterised ones.
        super.query3(initApiClass().bannerList(UrlParamsUtils.replaceParams(map)), "banner")
        return false
    }

    // 菜单
    fun menuList(): Boolean {
        if (!isLoggingIn()) return true
        val map = mutableMapOf<String, String>()
        super.query3(initApiClass().menuList(UrlParamsUtils.replaceParams(map)), "菜单")
        return false
    }

    // 首页推荐商品
    fun indexProductList(member_id: String): Boolean {
        if (!isLoggingIn()) return true
        val map = mutableMapOf<String, String>()
        super.query3(initApiClass().indexProductList(UrlParamsUtils.replaceParams(map)), "首页推荐商品")
        return false
    }

    // 产品详情里面的推荐商品
    fun productDetailsHot(depot_product_id: String): Boolean {
        if (!isLoggingIn()) return true
        val map = mutableMapOf<String, String>()
        // The caller's id is sent under depot_product_id, the same key GoodsModel.productDetails
        // uses.
        map["depot_product_id"] = depot_product_id
        super.query3(initApiClass().productDetailsHot(UrlParamsUtils.replaceParams(map)), "产品详情里面的推荐商品")
        return false
    }

}
