/*
 * Shows one product's detail screen as two pages in a ViewPager: a sales page with banner, prices,
 * stock, quantity stepper and attribute list, and a page of detail images. init reads the
 * GoodsDetail from the intent or from saved state, inflates both pages, binds them in initData,
 * then loads a related product list into the sales page. The field data is read by every handler,
 * and collecting or uncollecting the product reloads it from the server and runs initData again.
 * The purchase quantity number_pay moves in steps of mid_sized_package and is checked against
 * saleable_qty by the +/- buttons and again when the soft keyboard hides. A long enough vertical
 * swipe at the end of one page's scroll switches the pager to the other page, and the test report
 * PDF is opened from app storage or downloaded first.
 */
package com.brasato.jinhuiaia.activity

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.AttrGroupInfoAdapter
import com.brasato.jinhuiaia.adapter.HomeGoodsTwoAdapter
import com.brasato.jinhuiaia.adapter.MoreCouponMsgAdapter
import com.brasato.jinhuiaia.adapter.ServiceAndPromiseAdapter
import com.brasato.jinhuiaia.adapter.ThePagerAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.base.CollectionBody
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.GoodsDetail
import com.brasato.jinhuiaia.entity.GoodsImg
import com.brasato.jinhuiaia.entity.HomeGoods
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.GoodsModel
import com.brasato.jinhuiaia.model.HomeModel
import com.brasato.jinhuiaia.model.ShoppingCarModel
import com.brasato.jinhuiaia.utils.BannerUtil
import com.brasato.jinhuiaia.utils.DownloadUtil
import com.brasato.jinhuiaia.utils.Dp2PxUtil
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.NumberUtils
import com.brasato.jinhuiaia.utils.SoftKeyBoardListener
import com.brasato.jinhuiaia.utils.SystemUtil
import com.brasato.jinhuiaia.utils.TimeUtil
import com.brasato.jinhuiaia.utils.UserServiceUtils
import com.brasato.jinhuiaia.utils.glide.GlideUtils
import com.brasato.jinhuiaia.view.ImagPager.ImagPagerUtil
import com.brasato.jinhuiaia.view.Recycler.EmptyRecyclerView
import com.brasato.jinhuiaia.view.Recycler.RecyclerScrollview
import com.brasato.jinhuiaia.view.banner.Banner2
import com.brasato.jinhuiaia.view.banner.BannerGoodsImageLoader
import com.brasato.jinhuiaia.view.popup.InvoiceActivityPop
import com.brasato.jinhuiaia.view.popup.PublicBomListPopup
import com.brasato.jinhuiaia.view.tablayout.TabLayout
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import com.youth.banner.Transformer
import java.io.File
import kotlin.math.abs

/**
 * 商品详情
 */
class GoodsDetailTwoActivity : BaseActivity() {

    /**
     * Titles for the two tabs, added in initData in the same order as mViewList, so tab index and
     * page index match.
     */
    private var mTitleList: MutableList<String>? = null

    private var mInflater: LayoutInflater? = null

    /**
     * Page 0 of the pager, inflated from view_pager_goods; initData looks up every sales view
     * inside it, so it must be inflated before initData runs.
     */
    lateinit var view_info: View

    /**
     * Scroll container of page 0; its scroll listener and touch listener together decide when an
     * upward swipe moves the pager to page 1.
     */
    lateinit var svGoods: NestedScrollView

    lateinit var rvGoods: EmptyRecyclerView

    /**
     * Banner counter in "current/total" form, set to "1/total" in initData and updated on each
     * banner page selection.
     */
    lateinit var tvBannerNum: AppCompatTextView

    lateinit var rvOtherMsg: EmptyRecyclerView

    /**
     * Page 1 of the pager, holding the detail image column and svDetail.
     */
    lateinit var view_detail: View

    lateinit var svDetail: NestedScrollView

    private val positions = ArrayList<Int>()

    /**
     * Pages handed to ThePagerAdapter; initNavigation adds view_info then view_detail, so index 0
     * is the sales page and index 1 the detail page, which the swipe handlers rely on when setting
     * currentItem.
     */
    private val mViewList: MutableList<View> = ArrayList()

    /**
     * Related goods adapter, assigned in initData and filled by indexGoodsList, so indexGoodsList
     * has to run after initData.
     */
    lateinit var adapter: HomeGoodsTwoAdapter

    lateinit var adapterMsg: AttrGroupInfoAdapter

    /**
     * Product being shown; while it is null initData and indexGoodsList return early and nothing
     * is bound. Saved and restored under the key "data".
     */
    var data: GoodsDetail? = null //商品详情

    /**
     * Quantity passed to the cart; it starts at one middle package and changes in middle-package
     * steps through the +/- buttons and the keyboard-hide check. getUserInfo only adds to the cart
     * while it is above 0.
     */
    var number_pay : Long = 0 //购买数量

    /**
     * Quantity input; after each button tap and each keyboard hide its text is rewritten to match
     * number_pay.
     */
    lateinit var tvNumberPay : AppCompatEditText

    /**
     * True only while svGoods is scrolled exactly to its bottom; written by its scroll listener
     * and read on ACTION_UP.
     */
    var isSvGoodsBom = false //是否在商品详情卖点到底了

    /**
     * True while svDetail has scrollY 0; read on ACTION_UP to allow the swipe back to page 0.
     */
    var isSvDetailTop = false //是否在图文详情顶部

    /**
     * posD holds the Y of ACTION_DOWN on svGoods and posM the latest Y; their difference at
     * ACTION_UP gives swipe direction and distance.
     */
    var posD = 0f

    var posM = 0f

    /**
     * posDD and posDM are the same down/latest Y pair, used for touches on svDetail.
     */
    var posDD = 0f

    var posDM = 0f

    /**
     * Created anew for each download in downFile and updated from the download callbacks.
     */
    var progressDialog: ProgressDialog? = null

    /**
     * Supplies the view_statusBar view for the base activity's immersive status bar handling,
     * which needImmersion turns on.
     */
    override fun immersionStatusBarView(): View? {
        return findViewById(R.id.view_statusBar)
    }

    companion object {
        /**
         * Passes the product as a serializable extra under "data", the same key init reads back.
         */
        fun startThis(activity: BasicActivity,data: GoodsDetail) {
            val intent = Intent(activity, GoodsDetailTwoActivity::class.java)
            intent.putExtra("data",data)
            activity.startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Starts the page timer in both analytics libraries; onPause ends them with the same page
        // name, so each resume/pause pair brackets one visit.
        MobclickAgent.onPageStart(UMengCache.goodsDetailActivity)
        StatService.onPageStart(this, UMengCache.goodsDetailActivity);
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.goodsDetailActivity)
        StatService.onPageEnd(this, UMengCache.goodsDetailActivity);
    }

    /**
     * Writes the product under the same "data" key that init reads from the saved bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (outState != null && data != null) {
            outState.putSerializable("data", data)
        }
    }

    /**
     * Any exception while reading or casting the extra is swallowed, so data stays null and the
     * pages stay unbound. initNavigation must come first because it inflates the pages and creates
     * the adapter that indexGoodsList's callback fills.
     */
    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        try {
            data = intent.getSerializableExtra("data")  as GoodsDetail
            // The saved bundle is read only when the intent gave no product.
            if (data == null && savedInstanceState != null) {
                data = savedInstanceState.getSerializable("data") as GoodsDetail
            }
        } catch (e: Exception) {
        }

        initNavigation()
        indexGoodsList()
    }
    
    /**
     * Configures and starts the product banner; imgs collects plain URLs for the full-screen
     * viewer, which opens on a tap at the tapped position.
     */
    fun initBanner(banners: List<GoodsImg>, cb_banner: Banner2, activity: BasicActivity) {
        val imgs = ArrayList<String>()

        for (img in banners) {//填充banner,图片数据源
            imgs.add(img.img_url)
        }
        cb_banner.setScaleType(6)
        cb_banner.setBannerStyle(1)//设置显示样式
        cb_banner.setImages(banners)//填充数据源
        cb_banner.setImageLoader(BannerGoodsImageLoader())//设置加载器
        cb_banner.setBannerAnimation(Transformer.Default)
        cb_banner.isAutoPlay(true)
        cb_banner.setOffscreenPageLimit(1)
        // With auto-play on, the banner advances every 3000 ms.
        cb_banner.setDelayTime(3000)
        cb_banner.setIndicatorGravity(6)
        cb_banner.setOnBannerListener { position ->
            ImagPagerUtil(this, imgs, position).apply {
                setContentText("")
            }.show()
        }
        cb_banner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(i: Int, v: Float, i1: Int) {

            }
            // Banner positions are 0-based, so position 2 of 5 images shows "3/5"; the total is
            // taken from data.img, not from the banners list.
            override fun onPageSelected(position: Int) {
                tvBannerNum.setText((position + 1).toString() + "/" + data!!.img.size)
            }

        })
        cb_banner.start()
    }

    //找到自定义的布局中的控件,获得数据
    @SuppressLint("SetTextI18n")
    private fun initData() {
        // Every page-0 view is looked up first; binding starts only after the null check on data
        // below.
        val banner = view_info.findViewById<Banner2>(R.id.cb_banner)//轮播图
        svGoods = view_info.findViewById(R.id.svGoods)
        tvBannerNum = view_info.findViewById(R.id.tvBannerNum)//图片数量
        rvGoods = view_info.findViewById(R.id.rvGoods)//商品
        rvOtherMsg = view_info.findViewById(R.id.rvOtherMsg)//商品参数信息
        val ivMoreCoupon = view_info.findViewById<AppCompatImageView>(R.id.ivMoreCoupon)//更多优惠券按钮
        val ivMorePromotion = view_info.findViewById<AppCompatImageView>(R.id.ivMorePromotion)//营销
        val ivMoreService = view_info.findViewById<AppCompatImageView>(R.id.ivMoreService)//服务与承诺
        val ivNoGoods = view_info.findViewById<AppCompatImageView>(R.id.ivNoGoods)
        val tvName = view_info.findViewById<AppCompatTextView>(R.id.tvName)//商品名
        val tvOtherMsg = view_info.findViewById<AppCompatTextView>(R.id.tvOtherMsg)//商品参数
        val tvExtra = view_info.findViewById<AppCompatTextView>(R.id.tvExtra)
        val tvType = view_info.findViewById<AppCompatTextView>(R.id.tvType)
        val tvSpecPrice = view_info.findViewById<AppCompatTextView>(R.id.tvSpecPrice)//规格价
        val tvSpecMoney = view_info.findViewById<AppCompatTextView>(R.id.tvSpecMoney)//商品价格
        val tvRetailPrice = view_info.findViewById<AppCompatTextView>(R.id.tvRetailPrice)//零售价
        val tvEarning = view_info.findViewById<AppCompatTextView>(R.id.tvEarning)//赚XXX元
        val tvProfit = view_info.findViewById<AppCompatTextView>(R.id.tvProfit)//利润率
        val tvGoodsNum1 = view_info.findViewById<AppCompatTextView>(R.id.tvGoodsNum1)//库存
        val tvUnitData = view_info.findViewById<AppCompatTextView>(R.id.tvUnitData)//单位
        tvNumberPay = view_info.findViewById(R.id.tvNumberPay)//购买数量
        val tvSub = view_info.findViewById<AppCompatTextView>(R.id.tvSub)//-
        val tvAdd = view_info.findViewById<AppCompatTextView>(R.id.tvAdd)//+
        val scrollview =view_info.findViewById<RecyclerScrollview>(R.id.rvCoupon)//滑动组件
        val tvPromotionMsg = view_info.findViewById<AppCompatTextView>(R.id.tvPromotionMsg)//营销内容
        val tvCompanyData = view_info.findViewById<AppCompatTextView>(R.id.tvCompanyData)//企业
        val tvApprovalData = view_info.findViewById<AppCompatTextView>(R.id.tvApprovalData)//批准文号
        val tvSpecData = view_info.findViewById<AppCompatTextView>(R.id.tvSpecData)//规格
        val tvMedicineType = view_info.findViewById<AppCompatTextView>(R.id.tvMedicineType)
        val tvMedicineTypeData = view_info.findViewById<AppCompatTextView>(R.id.tvMedicineTypeData)
        val tvMedicineArea = view_info.findViewById<AppCompatTextView>(R.id.tvMedicineArea)
        val tvMedicineAreaData = view_info.findViewById<AppCompatTextView>(R.id.tvMedicineAreaData)
        val tvGoodsNumData = view_info.findViewById<AppCompatTextView>(R.id.tvGoodsNumData)//剩余库存
        val tvTimeData = view_info.findViewById<AppCompatTextView>(R.id.tvTimeData)//有效期
        val tvZbzData = view_info.findViewById<AppCompatTextView>(R.id.tvZbzData)//中包装
        val tvJbzData = view_info.findViewById<AppCompatTextView>(R.id.tvJbzData)//基本单元
        val tvServiceData = view_info.findViewById<AppCompatTextView>(R.id.tvServiceData)//服务承诺
        val layout = view_info.findViewById<ConstraintLayout>(R.id.clCertificate)


        // With no product, adapter and adapterMsg are never assigned; indexGoodsList returns on
        // the same condition, so its callback does not touch them.
        if (data == null) return//查看商品信息及详情为空则退出
        // The collect icon's selected state is true when keepinfo is non-empty, and onCollection
        // reads that state to choose between collecting and cancelling.
        findViewById<AppCompatImageView>(R.id.ivShare).isSelected = !TextUtils.isEmpty(data!!.keepinfo)//是否被选中,已关注
        if (findViewById<AppCompatImageView>(R.id.ivShare).isSelected) {
            findViewById<AppCompatImageView>(R.id.ivShare).setImageResource(R.mipmap.ico_collection_already)
        } else {
            findViewById<AppCompatImageView>(R.id.ivShare).setImageResource(R.mipmap.ico_collection)
        }
        // The report file name is product_name_depot_product_id.pdf, which onCertificate also uses
        // to find an earlier download.
        layout.setOnClickListener {//查看药检报告
           onCertificate(data?.drugtestreport, "${data?.product_name}_${data?.depot_product_id}.pdf")
        }
        tvName.text = data!!.product_name //商品名
        // Empty fields get defaults before any toLong or price text uses them; for example an
        // empty mid_sized_package becomes "1" and an empty saleable_qty becomes "0".
        if (TextUtils.isEmpty(data!!.saleable_qty)){//库存,等于0
            data!!.saleable_qty = "0"
        }
        if (TextUtils.isEmpty(data!!.mid_sized_package)){//中包装,为1
            data!!.mid_sized_package = "1"
        }
        if (TextUtils.isEmpty(data!!.sale_price)){//销售价,为0.00
            data!!.sale_price = "0.00"
        }
        if (TextUtils.isEmpty(data!!.suggest_price)){//建议价,为0.00
            data!!.suggest_price = "0.00"
        }

        tvGoodsNum1.text = "库　　存：" + NumberUtils.formatNumber(data!!.saleable_qty)//库存,格式
        tvCompanyData.text = data!!.factory//生产商
        tvApprovalData.text = data!!.approval_num//批准文号
        tvSpecData.text = data!!.norm//规格

        // tvSpecMoney shows the sale price at 16dp; it gets a strike-through below.
        SpanUtils.with(tvSpecMoney).append("¥").setFontSize(Dp2PxUtil.dip2px(this, 16f),false).append(
                data!!.sale_price//销售价
        ).setFontSize(Dp2PxUtil.dip2px(this, 16f),false).create()

        // Main price at 21dp: spec_price when present, otherwise sale_price.
        SpanUtils.with(tvSpecPrice).append("¥").setFontSize(Dp2PxUtil.dip2px(this, 16f),false).append(
                if(!TextUtils.isEmpty(data!!.spec_price)){//规格价
                    data!!.spec_price
                }else{
                    data!!.sale_price
                }
        ).setFontSize(Dp2PxUtil.dip2px(this, 21f),false).create()
        val paint = tvSpecMoney.paint
        paint.isAntiAlias = true
        // The strike-through flag is OR-ed into the existing paint flags; the struck price is
        // visible only when spec_price exists, so it then appears next to the spec price.
        tvSpecMoney.paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        if(!TextUtils.isEmpty(data!!.spec_price)){//规格价存在,正常显示
            tvSpecMoney.visibility = View.VISIBLE
        }else{//否则 , 不显示
            tvSpecMoney.visibility = View.GONE
        }

        tvGoodsNumData.text = NumberUtils.formatNumber(data!!.saleable_qty)

        tvRetailPrice.text = "建议零售价:¥" + data!!.suggest_price
        // Quantity starts at one middle package; with mid_sized_package "10" the field shows 10.
        number_pay = data!!.mid_sized_package.toLong()//购买数量=中包装
        tvNumberPay.  setText(number_pay.toString())
        //减
        tvSub.setOnClickListener {
            // Each tap steps down by one middle package while the quantity is above one middle package.
            if (number_pay > data!!.mid_sized_package.toLong()) number_pay -= data!!.mid_sized_package.toLong()
            // With a package of 10, taps from 30 give 20, then 10, then stay at 10, since 10 is
            // not above 10.
            tvNumberPay.setText(number_pay.toString())
        }

        // The keyboard listener is registered when the field gains focus; its keyBoardHide check
        // validates whatever was typed.
        tvNumberPay.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {//焦点
                onKeyBoardListener()
            }
        }

        tvProfit.text = "利润率:" + data!!.profit
        tvEarning.text = "赚:¥" + data!!.earn//赚XXX元

        // The no-stock marker shows when stock is 0 or less or below one package: stock 5 with
        // package 10 shows it, stock 10 hides it.
        if (data!!.saleable_qty.toLong() >0) {
            if (data!!.saleable_qty.toLong() < data!!.mid_sized_package.toLong()) {
                ivNoGoods.visibility = View.VISIBLE
            } else {
                ivNoGoods.visibility = View.GONE
            }
        } else {
            ivNoGoods.visibility = View.VISIBLE//无货
        }
        tvAdd.setOnClickListener {
            // A package is only added while stock still covers the current quantity plus one package.
            if (data!!.saleable_qty.toLong() >= number_pay + data!!.mid_sized_package.toLong()) {
                // With stock 25 and package 10, a tap at 10 gives 20 (25 ≥ 20); the next tap needs
                // 30 and shows the low-stock toast instead.
                number_pay += data!!.mid_sized_package.toLong()
            } else {
                showToast("库存不足")
            }
            tvNumberPay.setText(number_pay.toString())
        }
        // validity is parsed with a fallback of 0; when judgeTimeNow returns true the date is
        // drawn in the hint color, otherwise as plain text.
        if (TimeUtil.judgeTimeNow(TimeUtil.isValidDateToLong(data!!.validity, 0))){//有效期,以提示色显示
            SpanUtils.with(tvTimeData).append(TimeUtil.getDateNohh(TimeUtil.isValidDateToLong(data!!.validity, 0)).toString())
                    .setForegroundColor(
                            resources.getColor(R.color.hint)
                    ).create()
        }else{
            tvTimeData.text = TimeUtil.getDateNohh(TimeUtil.isValidDateToLong(data!!.validity, 0)).toString()
        }
        tvUnitData.text = data!!.unit//单位
        // Packaging texts are the count string joined to the unit string, e.g. "10" followed by
        // the unit.
        tvZbzData.text = data!!.mid_sized_package + data!!.unit//中包装
        tvJbzData.text = data!!.unit_volume + data!!.unit//基本单元

        //banner
        val listImage = ArrayList<GoodsImg>()
        // Each image URL is wrapped in a GoodsImg with an empty second field; a null or empty img
        // list leaves the banner empty.
        if (data != null && data!!.img != null) {
            if (!data!!.img.isEmpty()) {
                for (s in data!!.img) {
                    listImage.add(GoodsImg(s, ""))
                }
            }
        }
        //更新轮播图
        initBanner(listImage, banner, this)
        tvBannerNum.setText("1/" + listImage.size)//显示图片数量

        //查看更多优惠券
        ivMoreCoupon.setOnClickListener {
            InvoiceActivityPop(this).apply {
                setPopupGravity(Gravity.BOTTOM)
                showPopupWindow()
            }.setData("夏季大放送","", "", "", mutableListOf())
        }
        //查看更多营销
        ivMorePromotion.setOnClickListener {
            val adapter = MoreCouponMsgAdapter()//优惠券
            // The popup height is half the screen height.
            val height = SystemUtil.getScreenHeight(this) //屏幕高度
            adapter.addDataRange(mutableListOf("","",""))
            PublicBomListPopup<String>(this).apply {
                setPopupGravity(Gravity.BOTTOM)
                showPopupWindow()
            }.setData(adapter,
                    "更多信息",height / 2)
        }
        //面板查看更多服务与承诺 /打开服务与承诺弹窗
        ivMoreService.setOnClickListener {//服务与承诺按钮
            val adapter = ServiceAndPromiseAdapter()
            val height = SystemUtil.getScreenHeight(this) //屏幕高度

            // Three fixed service labels are listed in a bottom popup of half the screen height.
            adapter.addDataRange(mutableListOf("直配包邮","闪电配送","带票销售"))
            PublicBomListPopup<String>(this).apply {
                setPopupGravity(Gravity.BOTTOM)
                showPopupWindow()
            }.setData(adapter,
                    "服务与承诺",R.color.app_color_ECECEC,1.0f,height/2)
        }

        // Bottom test: the child's measured height equals viewport height plus scroll offset, e.g.
        // child 2000, viewport 800, scrollY 1200; the match must be exact.
        svGoods.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
            if (v.getChildAt(0) != null && v.getChildAt(0).measuredHeight == v.height + scrollY) {
                isSvGoodsBom = true //true ,可拖动
            } else {
                isSvGoodsBom = false
            }
        })
        // On ACTION_UP, an upward finger move of more than 25 (posM below posD) while isSvGoodsBom
        // is true switches to page 1; a downward move does nothing. Returning false lets the
        // scroll view still handle the touch itself.
        svGoods.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    posD = event.y
                    posM = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    posM = event.y
                }
                MotionEvent.ACTION_UP -> {//手指上滑且已到底,跳转到下一个页面
                    when {
                        posM - posD > 0 && (abs(posM - posD) > 25) -> //手指向下滑动
                            Unit
                        posM - posD < 0 && (abs(posM - posD) > 25) -> {//手指向上滑动
                            if (isSvGoodsBom) {//到底了
                                // svGoods is reset to its top before switching, so a later return
                                // to page 0 starts at the top.
                                svGoods.scrollY = 0
                                findViewById<ViewPager>(R.id.view_pager).currentItem = 1
                            }
                        }
                    }
                }
            }
            return@setOnTouchListener false
        }
        //商品列表
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rvGoods.layoutManager = linearLayoutManager
        // Related goods list; indexGoodsList fills it with at most one product.
        adapter = HomeGoodsTwoAdapter(this, false,false)
        rvGoods.adapter = adapter
        //其他信息
        val linearLayoutManager1 = LinearLayoutManager(this)
        linearLayoutManager1.orientation = LinearLayoutManager.VERTICAL
        rvOtherMsg.layoutManager = linearLayoutManager1
        adapterMsg = AttrGroupInfoAdapter()
        rvOtherMsg.adapter = adapterMsg
        // tvOtherMsg uses INVISIBLE rather than GONE, so it keeps its layout space when there are
        // no attributes.
        adapterMsg.setDataRange(data!!.attr_group_info)
        if (data!!.attr_group_info != null && !data!!.attr_group_info.isEmpty()){

            tvOtherMsg.visibility = View.VISIBLE
        }else{
            tvOtherMsg.visibility = View.INVISIBLE
        }
        val linearLayout = view_detail.findViewById<LinearLayoutCompat>(R.id.lly_ypsms)
        svDetail = view_detail.findViewById(R.id.svDetail)
        // Old images are removed first, so rerunning initData after a collection refresh does not
        // duplicate them.
        linearLayout.removeAllViews()
        // One full-width ImageView per img_info URL at its natural height; tapping one opens the
        // viewer at that index.
        data!!.img_info.forEachIndexed { index, pic ->
            val imageView = ImageView(this.getMContext())
            imageView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            GlideUtils.getInstance().loadNoImage(imageView, GlideUtils.replaceUrl(pic), AppCache.normal, this.getMContext())
            linearLayout.addView(imageView)
            //点击查看大图
            imageView.setOnClickListener {
                ImagPagerUtil(this, data!!.img_info, index).apply {
                    setContentText("")
                }.show()
            }
        }
        // The initial value is set here because the listener below only fires once the view
        // scrolls.
        isSvDetailTop = svDetail.scrollY == 0
        svDetail.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            isSvDetailTop = v.scrollY == 0
        })
        // On ACTION_UP, a downward finger move of more than 5 while isSvDetailTop is true switches
        // back to page 0; this threshold is lower than the 25 used on page 0.
        svDetail.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    posDD = event.y
                    posDM = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    posDM = event.y
                }
                MotionEvent.ACTION_UP -> {
                    when {
                        posDM - posDD > 0 && (abs(posDM - posDD) > 5) -> {
                            if (isSvDetailTop) {
                                findViewById<ViewPager>(R.id.view_pager).currentItem = 0
                            }
                        }
                        posDM - posDD < 0 && (abs(posDM - posDD) > 25) -> {
                        }
                    }
                }
            }
            return@setOnTouchListener false
        }

        //导航标题
        mTitleList = ArrayList()
        mTitleList!!.add(getString(R.string.app_text_goods_detail_info))
        mTitleList!!.add(getString(R.string.app_text_goods_detail_web))
        findViewById<TabLayout>(R.id.tl_navigation).addTab(findViewById<TabLayout>(R.id.tl_navigation).newTab().setText(mTitleList!![0]))
        findViewById<TabLayout>(R.id.tl_navigation).addTab(findViewById<TabLayout>(R.id.tl_navigation).newTab().setText(mTitleList!![1]))
        findViewById<TabLayout>(R.id.tl_navigation).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                findViewById<ViewPager>(R.id.view_pager).currentItem = findViewById<TabLayout>(R.id.tl_navigation).selectedTabPosition
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
        })
        // The adapter receives mViewList in page order, so tab 0 is page 0.
        findViewById<ViewPager>(R.id.view_pager).adapter = ThePagerAdapter(mViewList, mTitleList!!)
        findViewById<TabLayout>(R.id.tl_navigation).setupWithViewPager(findViewById<ViewPager>(R.id.view_pager))
    }

    /**初始化导航布局*/
    private fun initNavigation() {
        // Pages are inflated with no parent and added to mViewList before initData, which reads
        // view_info and view_detail.
        mInflater = LayoutInflater.from(this)
        view_info = mInflater!!.inflate(R.layout.view_pager_goods, null)
        view_detail = mInflater!!.inflate(R.layout.view_pager_goods_detail, null)
        mViewList.add(view_info)
        mViewList.add(view_detail)

        initData()
    }

    //获取商品
    private fun getCollectionIds(): MutableList<CollectionBody> {
        // Returns one body holding the product ids, or an empty list when there is no product;
        // onCollection serializes it to JSON with Gson.
        val list = ArrayList<CollectionBody>()
        if (data != null) {
            val listBody = CollectionBody()
            listBody.product_id = data!!.product_id
            listBody.depot_product_id = data!!.depot_product_id
            list.add(listBody)
        }
        return list
    }

    //详情 关注,收藏
    fun onCollection(view: View) {
        // The icon's selected state chooses between collect and cancel; both paths reload the
        // product on success, and the reload rebinds the icon.
        if (data == null) return
        val view = findViewById<AppCompatImageView>(R.id.ivShare)
        if (!view.isSelected) {
            val ids = Gson().toJson(getCollectionIds())
            collection(ids)
        } else {
            if (!TextUtils.isEmpty(data!!.keepinfo)) {
                cancelCollect(data!!.keepinfo)
            } else {
                showToast("取消失败！")
            }
        }
    }

    //查看药检报告
    private fun onCertificate(downloadUrl: String?, fileName: String) {
        // A null or empty URL stops here with a toast, as does a null app external files
        // directory.
        if (TextUtils.isEmpty(downloadUrl)) {
            showToast("药检报告未上传，请联系客服详询！")
            return
        }
        if (getExternalFilesDir(null) == null) {
            showToast("请打开存储读写权限")
            return
        }
        // Reports are kept in a "certificate" folder under the app's external files directory;
        // mkdir creates that single level.
        val path2 = getExternalFilesDir(null)!!.path.toString() + File.separator + "certificate"
        val file2 = File(path2)
        if (!file2.exists()) {
            file2.mkdir()
        }
        val filePath = path2 + File.separator + fileName
        // A file already saved under this name opens directly in InvoicePdfActivity without
        // downloading.
        if (File(filePath).exists()) {//文件已存在,转向pdf查看页面
            val intent1 = Intent(this, InvoicePdfActivity::class.java)
            intent1.putExtra("path", filePath)
            intent1.putExtra("title", "药检报告")
            startActivity(intent1)
            return
        }
        downFile(downloadUrl, fileName, path2)
    }


    //数据详情
    private fun getGoodsDetail(productId: String) {
        // Success replaces data with the parsed body and runs initData again to rebind both pages;
        // failure only closes the loading dialog.
        val model = GoodsModel()
        model.productDetails(productId)
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                data = GsonUtil.getInstance().fromJson(bean.data,GoodsDetail::class.java)
                initData()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    private fun collection(ids: String) {
        val model = ShoppingCarModel()
        // When the model call returns true the method stops before the dialog; on success the
        // product is reloaded by depot_product_id so keepinfo and the icon update.
        if (model.shoppingCarCollection(ids)) return
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast("收藏成功")
                getGoodsDetail(data!!.depot_product_id)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast(bean.msg)
            }
        })
    }

    /**取消商品收藏*/
    private fun cancelCollect(keepId: String?) {
        val model = GoodsModel()
        // An empty keepId returns quietly; onCollection already shows a toast for that case.
        if (TextUtils.isEmpty(keepId)) return
        if (model.deleteGoodsCollection(keepId!!)) return
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast("取消成功!")
                getGoodsDetail(data!!.depot_product_id)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast(bean.msg)
            }
        })
    }

    //面板里的商品列表
    private fun indexGoodsList() {
        // Needs both a product and a depot_product_id; on success the adapter is cleared and only
        // the first returned item is added, so the list shows zero or one product.
        if (data == null) return
        if(TextUtils.isEmpty(data!!.depot_product_id)) return
        val homeModel = HomeModel()
        if (homeModel.productDetailsHot( data!!.depot_product_id)) return
        showLoadingDialog()
        homeModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // This local data is the returned goods list and shadows the product field inside
                // the callback.
                val data =  GsonUtil.getObjectList(bean.data,HomeGoods::class.java)
                adapter.clear()
              val goodsList = ArrayList<HomeGoods>()
                if (!data.isEmpty()) {
                    goodsList.add(data[0])
                }
                adapter.addDataRange(goodsList)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    fun onClickMsg(view: View) {
        launchActivityForLogin(MsgCenterActivity::class.java)
    }

    fun onClickKefu(view: View) {
        UserServiceUtils.getProductService(this, view)
    }

    /**
     * Both this and onClickGoCar open MainV2Activity on a given tab and finish this screen.
     */
    fun onClickOftenBuy(view: View) {
        MainV2Activity.startThisShowQuick(this)
        finish()
    }

    fun onClickGoCar(view: View) {
        MainV2Activity.startThisShowCar(this)
        finish()
    }

    fun onClickAddCar(view: View) {
        getUserInfo()
    }

    private fun getUserInfo() {
        // Adds to the cart only with a positive quantity, using the product's depot_product_id.
        if (number_pay > 0) {
            BannerUtil.addCar(this,data!!.depot_product_id, number_pay)
        } else {
            showToast("请选择购买数量")
        }
    }

    //文本框输入监控
    private fun onKeyBoardListener() {
        // A listener is registered each time the field gains focus; only keyBoardHide does work.
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {}
            override fun keyBoardHide(height: Int) {
                // Example with package 10 and stock 25: typing 23 gives k=3 and h=2, so count
                // rounds up to 30; 30 exceeds 25, so the toast shows and the field resets to 10.
                // Typing 0 resets it to 10.
                var count = 0L
                if (!TextUtils.isEmpty(tvNumberPay.text)) {
                    if (data != null) {
                        count = tvNumberPay.text.toString().toLong()
                        var b = data!!.mid_sized_package.toLong()
                        // b is only the divisor; the round-up and resets below use
                        // mid_sized_package itself.
                        if (b <= 0) b = 1//防止中包装为0时除零
                        val k = count % b
                        val h = count / b
                        if (count <= 0) {//小于等于0时重置为中包装
                            tvNumberPay.setText(data!!.mid_sized_package.toString())
                            count = data!!.mid_sized_package.toLong()
                        }
                        // k comes from the original count, so for a count of 0 or less, which is
                        // already reset, k is not above 0 and no rounding happens.
                        if (k > 0) {//不是中包装的整数倍时向上取整
                            count = (h + 1) * data!!.mid_sized_package.toLong()
                            tvNumberPay.setText(count.toString())
                        }
                        // When stock is below one package, any quantity is reset to one package
                        // with the low-stock toast.
                        if (data!!.saleable_qty.toLong() >= data!!.mid_sized_package.toLong()) {
                            if (data!!.saleable_qty.toLong() >= count) {

                            }else{
                                ToastUtils.showShort("库存不足!")
                                tvNumberPay.setText(data!!.mid_sized_package.toString())
                                count = data!!.mid_sized_package.toLong()
                            }
                        }else{
                            ToastUtils.showShort("库存不足!")
                            tvNumberPay.setText(data!!.mid_sized_package.toString())
                            count = data!!.mid_sized_package.toLong()
                        }

                        // The field is written only when its text differs from the final count.
                        if (!TextUtils.equals (count.toString(), tvNumberPay.text)) {
                            tvNumberPay.setText(count.toString())
                        }

                    }
                } else {//为空
                    tvNumberPay.setText(data!!.mid_sized_package.toString())
                }

                // number_pay is taken from the field's final text, and the cursor is moved to the
                // end of it.
                if (!TextUtils.isEmpty(tvNumberPay.text)) {
                    number_pay = tvNumberPay.text.toString().toLong()
                    val charSequence = tvNumberPay.text
                    val index = charSequence!!.length
                    tvNumberPay.setSelection(index)
                }
            }
        })
    }

    private fun downFile(url: String?, fileName: String, path: String) {
        // Horizontal progress dialog from 0 to 100 that cannot be cancelled; onDownloading writes
        // the progress value directly.
        progressDialog = ProgressDialog(this)
        progressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progressDialog!!.setTitle("正在下载")
        progressDialog!!.setMessage("请稍后...")
        progressDialog!!.progress = 0
        progressDialog!!.max = 100
        progressDialog!!.show()
        progressDialog!!.setCancelable(false)
        // Success closes the dialog and opens the PDF viewer with the file path when the file and
        // its path are present; failure closes the dialog and shows a toast.
        DownloadUtil.getInst().initOkhttp().download(url, path, fileName, object : DownloadUtil.OnDownloadListener {
            override fun onDownloadSuccess(file: File?) {//下载成功 , 转到pdf
                if (progressDialog != null && progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
                if (file != null && !TextUtils.isEmpty(file.path)) {
                    val intent1 = Intent(this@GoodsDetailTwoActivity, InvoicePdfActivity::class.java)
                    intent1.putExtra("path", file.path)
                    intent1.putExtra("title", "药检报告")
                    startActivity(intent1)
                }
            }

            override fun onDownloading(progress: Int) {
                progressDialog!!.progress = progress
            }

            override fun onDownloadFailed(e: Exception?) {
                if (progressDialog != null && progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
                ToastUtils.showShort("药检报告下载失败，请稍后重试")
            }
        })
    }

    /**
     * These overrides give the base activity constant settings: no light status bar, immersion on,
     * this layout, and saved state required.
     */
    override fun statusBarLight(): Boolean {
        return false
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_goods_detail_two
    }

    override fun needSavedInstanceState(): Boolean {
        return true
    }
}
