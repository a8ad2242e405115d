/*
 * Lists the user's points records in a pull-to-refresh RecyclerView, with an empty view set for
 * the list. init wires the refresh listener, builds the list and adapter, then loads page 1, while
 * a pull calls getData(1) and load-more calls getData(2). getData picks the page from refreshState
 * and asks WalletModel for it. On success it ends the pull or load state, appends the parsed page
 * to the adapter and records the page number on the layout. initView must run before the first
 * getData, because both the page choice and the callback dereference the adapter with !!.
 */
package com.brasato.jinhuiaia.activity

import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.WalletOutIntegegralAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.MoreData
import com.brasato.jinhuiaia.entity.WalletIntegral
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

class WalletIntegralActivity : BaseActivity(), PullToRefreshLayout.OnRefreshListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet_integral
    }

    val model = WalletModel()
    /**
     * Created in initView, and getData dereferences it with !!, so nothing may read it before
     * initView runs.
     */
    private var adapter: WalletOutIntegegralAdapter? = null


    override fun init() {
        super.init()
        findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).setOnRefreshListener(this)
        initView()
        initData()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.walletIntegralActivity)
        StatService.onPageStart(this, UMengCache.walletIntegralActivity);
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.walletIntegralActivity)
        StatService.onPageEnd(this, UMengCache.walletIntegralActivity);
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    private fun initData() {
        findViewById<TextView>(R.id.tv_title).text = "当前积分"
        getData(0)
    }

    private fun initView() {
        val linearLayoutManager = FullyLinearLayoutManager(mContext);
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL;
        linearLayoutManager.isSmoothScrollbarEnabled = true;

        findViewById<PullableRecyclerView>(R.id.rv_content).layoutManager = linearLayoutManager

        //变更账单
        adapter = WalletOutIntegegralAdapter();
        findViewById<PullableRecyclerView>(R.id.rv_content).setEmptyView(findViewById<RelativeLayout>(R.id.rly_erv_empty))
        findViewById<PullableRecyclerView>(R.id.rv_content).adapter = adapter
        findViewById<PullableRecyclerView>(R.id.rv_content).addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext).color(Color.TRANSPARENT).space(2).build())

        adapter!!.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {

            }

            override fun onItemLongClick(view: View, position: Int) {

            }
        })
    }

    /**
     * refreshState is 0 for the first load, 1 for a pull-to-refresh and 2 for load-more.
     */
    private fun getData(refreshState: Int) {
        // States 0 and 1 restart at page 1, and state 2 takes adapter.nextPage.
        var currentPage: Long = if (refreshState == 1 || refreshState == 0) {
            1
        } else {
            adapter!!.nextPage
        }

        // If getWalletIntegralData returns true, no request is sent and setRefreshState is never
        // called for this attempt.
        if (model.getWalletIntegralData(currentPage)) return

        // Only the first load shows the loading dialog; pulls and load-more show none here.
        if (refreshState == 0) {
            showLoadingDialog()
        }

        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // The pull or load state is ended with success before the body is parsed.
                setRefreshState(adapter, findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout), refreshState, true)
                val resultString = bean.data

                val layout = findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout)
                val moreData = MoreData<WalletIntegral>()

                try {
                    // Count and total pages are fixed at 1000 instead of being read from the
                    // response, so the page limit the layout sees does not depend on how many rows
                    // came back.
                    moreData.count = 1000
                    moreData.list = GsonUtil.getObjectList(resultString, WalletIntegral::class.java)

                    layout?.totlePage = 1000
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // The same addPage call handles the first load, refreshes and load-more alike.
                adapter!!.addPage(moreData)

                val resultLayout = findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout)
                // Stores the page just requested on the layout, after its rows have been added.
                resultLayout.currentPage = currentPage
            }

            override fun onFailed(bean: ResponseBean) {
                // A failure ends the pull or load state with false and adds nothing to the
                // adapter.
                setRefreshState(adapter, findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout), refreshState, false)
            }
        })
    }

    /**
     * A pull restarts from page 1 without the loading dialog.
     */
    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout) {
        getData(1)
    }

    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout) {
        // Load-more requests the page that the adapter reports as nextPage.
        getData(2)
    }
}
