/*
 * Lists exchangeable points goods with three sort tabs, pull-to-refresh and load-more. The
 * exchange and integral strings hold the active sort. Each tab handler sets them, updates which
 * tab is selected and reloads from state 0, and getData sends them with the page number to
 * WalletModel. Responses are wrapped in a MoreData and appended through the adapter's addPage.
 * init must run initView before initData, because getData dereferences the adapter that initView
 * creates.
 */
package com.brasato.jinhuiaia.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.IntegralAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.MoreData
import com.brasato.jinhuiaia.entity.IntegralGoods
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.WalletModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.view.Recycler.FullyLinearLayoutManager
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaia.view.pullableview.PullToRefreshLayout
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_integral.*

import org.json.JSONException

class IntegralActivity : BaseActivity(), PullToRefreshLayout.OnRefreshListener{
    val model = WalletModel()

    /**
     * Null until initView builds it; every later use forces it non-null and throws
     * NullPointerException if it is still missing.
     */
    private var adapter : IntegralAdapter? = null

    /**
     * Sort keys: at most one is non-empty after any tab click, and onClickTypeAll clears both.
     */
    var exchange : String = ""
    var integral: String = ""

    override fun getLayoutId(): Int = R.layout.activity_integral

    override fun needImmersion(): Boolean = true

    override fun statusBarLight(): Boolean = false

    override fun immersionStatusBarView(): View? = view_statusBar

    override fun init() {
        super.init()

        /******************************view******************************/
        pullToRefreshLayout.setOnRefreshListener(this) //刷新监听
        tv_type_default.isSelected = true

        /******************************data******************************/
        initView()
        initData()
    }

    override fun onResume() {
        super.onResume()

        MobclickAgent.onPageStart(UMengCache.integralActivity)
        StatService.onPageStart(this, UMengCache.integralActivity)
    }

    override fun onPause() {
        super.onPause()

        MobclickAgent.onPageEnd(UMengCache.integralActivity)
        StatService.onPageEnd(this, UMengCache.integralActivity)

    }

    private fun initData(){
        tv_title.text = "积分"
        getData(0)
    }

    /**
     * Clears both sort keys and reloads page 1 with the loading dialog; the View parameter is not
     * read.
     */
    fun onClickTypeAll(view: View){
        exchange = ""
        integral = ""
        tv_type_default.isSelected = true
        tv_type_number.isSelected = false
        tv_type_value.isSelected = false
        getData(0)
    }

    fun onClickTypeNumber(view: View){
        // Selecting this tab clears the other key, then toggles exchange. From empty or "2" it
        // becomes "1" with the ic_search_xuanzeshang1 icon; from "1" it becomes "2" with
        // ic_search_xuanzeshang. Repeated clicks therefore send 1, 2, 1.
        integral = ""
        tv_type_default.isSelected = false
        tv_type_number.isSelected = true
        tv_type_value.isSelected = false
        if(exchange == "1"){
            exchange = "2"
            iv_type_number.setImageResource(R.mipmap.ic_search_xuanzeshang)
        }else{
            exchange = "1"
            iv_type_number.setImageResource(R.mipmap.ic_search_xuanzeshang1)
        }
        getData(0)
    }

    fun onClickTypeValue(view: View){
        // Works like onClickTypeNumber with the keys swapped: exchange is cleared, and integral
        // cycles 1, 2, 1 on repeated clicks.
        exchange = ""
        tv_type_default.isSelected = false
        tv_type_number.isSelected = false
        tv_type_value.isSelected = true
        if(integral == "1"){
            integral = "2"
            iv_type_value.setImageResource(R.mipmap.ic_search_xuanzeshang)
        }else{
            integral = "1"
            iv_type_value.setImageResource(R.mipmap.ic_search_xuanzeshang1)
        }
        getData(0)
    }

    private fun initView(){
        var layoutManager = FullyLinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        layoutManager.isSmoothScrollbarEnabled = true
        rv_content.layoutManager = layoutManager
        adapter = IntegralAdapter()
        rv_content.setEmptyView(rly_erv_empty)
        rv_content.adapter = adapter
        rv_content.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(mContext)
                        .color(0x00000000)
                        .space(2)
                        .build()
        )
        // Click and long click act the same: both open the detail screen with the row's eid and
        // 101.
        adapter!!.onItemClickListener2 = object :OnItemClickListener2{
            override fun onItemClick(view: View, position: Int) {
                IntegralDetailActivity.startThis(this@IntegralActivity,((adapter ?: throw NullPointerException()).dataRange[position] as IntegralGoods).eid,101)
            }

            override fun onItemLongClick(view: View, position: Int) {
                IntegralDetailActivity.startThis(this@IntegralActivity,((adapter ?: throw NullPointerException()).dataRange[position] as IntegralGoods).eid,101)
            }
        }
    }

    private fun getData(refreshState:Int){
        var curPage : Long = 1
        // State 0 (first load or tab change) and state 1 (pull refresh) request page 1; state 2
        // (load more) takes adapter.nextPage, so nextPage 4 requests page 4.
        if(refreshState == 1 || refreshState == 0){
            curPage = 1
        }else{
            curPage = (adapter ?: throw NullPointerException()).nextPage
        }
        // A true return stops here, with no dialog and no callback.
        if(model.getIntegralGoodsData(curPage,exchange,integral)){
            return
        }
        // Only state 0 shows the loading dialog.
        if(refreshState == 0){
            showLoadingDialog()
        }
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                setRefreshState(adapter, pullToRefreshLayout, refreshState, true)
                if (adapter == null){
                    throw NullPointerException()
                }
                val data = bean.data
                val layout = pullToRefreshLayout
                var moData = MoreData<IntegralGoods>()
                try {
                    // count and the layout's total pages are fixed at 1000 rather than taken from
                    // the response.
                    moData.count = 1000
                    moData.list = GsonUtil.getObjectList(data, IntegralGoods::class.java)
                    layout?.setTotlePage(1000)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                (adapter ?: throw NullPointerException()).addPage(moData)
                // curPage is captured from the request, so after page 4 loads the layout's
                // currentPage becomes 4.
                pullToRefreshLayout.currentPage = curPage
            }
            override fun onFailed(bean: ResponseBean) {
                // Failure only calls setRefreshState; the list and currentPage stay as they were.
                setRefreshState(adapter, pullToRefreshLayout, refreshState, false)
            }
        })
    }

    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
        getData(1)
    }

    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
        getData(2)
    }
}
