/*
 * Shows the user's coupons in four tabs, each a ViewPager page with its own pull-to-refresh list
 * and adapter, and lets a tapped coupon be claimed. init builds the tab list, then inflates one
 * page per tab, then wires the tab listener and pager. The tab listener sets status from the
 * chosen tab's tag and loads each tab once, remembering loaded indexes in positions. Pull refresh,
 * load more, a successful claim and onRestart all reload through getData. getData reads and writes
 * the adapter and layout at the same index as the tab, so the lists must be built before any load.
 */
package com.brasato.jinhuiaia.activity

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.Coupon2Adapter
import com.brasato.jinhuiaia.adapter.ThePagerAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.entity.Coupon
import com.brasato.jinhuiaia.entity.Data
import com.brasato.jinhuiaia.entity.TabType
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.CouponModel
import com.brasato.jinhuiaia.utils.Dp2PxUtil
import com.brasato.jinhuiaia.view.Recycler.EmptyRecyclerView
import com.brasato.jinhuiaia.view.Recycler.FullyLinearLayoutManager
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaia.view.pullableview.PullToRefreshLayout
import com.brasato.jinhuiaia.view.tablayout.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.umeng.analytics.MobclickAgent

class Coupon2Activity : BaseActivity() {

    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }

    /**
     * The four tabs in display order; each tag, "1" to "4", becomes status and is passed to
     * getCouponData when that tab loads.
     */
    private var types: MutableList<TabType>? = null
    /**
     * One adapter per page, added by setView in page order, so index i belongs to tab i; getData
     * looks adapters up by this index.
     */
    private var adapter: MutableList<Coupon2Adapter>? = null
    /**
     * Pull-to-refresh layouts in the same page order as the adapters, so currentPosition indexes
     * both lists.
     */
    internal lateinit var pullToRefreshLayouts: MutableList<PullToRefreshLayout>
    private var mViewList: MutableList<View>? = null
    private var mInflater: LayoutInflater? = null
    /**
     * Index of the tab being shown, used to pick the adapter and layout for every reload.
     */
    private var currentPosition: Int = 0
    /**
     * Stays null until the first onTabSelected call; the status!! reads in onRestart, refresh,
     * load more and getCoupon throw NullPointerException if they run before that.
     */
    private var status: String? = null
    /**
     * Tab indexes already loaded. Clearing it makes every tab load again the next time it is
     * selected.
     */
    private val positions = ArrayList<Int>()
    /**
     * Compared with each tab's tag in initNavigation. With tags "1" to "4" and this set to "0", no
     * tab is added as selected and currentPosition keeps its default 0.
     */
    private var tagValue: String? = null
    private val titles: MutableList<String> = ArrayList()
    private val model = CouponModel()

    override fun getLayoutId(): Int {
        return R.layout.activity_coupon2
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    /**
     * Exposes the shared CouponModel that getData and getCoupon send their requests through.
     */
    fun getModel(): CouponModel {
        return model
    }

    /**
     * Starts the page in both analytics services under one key; onPause ends it with the same key,
     * so the two calls stay paired.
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
        findViewById<LinearLayout>(R.id.rly_title_)
                .setBackgroundColor(resources.getColor(R.color.app_color_1054FF))
        findViewById<TextView>(R.id.tv_title).text = "优惠券"
        initData()
    }

    /**
     * Forgets which tabs were loaded and reloads the current one with a loading dialog. This
     * relies on a tab having been selected before, since status is read with !!.
     */
    override fun onRestart() {
        super.onRestart()
        positions.clear()
        getData(currentPosition, 0, status!!, pullToRefreshLayouts[currentPosition])
    }

    /**
     * Each title is used twice, as tab text and as the pager page title, so the four lists stay
     * aligned by index.
     */
    private fun initData() {
        tagValue = "0"
        titles.add(getString(R.string.app_text_coupon_no_get))
        titles.add(getString(R.string.app_text_coupon_use_no))
        titles.add(getString(R.string.app_text_coupon_use_yes))
        titles.add(getString(R.string.app_text_coupon_use_ed))
        types = ArrayList()
        types!!.add(TabType(titles[0], "1"))
        types!!.add(TabType(titles[1], "2"))
        types!!.add(TabType(titles[2], "3"))
        types!!.add(TabType(titles[3], "4"))
        initNavigation()
    }

    /**
     * For each tab, inflates a page, sets up its list, then adds the tab. Refresh passes state 1
     * and load more passes state 2; both reload whichever tab is current.
     */
    private fun initNavigation() {
        adapter = ArrayList()
        mViewList = ArrayList()
        mInflater = LayoutInflater.from(mContext)
        val size: Int = this.types!!.size;
        pullToRefreshLayouts = ArrayList()
        for (i in 0 until size) {
            val view: View = mInflater!!.inflate(R.layout.layout_view_pager_red_item, null)
            mViewList!!.add(view)
            val rlyErvEmpty: RelativeLayout =
                view.findViewById(R.id.rly_erv_empty)
            val rv: EmptyRecyclerView = view.findViewById(R.id.rlv_recycler)
            val swipeRefreshLayout: PullToRefreshLayout =
                view.findViewById(R.id.swipeRefreshLayout)
            pullToRefreshLayouts.add(swipeRefreshLayout)
            setView(rv, rlyErvEmpty, i)
            swipeRefreshLayout.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {
                override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout) {
                    getData(
                        currentPosition,
                        1,
                        status!!,
                        swipeRefreshLayout
                    )
                }

                override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout) {
                    getData(
                        currentPosition,
                        2,
                        status!!,
                        swipeRefreshLayout
                    )
                }
            })
            val type: TabType = types!![i]
            val name: String = type.name
            val tag: String = type.tag
            // Adds the tab as selected only when its tag matches tagValue, and records its index.
            if (tagValue == tag) {
                currentPosition = i
                findViewById<TabLayout>(R.id.tl_navigation).addTab(
                    findViewById<TabLayout>(R.id.tl_navigation).newTab().setText(name)
                        .setTag(tag), true
                )
            } else {
                findViewById<TabLayout>(R.id.tl_navigation).addTab(
                    findViewById<TabLayout>(R.id.tl_navigation).newTab().setText(name).setTag(tag)
                )
            }
        }
        findViewById<TabLayout>(R.id.tl_navigation).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The first selection event restores the initial tab instead of following the tab
                if (isOneB) {
                    findViewById<TabLayout>(R.id.tl_navigation).getTabAt(currentPosition)!!
                        .select()
                    isOneB = false
                } else {
                    currentPosition = tab.position
                }
                // The tab's tag is the status sent to the server. For example, selecting the
                // second tab gives status "2".
                status = types!![currentPosition].tag
                // Checks whether this tab was already loaded, so that switching back to it does
                // not request its data again.
                var have = false
                for (integer in positions) {
                    if (integer == currentPosition) {
                        have = true
                    }
                }
                if (!have) {
                    getData(
                        currentPosition,
                        0,
                        status!!,
                        pullToRefreshLayouts[currentPosition]
                    )
                    positions.add(currentPosition)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        // The pager shows the inflated page views with the same titles, and setupWithViewPager
        // then links the tabs to these pages.
        val adapter: ThePagerAdapter = ThePagerAdapter(mViewList!!, titles)
        findViewById<ViewPager>(R.id.view_pager).adapter = adapter
        findViewById<TabLayout>(R.id.tl_navigation).setupWithViewPager(
            findViewById<ViewPager>(
                R.id.view_pager
            )
        )
    }

    /**
     * Prepares one page's list: vertical layout, an empty view with text and image for when there
     * are no coupons, and a new adapter appended to adapter so its index equals position.
     */
    private fun setView(
        rvContent: EmptyRecyclerView,
        rlyErvEmpty: RelativeLayout,
        position: Int
    ) {
        val manager = FullyLinearLayoutManager(mContext)
        manager.setOrientation(RecyclerView.VERTICAL)
        manager.setSmoothScrollbarEnabled(true)
        rvContent.setLayoutManager(manager)
        val couponAdapter = Coupon2Adapter()
        adapter!!.add(couponAdapter)
        rvContent.setEmptyView(rlyErvEmpty)
        rvContent.setEmptyText("没有优惠券")
        rvContent.setEmptyImg(R.mipmap.ico_no_data_coupon)
        rvContent.setNestedScrollingEnabled(false)
        rvContent.setAdapter(couponAdapter)
        // A transparent divider that only adds 10dp of space between coupons.
        rvContent.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(mContext)
                .color(Color.TRANSPARENT)
                .space(Dp2PxUtil.dip2px(mContext, 10f)).build()
        )
        couponAdapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, i: Int) {
                // Only claims when i points inside the adapter's current data. A click that
                // arrives after the list was cleared is ignored.
                if (i >= 0 && couponAdapter.getDataRange().isNotEmpty() && couponAdapter.getDataRange().size > i) {
                    getCoupon(
                        (couponAdapter.getDataRange()[i] as Coupon).promotion_info_id,
                        (couponAdapter.getDataRange()[i] as Coupon).coupon_id
                    )
                }
            }

            // A long press on any coupon opens MainV2Activity to show goods, whatever the item.
            override fun onItemLongClick(view: View, position: Int) {
                MainV2Activity.startThisShowGoods(this@Coupon2Activity)
            }
        })
    }

    /**
     * If model.getCoupon returns true, the method returns with no dialog and no callback.
     * Otherwise the result callback hides the dialog, and on success it reloads the current tab.
     */
    private fun getCoupon(infoId: String, couId: String) {
        if (model.getCoupon(infoId, couId)) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast("优惠券领取成功")
                // Clears the loaded markers so other tabs load again when next selected, because
                // the claim may change which list a coupon belongs in.
                positions.clear()
                getData(
                    currentPosition,
                    0,
                    status!!,
                    pullToRefreshLayouts[currentPosition]
                )
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * refreshState 0 is a first load with a dialog, 1 is pull-to-refresh and 2 is load more. For
     * example, load more on tab 3 takes adapter[2], reads its nextPage, then requests status "3".
     */
    private fun getData(
        position: Int,
        refreshState: Int,
        typeStatus: String,
        pullToRefreshLayout: PullToRefreshLayout
    ) {
        val orderAdapter = adapter!![position]
        // Only load more evaluates nextPage; states 0 and 1 skip it.
        if (refreshState != 1 && refreshState != 0) {
            orderAdapter.nextPage
        }
        // If this returns true, nothing further runs, so no dialog is shown and no callback fires.
        if (model.getCouponData(typeStatus)) {
            return
        }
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
                // bean.data is parsed as a page of Coupon items; only its list is used here.
                val data: Data<Coupon> = Gson().fromJson(
                    bean.data,
                    object : TypeToken<Data<Coupon>>() {
                    }.type
                )
                // On every success the adapter is cleared and refilled with data.list, whatever
                // the refreshState, and the page counter goes back to 1.
                orderAdapter.clear()
                orderAdapter.setCurrentType(typeStatus)
                orderAdapter.setDataRange(data.list)
                pullToRefreshLayout.setCurrentPage(1)
            }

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

    /**
     * True until the first onTabSelected call. That call re-selects the tab at currentPosition
     * instead of taking the tab's own position.
     */
    private var isOneB = true
}
