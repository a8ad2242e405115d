/*
 * Shows one points-exchange goods item and lets the user choose a quantity, place the exchange
 * order, mark the item as a favourite or contact customer service by QQ. init sets up the list
 * views, reads the item id passed by startThis and starts network requests through WalletModel,
 * ShoppingCarModel and UserInfoModel. Each request either stops early when its model call returns
 * true, or registers an ApiInterface callback for the response. The loaded IntegralGoodsDetail is
 * kept in data, and the plus button, details link and favourite action do nothing until it
 * arrives. A successful order submission passes the returned SubmitOrder on to
 * SubmitOrder2Activity.
 */
package com.brasato.jinhuiaia.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.GoodsAdapter
import com.brasato.jinhuiaia.adapter.IntegralGoodsAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.entity.Goods
import com.brasato.jinhuiaia.entity.GoodsImg
import com.brasato.jinhuiaia.entity.IntegralGoodsDetail
import com.brasato.jinhuiaia.entity.SubmitOrder
import com.brasato.jinhuiaia.entity.User
import com.brasato.jinhuiaia.entity.UserPersonal
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.ShoppingCarModel
import com.brasato.jinhuiaia.model.UserInfoModel
import com.brasato.jinhuiaia.model.WalletModel
import com.brasato.jinhuiaia.utils.BannerUtil
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.QQClient
import com.brasato.jinhuiaia.view.ImagPager.ImagPagerUtil
import com.brasato.jinhuiaia.view.Recycler.FullyGridLayoutManager
import com.brasato.jinhuiaia.view.Recycler.FullyLinearLayoutManager
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaia.view.banner.Banner2
import com.brasato.jinhuiaia.view.banner.BannerGoodsImageLoader
import com.umeng.analytics.MobclickAgent
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener

import kotlinx.android.synthetic.main.activity_integral_detail.*

class IntegralDetailActivity : BaseActivity() {

    // Item id read from the launching intent in initData; used both to load the detail and as the
    // id sent when submitting the order.
    var id = ""

    // Chosen quantity shown in tv_number_pay; starts at 1, the minus button never takes it below 1
    // and the plus button never above the item's goods_number.
    var number_pay = 1

    private var adapter: IntegralGoodsAdapter? = null

    // Parsed detail from loadGoodsDetail; null until that request succeeds, so the handlers that
    // read it check for null first.
    var data: IntegralGoodsDetail? = null

    // Exists from construction, so the getLikeGoods and getUserInfo callbacks can always reach it.
    val goodsAdapter = GoodsAdapter()

    companion object {

        //进入积分商品详情页
        fun startThis(activity: BasicActivity, id: String, code: Int) {
            // initData reads this extra with a non-null assertion, so it must always be set; the
            // result comes back to the caller under the given request code.
            val intent = Intent(activity, IntegralDetailActivity::class.java)
            intent.putExtra("id", id)
            activity.startActivityForResult(intent, code)
        }

    }

    //UMeng页面统计
    override fun onResume() {
        super.onResume()
        // Paired with the onPageEnd calls in onPause under the same page key, so both services can
        // measure time spent on this page.
        MobclickAgent.onPageStart(UMengCache.integralDetailActivity) //统计页面
        StatService.onPageStart(this, UMengCache.integralDetailActivity)//百度统计
    }

    //UMeng页面统计结束
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.integralDetailActivity) //统计页面
        StatService.onPageEnd(this, UMengCache.integralDetailActivity)//百度统计
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_integral_detail
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        // False while needImmersion returns true.
        return !needImmersion()
    }

    override fun immersionStatusBarView(): View? {
        return findViewById(R.id.view_statusBar)
    }

    // initView runs before initViewLike, so rv_content ends up with the two-column grid and
    // goodsAdapter rather than IntegralGoodsAdapter.
    override fun init() {
        super.init()
        initView()
        initData()
        getUserInfo()
        getLikeGoods()
        initViewLike()

        tv_sub.setOnClickListener {
            // Keeps the quantity at 1 or more; a tap at 1 only redraws the 1.
            if (number_pay > 1) {
                number_pay--
            }
            tv_number_pay.text = number_pay.toString()
        }
        tv_add.setOnClickListener {
            // Stock is unknown until the detail loads, so taps are ignored until then.
            if (data == null) return@setOnClickListener
            // Increments only while stock exceeds the count: with goods_number 3 the count goes 1,
            // 2, 3, and the next tap shows the out-of-stock toast while the text stays 3.
            if (data!!.goods_number > number_pay)
                number_pay++
            else
                showToast("库存不足")

            tv_number_pay.text = number_pay.toString()
        }
        tv_goods_detail.setOnClickListener {
            if (data != null)
                BannerUtil.getGoodsDetail(this@IntegralDetailActivity, data!!.goods_id)
        }
    }

    private fun initData() {
        tv_title.text = "积分兑换"
        // Throws if the id extra is missing.
        id = intent.getStringExtra("id")!!
        loadGoodsDetail()
        getGoodsData()
    }

    fun onClickAddCar(view: View) {
        if (number_pay > 0) {

            // Sends the quantity as a string, e.g. "2"; an accepted submission opens
            // SubmitOrder2Activity from the submit callback.
            submit(id, number_pay.toString())
        } else {
            showToast("请选择兑换数量")
        }
    }

    //收藏
    fun onClickCollection(view: View) {
        if (data != null) {
            // Always passes type 1, so a successful request marks tv_collection selected.
            collection(data!!.goods_id, 1)
        }
    }

    fun onClickKeFu(view: View) {
        // Fetches the personal info and opens QQ with its qq field.
        getUserInfoData()
    }

    private fun initView() {
        val mLayoutManager = FullyLinearLayoutManager(mContext)
        mLayoutManager.orientation = RecyclerView.HORIZONTAL
        mLayoutManager.isSmoothScrollbarEnabled = true
        // initViewLike later replaces this horizontal layout manager and this adapter on the same
        // rv_content.
        rv_content.layoutManager = mLayoutManager

        adapter = IntegralGoodsAdapter()
        rv_content.setEmptyView(rly_erv_empty)
        rv_content.adapter = adapter
        rv_content.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext).color(0).space(2).build())

        // Both callbacks are empty, so taps on these items have no effect.
        adapter!!.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {

            }

            override fun onItemLongClick(view: View, position: Int) {

            }
        })
    }

    /**
     * 加载商品详情
     */
    private fun loadGoodsDetail() {
        val model = WalletModel()
        // A true return ends the method before the loading dialog is shown, so no callback is
        // registered and no dialog is left open.
        if (model.getIntegralGoodsDetail(id)) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // Once set, data enables the plus button, details link and favourite action.
                data = GsonUtil.getInstance().fromJson(bean.data, IntegralGoodsDetail::class.java)
                tv_name.text = "            " + data!!.goods_name
                tv_money_now.text = data!!.exchange_integral
                tv_money_old.text = "市场价：¥" + data!!.shop_price
                tv_number_sale.text = "销量：" + data!!.volume
                tv_number_have.text = "库存：" + data!!.goods_number

                //加载轮播图
                initBanner(data!!.img, cb_banner, this@IntegralDetailActivity)
                //标签
                tv_dh_tag.text = data!!.cx
                tv_fw.text = data!!.fw
                // The list is read only when not null; its first three entries fill the three tag
                // views, so a non-null list needs at least three entries.
                val fwlist = data!!.fwlist
                if (fwlist != null) {
                    tv_tag_01.text = fwlist[0].name
                    tv_tag_02.text = fwlist[1].name
                    tv_tag_03.text = fwlist[2].name
                }
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * 获取积分推荐商品
     */
    private fun getGoodsData() {
        val model = WalletModel()
        // Same early return as loadGoodsDetail; the success callback only closes the dialog and
        // reads nothing from the response.
        if (model.getIntegralLikeGoodsData()) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    // The banner is given the GoodsImg objects, drawn by BannerGoodsImageLoader, while imgs holds
    // their URLs in the same order, so tapping banner position i opens the full-screen pager at
    // that same image.
    fun initBanner(banners: List<GoodsImg>, cb_banner: Banner2, activity: BasicActivity) {

        val imgs = mutableListOf<String>()
        for (item in banners) {
            imgs.add(item.img_url)
        }

        cb_banner.setBannerStyle(1)//设置Banner样式为圆形指示器
        cb_banner.setImages(banners)
        cb_banner.setImageLoader(BannerGoodsImageLoader())
        cb_banner.setBannerAnimation(Transformer.Default)
        cb_banner.isAutoPlay(true)
        // Auto-play moves to the next page every 3000 ms.
        cb_banner.setDelayTime(3000)
        cb_banner.setIndicatorGravity(6)
        cb_banner.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(i: Int) {
                val imagPagerUtil = ImagPagerUtil(this@IntegralDetailActivity, imgs, i)
                imagPagerUtil.setContentText("")
                imagPagerUtil.show()
            }
        })
        // Called last, after images, loader, animation, timing and listener are set.
        cb_banner.start()
    }

    //提交订单
    private fun submit(eid: String, goods_number: String) {
        val model = ShoppingCarModel()
        // Same early return as loadGoodsDetail.
        if (model.shoppingCarSubmit2(eid, goods_number)) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                val order = GsonUtil.getInstance().fromJson(bean.data, SubmitOrder::class.java)
                // The parsed order goes on together with the item id and quantity string that were
                // submitted.
                SubmitOrder2Activity.startThis(this@IntegralDetailActivity, order, true, eid, goods_number)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * 收藏
     */
    private fun collection(ids: String, type: Int) {
        val model = ShoppingCarModel()
        // Only ids is sent; type only decides the icon on success: 1 selects tv_collection, 2
        // clears it, any other value leaves it unchanged.
        if (model.shoppingCarCollection(ids)) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                if (type == 1) {
                    //当前没有收藏，则点击跳转收藏
                    tv_collection.isSelected = true
                } else if (type == 2) {
                    //当前收藏，则点击跳转取消收藏
                    tv_collection.isSelected = false
                }
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * 为你推荐商品
     */
    private fun getLikeGoods() {
        val model = ShoppingCarModel()
        // Runs without a loading dialog, and a failure leaves the recommendation block as it is.
        if (model.getShoppingCarLike()) {
            return
        }
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                val data = GsonUtil.getObjectList(bean.data, Goods::class.java)
                // An empty list hides the whole block; otherwise clear before addDataRange makes
                // the response replace earlier items rather than append to them.
                if (data.isNotEmpty()) {
                    lly_like.visibility = View.VISIBLE
                    goodsAdapter.clear()
                    goodsAdapter.addDataRange(data)
                } else {
                    lly_like.visibility = View.GONE
                }
            }

            override fun onFailed(bean: ResponseBean) {
            }
        })
    }

    private fun initViewLike() {
        // Two columns; replaces the horizontal manager and IntegralGoodsAdapter that initView set
        // on rv_content.
        val linearLayoutManager = FullyGridLayoutManager(this, 2)
        rv_content.layoutManager = linearLayoutManager

        rv_content.setEmptyView(rly_erv_empty)

        goodsAdapter.setType(true)
        rv_content.adapter = goodsAdapter
        rv_content.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext).color(0).space(2).build())
        goodsAdapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // position indexes goodsAdapter's current data, the list last loaded by
                // getLikeGoods.
                BannerUtil.getGoodsDetail(this@IntegralDetailActivity, (goodsAdapter.getDataRange()[position] as Goods).goods_id)
            }

            override fun onItemLongClick(view: View, position: Int) {
                // A long press adds the item to the cart, passing goods_zbz converted with toLong.
                BannerUtil.addCar(this@IntegralDetailActivity, (goodsAdapter.getDataRange()[position] as Goods).goods_id, (goodsAdapter.getDataRange()[position] as Goods).goods_zbz.toLong())
            }
        })
    }

    private fun getUserInfo() {
        val model = UserInfoModel()
        if (model.getUserInfo()) {
            return
        }
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                val user = GsonUtil.getInstance().fromJson(bean.data, User::class.java)
                if (user != null && goodsAdapter != null) {
                    // Only review_status "1" counts as certified; any other value sets the adapter
                    // flag to false.
                    if (user.review_status == "1") {
                        //用户已经认证通过
                        goodsAdapter.setIsCertification(true)
                    } else {
                        //用户未认证，或者待认证，或者认证不通过
                        goodsAdapter.setIsCertification(false)

                    }
                }
            }

            override fun onFailed(bean: ResponseBean) {

            }
        })
    }

    /**
     * 获取客服QQ
     */
    private fun getUserInfoData() {
        val model = UserInfoModel()
        if (model.getUserPersonal()) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                val data = GsonUtil.getInstance().fromJson(bean.data, UserPersonal::class.java)
                if (data != null) {
                    val qq = data.qq
                    // A null or empty qq skips opening QQ; the loading dialog is already dismissed
                    // either way.
                    if (!TextUtils.isEmpty(qq)) {
                        //打开客服QQ
                        QQClient.startQQ(mContext, qq)
                    }
                }
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }
}
