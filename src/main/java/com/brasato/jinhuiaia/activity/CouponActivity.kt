/*
 * Shows the user's coupons in four status tabs, each a pager page holding a pull-to-refresh list
 * with its own CouponAdapter. initNavigation builds pages, tabs and listeners in one index order,
 * so tab i, mViewList[i], adapter[i] and pullToRefreshLayouts[i] all belong to the same status.
 * Selecting a tab sets current_position and status and loads that tab only once, recorded in
 * positions. Clearing positions, on restart or after a coupon is claimed, makes tabs load again.
 * getData and getCoupon each ask CouponModel to prepare a request and then read the reply through
 * model.getResult.
 */
package com.brasato.jinhuiaia.activity

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.CouponAdapter
import com.brasato.jinhuiaia.adapter.ThePagerAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.MoreData
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.Coupon
import com.brasato.jinhuiaia.entity.TabType
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.CouponModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.view.Recycler.EmptyRecyclerView
import com.brasato.jinhuiaia.view.Recycler.FullyLinearLayoutManager
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaia.view.pullableview.PullToRefreshLayout
import com.brasato.jinhuiaia.view.tablayout.TabLayout
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_coupon.*

import org.json.JSONException

class CouponActivity : BaseActivity() {
    private var titles: MutableList<String> = ArrayList()
    private var mViewList: MutableList<View>? = null
    private var mInflater: LayoutInflater? = null
    private var adapter: MutableList<CouponAdapter>? = null
    /**
     * Tab indexes loaded since positions was last cleared; onTabSelected calls getData only for
     * indexes not found here.
     */
    private val positions = ArrayList<Int>()
    /**
     * One pull layout per tab, in tab order; getData resets the one it is passed when a reply
     * arrives.
     */
    internal lateinit var pullToRefreshLayouts: MutableList<PullToRefreshLayout>
    /**
     * Tag of the tab to select at start; "0" is the first tab's tag, so the first tab is chosen.
     */
    private var tag_value: String? = null
    /**
     * Index of the tab now shown, used to pick the adapter and pull layout for each load.
     */
    private var current_position = 0
    /**
     * Set in onTabSelected; onRestart, the pull listeners and getCoupon read it with !!, so they
     * rely on a tab having been selected first.
     */
    private var status: String? = null
    private var types: MutableList<TabType>? = null
    val model = CouponModel()
    /**
     * Stays true until the first onTabSelected call has been handled.
     */
    private var isOneB = true

    override fun getLayoutId(): Int {
        return R.layout.activity_coupon
    }

    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    /**
     * Page timing is started in both analytics libraries under one name; onPause ends both, so the
     * calls must stay paired.
     */
    override fun onResume() {
        super.onResume()

        MobclickAgent.onPageStart(UMengCache.couponActivity)
        StatService.onPageStart(this, UMengCache.couponActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.couponActivity)
        StatService.onPageEnd(this, UMengCache.couponActivity)
    }

    override fun init() {
        super.init()
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "优惠券"
        initData()
    }

    /**
     * Coming back forgets which tabs were loaded and reloads the current one with state 0, which
     * shows the loading dialog; other tabs reload when next selected.
     */
    override fun onRestart() {
        super.onRestart()
        positions.clear()
        getData(current_position, 0, status!!, pullToRefreshLayouts[current_position])
    }

    private fun initData() {

        tag_value = "0"

        titles.add(getString(R.string.app_text_coupon_no_get))
        titles.add(getString(R.string.app_text_coupon_use_no))
        titles.add(getString(R.string.app_text_coupon_use_yes))
        titles.add(getString(R.string.app_text_coupon_use_ed))

        // Each tag is the status later passed to getData; index i here is tab i.
        types = ArrayList()
        types!!.add(TabType(titles[0], "0"))
        types!!.add(TabType(titles[1], "1"))
        types!!.add(TabType(titles[2], "2"))
        types!!.add(TabType(titles[3], "3"))

        initNavigation()
    }

    private fun initNavigation() {
        adapter = ArrayList()
        mViewList = ArrayList()
        mInflater = LayoutInflater.from(super.getMContext())

        val count = types!!.size

        pullToRefreshLayouts = ArrayList()
        // Per status: inflate a page, wire its list and pull layout, then add its tab, all in
        // index order so the parallel lists line up.
        for (i in 0 until count) {
            val view = mInflater!!
                .inflate(
                    R.layout.layout_view_pager_red_item,
                    null
                )
            mViewList!!.add(view)

            val rly_erv_empty = view.findViewById<RelativeLayout>(R.id.rly_erv_common_empty)
            val rv_content = view.findViewById<EmptyRecyclerView>(R.id.rv_content)
            val swipeRefreshLayout = view.findViewById<PullToRefreshLayout>(R.id.swipeRefreshLayout)
            pullToRefreshLayouts.add(swipeRefreshLayout)
            setView(rv_content, rly_erv_empty, i)

            // Pulling down sends state 1 and pulling up state 2, both for the tab currently shown.
            swipeRefreshLayout.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {
                override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout) {
                    getData(current_position, 1, status!!, swipeRefreshLayout)
                }

                override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout) {
                    getData(current_position, 2, status!!, swipeRefreshLayout)
                }
            })

            val type = types!![i]
            val name = type.name
            val tag = type.tag

            // Only the tab whose tag equals tag_value is added as selected and becomes
            // current_position.
            if (tag_value == tag) {
                current_position = i
                tl_navigation.addTab(tl_navigation.newTab().setText(name).setTag(tag), true)
            } else {
                tl_navigation.addTab(tl_navigation.newTab().setText(name).setTag(tag))
            }
        }

        tl_navigation.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {

                // the first selection goes back to the initially chosen tab
                if (isOneB) {
                    val tabAt = tl_navigation.getTabAt(current_position)
                    tabAt!!.select()
                    isOneB = false
                } else {
                    current_position = tab.position
                }

                // Example: once the third tab is selected, current_position is 2 and status is
                // "2".
                status = types!![current_position].tag

                // only load a tab's data the first time it is shown
                var isThere = false
                for (integer in positions) {
                    if (integer == current_position) {
                        isThere = true
                    }
                }
                if (!isThere) {
                    getData(current_position, 0, status!!, pullToRefreshLayouts[current_position])
                    positions.add(current_position)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        // This local adapter is the pager adapter, not the field holding the CouponAdapters.
        val adapter = ThePagerAdapter(mViewList!!, titles)
        view_pager.adapter = adapter
        tl_navigation.setupWithViewPager(view_pager)
    }

    /**
     * Gives one page's list a vertical layout manager and a new CouponAdapter appended to the
     * adapter field, so its index equals the page position, plus the empty view and click
     * handlers.
     */
    private fun setView(
        rv_content: EmptyRecyclerView,
        rly_erv_empty: RelativeLayout, position: Int) {

        val manager = FullyLinearLayoutManager(super.getMContext())
        manager.orientation = RecyclerView.VERTICAL
        manager.isSmoothScrollbarEnabled = true

        rv_content.layoutManager = manager

        val couponAdapter = CouponAdapter()
        adapter!!.add(couponAdapter)

        rv_content.setEmptyView(rly_erv_empty)
        rv_content.emptyText = "暂无数据"
        rv_content.emptyImg = R.mipmap.ic_def_coupon
        rv_content.isNestedScrollingEnabled = false
        rv_content.adapter = couponAdapter
        rv_content.addItemDecoration(HorizontalDividerItemDecoration.Builder(super.getMContext())
            .color(Color.TRANSPARENT).space(0).build())

        couponAdapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // Negative positions and positions past the adapter's data are ignored; otherwise
                // the item is cast to Coupon and its promotion and coupon ids are claimed.
                if (position < 0) {
                    return
                }
                if (couponAdapter.getDataRange().isNotEmpty() && couponAdapter.getDataRange().size > position) {
                    getCoupon(
                        (couponAdapter.getDataRange()[position] as Coupon).promotion_info_id,
                        (couponAdapter.getDataRange()[position] as Coupon).coupon_id
                    )
                }
            }

            override fun onItemLongClick(view: View, i: Int) {
                // A long press on any item opens the goods view of MainV2Activity.
                MainV2Activity.startThisShowGoods(this@CouponActivity)
            }
        })
    }

    private fun getCoupon(infoId: String, cou_id: String) {
        // When model.getCoupon returns true no request is made, so no dialog is shown.
        if (model.getCoupon(infoId, cou_id)) {
            return
        }

        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast("优惠券领取成功")
                // After a successful claim every tab counts as unloaded and the current one
                // reloads with state 0; on failure only the dialog closes.
                positions.clear()
                getData(current_position, 0, status!!, pullToRefreshLayouts[current_position])
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * refreshState is 0 for a first load, 1 for pull-to-refresh and 2 for load more, which first
     * advances the adapter's page with nextPage.
     */
    private fun getData(position: Int, refreshState: Int, typeStatus: String, pullToRefreshLayout: PullToRefreshLayout) {

        val orderAdapter = adapter!![position]

        if (refreshState != 1 && refreshState != 0) {
            orderAdapter.nextPage
        }

        // When this returns true no request is sent, so no dialog is shown and the pull layout is
        // not reset.
        // The tabs count from "0"; the server numbers the same statuses from "1", as Coupon2Activity sends them.
        if (model.getCouponData((typeStatus.toInt() + 1).toString())) {
            return
        }

        // Only a first load shows the dialog, since pull gestures already show their own progress
        // in the layout.
        if (refreshState == 0) {
            showLoadingDialog()
        }

        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {

                setRefreshState(
                    orderAdapter,
                    pullToRefreshLayout,
                    refreshState,
                    true
                )

                // Count and total pages are both set to 1000; if parsing throws JSONException, the
                // list is left as MoreData created it and the adapter is still cleared below.
                var moreData = MoreData<Coupon>()
                try {
                    moreData.count = 1000
                    // The coupon list comes as the reply's "list", as for Coupon2Activity.
                    moreData.list = GsonUtil.getPageObjectList(bean.data, AppCache.lists, Coupon::class.java)
                    pullToRefreshLayout?.setTotlePage(1000)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // Each successful reply clears the adapter, records the tab's status, adds the
                // parsed page and sets the page counter back to 1.
                orderAdapter.clear()
                orderAdapter.setCurrentType(typeStatus)
                orderAdapter.addPage(moreData)
                pullToRefreshLayout.setCurrentPage(1)
            }

            // On failure the adapter keeps its items; only the refresh state is reset, with false.
            override fun onFailed(bean: ResponseBean) {

                setRefreshState(
                    orderAdapter,
                    pullToRefreshLayout,
                    refreshState,
                    false
                )
            }
        })
    }
}
