/*
 * Shows a goods list that opens either for a category, when started with a non-empty cate_name, or
 * as a search screen with hot keywords and a saved search history. Every list load goes through
 * getData, which merges the sort fields, the filter fields set in the right-hand filter popup, the
 * selected brand and the search text into one GoodsModel query, then pages the results into
 * GoodsAdapter. Sort buttons, searches and the popup's reset and OK buttons first change those
 * shared fields and then call getData, so each field must be set before the call. Search history
 * is one comma-separated string kept in SPUtils. The popup's brand list comes from the last
 * successful goods response.
 */
package com.brasato.jinhuiaia.activity

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.GoodsAdapter
import com.brasato.jinhuiaia.application.TheApplication
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.base.MoreData
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.Goods
import com.brasato.jinhuiaia.entity.GoodsBrand
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.interfaces.OnPopupClickListener
import com.brasato.jinhuiaia.model.GoodsModel
import com.brasato.jinhuiaia.utils.BannerUtil
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.MoneyInput
import com.brasato.jinhuiaia.utils.SPUtils
import com.brasato.jinhuiaia.utils.StringUtil
import com.brasato.jinhuiaia.utils.SystemUtil
import com.brasato.jinhuiaia.view.FlowLayout
import com.brasato.jinhuiaia.view.Recycler.FullyGridLayoutManager
import com.brasato.jinhuiaia.view.Recycler.FullyLinearLayoutManager
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaia.view.popup.CarPopup
import com.brasato.jinhuiaia.view.pullableview.PullToRefreshLayout
import com.kyleduo.switchbutton.SwitchButton
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_goods.*

import org.json.JSONException

/**
 * 商品页
 * */
class GoodsActivity : BaseActivity(), PullToRefreshLayout.OnRefreshListener {
    /**
     * Holds the loaded pages; the click handlers in initView index its dataRange by adapter
     * position, and getData reads nextPage from it when loading more.
     */
    val adapter = GoodsAdapter()
    val model = GoodsModel()
    /**
     * Empty in search mode, and onClickSearch clears it so that later searches are not limited to
     * the opening category.
     */
    var cate_id = ""
    /**
     * At most one of goods_id, last_update, sales_volume and shop_price is non-empty after any
     * sort button, because each onClickType* method sets its own field and clears the other three.
     */
    var goods_id = "1"//1：综合排序，2：热门商品 last_update，sales_volume，shop_price：只能传一个
    var last_update = ""//时间排序 当前可传1
    var sales_volume = ""//销量排序 1
    var shop_price = ""//价格排序 当前可传 1升序 2降序
    /**
     * hasgoods, promotion and autarky hold "0" or "1"; only the popup's OK button sets them, and
     * its reset button puts all three back to "0".
     */
    var hasgoods = "0"//是否有货 0查询所有 1仅查询有货
    var promotion = "0"//是否促销 0查询所有 1仅查询促销
    var price_min = ""//最低价
    var price_max = ""//最高价
    var autarky = "0"//是否是自营商品 0查询所有 1仅查询自营
    var brand_id: String = ""//品牌商品，品牌ID 可不传
    var content = "" //搜索内容
    /**
     * Chooses between the two-column grid and the single-column list; onClickShowWay flips it and
     * passes it to the adapter through setType.
     */
    var isRecyclerGrid = true
    lateinit var sPUtils: SPUtils
    lateinit var linearLayoutManager: FullyLinearLayoutManager
    lateinit var fullyGridLayoutManager: FullyGridLayoutManager

    companion object {
        /**
         * An empty cate_name makes init open the search panel instead of loading a category.
         */
        fun startThis(activity: BasicActivity, cate_name: String, cate_id: String) {
            val intent = Intent(activity, GoodsActivity::class.java)
            intent.putExtra("cate_name", cate_name)
            intent.putExtra("cate_id", cate_id)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.activity_goods

    override fun immersionStatusBarView() = view_statusBar

    override fun needImmersion() = true

    override fun statusBarLight() = false

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.goodsActivity) //手动统计页面
        // The page name sent to StatService is the category title when one was set, otherwise the
        // UMengCache name; onPause uses the same choice so the start and end calls match.
        StatService.onPageStart(this, if (TextUtils.isEmpty(title)) UMengCache.goodsActivity else title);
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.goodsActivity)
        StatService.onPageEnd(this, if (TextUtils.isEmpty(title)) UMengCache.goodsActivity else title);
    }

    override fun init() {
        super.init()
        pullToRefreshLayout.setOnRefreshListener(this)
        initView()
        initListener()
        // The cate_id extra also feeds getData, which initDataGoods calls just below.
        cate_id = intent.getStringExtra("cate_id")
        val cate_name = intent.getStringExtra("cate_name")
        // A category name selects category mode and loads page one at once; without one the search
        // panel is shown and nothing loads until the user searches.
        if (!TextUtils.isEmpty(cate_name)) {
            title = cate_name
            tv_title.text = cate_name
            rly_title_01.visibility = View.VISIBLE
            rly_title_02.visibility = View.GONE
            lly_content.visibility = View.VISIBLE
            lly_search.visibility = View.GONE
            initDataGoods()
        } else {
            rly_title_01.visibility = View.GONE
            rly_title_02.visibility = View.VISIBLE
            lly_content.visibility = View.GONE
            lly_search.visibility = View.VISIBLE
        }
        // Runs in both modes because it creates sPUtils, which the history methods and
        // onClickDeleteAllHy need.
        initDataSearch()
    }

    private fun initDataGoods() {
        getData(0)
    }

    private fun initDataSearch() {
        sPUtils = SPUtils(mContext, AppCache.sp_name)
        getSearchKey()
        getHistorys()
    }

    private fun getSearchKey() {
        val hyModel = GoodsModel()
        // When getSearchKey returns true, no hot-keyword request is made. A separate GoodsModel is
        // used here, so the shared model stays dedicated to the goods query.
        if (hyModel.getSearchKey()) return
        hyModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                val stringlist = GsonUtil.getObjectList(bean.data, String::class.java)
                // Views are appended without clearing view_flow_online, which is safe because this
                // runs only once, from init.
                for (flow in stringlist) {
                    if (!TextUtils.isEmpty(flow)) {
                        setText(view_flow_online, flow)
                    }
                }
            }

            override fun onFailed(bean: ResponseBean) {

            }
        })
    }

    private fun getHistorys() {
        val search_name = sPUtils.getString(AppCache.sp_search_name, "")
        // Splitting an empty stored string gives one empty entry, which the isEmpty check below
        // skips. Existing views are removed first, so every call rebuilds the whole list.
        val split = search_name.split(",")
        view_flow_history.removeAllViews()
        split.forEach { flow: String ->
            if (!TextUtils.isEmpty(flow)) {
                setText(view_flow_history, flow)
            }
        }
    }

    /**
     * Builds one keyword chip for the hot or history panels; tapping it stores the word in content
     * and runs the full search flow.
     */
    private fun setText(view_flow: FlowLayout, flow: String) {
        val tv_01 = TextView(TheApplication.instance())
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(15, 15, 15, 15)
        tv_01.layoutParams = params
        tv_01.setBackgroundResource(R.drawable.selector_search)
        tv_01.gravity = Gravity.CENTER
        tv_01.setPadding(55, 18, 55, 18)
        tv_01.textSize = 13f
        tv_01.setTextColor(ContextCompat.getColor(mContext, R.color.app_color66))
        tv_01.text = flow
        view_flow.addView(tv_01)
        tv_01.setOnClickListener {
            content = flow
            search(content)
        }
    }

    /**
     * The brand chip currently marked selected, so the next tap can clear its highlight.
     */
    var tv_this: TextView? = null

    /**
     * The chosen brand; getData turns it into brand_id, and the popup's reset sets it back to
     * null.
     */
    var current_goodsBrand: GoodsBrand? = null

    private fun setText(view_flow: FlowLayout, goodsBrand: GoodsBrand) {
        val tv_01 = TextView(TheApplication.instance())
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(15, 15, 15, 15)
        tv_01.layoutParams = params
        tv_01.setBackgroundResource(R.drawable.selector_goods_brand)
        tv_01.gravity = Gravity.CENTER
        tv_01.setPadding(55, 18, 55, 18)
        tv_01.textSize = 13f
        tv_01.setTextColor(ContextCompat.getColor(mContext, R.color.app_color66))
        tv_01.text = goodsBrand.brand_name
        // The popup is rebuilt on every open, so the highlight is restored by comparing each brand
        // with the remembered one through equals.
        if (current_goodsBrand != null && current_goodsBrand == goodsBrand) {
            tv_01.isSelected = true
            tv_this = tv_01
        } else {
            tv_01.isSelected = false
        }
        view_flow.addView(tv_01)
        // A tap only moves the single selection and records the brand; the list reloads with it on
        // the next getData, even when the popup is closed without OK. Tapping the selected chip
        // again keeps it selected.
        tv_01.setOnClickListener {
            if (tv_this != null) {
                tv_this!!.isSelected = false
            }
            tv_this = tv_01
            tv_01.isSelected = true
            current_goodsBrand = goodsBrand
        }
    }

    private fun initListener() {
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Clearing the field, whether typed, from onClickDelete or from onClickSearch,
                // hides the delete icon and switches back to the hot-keyword and history panel.
                if (TextUtils.isEmpty(s.toString())) {
                    iv_search_delete.visibility = View.GONE
                    showSearchBefore()
                } else {
                    iv_search_delete.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }


    //删除输入内容
    fun onClickDelete(view: View) {
        // Clearing the text fires the watcher in initListener, which also brings back the search
        // panel.
        et_search.setText("")
    }

    //删除搜索历史
    fun onClickDeleteAllHy(view: View) {
        // getHistorys must run after the removal so the history panel empties at once.
        sPUtils.remove(AppCache.sp_search_name)
        getHistorys()
    }

    private fun search(content: String) {
        if (TextUtils.isEmpty(content)) {
            showToast("请输入搜索内容")
            return
        }
        // Puts the chosen text into the field with the cursor at its end. A tapped chip's word
        // appears there too, and the non-empty text shows the delete icon.
        et_search.setText(content)
        et_search.setSelection(content.length)
        // History is saved and redrawn before the results panel is shown and page one is requested
        // with the new content.
        putHistorys(content)
        getHistorys()
        showSearchAfter()
        getData(0)
    }

    private fun putHistorys(content: String) {
        var search_name = sPUtils.getString(AppCache.sp_search_name, "")

        //判断是否有重复得历史搜索
        var ifReplace = false//判断是否有历史重复
        // Entries are separated by commas, so a search term that contains a comma shows up later
        // as several history chips.
        val split = search_name.split(",")
        for (flow: String in split) {
            if (flow == content) {
                ifReplace = true
            }
        }
        if (ifReplace) {
            // Moves a repeated term to the end so the list stays oldest-first. For example "a,b,c"
            // searched with "b" drops the entry "b" to give "a,c", then appends to give "a,c,b".
            search_name = split.filter { it != content }.joinToString(",")
        }

        val buffer = StringBuffer(search_name)
        // With no prior history the term is stored alone, so the string never starts with a comma.
        if (TextUtils.isEmpty(search_name)) {
            buffer.append(content)
        } else {
            buffer.append(",${content}")
        }
        sPUtils.putString(AppCache.sp_search_name, buffer.toString())
    }

    /**
     * Used for the statistics page name in onResume and onPause; init sets it to the category
     * name.
     */
    private var title = ""
    fun getTitle_2() = title

    fun setTitle(title: String) {
        this.title = title
    }


    /**
     * Search panel: input title bar with hot and history keywords, results hidden.
     */
    private fun showSearchBefore() {
        rly_title_01.visibility = View.GONE
        rly_title_02.visibility = View.VISIBLE
        lly_content.visibility = View.GONE
        lly_search.visibility = View.VISIBLE
        tv_search_type.visibility = View.GONE
    }

    /**
     * Results panel: input title bar kept, goods list and the search-type label shown, keyword
     * panel hidden.
     */
    private fun showSearchAfter() {
        rly_title_01.visibility = View.GONE
        rly_title_02.visibility = View.VISIBLE
        lly_content.visibility = View.VISIBLE
        lly_search.visibility = View.GONE
        tv_search_type.visibility = View.VISIBLE
    }

    fun onClickSearchGoods(view: View) {
        content = et_search.text.toString().trim()
        search(content)
    }

    /**
     * Returns to the results already loaded without making a new request.
     */
    fun onClickCloseGoods(view: View) {
        showSearchAfter()
    }

    //返回搜索
    fun onClickSearch(view: View) {
        cate_id = ""
        content = ""
        et_search.setText(content)
        showSearchBefore()
    }

    //点击分类筛选启动右边弹框
    fun onClickChoose(view: View) {
        showGoodsType()
    }

    //综合排序
    fun onClickTypeAll(view: View) {
        tv_type_new.isSelected = false
        tv_type_number.isSelected = false
        tv_type_price.isSelected = false

        // The button toggles: from unselected, a tap selects it and sends goods_id "2"; a second
        // tap deselects it and sends "1". The other three sort buttons are always cleared.
        if (view.isSelected) {
            view.isSelected = false
            goods_id = "1"
        } else {
            view.isSelected = true
            goods_id = "2"
        }
        last_update = ""
        sales_volume = ""
        shop_price = ""
        getData(0)
    }

    //最新
    fun onClickTypeNew(view: View) {
        tv_type_all.isSelected = false
        tv_type_new.isSelected = true
        tv_type_number.isSelected = false
        tv_type_price.isSelected = false

        last_update = "1"
        goods_id = ""
        sales_volume = ""
        shop_price = ""
        getData(0)
    }

    //销量
    fun onClickTypeNumber(view: View) {
        tv_type_all.isSelected = false
        tv_type_new.isSelected = false
        tv_type_number.isSelected = true
        tv_type_price.isSelected = false

        sales_volume = "1"
        goods_id = ""
        last_update = ""
        shop_price = ""
        getData(0)
    }

    //价格
    fun onClickTypePrice(view: View) {
        tv_type_all.isSelected = false
        tv_type_new.isSelected = false
        tv_type_number.isSelected = false
        // The first tap sends shop_price "2" and selects the button; the next tap sends "1" and
        // deselects it, so repeated taps alternate between descending and ascending.
        if (view.isSelected) {
            view.isSelected = false
            shop_price = "1"
        } else {
            view.isSelected = true
            shop_price = "2"
        }

        goods_id = ""
        last_update = ""
        sales_volume = ""
        getData(0)
    }

    //切换显示方式
    fun onClickShowWay(view: View) {
        // Swaps the layout manager and the list background; the adapter must be told the new mode
        // as well so it uses matching item views.
        if (isRecyclerGrid) {
            rv_content.layoutManager = linearLayoutManager
            isRecyclerGrid = false
            iv_show_way.setImageResource(R.mipmap.ic_search_qiehuan1)
            rv_content.background = ContextCompat.getDrawable(mContext, R.drawable.shap_bg_5)
        } else {
            rv_content.layoutManager = fullyGridLayoutManager
            isRecyclerGrid = true
            iv_show_way.setImageResource(R.mipmap.ic_search_qiehuan)
            rv_content.background = ContextCompat.getDrawable(mContext, R.color.app_color00)
        }
        adapter.setType(isRecyclerGrid)
    }

    private fun getData(i: Int) {
        // The argument chooses the page: 0 (first load or filter change) and 1 (pull refresh)
        // request page 1, while any other value, such as 2 from onLoadMore, asks the adapter for
        // nextPage.
        var cp = 1L
        if (i != 1 && i != 0) {
            cp = adapter.nextPage
        }

        if (current_goodsBrand != null) {
            // current_goodsBrand is read on each call, so a brand picked in the popup takes part
            // in every later load until reset.
            brand_id = current_goodsBrand?.brand_id!!
        } else {
            brand_id = ""
        }

        // -0f marks an unset price. Both bounds go out only when both are set; if the user entered
        // just one, both parameters are sent empty while the entered value stays stored for the
        // popup to show.
        if (pop_price_min != -0f && pop_price_max != -0f) {
            price_min = pop_price_min.toString()
            price_max = pop_price_max.toString()
        } else {
            price_min = ""
            price_max = ""
        }

        // When getGoodsData returns true, the method stops here with no request, no loading dialog
        // and no refresh state change.
        if (model.getGoodsData(
                cp,
                cate_id,
                goods_id,
                last_update,
                sales_volume,
                shop_price,
                hasgoods,
                promotion,
                price_min,
                price_max,
                autarky,
                brand_id,
                content
            )
        ) return
        // The loading dialog is shown only for page-one loads from buttons and filters; refresh
        // and load-more rely on the pull layout's own indicator.
        if (i == 0) {
            showLoadingDialog()
        }
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // The argument is passed on so the base class can end the matching refresh or
                // load-more state, with true on success and false in onFailed.
                setRefreshState(adapter, pullToRefreshLayout, i, true)
                val data = MoreData<Goods>()
                try {
                    // The count and total page count are fixed at 1000 instead of being read from
                    // the response.
                    data.count = 1000L
                    data.list = GsonUtil.getObjectList(bean.data, Goods::class.java)
                    pullToRefreshLayout?.setTotlePage(1000L)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // A review_status of 1 sets the adapter's certification flag; any other value
                // clears it.
                if (bean.review_status == 1) {
                    adapter.setIsCertification(true)
                } else {
                    adapter.setIsCertification(false)
                }
                adapter.addPage(data)
                // Records the page just loaded, cp, so the pull layout's paging matches what the
                // adapter received.
                pullToRefreshLayout.currentPage = cp
                // Keeps the response's brand list for the next showGoodsType; every successful
                // load replaces it.
                goodsBrand = GsonUtil.getObjectList(bean.brand, GoodsBrand::class.java)

            }

            override fun onFailed(bean: ResponseBean) {
                setRefreshState(adapter, pullToRefreshLayout, i, false)
            }

        })
    }

    private fun initView() {
        linearLayoutManager = FullyLinearLayoutManager(mContext)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        linearLayoutManager.isSmoothScrollbarEnabled = true
        fullyGridLayoutManager = FullyGridLayoutManager(this, 2)
        rv_content.layoutManager = linearLayoutManager
        if (isRecyclerGrid) {
            rv_content.layoutManager = fullyGridLayoutManager
        } else {
            rv_content.layoutManager = linearLayoutManager
        }
        adapter.setType(isRecyclerGrid)
        //没有数据时显示的视图
        rv_content.setEmptyView(rly_erv_empty)
        rv_content.adapter = adapter

        //分割线
        val itemDecoration = HorizontalDividerItemDecoration.Builder(mContext)
            .color(Color.TRANSPARENT)
            .space(0)
            .build()
        rv_content.addItemDecoration(itemDecoration)
        //添加点击事件
        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                BannerUtil.getGoodsDetail(
                    this@GoodsActivity,
                    adapter.dataRange[position].goods_id
                )
            }

            override fun onItemLongClick(view: View, position: Int) {
                val carPopup = CarPopup(this@GoodsActivity)
                carPopup.setPopupGravity(Gravity.BOTTOM)
                carPopup.showPopupWindow()
                val data = adapter.dataRange[position]
                carPopup.setGoods(data)
                carPopup.setOnConfirmClickListener(object : OnPopupClickListener {
                    override fun onPopupConfirmClick(goods_id: String, number: Long) {
                        BannerUtil.addCar(this@GoodsActivity, goods_id, number)
                    }

                })
            }
        })
    }

    /**
     * Pull refresh reloads page 1 with the current sort, filters, brand and search text.
     */
    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
        getData(1)
    }

    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
        getData(2)
    }

    var goodsBrand: List<GoodsBrand>? = null
    /**
     * -0f means no price bound. The reset button and a rejected min-greater-than-max entry both
     * put these back to -0f.
     */
    var pop_price_min = -0f
    var pop_price_max = -0f
    /**
     * The popup is created again on every call and filled from the current fields, so changes made
     * in the popup other than the brand choice only count after OK.
     */
    private fun showGoodsType() {
        val inflate = LayoutInflater.from(mContext)
            .inflate(R.layout.layout_pop_search_type_choose, null)
        SystemUtil.backgroundAlpha(this, 1f)
        val popupWindow = PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.animationStyle = R.style.animation_right
        popupWindow.showAtLocation(tv_title, Gravity.END, 0, 0)
        popupWindow.setOnDismissListener { SystemUtil.backgroundAlpha(this, 1f) }
        val switch_pop = inflate.findViewById<SwitchButton>(R.id.switch_pop)
        val et_pop_price_min = inflate.findViewById<EditText>(R.id.et_pop_price_min)
        val et_pop_price_max = inflate.findViewById<EditText>(R.id.et_pop_price_max)
        val tv_pop_jkyh = inflate.findViewById<TextView>(R.id.tv_pop_jkyh)
        val tv_pop_cx = inflate.findViewById<TextView>(R.id.tv_pop_cx)
        val tv_pop_address = inflate.findViewById<TextView>(R.id.tv_pop_address)
        val rly_pp_more = inflate.findViewById<RelativeLayout>(R.id.rly_pp_more)
        val iv_pp_more = inflate.findViewById<ImageView>(R.id.iv_pp_more)
        val view_flow_label = inflate.findViewById<FlowLayout>(R.id.view_flow_label)

        MoneyInput.setTextChangedListener(et_pop_price_min)
        MoneyInput.setTextChangedListener(et_pop_price_max)

        val tv_pop_reset = inflate.findViewById<TextView>(R.id.tv_pop_reset)
        val tv_pop_ok = inflate.findViewById<TextView>(R.id.tv_pop_ok)
        // The brand chips exist only after a successful goods load has filled goodsBrand; before
        // that the brand area stays empty.
        if (goodsBrand != null) {
            if (!goodsBrand!!.isEmpty()) {
                for (brand in goodsBrand!!) {
                    setText(view_flow_label, brand)
                }
            }
        }
        // Each control reflects the filter values of the last applied query.
        switch_pop.isChecked = autarky == "1"
        tv_pop_jkyh.isSelected = hasgoods == "1"
        tv_pop_cx.isSelected = promotion == "1"

        // Stored prices are written back through StringUtil.toNo0, with the cursor placed at the
        // end of the text.
        if (pop_price_min != -0f) {
            et_pop_price_min.setText(StringUtil.toNo0(pop_price_min))
            et_pop_price_min.setSelection(et_pop_price_min.text.toString().length)
        }
        if (pop_price_max != -0f) {
            et_pop_price_max.setText(StringUtil.toNo0(pop_price_max))
            et_pop_price_max.setSelection(et_pop_price_max.text.toString().length)
        }

        tv_pop_jkyh.setOnClickListener { tv_pop_jkyh.isSelected = !tv_pop_jkyh.isSelected }
        tv_pop_cx.setOnClickListener { tv_pop_cx.isSelected = !tv_pop_cx.isSelected }
        rly_pp_more.setOnClickListener {
            if (view_flow_label.visibility == View.VISIBLE) {
                view_flow_label.visibility = View.GONE
                iv_pp_more.setImageResource(R.mipmap.ic_more_right)
            } else {
                view_flow_label.visibility = View.VISIBLE
                iv_pp_more.setImageResource(R.mipmap.ic_more_bom)
            }

        }

        //重置
        tv_pop_reset.setOnClickListener {
            // Clears every popup filter and the brand but keeps the sort order and search text,
            // then reloads page 1.
            popupWindow.dismiss()
            pop_price_min = -0f
            pop_price_max = -0f
            autarky = "0"
            current_goodsBrand = null
            hasgoods = "0"
            promotion = "0"
            getData(0)
        }
        //确认
        tv_pop_ok.setOnClickListener {
            popupWindow.dismiss()
            val price_min = et_pop_price_min.text.toString().trim()
            val price_max = et_pop_price_max.text.toString().trim()
            // If either field is empty, each non-empty one replaces its stored value, and an empty
            // field leaves its earlier value unchanged rather than clearing it.
            if (TextUtils.isEmpty(price_min) || TextUtils.isEmpty(price_max)) {
                if (!TextUtils.isEmpty(price_min)) {
                    pop_price_min = price_min.toFloat()
                }
                if (!TextUtils.isEmpty(price_max)) {
                    pop_price_max = price_max.toFloat()
                }
            } else {
                pop_price_min = price_min.toFloat()
                pop_price_max = price_max.toFloat()
                // Example: min 50 and max 20 gives a toast, clears both bounds and both fields,
                // and returns before the switches are applied or any reload happens.
                if (pop_price_min > pop_price_max) {
                    showToast("最低价不能大于最高价")
                    pop_price_min = -0f
                    pop_price_max = -0f
                    et_pop_price_min.setText("")
                    et_pop_price_max.setText("")
                    return@setOnClickListener
                }
            }
            // The switch and chip states are applied only here, just before page 1 reloads with
            // them.
            autarky = if (switch_pop.isChecked) "1" else "0"
            hasgoods = if (tv_pop_jkyh.isSelected) "1" else "0"
            promotion = if (tv_pop_cx.isSelected) "1" else "0"
            getData(0)
        }

    }
}
