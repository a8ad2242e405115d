/*
 * Runs a category-browsing screen with a horizontal row of top-level categories, a vertical list
 * of second-level categories and a paged goods list filtered by the chosen second-level category
 * and at most one sort field. Loading flows from getTopType to getLeftType to getData: top
 * categories select index 0 and fetch its subcategories, which set catId to the first one and load
 * goods page 1. Category clicks, the sort headers, pull-to-refresh and load-more all end in
 * getData. All requests share one GoodsModel: a call such as categoryList or productList stages
 * the request, and the method returns early when that call gives true; otherwise getResult sends
 * it with a callback. Sort state lives in three string fields, and selecting one sort clears the
 * other two.
 */
package com.brasato.jinhuiaia.fragment

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.mobstat.StatService
import com.bumptech.glide.Glide
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.GoodsSearchActivity
import com.brasato.jinhuiaia.activity.MainV2Activity
import com.brasato.jinhuiaia.activity.MsgCenterActivity
import com.brasato.jinhuiaia.adapter.GoodsTypeGoodsAdapter
import com.brasato.jinhuiaia.adapter.GoodsTypeLeftAdapter
import com.brasato.jinhuiaia.adapter.GoodsTypeTvAdapter
import com.brasato.jinhuiaia.base.BaseFragment
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.base.MoreData
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.CategoryList
import com.brasato.jinhuiaia.entity.Goods
import com.brasato.jinhuiaia.entity.ParentCategoryList
import com.brasato.jinhuiaia.enums.HomeTypeSortEnum
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.GoodsModel
import com.brasato.jinhuiaia.utils.Dp2PxUtil
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaia.view.pullableview.PullToRefreshLayout
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.fragment_home_type_two.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class HomeTypeTwoFragment : BaseFragment(), PullToRefreshLayout.OnRefreshListener {

    var adapterTypeTop = GoodsTypeTvAdapter()
    var adapterTypeLeft = GoodsTypeLeftAdapter()
    lateinit var adapterGoods: GoodsTypeGoodsAdapter

    var model = GoodsModel()
    /**
     * Used as the goods filter until a subcategory response or a left-list click replaces it; if a
     * subcategory response is empty, the previous value stays.
     */
    var catId = "483" //二级分类标识
    /**
     * The three sort fields take sortDown "3", sortUp "4" or sortDefault ""; their starting value
     * "0" matches none of these, so the first click on a header takes the final else branch of its
     * sort method.
     */
    var sales_volume = "0" //销量排序
    var shop_price = "0" //价格排序
    var grounding = "0" //时间排序
    var sortUp = "4"
    var sortDown = "3"
    var sortDefault = "" // 默认
    /**
     * Holds the clicked top-level index; getTopType resets it to 0 on each load.
     */
    var topPosition = 0 //一级分类 持久选中
    /**
     * After an empty top-level response this holds one blank placeholder, so it is never empty
     * again after a successful load.
     */
    var dataTop = mutableListOf<CategoryList>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_type_two
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun immersionStatusBarView(): View {
        return view_statusBar_this
    }

    /**
     * Reloads everything from the top level when another component posts either refresh string on
     * the EventBus; delivery is on the main thread because the handler touches adapters and
     * dialogs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(msg: String) {
        if (TextUtils.equals(msg, "refresh") || TextUtils.equals(msg, "refreshType")) {
            getTopType(false)
        }
    }

    override fun init() {
        // EventBus throws if the same subscriber registers twice, so registration is guarded
        // because init may run again after the view is recreated; onDestroyView undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initView()
        initAdapter()
        initListener()
        getTopType(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Reloads on show only when nothing has been loaded; a failed first request leaves the
            // list empty, so showing the fragment again retries it.
            if (dataTop.isEmpty()) {
                getTopType(false)
            }
        }
    }

    /**
     * 友盟统计
     */
    override fun onResume() {
        super.onResume()
        StatService.onPageStart(activity, "分类")
        MobclickAgent.onPageStart(UMengCache.homeTypeTwoFragment)
    }

    override fun onPause() {
        super.onPause()
        StatService.onPageEnd(activity, "分类")
        MobclickAgent.onPageEnd(UMengCache.homeTypeTwoFragment)
    }

    private fun initView() {
        val manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rvGoodsType.layoutManager = manager

        val manager2 = LinearLayoutManager(activity)
        manager2.orientation = LinearLayoutManager.VERTICAL
        rvGoodsTypeLeft.layoutManager = manager2

        val manager3 = LinearLayoutManager(activity)
        manager3.orientation = LinearLayoutManager.VERTICAL
        rvGoods.layoutManager = manager3
        rvGoods.emptyView = view!!.findViewById<RelativeLayout>(R.id.rly_erv_empty)
        rvGoods.emptyImg = R.mipmap.ico_default_no_goods
        rvGoods.emptyText = "暂时没有哦"
        rvGoods.setHasFixedSize(true)
        tvSort.isSelected = true

        // 动态改变搜索框宽度
        val layoutParams = rly_search.layoutParams
        val manager4 = activity!!.windowManager
        // Sizes the search box to screen width minus 110dp; on a 1080px display where 110dp
        // converts to 330px, the box is 750px wide.
        layoutParams.width = manager4.defaultDisplay.width - Dp2PxUtil.dip2px(activity, 110f)
        rly_search.layoutParams = layoutParams
    }

    private fun initAdapter() {
        rvGoodsType.adapter = adapterTypeTop
        rvGoodsTypeLeft.adapter = adapterTypeLeft
        adapterGoods = GoodsTypeGoodsAdapter(activity as BasicActivity)
        rvGoods.adapter = adapterGoods
        rvGoods.addItemDecoration(HorizontalDividerItemDecoration.Builder(activity).color(Color.TRANSPARENT).space(Dp2PxUtil.dip2px(activity, 10f)).build())
    }

    private fun initListener() {
        tv_search_hot.setOnClickListener {
            GoodsSearchActivity.startThis(activity as BasicActivity, "", "")
        }
        pullToRefreshLayout.setOnRefreshListener(this)

        // Choosing a top-level category empties the subcategory list and resets its selection
        // before getLeftType runs, because getLeftType appends to that list rather than replacing
        // it.
        adapterTypeTop.onItemClickListener2 = object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                adapterTypeLeft.clear()
                adapterTypeLeft.clickPosition = 0
                topPosition = position
                adapterTypeTop.notifyDataSetChanged()
                getLeftType(dataTop[position].cate_id)
            }

            override fun onItemLongClick(view: View, position: Int) {

            }
        }

        adapterTypeLeft.onItemClickListener2 = object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // Entries with an empty name are ignored, so the click neither changes catId nor
                // reloads goods; the current sort fields are kept for the new category.
                if (!TextUtils.isEmpty(adapterTypeLeft.dataRange[position].name)) {
                    adapterTypeLeft.clickPosition = position
                    adapterTypeLeft.notifyDataSetChanged()
                    // The goods are cleared before the request, so the list starts empty instead
                    // of showing the old category's items until the response arrives.
                    adapterGoods.clear()
                    catId = adapterTypeLeft.dataRange[position].cate_id.toString()
                    getData(0)

                }
            }

            override fun onItemLongClick(view: View, position: Int) {

            }
        }

        rvGoods.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Image loading is paused while the list moves and resumed when it settles; any
                // exception from Glide, for example with no activity, is swallowed.
                try {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {// 当不滚动时
                        Glide.with(this@HomeTypeTwoFragment.activity).resumeRequests()// 恢复Glide加载图片
                    } else {
                        Glide.with(this@HomeTypeTwoFragment.activity).pauseRequests()// 停止Glide加载图片
                    }
                } catch (e: Exception) {
                }

            }
        })
        rlNum.setOnClickListener { numSort() }
        rlPrice.setOnClickListener { priceSort() }
        rlTime.setOnClickListener { timeSort() }
        // The default header clears all three sort fields, so getData sends empty strings for
        // every sort parameter.
        rlSort.setOnClickListener { defaultSort(HomeTypeSortEnum.DEFAULT) }

        //消息中心
        iv_msg.setOnClickListener { launchActivityForLogin(MsgCenterActivity::class.java) }
        iv_icon.setOnClickListener { MainV2Activity.startThisShowHome(activity as BasicActivity) }
    }

    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
    }

    override fun onStop() {
        try {
            // Image requests stay paused while the fragment is stopped; only the scroll listener
            // resumes them when a scroll ends.
            Glide.with(activity).pauseRequests()// 停止Glide加载图片
        } catch (e: Exception) {
        }
        super.onStop()
    }

    /**
     * 排序 默认
     */
    fun defaultSort(enumType: HomeTypeSortEnum) {
        tvSort.isSelected = true
        // DEFAULT matches none of the three reset branches, so each sort field becomes "" and the
        // arrow icons keep their previous visibility.
        resetNotDefault(enumType)
        getData(0)
    }
    private fun resetDefault() {
        viewLine.visibility = View.INVISIBLE
        tvSort.isSelected = false
    }
    private fun resetSort(enumType: HomeTypeSortEnum) {
        // The caller assigns its new sort value first, because resetNotDefault reads that value to
        // pick the arrow icon and clears the other two fields.
        resetDefault()
        resetNotDefault(enumType)
    }
    private fun resetNotDefault(enumType: HomeTypeSortEnum) {
        resetTimeState(enumType)
        resetPriceState(enumType)
        resetNumState(enumType)
    }

    /**
     * --------------------------------------------------
     * 排序--时间
     */
    private fun timeSort() {
        // Cycles descending to ascending to descending: "3" becomes "4" and "4" becomes "3". When
        // the field was cleared to "", the arrow left visible from the last time sort decides;
        // with ivTimeDown still visible it restarts at "3". From the initial "0" the else branch
        // gives "3".
        grounding = if (TextUtils.equals(sortDown, grounding)) {
            sortUp//顺序 по возрастанию
        } else if (TextUtils.equals(grounding, sortDefault)) {
            if (ivTimeDown.visibility == View.VISIBLE) {
                sortDown//逆序 по убыванию
            } else {
                sortUp//顺序 по возрастанию
            }
        } else {
            sortDown//逆序 по убыванию

        }
        // Marks the time header as selected after resetSort, because the reset deselects all three
        // headers.
        resetSort(HomeTypeSortEnum.TIME)
        tvTime.isSelected = true
        getData(0)
    }
    private fun resetTimeState(enumType: HomeTypeSortEnum) {
        tvTime.isSelected = false
        viewLineTime.visibility = View.INVISIBLE
        if (enumType == HomeTypeSortEnum.TIME) {
            // Only the active sort updates its arrows here; each inactive sort keeps its arrows
            // and has its field set to "", which the next click of that header uses to restore the
            // direction.
            if (TextUtils.equals(grounding, sortUp)) {
                //顺序 по возрастанию
                ivTimeDown.visibility = View.GONE
                ivTimeUp.visibility = View.VISIBLE
            } else {//逆序 по убыванию
                ivTimeDown.visibility = View.VISIBLE
                ivTimeUp.visibility = View.GONE
            }
        } else {
            grounding = sortDefault
        }
    }

    /**
     * --------------------------------------------------
     * 排序--价格
     */
    private fun priceSort() {
        // Same cycle as timeSort, but a fresh click from the initial "0" gives ascending "4", and
        // after a clear the visible ivPriceDown selects "3".
        shop_price = if (TextUtils.equals(shop_price, sortUp)) {
            sortDown//逆序 по убыванию
        } else if (TextUtils.equals(shop_price, sortDefault)) {
            if (ivPriceDown.visibility == View.VISIBLE) {
                sortDown//逆序 по убыванию
            } else {
                sortUp//顺序 по возрастанию
            }
        } else {
            sortUp//顺序 по возрастанию
        }
        resetSort(HomeTypeSortEnum.PRICE)
        tvPrice.isSelected = true
        getData(0)
    }
    private fun resetPriceState(enumType: HomeTypeSortEnum) {
        tvPrice.isSelected = false
        viewLinePrice.visibility = View.INVISIBLE
        if (enumType == HomeTypeSortEnum.PRICE) {
            //цена price
            if (TextUtils.equals(shop_price, sortDown)) {
                //逆序 по убыванию
                ivPriceDown.visibility = View.VISIBLE
                ivPriceUp.visibility = View.GONE
            } else {//升序 по возрастанию
                ivPriceUp.visibility = View.VISIBLE
                ivPriceDown.visibility = View.GONE
            }
        } else {
            shop_price = sortDefault
        }
    }

    /**
     * --------------------------------------------------
     * 排序--销量
     * 0初始，3逆序，4顺序
     */
    private fun numSort() {
        // Same cycle again; a fresh click from "0" gives "3", and after a clear the direction
        // follows whichever of ivNumUp and ivNumDown was left visible.
        sales_volume = if (TextUtils.equals(sales_volume, sortDown)) {
            sortUp//顺序 по возрастанию
        } else if (TextUtils.equals(sales_volume, sortDefault)) {
            if (ivNumUp.visibility == View.VISIBLE) {
                sortUp//顺序 по возрастанию
            } else {
                sortDown//逆序 по убыванию
            }
        } else {
            sortDown//逆序 по убыванию

        }
        resetSort(HomeTypeSortEnum.SALES_VOLUME)
        tvNum.isSelected = true
        getData(0)
    }
    private fun resetNumState(enumType: HomeTypeSortEnum) {
        tvNum.isSelected = false
        viewLineNum.visibility = View.INVISIBLE
        if (enumType == HomeTypeSortEnum.SALES_VOLUME) {
            //销量sales    ivNumUp     ivNumDown
            if (TextUtils.equals(sales_volume, sortUp)) {
                //升序 по возрастанию
                ivNumUp.visibility = View.VISIBLE
                ivNumDown.visibility = View.GONE
            } else {//逆序 по убыванию
                ivNumUp.visibility = View.GONE
                ivNumDown.visibility = View.VISIBLE
            }
        } else {
            sales_volume = sortDefault
        }
    }
    /**
     * ---------------------------------------------网络分割线---------------------------------------------
     */

    /**
     * 获取一级分类
     */
    private fun getTopType(isClear: Boolean) {
        // "-1" asks for the top level; a true return skips the request and shows no dialog.
        if (model.categoryList("-1")) return
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // When isClear is true the response is dropped after the dialog closes, so nothing
                // on screen changes.
                if (isClear) {
                    return
                }
                val parentCategoryList = GsonUtil.getInstance().fromJson(bean.data, ParentCategoryList::class.java)
                // A null list from the parsed response is treated as empty.
                dataTop = parentCategoryList.list?.toMutableList() ?: mutableListOf()

                adapterTypeTop.clear()
                adapterTypeTop.addDataRange(dataTop)

                // The subcategory list is emptied here because getLeftType only appends.
                adapterTypeLeft.clear()
                adapterTypeLeft.clickPosition = 0
                if (dataTop.isNotEmpty()) {
                    topPosition = 0
                    getLeftType(dataTop[topPosition].cate_id)
                } else {
                    // With no categories, a single blank CategoryList fills the top row, and
                    // neither subcategories nor goods are requested.
                    dataTop = mutableListOf(CategoryList())
                    adapterTypeTop.clear()
                    adapterTypeTop.addDataRange(dataTop)
                }
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * 获取二级分类
     */
    private fun getLeftType(s: String) {
        if (model.categoryList(s)) return
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                val data = GsonUtil.getInstance().fromJson(bean.data, ParentCategoryList::class.java)
                val listR = data.list ?: mutableListOf()
                // Appends to whatever the adapter holds, so callers must clear it first; both
                // callers do.
                adapterTypeLeft.addDataRange(listR)
                val goodList = adapterTypeLeft.dataRange
                if (goodList.isNotEmpty()) {
                    // Defaults the goods filter to the first subcategory; the adapter's
                    // clickPosition was already reset to 0 by the caller to match.
                    catId = adapterTypeLeft.dataRange[0].cate_id.toString()
                }
                // Goods load even when no subcategories came back, using the previous catId.
                getData(0)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * 获取二级分类商品
     */
    private fun getData(refreshState: Int) {
        // 0 首次加载，1 下拉刷新，2 加载更多
        val page = if (refreshState == 1 || refreshState == 0) 1L else adapterGoods.nextPage
        // Parameter order is category, time sort, price sort, sales sort, page; a true return
        // skips the request without a dialog or refresh-state update.
        if (model.productList(catId, grounding, shop_price, sales_volume, page.toString())) return
        if (refreshState == 0) {
            // Only the first load shows the dialog, because pull-to-refresh and load-more show
            // their own indicators in the pull layout.
            showLoadingDialog()
        }

        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // The lookup yields null once the view is destroyed, and the nullable cast lets
                // that case through.
                this@HomeTypeTwoFragment.setRefreshState(this@HomeTypeTwoFragment.adapterGoods, this@HomeTypeTwoFragment.view?.findViewById<View>(R.id.pullToRefreshLayout) as PullToRefreshLayout?, refreshState, true)
                adapterGoods.addPage(
                        MoreData<Goods>().apply {
                            try {
                                val obj = JSONObject(bean.data)
                                val total_page = obj.optLong(AppCache.total_page)
                                // When the response has no pageSize key, the adapter keeps its
                                // current pageCount.
                                adapterGoods.pageCount = obj.optInt(AppCache.pageSize, adapterGoods.pageCount)
                                count = total_page
                                // If the JSON cannot be parsed, the stack trace is printed and the
                                // MoreData is still added with only the fields set before the
                                // exception.
                                list = GsonUtil.getObjectList(obj.optString("list"), Goods::class.java)
                                (pullToRefreshLayout)?.setTotlePage(total_page)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                )
                // The pull layout records the page just loaded; for refresh or first load this is
                // 1, otherwise the adapter's nextPage.
                pullToRefreshLayout?.currentPage = page
            }

            override fun onFailed(bean: ResponseBean) {
                // Failure passes false with the same state, so the indicators stop without adding
                // a page.
                this@HomeTypeTwoFragment.setRefreshState(this@HomeTypeTwoFragment.adapterGoods, this@HomeTypeTwoFragment.view?.findViewById<View>(R.id.pullToRefreshLayout) as PullToRefreshLayout?, refreshState, false)

            }
        })
    }

    /**
     * 上拉加载更多
     *
     * @param pullToRefreshLayout
     */
    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
        // State 2 requests adapterGoods.nextPage with the current category and sort.
        getData(2)
    }

    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
        // State 1 reloads page 1 with the current category and sort, without the loading dialog.
        getData(1)
    }

}
