/*
 * Shows the announcements list. init sets the title and the pull listener, sets up the
 * RecyclerView, then loads page 1 through NewsModel. Pull-to-refresh and load-more both go through
 * getData, whose refreshState code picks the page, and each response replaces the adapter's items.
 * Tapping a row opens WebActivity with that item's title and url. Page views are reported to both
 * UMeng and Baidu analytics between onResume and onPause.
 */
package com.brasato.jinhuiaia.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.HeadlinesAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.entity.Headlines
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.NewsModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.view.Recycler.FullyLinearLayoutManager
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaia.view.pullableview.PullToRefreshLayout
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_headlines.*

class HeadlinesActivity : BaseActivity(), PullToRefreshLayout.OnRefreshListener{
    // Shared by every getData call: each request is issued on this instance, and its result is
    // read back through getResult on the same instance.
    val model = NewsModel()
    val adapter = HeadlinesAdapter()
    // Passed unchanged into every getHeadlinesData call, and nothing shown here reassigns it.
    var cate_id :String = ""

    override fun getLayoutId(): Int = R.layout.activity_headlines

    override fun needImmersion(): Boolean = true

    override fun statusBarLight(): Boolean = false

    override fun immersionStatusBarView(): View? = view_statusBar

    override fun onResume() {
        super.onResume()

        // Both analytics services get the same key for start and end, so each onResume has a
        // matching end call in onPause.
        MobclickAgent.onPageStart(UMengCache.headlinesActivity)
        StatService.onPageStart(this, UMengCache.headlinesActivity)
    }

    override fun onPause() {
        super.onPause()

        MobclickAgent.onPageEnd(UMengCache.headlinesActivity)
        StatService.onPageEnd(this, UMengCache.headlinesActivity)

    }

    override fun init() {
        super.init()
        /******************************view******************************/
        tv_title.text = "最新公告"
        pullToRefreshLayout.setOnRefreshListener(this) //刷新监听
        /******************************view******************************/
        initView()
        initData()
    }

    private fun initData(){
        // State 0 marks the first load, so page 1 is requested.
        getData(true,0,cate_id)
    }

    private fun initView(){
        var layoutManager = FullyLinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        layoutManager.isSmoothScrollbarEnabled = true
        rv_content.layoutManager = layoutManager
        rv_content.adapter = adapter
        rv_content.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(mContext)
                        .color(0)
                        .space(0)
                        .build()
        )
        // Positions index dataRange directly, so a click maps to the item shown in that row; long
        // clicks do nothing.
        adapter.onItemClickListener2 = object :OnItemClickListener2{
            override fun onItemClick(view: View, position: Int) {
                val headlines : Headlines = adapter.dataRange[position] as Headlines
                WebActivity.startWebActivity(this@HeadlinesActivity,headlines.title,headlines.url)
            }

            override fun onItemLongClick(view: View, position: Int) {
            }
        }
    }

    // refreshState 0 (first load) and 1 (pull refresh) request page 1, and 2 (load more) takes
    // adapter.nextPage; for example, nextPage 3 requests page 3.
    private fun getData(isOne:Boolean,refreshState:Int,cate_id: String){
        var curPage : Long = 1
        if(refreshState == 1 || refreshState == 0){
            curPage = 1
        }else{
            curPage = adapter.nextPage
        }
        // When this returns true, nothing else runs: no loading dialog and no callback.
        if(model.getHeadlinesData(curPage, cate_id)){
            return
        }
        showLoadingDialog(this)
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // Success and failure both pass the same refreshState to setRefreshState and
                // dismiss the dialog opened above.
                setRefreshState(adapter, pullToRefreshLayout, refreshState, true)
                dismissLoadingDialog()
                var mList :MutableList<Headlines> = GsonUtil.getObjectList(bean.data, Headlines::class.java)
                // The parsed list is assigned as a whole, replacing whatever the adapter held
                // before.
                adapter.dataRange = mList
            }
            override fun onFailed(bean: ResponseBean) {
                setRefreshState(adapter, pullToRefreshLayout, refreshState, false)
                dismissLoadingDialog()
            }
        })
    }

    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
        // Pull refresh passes state 1, which resets the request to page 1.
        getData(false,1,cate_id)
    }

    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
        // Load more passes state 2, so the page comes from adapter.nextPage.
        getData(false,2,cate_id)
    }
}
