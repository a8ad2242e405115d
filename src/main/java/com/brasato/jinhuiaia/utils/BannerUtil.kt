/*
 * Sets up carousel banners, sends taps on banner items to the right screens, and runs the
 * product-detail and add-to-cart requests behind a loading dialog. getBanner loads banner data
 * through AppModel and passes it to the three-argument initBanner. The three banner setups differ
 * in style, delay and image loader, and in which Banner fields choose where a tap goes. Every
 * network helper follows one order: build a fresh model, fire the request, then register an
 * ApiInterface callback through getResult. The object holds no state, so each call gets its own
 * model and dialog.
 */
package com.brasato.jinhuiaia.utils

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.blankj.utilcode.util.ToastUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.Coupon2Activity
import com.brasato.jinhuiaia.activity.GoodsActivity
import com.brasato.jinhuiaia.activity.GoodsDetailActivity
import com.brasato.jinhuiaia.activity.GoodsDetailTwoActivity
import com.brasato.jinhuiaia.activity.MainV2Activity
import com.brasato.jinhuiaia.activity.SeckillOneGoodActivity
import com.brasato.jinhuiaia.activity.Wallet2Activity
import com.brasato.jinhuiaia.activity.WebActivity
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.entity.Banner
import com.brasato.jinhuiaia.entity.GoodsDetail
import com.brasato.jinhuiaia.entity.User
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.interfaces.OnItemClickAddCarListener
import com.brasato.jinhuiaia.model.AppModel
import com.brasato.jinhuiaia.model.GoodsModel
import com.brasato.jinhuiaia.model.ShoppingCarModel
import com.brasato.jinhuiaia.model.UserInfoModel
import com.brasato.jinhuiaia.view.LoadingDialog
import com.brasato.jinhuiaia.view.Toast2
import com.brasato.jinhuiaia.view.banner.Banner2
import com.brasato.jinhuiaia.view.banner.BannerImageLoader
import com.youth.banner.Transformer
import org.greenrobot.eventbus.EventBus

object BannerUtil {


    /**
     * 获取banner数据
     */
    fun getBanner(type: Int, cb_banner: Banner2, activity: BasicActivity) {
        val model = AppModel()
        // The request is fired first and its callback is registered next with getResult, the same
        // order every helper below uses.
        model.getBanner(type)
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // The response data is parsed as a list of Banner, and that same list becomes both
                // the images and the list used to look up taps.
                val banners: List<Banner> = GsonUtil.getObjectList(bean.data, Banner::class.java)
                initBanner(banners, cb_banner,activity)
            }

            override fun onFailed(bean: ResponseBean) {
                // On failure the message is only logged, so the banner is never configured or
                // started.
                Log.i("TQQ", bean.msg)
            }
        })
    }

    /**
     * Uses banner style 1, a fixed 3000 ms delay and the default image loader; the target of a tap
     * comes from parsing banner.url.
     */
    fun initBanner(banners: List<Banner>, cb_banner: Banner2, activity: BasicActivity) {
        cb_banner.setBannerStyle(1)
        cb_banner.setImages(banners)
        cb_banner.setImageLoader(BannerImageLoader())
        cb_banner.setBannerAnimation(Transformer.ZoomOutSlide)
        cb_banner.isAutoPlay(true)
        cb_banner.setDelayTime(3000)
        cb_banner.setIndicatorGravity(6)
        // The position indexes the same list given to setImages, so the two must stay the same
        // list.
        cb_banner.setOnBannerListener { position ->
            val banner = banners[position]

            val url = banner.url
            if (!TextUtils.isEmpty(url)) {

                // A url containing "url_type" is read as &-separated key=value pairs. For example,
                // "url_type=1&id=42" gives typeWeb "1" and id "42", and the tap opens
                // GoodsActivity with id 42. When a key repeats, the later pair wins. Any key that
                // starts with "id" fills id.
                if (url.contains("url_type")) {
                    var typeWeb: String = ""
                    var id: String = ""
                    val split = url.split("&")
                    for (str in split) {
                        if (str.startsWith("url_type")) {
                            val substring = str
                            val split1 = substring.split("=")
                            typeWeb = split1[1]

                        } else if (str.startsWith("id")) {
                            val substring = str
                            val split1 = substring.split("=")

                            id = split1[1]

                        }
                    }
                    // "1" opens the goods list, "2" fetches product details by id, and any other
                    // value opens the whole url in WebActivity. That includes "" when no pair
                    // starts with url_type.
                    when (typeWeb) {
                        "1" -> {
                            GoodsActivity.startThis(activity, banner.urlName, id)
                        }
                        "2" -> {
                            getGoodsDetail(activity, id)
                        }
                        else -> {
                            WebActivity.startWebActivity(
                                activity,
                                banner.urlName,
                                url
                            )
                        }
                    }
                }else {
                    // A url without "url_type" is opened as a web page, with urlName as its title.
                    WebActivity.startWebActivity(
                        activity,
                        banner.urlName,
                        url
                    )
                }

            }
        }
        cb_banner.start()

    }

    /**
     * The time is given in seconds and turned into milliseconds. For example, 4 becomes 4000,
     * while 0 or any negative value falls back to 5000. This setup uses style 2, scale type 6 and
     * a loader built from type and roundDp.
     */
    fun initBanner(banners: List<Banner>, cb_banner: Banner2, type: Int, roundDp: Int,time:Int, activity: BasicActivity) {
        var time = time
        time *= 1000
        time = if (time > 0) time else 5000
        cb_banner.setBannerStyle(2)
        cb_banner.setScaleType(6)
        cb_banner.setImages(banners)
        cb_banner.setImageLoader(BannerImageLoader(type, roundDp))
        cb_banner.setBannerAnimation(Transformer.ZoomOutSlide)
        cb_banner.isAutoPlay(true)
        cb_banner.setDelayTime(time)
        cb_banner.setIndicatorGravity(6)
        cb_banner.setOnBannerListener { position ->
            val banner = banners[position]

            val url = banner.url
            if (!TextUtils.isEmpty(url)) {
                /**
                 * 2 商品详情
                 * 3 秒杀
                 */
                if (banner.type==2){
                    // For type 2, banner.url holds the product id rather than a web address.
                    getGoodsDetail(activity, banner.url)
                }else if (banner.type == 3){
                    // The seckill screen is opened with no extras, so the banner adds no data to
                    // the intent.
                    val intent = Intent(activity, SeckillOneGoodActivity::class.java)
                    activity?.startActivity(intent)
                } else{
                    // Any other type opens url in WebActivity.
                    WebActivity.startWebActivity(
                        activity,
                        banner.urlName,
                        url
                    )
                }
            }
        }
        cb_banner.start()

    }

    /**
     * Uses the same timing rule and loader as the second initBanner, but with style 1. A tap is
     * acted on only when banner.image is non-empty, and the target comes from target_type and
     * target.
     */
    fun initHomeBanner(banners: List<Banner>, cb_banner: Banner2, type: Int, roundDp: Int,time:Int, activity: BasicActivity) {
        var time = time
        time *= 1000
        time = if (time > 0) time else 5000
        cb_banner.setBannerStyle(1)
        cb_banner.setScaleType(6)
        cb_banner.setImages(banners)
        cb_banner.setImageLoader(BannerImageLoader(type, roundDp))
        cb_banner.setBannerAnimation(Transformer.ZoomOutSlide)
        cb_banner.isAutoPlay(true)
        cb_banner.setDelayTime(time)
        cb_banner.setIndicatorGravity(6)
        cb_banner.setOnBannerListener { position ->
            val banner = banners[position]

            val url = banner.image
            if (!TextUtils.isEmpty(url)) {

                // target_type "2" treats target as a product id, "6" treats it as a keyword naming
                // an in-app screen, and "3" treats it as a web address. Any other target_type does
                // nothing.
                if (TextUtils.equals(banner.target_type, "2")) {
                    getGoodsDetail(activity, banner.target)
                } else if (TextUtils.equals(banner.target_type, "6")) {
                       // A keyword other than the four listed here does nothing.
                       when(banner.target){
                           "coupon"->{
                               val intent = Intent(activity, Coupon2Activity::class.java)
                               activity?.startActivity(intent)

                           }
                           "recharge"->{
                               val intent = Intent(activity, Wallet2Activity::class.java)
                               activity?.startActivity(intent)
                           }
                           "list"->{
                               MainV2Activity.startThisShowGoods(activity)
                           }
                           "spike"->{
                               val intent = Intent(activity, SeckillOneGoodActivity::class.java)
                               activity?.startActivity(intent)
                           }
                        }
                } else if (TextUtils.equals(banner.target_type, "3")){
                    // img_alt is used as the page title and target as the address.
                    WebActivity.startWebActivity(
                        activity,
                        banner.img_alt,
                        banner.target
                    )
                }
            }
        }
        cb_banner.start()

    }

    /**
     * 获取商品详情并跳转
     */
    fun getGoodsDetail(activity: BasicActivity, pro_id: String) {

        // Loads the product through productDetails and opens GoodsDetailTwoActivity with the
        // parsed GoodsDetail.
        val model = GoodsModel()
        model.productDetails(pro_id)
        val dialog = LoadingDialog.makeDialog(activity)
        // The dialog is shown after the request is fired but before the callback is registered.
        // Both outcomes close it.
        LoadingDialog.showDialog(activity, dialog, "")
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                LoadingDialog.dismissDialog(dialog)
                val goodsDetail = GsonUtil.getInstance().fromJson(bean.data, GoodsDetail::class.java)
                GoodsDetailTwoActivity.startThis(activity, goodsDetail)
            }

            override fun onFailed(bean: ResponseBean) {
                // Failure only closes the dialog, with no message to the user.
                LoadingDialog.dismissDialog(dialog)
            }
        })
    }

    /**
     * 按类型获取商品详情并跳转
     */
    fun getGoodsDetail(activity: BasicActivity, pro_id: String, type: String) {

        // Differs from the two-argument version only in the model call, which also passes type,
        // and in opening GoodsDetailActivity.
        val model = GoodsModel()
        model.getGoodsDetail(pro_id, type)
        val dialog = LoadingDialog.makeDialog(activity)
        LoadingDialog.showDialog(activity, dialog, "")
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                LoadingDialog.dismissDialog(dialog)
                val goodsDetail = GsonUtil.getInstance().fromJson(bean.data, GoodsDetail::class.java)
                GoodsDetailActivity.startThis(activity, goodsDetail)
            }

            override fun onFailed(bean: ResponseBean) {
                LoadingDialog.dismissDialog(dialog)
            }
        })
    }

    /**
     * 商品添加购物车
     */
    fun addCar(activity: BasicActivity, goods_id: String, number_pay: Long) {
        // The dialog is shown before addCateParent runs, so both branches below must close it.
        val dialog = LoadingDialog.makeDialog(activity)
        LoadingDialog.showDialog(activity, dialog, "")
        val model = ShoppingCarModel()
        // The result callback is only registered when addCateParent returns false. On a true
        // return only the loading dialog is closed.
        if (model.addCateParent(goods_id, number_pay.toString())) {
            LoadingDialog.dismissDialog(dialog)

        } else {
            model.getResult(object : ApiInterface {
                override fun onSuccess(bean: ResponseBean) {
                    LoadingDialog.dismissDialog(dialog)
                    Toast2.makeText(activity, activity.getString(R.string.app_text_add_car_successful))
                   // The "refreshCart" string event lets any EventBus subscriber reload the cart.
                   EventBus.getDefault().post("refreshCart")
                }

                override fun onFailed(bean: ResponseBean) {
                    // Failure shows the server message through ToastUtils.
                    ToastUtils.showShort(bean.msg)
                    LoadingDialog.dismissDialog(dialog)
                }
            })
        }
    }

    /**
     * 商品添加购物车2
     */
    fun addCar(activity: BasicActivity, goods_id: String, number_pay: Long, zbz: Long) {
        // Behaves like the three-argument addCar, except that the failure message is shown with
        // Toast2.
        val dialog = LoadingDialog.makeDialog(activity)
        LoadingDialog.showDialog(activity, dialog, "")
        val model = ShoppingCarModel()
        if (model.addCateParent(goods_id, number_pay.toString())) {
            LoadingDialog.dismissDialog(dialog)

        } else {
            model.getResult(object : ApiInterface {
                override fun onSuccess(bean: ResponseBean) {
                    LoadingDialog.dismissDialog(dialog)
                    Toast2.makeText(activity, activity.getString(R.string.app_text_add_car_successful))
                    EventBus.getDefault().post("refreshCart")
                }

                override fun onFailed(bean: ResponseBean) {
                    Toast2.makeText(activity, bean.msg)
                    LoadingDialog.dismissDialog(dialog)
                }
            })
        }
    }

    //商品添加购物车，成功后回调监听
    fun addCar(activity: BasicActivity, goods_id: String, number_pay: Long, onItemClickAddCarListener: OnItemClickAddCarListener) {
        /**
         * 判断是否通过审核
         */
        val userInfoModel =  UserInfoModel()
        // A true return from getUserInfo ends the call before any dialog is shown or any callback
        // is registered.
        if (userInfoModel.getUserInfo()){
            return
        }
        val dialog = LoadingDialog.makeDialog(activity)
        LoadingDialog.showDialog(activity, dialog, "")
        userInfoModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // The dialog is closed as soon as user info arrives, so the cart request that
                // follows runs with no dialog on screen.
                LoadingDialog.dismissDialog(dialog)
                val user = GsonUtil.getInstance().fromJson(bean.data, User::class.java)
                // Only a user whose review_status is "1" goes on to the cart request, and that
                // request uses addShoppingCar rather than addCateParent.
                if (user != null && user.review_status == "1") {
                    val model = ShoppingCarModel()
                    // On a true return nothing further happens and no callback is registered.
                    if (model.addShoppingCar(goods_id, number_pay.toString())) {

                    } else {
                        model.getResult(object : ApiInterface {
                            override fun onSuccess(bean: ResponseBean) {
                                LoadingDialog.dismissDialog(dialog)
                                Toast2.makeText(activity, activity.getString(R.string.app_text_add_car_successful))
                                EventBus.getDefault().post("refreshCart")
                                // The listener is told only after a successful add, after the
                                // toast and the refresh event.
                                onItemClickAddCarListener.onAddSuccess()
                            }

                            override fun onFailed(bean: ResponseBean) {
                                LoadingDialog.dismissDialog(dialog)
                            }
                        })
                    }
                } else {
                    // A null user or any other review status gets this prompt, and no cart request
                    // is made.
                    Toast2.makeText(activity,"需要上传审核纸质才能购买哦！")
                }
            }

            override fun onFailed(bean: ResponseBean) {
                // If the user info request fails, only the dialog is closed; the item is not added
                // and the listener is not called.
                LoadingDialog.dismissDialog(dialog)
            }
        })

    }
}
