/*
 * Shows a single pull-to-refresh list of messages. init sets the title, registers the activity
 * itself as the refresh listener, attaches the adapter to the recycler view and then asks for the
 * first load. The first load, a pull-down and a pull-up all go to getData with a state code: 0 for
 * the first load, 1 for refresh and 2 for load more. Page analytics start in onResume and end in
 * onPause, under the same UMengCache key for both MobclickAgent and StatService.
 */
package com.brasato.jinhuiaia.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.OrientationHelper
import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.NewsAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.NewsModel
import com.brasato.jinhuiaia.view.Recycler.FullyLinearLayoutManager
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaia.view.pullableview.PullToRefreshLayout
import com.brasato.jinhuiaia.view.pullableview.PullableRecyclerView
import com.umeng.analytics.MobclickAgent

class NewsActivity : BaseActivity(), PullToRefreshLayout.OnRefreshListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_news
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

    /**
     * Starts page timing in both analytics services, and onPause ends it under the same key, so
     * each visible period is counted once.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.newsActivity)
        StatService.onPageStart(this, UMengCache.newsActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.newsActivity)
        StatService.onPageEnd(this, UMengCache.newsActivity)
    }

    /**
     * initView runs before initData, so the adapter and click listener are attached before the
     * first load is requested.
     */
    override fun init() {
        super.init()
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = "消息"
        val pullToRefreshLayout =
                findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout)
        pullToRefreshLayout.setOnRefreshListener(this)
        initView()
        initData()
    }

    private fun initData() {
        getData(0)
    }

    /**
     * Both are assigned in the init block at construction, so they already exist when init() and
     * initView use them.
     */
    val model: NewsModel
    val adapter: NewsAdapter

    private fun initView() {
        val manager = FullyLinearLayoutManager(mContext)
        //设置RecyclerView 布局
        manager.orientation = OrientationHelper.VERTICAL
        manager.isSmoothScrollbarEnabled = true
        findViewById<PullableRecyclerView>(R.id.rv_content).layoutManager = manager
        findViewById<PullableRecyclerView>(R.id.rv_content).adapter = adapter
        // A transparent divider with a space of 30 leaves a gap between rows without drawing a
        // visible line.
        findViewById<PullableRecyclerView>(R.id.rv_content).addItemDecoration(
                HorizontalDividerItemDecoration.Builder(mContext).color(0x00000000)
                        .space(30).build()
        )
        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // The clicked position indexes adapter.dataRange directly, and that entry is
                // handed to NewsDetailActivity.startThis.
                val news = adapter.dataRange[position]
                NewsDetailActivity.startThis(this@NewsActivity, news)
            }

            override fun onItemLongClick(view: View, position: Int) {}
        })
    }

    /**
     * Pull-down maps to state 1 and pull-up to state 2, matching the codes in the getData comment.
     */
    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout) {
        getData(1)
    }

    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout) {
        getData(2)
    }

    /**
     * @param refresh_state 刷新状态 0：正常加载，1：下拉刷新，2：上拉加载更多
     */
    private fun getData(refresh_state: Int) {
    }

    init {
        model = NewsModel()
        adapter = NewsAdapter()
    }
}
