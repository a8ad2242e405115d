/*
 * Shows a paged list of past withdrawals in a pull-to-refresh layout. On start, the first page
 * loads behind a loading dialog. Pulling down reloads page 1, and pulling up asks for the
 * adapter's next page. Each response is parsed into a MoreData holding the total page count and
 * the records, then passed to the adapter. The layout is told the total and current page so it can
 * manage further load-more requests.
 */
package com.brasato.jinhuiaia.activity

import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.WalletOutRecordAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.MoreData
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.WalletOutRecord
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.WalletModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.view.Recycler.FullyLinearLayoutManager
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaia.view.pullableview.PullToRefreshLayout
import com.brasato.jinhuiaia.view.pullableview.PullableRecyclerView
import com.umeng.analytics.MobclickAgent

import org.json.JSONException
import org.json.JSONObject

class WalletOutRecordActivity : BaseActivity(), PullToRefreshLayout.OnRefreshListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet_out_record
    }

    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.walletOutRecordActivity)
        StatService.onPageStart(this, UMengCache.walletOutRecordActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.walletOutRecordActivity)
        StatService.onPageEnd(this, UMengCache.walletOutRecordActivity)
    }


    override fun init() {
        super.init()
        // The listener is registered before any data loads, so pulls route to getData with state 1
        // or 2.
        findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).setOnRefreshListener(this)
        // initView must run before initData, because getData and its callbacks dereference adapter
        // with !!.
        initView()
        initData()
    }

    private fun initData() {
        findViewById<TextView>(R.id.tv_title).text = "提现记录"
        getData(0)
    }

    private fun initView() {
        var linearLayoutManager = FullyLinearLayoutManager(super.getMContext())
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        linearLayoutManager.isSmoothScrollbarEnabled = true
        findViewById<PullableRecyclerView>(R.id.rv_content).layoutManager = linearLayoutManager
        adapter = WalletOutRecordAdapter()
        findViewById<PullableRecyclerView>(R.id.rv_content).setEmptyView(findViewById<RelativeLayout>(R.id.rly_erv_empty))
        findViewById<PullableRecyclerView>(R.id.rv_content).adapter = adapter
        findViewById<PullableRecyclerView>(R.id.rv_content).addItemDecoration(HorizontalDividerItemDecoration.Builder(super.getMContext())
                .color(Color.TRANSPARENT)
                .space(2)
                .build())

        adapter!!.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {

            }

            override fun onItemLongClick(view: View, position: Int) {

            }
        })
    }

    /**
     * Null until initView assigns it.
     */
    private var adapter: WalletOutRecordAdapter? = null
    val model = WalletModel()

    // refreshState: 0 = initial load, 1 = pull to refresh, 2 = load more
    private fun getData(refreshState: Int) {
        // States 0 and 1 both request page 1. For state 2 the page comes from the adapter: if
        // nextPage is 3, page 3 is requested and later stored as the layout's current page.
        val currentPage: Long = if (refreshState == 0 ||
                refreshState == 1) {
            1
        } else {
            adapter!!.nextPage
        }

        // A true result from the model stops the request before any callback is handed to
        // getResult.
        if (model.getWalletOutRecordData(currentPage)) return

        // Only the initial load shows a dialog; pulls rely on the layout's own refresh indicator.
        if (refreshState == 0)
            showLoadingDialog()

        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // The refresh state is closed out before parsing, so the pull indicator resets
                // even if the JSON is malformed.
                setRefreshState(adapter, findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout), refreshState, true)

                val data = bean.data
                val layout = findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout)
                val list = MoreData<WalletOutRecord>()
                try {
                    val jsonObject = JSONObject(data)
                    // optLong yields 0 when the total-page key is missing, and that 0 is what the
                    // layout and list receive.
                    val totalPage = jsonObject.optLong(AppCache.total_page)
                    list.count = totalPage
                    list.list = GsonUtil.getObjectList(jsonObject.optString(AppCache.lists), WalletOutRecord::class.java)
                    layout?.setTotlePage(totalPage)
                } catch (e: JSONException) {
                    // On a parse failure the empty MoreData still goes to addPage below, so the
                    // adapter is updated with no records.
                    e.printStackTrace()
                }
                adapter!!.addPage(list)
                // The layout records the page just requested, not one reported by the server.
                findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).setCurrentPage(currentPage)
            }

            override fun onFailed(bean: ResponseBean) {
                // A failure only ends the refresh state; the adapter's current data stays as it
                // is.
                setRefreshState(adapter, findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout), refreshState, false)
            }
        })
    }

    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout) {
        getData(1)
    }

    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout) {
        getData(2)
    }
}
