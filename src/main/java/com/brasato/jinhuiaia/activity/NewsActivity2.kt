/*
 * Shows messages split into tabs, with one page per message category. initData fetches the
 * category list, turns each entry into a tab title and a TabType, and marks the first entry's id
 * as the tab to preselect. initNavigation then builds one inflated page per category, each with
 * its own NewsAdapter2 and PullToRefreshLayout. types, titles, mViewList, adapter and
 * pullToRefreshLayouts are filled in the same loop order, so one index points to the same category
 * in every list. Selecting a tab loads its first page only once, recorded in positions, and an OK
 * result for request 101 clears that record and reloads the current tab.
 */
package com.brasato.jinhuiaia.activity

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.OrientationHelper
import androidx.viewpager.widget.ViewPager
import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.NewsAdapter2
import com.brasato.jinhuiaia.adapter.ThePagerAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.MoreData
import com.brasato.jinhuiaia.entity.New0
import com.brasato.jinhuiaia.entity.News
import com.brasato.jinhuiaia.entity.TabType
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.NewsModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.view.Recycler.EmptyRecyclerView
import com.brasato.jinhuiaia.view.Recycler.FullyLinearLayoutManager
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaia.view.pullableview.PullToRefreshLayout
import com.brasato.jinhuiaia.view.tablayout.TabLayout
import com.umeng.analytics.MobclickAgent
import org.json.JSONException

class NewsActivity2 : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_news2
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.newsActivity2)
        StatService.onPageStart(this, UMengCache.newsActivity2)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.newsActivity2)
        StatService.onPageEnd(this, UMengCache.newsActivity2)
    }

    override fun init() {
        super.init()
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = "消息"
        initData()
    }

    private fun initData() {
        // When getNewsData() returns true, the method returns early: no loading dialog is shown
        // and no callback is registered.
        if (model.getNewsData()) return
        showLoadingDialog()
        model.getResult(object : ApiInterface {
                    override fun onSuccess(bean: ResponseBean) {
                        dismissLoadingDialog()
                        val dataList = GsonUtil.getObjectList(bean.data, New0::class.java)
                        val si = dataList.size
                        for (i in 0 until si) {
                            val n = dataList[i]
                            if (i == 0) {
                                // Only the first category's id is kept, so initNavigation
                                // preselects the first tab.
                                tag_value = n.id
                            }
                            titles.add(n.news_name)
                            types.add(TabType(n.news_name, n.id))
                        }
                        initNavigation()
                    }

                    override fun onFailed(bean: ResponseBean) {
                        dismissLoadingDialog()
                    }
                })
    }

    /**
     * Index of the selected tab, shared by the refresh listeners, the tab listener and
     * getDataAgain.
     */
    private var current_position = 0

    /**
     * 初始化导航设置
     */
    private fun initNavigation() {
        mInflater = LayoutInflater.from(mContext)
        val si = types.size
        pullToRefreshLayouts = ArrayList()
        for (i in 0 until si) {
            // Each page view is added to mViewList, and its refresh layout is added to
            // pullToRefreshLayouts at the same index i.
            val v = mInflater!!.inflate(R.layout.layout_view_pager_order_item, null)
            mViewList.add(v)
            val rly_erv_empty = v.findViewById<RelativeLayout>(R.id.rly_erv_empty)
            val rv_content = v.findViewById<EmptyRecyclerView>(R.id.rv_content)
            val swipeRefreshLayout = v.findViewById<PullToRefreshLayout>(R.id.swipeRefreshLayout)
            pullToRefreshLayouts.add(swipeRefreshLayout)
            setView(rv_content, rly_erv_empty)
            swipeRefreshLayout.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {
                override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout) {
                    // Both gestures load the page at current_position with the selected tab's
                    // status, and pass this page's own refresh layout.
                    getData(current_position, 1, status, swipeRefreshLayout)
                }

                override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout) {
                    getData(current_position, 2, status, swipeRefreshLayout)
                }
            })
            val tab = types[i]
            val name = tab.name
            val tag = tab.tag
            // The tab whose tag matches tag_value is added as selected and becomes
            // current_position. The selection listener is attached only after this loop.
            if (tag_value == tag) {
                current_position = i
                findViewById<TabLayout>(R.id.tl_navigation).addTab(findViewById<TabLayout>(R.id.tl_navigation).newTab().setText(name).setTag(tag), true)
            } else {
                findViewById<TabLayout>(R.id.tl_navigation).addTab(findViewById<TabLayout>(R.id.tl_navigation).newTab().setText(name).setTag(tag))
            }
        }
        findViewById<TabLayout>(R.id.tl_navigation).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // On the first selection event, the tab at current_position is selected again and
                // current_position keeps its value. Later events take the position from the
                // selected tab.
                if (isOneB) {
                    findViewById<TabLayout>(R.id.tl_navigation).getTabAt(current_position)!!.select()
                    isOneB = false
                } else {
                    current_position = tab.getPosition()
                }
                status = types[current_position].tag
                var is_need_get_data = false
                // Despite its name, is_need_get_data becomes true when this position is already in
                // positions, meaning the page was loaded before.
                for (integer in positions) {
                    if (integer == current_position) {
                        is_need_get_data = true
                    }
                }
                if (!is_need_get_data) {
                    // A first visit loads page 1 with state 0, which shows the loading dialog, and
                    // then records the position so later visits to this tab skip the request.
                    getData(current_position, 0, status, pullToRefreshLayouts[current_position])
                    positions.add(current_position)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        val adapter = ThePagerAdapter(mViewList, titles)
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = adapter
        findViewById<TabLayout>(R.id.tl_navigation).setupWithViewPager(findViewById(R.id.view_pager))
    }

    lateinit var pullToRefreshLayouts: MutableList<PullToRefreshLayout>
    private var mViewList: MutableList<View> = ArrayList()
    private var mInflater: LayoutInflater? = null

    /**
     * 设置recyclerview
     *
     * @param rv_content
     * @param rly_erv_empty
     */
    private fun setView(rv_content: EmptyRecyclerView, rly_erv_empty: RelativeLayout) {
        val adapter = NewsAdapter2()
        // Appending here keeps adapter[i] matched to types[i], because setView is called once per
        // category in loop order.
        this.adapter.add(adapter)
        val manager = FullyLinearLayoutManager(mContext)
        //设置RecyclerView 布局
        manager.orientation = OrientationHelper.VERTICAL
        manager.isSmoothScrollbarEnabled = true
        rv_content.layoutManager = manager
        rv_content.setEmptyView(rly_erv_empty)
        // Nested scrolling is turned off so the list's scrolling does not take part in nested
        // scrolling with its parent.
        rv_content.isNestedScrollingEnabled = false
        rv_content.adapter = adapter
        rv_content.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(mContext).color(0x00000000)
                        .space(0).build()
        )
        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {}

            override fun onItemLongClick(view: View, position: Int) {}
        })
    }

    private var isOneB = true
    private var types: MutableList<TabType> = ArrayList()
    private var tag_value = ""

    /**
     * 获得数据分页
     *
     * @param refresh_state 刷新状态 0：正常加载，1：下拉刷新，2：上拉加载更多
     */
    private fun getData(position: Int, refresh_state: Int, type_status: String, pullToRefreshLayout: PullToRefreshLayout) {
        val orderAdapter = adapter[position]
        // States 0 and 1 start over at page 1, and any other state asks for orderAdapter.nextPage.
        // For example, refresh_state 1 gives 1L, and 2 gives the adapter's next page.
        val currentPage = if (refresh_state != 1 && refresh_state != 0) orderAdapter.nextPage else 1L
        // The page and category are passed to the model first; getResult then delivers the
        // response of that request.
        model.getNewsData2(currentPage, type_status)
        if (refresh_state == 0) {
            showLoadingDialog()
        }
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // The refresh state is reported before parsing, so the pull layout is told the
                // outcome on success as well as on failure.
                setRefreshState(orderAdapter, pullToRefreshLayout, refresh_state, true)
                val data = bean.data
                var moreData: MoreData<News> = MoreData<News>()
                try {
                    // count is fixed at 1000, and that value is used both as the MoreData count
                    // and as the layout's total page count.
                    val count = 1000
                    moreData.count = count.toLong()
                    moreData.list = GsonUtil.getObjectList(data, News::class.java)
                    if (pullToRefreshLayout != null) {
                        pullToRefreshLayout.setTotlePage(count.toLong())
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // The parsed page is appended to this tab's adapter. If parsing throws
                // JSONException, the MoreData passed on still has whatever fields were set before
                // the exception.
                orderAdapter.addPage(moreData)
                pullToRefreshLayout.setCurrentPage(currentPage)
            }

            override fun onFailed(bean: ResponseBean) {
                setRefreshState(orderAdapter, pullToRefreshLayout, refresh_state, false)
            }
        })
    }

    val model: NewsModel
    /**
     * Positions of the tabs whose first page has already been requested. Tab selection checks this
     * list, and getDataAgain empties it.
     */
    private val positions = ArrayList<Int>()
    private var status = ""
    private var titles: MutableList<String> = ArrayList()
    private var adapter: MutableList<NewsAdapter2> = ArrayList()

    /**
     * Request code for screens whose OK result should make this activity reload its data.
     */
    val code_getdata_again = 101
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == code_getdata_again) {
                getDataAgain()
            }
        }
    }

    /**
     * 刷新数据
     */
    private fun getDataAgain() {
        // Clearing positions makes every tab load again on its next selection. The current tab is
        // reloaded at once from page 1 with state 0.
        positions.clear()
        getData(current_position, 0, status, pullToRefreshLayouts[current_position])
    }

    /**
     * model is created at construction, so it exists before init() calls initData.
     */
    init {
        model = NewsModel()
    }
}
