/*
 * Shows a three-tab screen whose pages each hold a list, an empty view and a pull-to-refresh
 * layout, and loads each tab's items through RedModel. initNavigation builds one page per TabType,
 * so index i in adapter, mViewList and pullToRefreshLayouts always refers to tab i. Selecting a
 * tab sets current_position and status, then loads that tab only if its index is not yet in
 * positions. getData sends the request, parses the JSON reply and passes it to the tab's adapter.
 * onRestart clears positions and reloads the visible tab, so other tabs reload on their next
 * selection.
 */
package com.brasato.jinhuiaia.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.RedAdapter
import com.brasato.jinhuiaia.adapter.ThePagerAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.MoreData
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.TabType
import com.brasato.jinhuiaia.entity.Test
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.RedModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.view.Recycler.EmptyRecyclerView
import com.brasato.jinhuiaia.view.Recycler.FullyLinearLayoutManager
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaia.view.pullableview.PullToRefreshLayout
import com.brasato.jinhuiaia.view.tablayout.TabLayout
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_red_package.*

import org.json.JSONException
import org.json.JSONObject

class RedPackageActivity : BaseActivity() {
    /**
     * Filled in tab order by initNavigation; being lateinit, any access before init has run
     * throws.
     */
    internal lateinit var pullToRefreshLayouts: MutableList<PullToRefreshLayout>
    private var adapter: MutableList<RedAdapter>? = null
    private var mViewList: MutableList<View>? = null
    private var mInflater: LayoutInflater? = null
    private var types: MutableList<TabType>? = null
    /**
     * Tab indices already loaded since start or the last restart; each index is added only after
     * its first load call.
     */
    private val positions = ArrayList<Int>()
    private var current_position = 0
    private val titles = mutableListOf<String>()
    val model = RedModel()
    /**
     * True until the first onTabSelected call, which reselects the default tab instead of taking
     * the reported tab's position.
     */
    private var isOneB = true
    /**
     * Stays null until the first tab selection; onRestart and both refresh listeners use status!!,
     * so they throw if reached earlier.
     */
    private var status: String? = null
    private var tag_value: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_red_package
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun immersionStatusBarView(): View {
        return view_statusBar
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.redPackageActivity)
        StatService.onPageStart(this, UMengCache.redPackageActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.redPackageActivity)
        StatService.onPageEnd(this, UMengCache.redPackageActivity)
    }

    override fun init() {
        super.init()
        tv_title.text = "红包"
        initData()
    }

    override fun onRestart() {
        super.onRestart()
        positions.clear()
        // State 0 is the initial-load path, so this reload shows the loading dialog.
        getData(current_position, 0, status!!, pullToRefreshLayouts[current_position])
    }

    private fun initData() {
        // Matches the tag of types[0], making the first tab the default one selected in
        // initNavigation.
        tag_value = "0"
        titles.add(getString(R.string.app_text_coupon_use_no))
        titles.add(getString(R.string.app_text_coupon_use_yes))
        titles.add(getString(R.string.app_text_coupon_use_ed))

        types = mutableListOf()
        // Each tag becomes the status string passed to getData as typeStatus.
        types!!.add(TabType(titles[0], "0"))
        types!!.add(TabType(titles[1], "1"))
        types!!.add(TabType(titles[2], "2"))

        initNavigation()
    }

    private fun initNavigation() {
        adapter = mutableListOf()
        mViewList = mutableListOf()
        mInflater = LayoutInflater.from(mContext)
        val viewCount = types!!.size
        pullToRefreshLayouts = mutableListOf()

        // One pager page with its own list and pull-to-refresh per tab
        for (i in 0 until viewCount) {
            val view = mInflater!!.inflate(R.layout.layout_view_pager_red_item, null)
            mViewList!!.add(view)
            val rly_erv_empty = view.findViewById<RelativeLayout>(R.id.rly_erv_empty)
            val rv_content = view.findViewById<EmptyRecyclerView>(R.id.rv_content)
            val swipeRefreshLayout = view.findViewById<PullToRefreshLayout>(R.id.swipeRefreshLayout)
            pullToRefreshLayouts.add(swipeRefreshLayout)
            //设置显示内容
            setView(rv_content, rly_erv_empty, i)
            swipeRefreshLayout.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {
                override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout) {
                    // Both listeners capture this page's layout but load for current_position, so
                    // the data goes to the adapter of the visible tab; 1 means refresh and 2 means
                    // load more.
                    getData(current_position, 1, status!!, swipeRefreshLayout)
                }

                override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout) {
                    getData(current_position, 2, status!!, swipeRefreshLayout)
                }
            })
            val c = types!![i]
            val name = c.name
            val tag = c.tag
            // Only the tab whose tag equals tag_value is added as selected, and its index becomes
            // current_position (0 with the tags above).
            if (tag_value == tag) {
                current_position = i
                tl_navigation.addTab(tl_navigation.newTab().setText(name).setTag(tag), true)
            } else {
                tl_navigation.addTab(tl_navigation.newTab().setText(name).setTag(tag))
            }
        }

        tl_navigation.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (isOneB) {
                    // On the first callback, whatever tab is reported, the default tab is selected
                    // again and current_position is kept.
                    val tabAt = tl_navigation.getTabAt(current_position)
                    tabAt!!.select()
                    isOneB = false
                } else {
                    current_position = tab.position
                }
                status = types!![current_position].tag
                var isFirst = false
                // Sets isFirst when current_position is already in positions, that is, when this
                // tab has been loaded before.
                for (position in positions) {
                    if (position == current_position) {
                        isFirst = true
                    }
                }
                if (!isFirst) {
                    // A tab's first visit loads with state 0, and its index is recorded so later
                    // selections skip the request.
                    getData(current_position, 0, status!!, pullToRefreshLayouts[current_position])
                    positions.add(current_position)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        view_pager.adapter = ThePagerAdapter(mViewList!!, titles!!)
        // Links tab selection and page swiping so both move together.
        tl_navigation.setupWithViewPager(view_pager)
    }

    /**
     * position is not read; the adapter index matches the tab index only because callers invoke
     * this once per tab, in order.
     */
    private fun setView(rv_content: EmptyRecyclerView, rly_erv_empty: RelativeLayout, position: Int) {
        val manager = FullyLinearLayoutManager(mContext)
        manager.orientation = RecyclerView.VERTICAL
        manager.isSmoothScrollbarEnabled = true
        rv_content.layoutManager = manager
        val mAdapter = RedAdapter()
        adapter!!.add(mAdapter)
        rv_content.setEmptyView(rly_erv_empty)
        rv_content.setEmptyText("暂无可用红包")
        rv_content.setEmptyImg(R.mipmap.ic_default)
        rv_content.isNestedScrollingEnabled = false
        rv_content.adapter = mAdapter
        // Divider with color 0 and space 0.
        rv_content.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext)
                .color(0)
                .space(0)
                .build())
        mAdapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
            }

            override fun onItemLongClick(view: View, position: Int) {
            }
        })
    }

    /**
     * 获取数据
     */
    private fun getData(position: Int, refreshState: Int, typeStatus: String, pullToRefreshLayout: PullToRefreshLayout) {
        // Uses the adapter that setView stored at this tab's index.
        val orderAdapter = adapter!![position]
        // Only load more (state 2) reads nextPage before the request; refresh (1) and initial load
        // (0) skip it.
        if (refreshState != 1 && refreshState != 0) {
            orderAdapter.nextPage
        }
        // When getRedData returns true, nothing is requested and neither the dialog nor the
        // refresh state is changed.
        if (model.getRedData(typeStatus)) {
            return
        }
        // Only the initial load shows the dialog; pull gestures rely on the layout's own
        // indicator.
        if (refreshState == 0) {
            showLoadingDialog()
        }
        val apiInterface = object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // Refresh state is reset with a success flag before the reply is parsed.
                setRefreshState(orderAdapter, pullToRefreshLayout, refreshState, true)
                val data = bean.data
                val refreshView = pullToRefreshLayout
                val myIndent = MoreData<Test>()
                try {
                    val objData = JSONObject(data)
                    // optLong yields 0 when the key is absent, and that 0 is passed on as the page
                    // count.
                    val tp = objData.optLong(AppCache.total_page)
                    myIndent.count = tp
                    myIndent.list = GsonUtil.getObjectList(objData.optString(AppCache.lists), Test::class.java)
                    refreshView?.setTotlePage(tp)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                orderAdapter.addPage(myIndent)
                // Set to 1 after every success, load more included.
                pullToRefreshLayout.setCurrentPage(1L)
            }

            override fun onFailed(bean: ResponseBean) {
                // A failure only resets the refresh state; the adapter's items stay as they were.
                setRefreshState(orderAdapter, pullToRefreshLayout, refreshState, false)
            }
        }
        // The request starts here; the callbacks above run when the result arrives.
        model.getResult(apiInterface)
    }
}
