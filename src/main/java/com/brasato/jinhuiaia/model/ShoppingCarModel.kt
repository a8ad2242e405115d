/*
 * Wraps shopping-cart, seckill and order-confirmation requests in methods that each check login
 * first, return true when nothing was sent for lack of a login, and return false once the request
 * has been handed to the ApiHttp base class. There are two request paths. The first group takes
 * the user from isLogin(), builds an ApiStores proxy through AppClient.retrofit() and passes
 * user.token to query explicitly. The rest only test isLoggingIn(), collect parameters in a
 * LinkedHashMap, run it through UrlParamsUtils.replaceParams and send the result via
 * initApiClass() and query3. No response data comes back through these return values.
 */
package com.brasato.jinhuiaia.model

import com.brasato.jinhuiaia.httpService.ApiHttp
import com.brasato.jinhuiaia.httpService.ApiStores
import com.brasato.jinhuiaia.httpService.AppClient
import com.brasato.jinhuiaia.httpService.UrlParamsUtils

class ShoppingCarModel : ApiHttp() {
    /**
     * Returns true only when isLogin() yields no user, so callers can read true as "not logged
     * in". When a user exists, the request goes to query and false is returned before any response
     * arrives.
     */
    fun addShoppingCar(goods_id: String, number: String): Boolean {
        val user = isLogin()
        if (user != null) {
            // A new ApiStores proxy is created from AppClient.retrofit() on every call, and
            // user.token is the first argument, so each request carries the current user's token.
            query(AppClient.retrofit().create(ApiStores::class.java)
                    .addShoppingCar(user.token, goods_id, number), "购物车-添加购物车")
            return false
        }
        return true
    }

    fun getShoppingCarData(): Boolean {
        val user = isLogin()
        if (user != null) {
            query(AppClient.retrofit().create(ApiStores::class.java)
                    .getShoppingCarData(user.token), "购物车-购物车列表")
            return false
        }
        return true
    }

    fun getShoppingCarLike(): Boolean {
        val user = isLogin()
        if (user != null) {
            query(AppClient.retrofit().create(ApiStores::class.java)
                    .getShoppingCarLike(user.token), "购物车-猜你喜欢")
            return false
        }
        return true
    }

    fun deleteShoppingCarGoods(rec_id: String): Boolean {
        val user = isLogin()
        if (user != null) {
            query(AppClient.retrofit().create(ApiStores::class.java)
                    .deleteShoppingCarGoods(user.token, rec_id), "购物车-删除购物车商品")
            return false
        }
        return true
    }

    /**
     * rec_id, type and goods_zbz are forwarded unchanged. This method and
     * editShoppingCarGoodsQuantity share one label string but call different ApiStores endpoints,
     * one keyed by rec_id and the other by goods_id.
     */
    fun editShoppingCarGoods(rec_id: String, type: Int, goods_zbz:Int): Boolean {
        val user = isLogin()
        if (user != null) {
            query(AppClient.retrofit().create(ApiStores::class.java)
                    .editShoppingCarGoods(user.token, rec_id, type, goods_zbz), "购物车-编辑购物车商品数量")
            return false
        }
        return true
    }

    fun editShoppingCarGoodsQuantity(goods_id: String, goods_number: String): Boolean {
        val user = isLogin()
        if (user != null) {
            query(AppClient.retrofit().create(ApiStores::class.java)
                    .editShoppingCarGoodsQuantity(user.token, goods_id, goods_number), "购物车-编辑购物车商品数量")
            return false
        }
        return true
    }

    fun chooseShoppingCarGoods(rec_id: String, is_checked: Int): Boolean {
        val user = isLogin()
        if (user != null) {
            query(AppClient.retrofit().create(ApiStores::class.java)
                    .chooseShoppingCarGoods(user.token, rec_id, is_checked), "购物车-购物车单个商品选择")
            return false
        }
        return true
    }

    fun chooseShoppingCarGoodsAll(is_checked: Int): Boolean {
        val user = isLogin()
        if (user != null) {
            query(AppClient.retrofit().create(ApiStores::class.java)
                    .chooseShoppingCarGoodsAll(user.token, is_checked), "购物车-购物车所有商品选择")
            return false
        }
        return true
    }

    /**
     * This overload also sends shipping_id. The four-argument overload below calls the ApiStores
     * method without it, so the caller chooses by whether shipping_id is sent.
     */
    fun shoppingCarSubmit(is_integral: String, eid: String, goods_number: String, uc_id: String, shipping_id: String): Boolean {
        val user = isLogin()
        if (user != null) {
            query(AppClient.retrofit().create(ApiStores::class.java)
                    .shoppingCarSubmit(user.token, is_integral, eid, goods_number, uc_id, shipping_id), "购物车-购物车提交订单")
            return false
        }
        return true
    }

    fun shoppingCarSubmit(is_integral: String, eid: String, goods_number: String, uc_id: String): Boolean {
        val user = isLogin()
        if (user != null) {
            query(AppClient.retrofit().create(ApiStores::class.java)
                    .shoppingCarSubmit(user.token, is_integral, eid, goods_number, uc_id), "购物车-购物车提交订单")
            return false
        }
        return true
    }

    fun shoppingCarSubmit2(eid: String, goods_number: String): Boolean {
        val user = isLogin()
        if (user != null) {
            // The second and fifth arguments are fixed to "1" and "0", so only eid and
            // goods_number come from the caller.
            query(AppClient.retrofit().create(ApiStores::class.java)
                    .shoppingCarSubmit2(user.token, "1", eid, goods_number, "0"), "购物车-购物车提交订单")
            return false
        }
        return true
    }

    fun shoppingCarCollection(jsonCollectionBody: String): Boolean {
        // This method uses the isLoggingIn() check rather than isLogin(), so no token is read
        // here. The JSON string is sent as the single "lists" parameter.
        if (!isLoggingIn()) return true
        // LinkedHashMap keeps insertion order, so parameters reach replaceParams in the order they
        // are put.
        val map = LinkedHashMap<String, String?>()
        map["lists"] = jsonCollectionBody
        query3(initApiClass().shoppingCarCollection(UrlParamsUtils.replaceParams(map)), "购物车-购物车商品收藏")
        return false
    }

    fun seckillTimeList(): Boolean {
        val user = isLogin()
        if (user != null) {
            query(AppClient.retrofit().create(ApiStores::class.java)
                    .seckillTimeList(user.token), "秒杀时间列表")
            return false
        }
        return true
    }

    fun seckillGoodsList(type: String): Boolean {
        val user = isLogin()
        if (user != null) {
            query(AppClient.retrofit().create(ApiStores::class.java)
                    .seckillGoodsList(user.token,type), "秒杀商品列表")
            return false
        }
        return true
    }

    fun seckillGoodsBuy(goodsId: String, type: String): Boolean {
        val user = isLogin()
        if (user != null) {
            query(AppClient.retrofit().create(ApiStores::class.java)
                    .seckillGoodsBuy(user.token,goodsId, type), "秒杀商品判断")
            return false
        }
        return true
    }

    fun addCateParent(product_id: String, qty: String): Boolean {
        if (!isLoggingIn()) return true
        val map = LinkedHashMap<String, String?>()
        // product_id is sent under the key depot_product_id, the same key used by
        // cateProductAmount and cateProductEnter.
        map["depot_product_id"] = product_id
        map["qty"] = qty
        query3(initApiClass().addCateParent(UrlParamsUtils.replaceParams(map)), "加入购物车")
        return false
    }

    fun cateProductDel(cart_item_id: String): Boolean {
        if (!isLoggingIn()) return true
        val map = LinkedHashMap<String, String?>()
        map["cart_item_id"] = cart_item_id
        query3(initApiClass().cateProductDel(UrlParamsUtils.replaceParams(map)), "购物车产品删除")
        return false
    }

    fun cateParentList(): Boolean {
        if (!isLoggingIn()) return true
        val map = LinkedHashMap<String, String?>()
        // No parameters are added, yet the empty map still goes through replaceParams before
        // query3.
        query3(initApiClass().cateParentList(UrlParamsUtils.replaceParams(map)), "获取购物车中产品列表")
        return false
    }

    /**
     * type and step are forwarded as given, together with cart_item_id and the product id under
     * depot_product_id. Nothing here checks their values.
     */
    fun cateProductAmount(cart_item_id: String, type: String, step: String, product_id: String): Boolean {
        if (!isLoggingIn()) return true
        val map = LinkedHashMap<String, String?>()
        map["cart_item_id"] = cart_item_id
        map["type"] = type
        map["step"] = step
        map["depot_product_id"] = product_id
        query3(initApiClass().cateProductAmount(UrlParamsUtils.replaceParams(map)), "购物车产品数量加减")
        return false
    }

    /**
     * This sends an entered quantity as num, whereas cateProductAmount sends a type and step pair
     * instead.
     */
    fun cateProductEnter(cart_item_id: String, num: String, product_id: String): Boolean {
        if (!isLoggingIn()) return true
        val map = LinkedHashMap<String, String?>()
        map["cart_item_id"] = cart_item_id
        map["num"] = num
        map["depot_product_id"] = product_id
        query3(initApiClass().cateProductEnter(UrlParamsUtils.replaceParams(map)), "购物车商品输入数量")
        return false
    }

    fun cateProductSelect(cart_item_id: String, checked: String): Boolean {
        if (!isLoggingIn()) return true
        val map = LinkedHashMap<String, String?>()
        map["cart_item_id"] = cart_item_id
        map["checked"] = checked
        query3(initApiClass().cateProductSelect(UrlParamsUtils.replaceParams(map)), "购物车产品选中取消")
        return false
    }


    /**
     * Only uc_id and shipping_id are sent. Unlike shoppingCarSubmit, no token argument is passed,
     * because this method goes through the isLoggingIn() and query3 path.
     */
    fun confirmProductOrder(uc_id: String, shipping_id: String): Boolean {
        if (!isLoggingIn()) return true
        val map = LinkedHashMap<String, String?>()
        map["uc_id"] = uc_id
        map["shipping_id"] = shipping_id
        query3(initApiClass().confirmProductOrder(UrlParamsUtils.replaceParams(map)), "订单确认")
        return false
    }
}
