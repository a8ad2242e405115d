/*
 * Wraps the goods, browsing-history, favourites, feedback, account, recharge, coupon and category
 * endpoints as calls that build a request and pass it, with a text label, to the inherited query
 * or query3. Two styles sit side by side. Older methods take the token from the user that isLogin
 * returns and pass it as an argument to an ApiStores method created from AppClient's Retrofit
 * instance. Newer ones gate on isLoggingIn, collect their parameters in a string map, run it
 * through UrlParamsUtils.replaceParams and call the service from initApiClass. The Boolean methods
 * return true when the login check stops the request and false once it has been handed off, so the
 * call's own result never comes back through these methods.
 */
package com.brasato.jinhuiaia.model

import android.text.TextUtils

import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.httpService.ApiHttp
import com.brasato.jinhuiaia.httpService.ApiStores
import com.brasato.jinhuiaia.httpService.AppClient
import com.brasato.jinhuiaia.httpService.UrlParamsUtils
import com.brasato.jinhuiaia.utils.EncodeUtils
import com.brasato.jinhuiaia.utils.UserInfoUtil

class GoodsModel : ApiHttp() {

    //商品-获取商品分类
    fun getGoodsTypeData(parent_id: String) {
        // There is no login check here, since the token comes straight from
        // UserInfoUtil.getToken(), and with no return value this method gives the caller no login
        // result, unlike the Boolean methods.
        super.query(AppClient.retrofit().create(ApiStores::class.java).getGoodsTypeData(parent_id, UserInfoUtil.getToken()), "商品-获取商品分类")
    }

    //商品-获取浏览记录
    fun getGoodsBrowse(currentPage: Long): Boolean {
        // isLogin supplies the user whose token goes into the request; a null user means nothing
        // is sent and the method returns true.
        val user = isLogin()
        if (user != null) {
            super.query(AppClient.retrofit().create(ApiStores::class.java).getGoodsBrowse(currentPage, user.token), "商品-获取浏览记录")
            // Returning false tells the caller the request went out; the token-argument methods
            // below repeat this same check, call and return pattern.
            return false
        }
        return true
    }

    //商品-清空浏览记录
    fun deleteAllGoodsBrowse(): Boolean {
        val user = isLogin()
        if (user != null) {
            super.query(AppClient.retrofit().create(ApiStores::class.java).deleteAllGoodsBrowse(user.token), "商品-清空浏览记录")
            return false
        }
        return true
    }

    /**
     * 收藏列表
     */
    fun getGoodsCollection(currentPage: Long): Boolean {
        // isLoggingIn gates the map-based methods: when it is false the method returns true before
        // any parameters are built.
        if (!isLoggingIn()) return true
        val params = mutableMapOf<String, String>()
        params["page"] = currentPage.toString()
        // The page size comes from the shared AppCache.per_page, so this list and productList use
        // one size; for example, page 2 with per_page 10 puts page=2 and size=10 in the map.
        params["size"] = AppCache.per_page.toString()
        // The map, after replaceParams, is the only argument the service method gets, and no token
        // is added here, unlike the isLogin-based methods.
        super.query3(initApiClass().getGoodsCollection(UrlParamsUtils.replaceParams(params)), "商品-获取收藏列表")
        return false
    }

    /**
     * 删除收藏
     */
    fun deleteGoodsCollection(keep_id: String): Boolean {
        if (!isLoggingIn()) return true
        val params = mutableMapOf<String, String>()
        // keep_id is forwarded unchanged; an empty string is not rejected before the request is
        // built.
        params["keep_id"] = keep_id
        super.query3(initApiClass().deleteGoodsCollection(UrlParamsUtils.replaceParams(params)), "商品-删除收藏")
        return false
    }

    //商品-获取商品列表
    fun getGoodsData(currentPage: Long, cat_id: String, goods_id: String, last_update: String, sales_volume: String, shop_price: String, hasgoods: String, promotion: String, price_min: String, price_max: String, autarky: String, brand_id: String, search: String): Boolean {
        val user = isLogin()
        if (user != null) {
            // The twelve filter strings follow the page and token positionally, so their order
            // here must match the ApiStores declaration, and empty strings are passed through as
            // they are, with no defaults filled in.
            super.query(AppClient.retrofit().create(ApiStores::class.java).getGoodsData(currentPage, user.token, cat_id, goods_id, last_update, sales_volume, shop_price, hasgoods, promotion, price_min, price_max, autarky, brand_id, search), "商品-获取商品列表")
            return false
        }
        return true
    }

    //商品-获取商品详情
    fun getGoodsDetail(goods_id: String): Boolean {
        val user = isLogin()
        if (user != null) {
            super.query(AppClient.retrofit().create(ApiStores::class.java).getGoodsDetail(user.token, goods_id), "商品-获取商品列表")
            return false
        }
        return true
    }

    //商品-获取商品详情  -秒杀专用
    fun getGoodsDetail(goods_id: String, type: String): Boolean {
        val user = isLogin()
        if (user != null) {
            // This overload differs from the one above only in forwarding the extra type argument
            // to the service.
            super.query(AppClient.retrofit().create(ApiStores::class.java).getGoodsDetail(user.token, goods_id, type), "商品-获取商品列表-秒杀专用")
            return false
        }
        return true
    }

    //商品-搜索关键词
    fun getSearchKey(): Boolean {
        val user = isLogin()
        if (user != null) {
            super.query(AppClient.retrofit().create(ApiStores::class.java).getSearchKey(user.token), "商品-搜索关键词")
            return false
        }
        return true
    }

    //商品-获取品牌列表
    fun getGoodsBrand(cat_id: String): Boolean {
        val user = isLogin()
        if (user != null) {
            super.query(AppClient.retrofit().create(ApiStores::class.java).getGoodsBrand(user.token, cat_id), "商品-搜索关键词")
            return false
        }
        return true
    }

    //获取物流列表
    fun getLogisticsData(city_id: String): Boolean {
        val user = isLogin()
        if (user != null) {
            super.query(AppClient.retrofit().create(ApiStores::class.java).getLogisticsData(user.token, city_id), "订单-物流列表")
            return false
        }
        return true
    }


    //获取商品首页分类
    fun getGoodsHomeTypeData() {
        // The body comes from EncodeUtils.EncodePostData with the strings home and getProHotCate
        // and a null parameter map, then wrapped by createRequestBody; no token or login check
        // takes part.
        val data = EncodeUtils.EncodePostData("home", "getProHotCate", null)
        val mApiStores = AppClient.retrofit().create(ApiStores::class.java)
        super.query(mApiStores.getGoodsHomeTypeData(createRequestBody(data)), "商品-获取商品首页分类")
    }

    //二级分类：只编码请求参数，不发送请求
    fun getGoodsTwoTypeData(p_cate_id: String) {
        val map = mutableMapOf<String, String>()
        map["p_cate_id"] = p_cate_id
        EncodeUtils.EncodePostData("home", "getSecond", map)
    }

    /**
     * 获取发票信息
     */
    fun getInvoiceDes(): Boolean {
        val user = isLogin()
        if (user != null) {
            super.query(AppClient.retrofit().create(ApiStores::class.java).getInvoiceDes(user.token), "发票信息")
            return false
        }
        return true
    }


    //意见反馈类型
    fun feedbackType(): Boolean {
        if (!isLoggingIn()) return true
        val map = mutableMapOf<String, String>()
        // Even an empty map goes through replaceParams, so endpoints without arguments take the
        // same path as those with them.
        super.query3(initApiClass().feedbackType(UrlParamsUtils.replaceParams(map)), "意见反馈类型")
        return false
    }

    //意见反馈提交
    fun feedbackCont(source: String, type: String, feedback: String, equipment: String, images: String): Boolean {
        if (!isLoggingIn()) return true
        val map = mutableMapOf<String, String>()
        map["source"] = source
        map["type"] = type
        map["feedback"] = feedback
        map["equipment"] = equipment
        map["images"] = images
        super.query3(initApiClass().feedbackCont(UrlParamsUtils.replaceParams(map)), "意见反馈")
        return false
    }

    // 多账号列表
    fun accountList(mobile: String, password: String): Boolean {
        // There is no login gate: mobile and password go in the map and the method returns false
        // in every case, so callers never get the not-logged-in result from it or from
        // accountSwitch.
        val map = mutableMapOf<String, String>()
        map["mobile"] = mobile
        map["password"] = password
        super.query3(initApiClass().accountList(UrlParamsUtils.replaceParams(map)), "多账号列表")
        return false
    }

    // 多账号切换
    fun accountSwitch(mobile: String, password: String, main_id: String): Boolean {
        val map = mutableMapOf<String, String>()
        map["mobile"] = mobile
        map["password"] = password
        map["main_id"] = main_id
        super.query3(initApiClass().accountSwitch(UrlParamsUtils.replaceParams(map)), "多账号切换")
        return false
    }

    // 充值中心
    fun rechargeIndex(): Boolean {
        if (!isLoggingIn()) return true
        val map = mutableMapOf<String, String>()
        super.query3(initApiClass().rechargeIndex(UrlParamsUtils.replaceParams(map)), "充值中心")
        return false
    }

    // 充值
    fun recharge(paytype: String, money: String, msg: String): Boolean {
        if (!isLoggingIn()) return true
        val map = mutableMapOf<String, String>()
        map["paytype"] = paytype
        // The money argument is sent under the key user_money, not money.
        map["user_money"] = money
        super.query3(initApiClass().recharge(UrlParamsUtils.replaceParams(map)), "充值")
        return false
    }

    // 充值记录
    fun rechargeList(change_type: String, search: String, page: String): Boolean {
        if (!isLoggingIn()) return true
        val map = mutableMapOf<String, String>()
        map["change_type"] = change_type
        map["search"] = search
        // page is passed as given and no size entry is added, unlike productList and
        // getGoodsCollection.
        map["page"] = page
        super.query3(initApiClass().rechargeList(UrlParamsUtils.replaceParams(map)), "充值记录")
        return false
    }


    //申请提现
    fun rechargeWithdrawal(money: String, bank: String, name: String, cardno: String): Boolean {
        val user = isLogin()
        if (user != null) {
            // money, bank, name and cardno follow the token positionally, so swapping two of them
            // here would swap them in the request.
            super.query(AppClient.retrofit().create(ApiStores::class.java).rechargeWithdrawal(user.token, money, bank, name, cardno), "充值提现")
            return false
        }
        return true
    }

    // 重新充值
    fun paymentRecharge(out_trade_no: String): Boolean {
        if (!isLoggingIn()) return true
        val map = mutableMapOf<String, String>()
        map["out_trade_no"] = out_trade_no
        super.query3(initApiClass().paymentRecharge(UrlParamsUtils.replaceParams(map)), "重新充值")
        return false
    }

    //验证支付密码
    fun verifyPassword(orderId: String, payPwd: String): Boolean {
        if (!isLoggingIn()) return true
        val map = mutableMapOf<String, String>()
        map["order_id"] = orderId
        // The caller's orderId and payPwd go under the keys order_id and pay_pwd.
        map["pay_pwd"] = payPwd
        super.query3(initApiClass().verifyPassword(UrlParamsUtils.replaceParams(map)), "支付密码验证")
        return false
    }


    //商品分类列表V2
    fun goodsClassify(): Boolean {
        val user = isLogin()
        if (user != null) {
            // The second service argument is fixed at "0", so callers cannot choose it.
            super.query(AppClient.retrofit().create(ApiStores::class.java).goodsClassify(user.token, "0"), "分类列表V2")
            return false
        }
        return true
    }

    //商品分类商品列表V2
    fun classifyGoodsList(cat_id: String, page: String, sales_volume: String, shop_price: String, grounding: String): Boolean {
        val user = isLogin()
        if (user != null) {
            super.query(AppClient.retrofit().create(ApiStores::class.java).classifyGoodsList(user.token, cat_id, page, sales_volume, shop_price, grounding), "分类商品列表")
            return false
        }
        return true
    }

    //可用优惠券列表V2
    fun availableCouponList(): Boolean {
        val user = isLogin()
        if (user != null) {
            super.query(AppClient.retrofit().create(ApiStores::class.java).availableCouponList(user.token), "v2----可用优惠卷列表")
            return false
        }
        return true
    }

    //搜索
    fun searchGoods(search: String): Boolean {
        val user = isLogin()
        if (user != null) {
            super.query(AppClient.retrofit().create(ApiStores::class.java).searchGoods(user.token, search), "v2----搜索")
            return false
        }
        return true
    }


    // 分类栏目
    // parent_id 为空时取 -1
    fun categoryList(parent_id: String?): Boolean {
        if (!isLoggingIn()) return true
        val map = mutableMapOf<String, String>()
        var pid = "-1"
        // The null check lets pid take parent_id as a non-null String, and TextUtils.isEmpty then
        // rejects the empty string; for example, null or "" sends parent_id=-1, while "12" is sent
        // unchanged.
        if (parent_id != null && !TextUtils.isEmpty(parent_id)) {
            pid = parent_id
        }
        map["parent_id"] = pid
        super.query3(initApiClass().categoryList(UrlParamsUtils.replaceParams(map)), "分类栏目")
        return false
    }

    // 商品列表
    // category_id,created_at,cost_price,sales_volume,page,size
    fun productList(category_id: String, created_at: String, cost_price: String, sales_volume: String, page: String): Boolean {
        if (!isLoggingIn()) return true
        val map = mutableMapOf<String, String>()
        map["category_id"] = category_id
        map["created_at"] = created_at
        map["cost_price"] = cost_price
        map["sales_volume"] = sales_volume
        map["page"] = page
        // As in getGoodsCollection, size is taken from AppCache.per_page rather than from a
        // parameter, while page is the caller's string.
        map["size"] = AppCache.per_page.toString()
        super.query3(initApiClass().productList(UrlParamsUtils.replaceParams(map)), "分类栏目")
        return false
    }

    // 商品搜索热搜词
    fun productPopularSearch(): Boolean {
        if (!isLoggingIn()) return true
        val map = mutableMapOf<String, String>()
        super.query3(initApiClass().productPopularSearch(UrlParamsUtils.replaceParams(map)), "")
        return false
    }

    // 商品搜索
    fun productSearch(productName: String): Boolean {
        if (!isLoggingIn()) return true
        val map = mutableMapOf<String, String>()
        // The search text goes under product_name with no trimming or empty check.
        map["product_name"] = productName
        super.query3(initApiClass().productSearch(UrlParamsUtils.replaceParams(map)), "产品搜索")
        return false
    }

    // 商品明细
    fun productDetails(productId: String): Boolean {
        if (!isLoggingIn()) return true
        val map = mutableMapOf<String, String>()
        // The id is sent under depot_product_id, the same key that productDetailsHot in HomeModel
        // uses.
        map["depot_product_id"] = productId
        super.query3(initApiClass().productDetails(UrlParamsUtils.replaceParams(map)), "产品详情")
        return false
    }

    //优惠券列表
    fun couponList(type: String): Boolean {
        if (!isLoggingIn()) return true
        val map = mutableMapOf<String, String>()
        // type is forwarded as is; the values it may take are not checked here.
        map["type"] = type
        super.query3(initApiClass().couponList(UrlParamsUtils.replaceParams(map)), "优惠券列表")
        return false
    }

    //产品详情客服电话
    fun productService(): Boolean {
        if (!isLoggingIn()) return true
        val map = mutableMapOf<String, String>()
        super.query3(initApiClass().productService(UrlParamsUtils.replaceParams(map)), "产品详情客服电话")
        return false
    }


}
