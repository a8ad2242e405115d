/*
 * Shows a paged list of goods for a category passed in through the intent, with pull-to-refresh
 * and load-more. init reads the "title" and "type" extras, sets up the list, adapter and refresh
 * listener, then loads the first page. Every load goes through getData, which asks HomeModel for a
 * page, parses the response JSON into a MoreData of Goods and hands it to the adapter, which
 * tracks the next page and page size. onResume and onPause mark analytics page start and end under
 * the displayed title.
 */
package com.brasato.jinhuiaia.activity

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.QuickOrderAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.MoreData
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.Goods
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.model.HomeModel
import com.brasato.jinhuiaia.utils.Dp2PxUtil
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaia.view.pullableview.PullToRefreshLayout
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_goods_list.*

import org.json.JSONException
import org.json.JSONObject

class GoodsListActivity : BaseActivity(), PullToRefreshLayout.OnRefreshListener {

    lateinit var adapter: QuickOrderAdapter

    var type = ""

    var model = HomeModel()

    override fun immersionStatusBarView(): View? {
        return findViewById(R.id.view_statusBar_this)
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_goods_list
    }

    override fun init() {
        super.init()
        val title = intent.getStringExtra("title")
        // The "type" extra is required; a missing one throws here.
        type = intent.getStringExtra("type")!!
        // A missing or empty title falls back to a fixed default label, which is also the name
        // used for analytics.
        tvTitle.text = if (TextUtils.isEmpty(title)) "更多商品" else title
        initView()
        initAdapter()
        initListener()
        // Must run after initAdapter, because getData reads and fills the adapter.
        getData(0)
    }

    private fun initView() {
        val context: Context = this
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rvContent.layoutManager = layoutManager

        rvContent.setEmptyView(findViewById<RelativeLayout>(R.id.rly_erv_empty))

        //Divider
        rvContent.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                                            .color(Color.TRANSPARENT)
                                            .space(Dp2PxUtil.dip2px(context, 10f))
                                            .build())
    }

    private fun initAdapter() {
        adapter = QuickOrderAdapter(this)
        rvContent.adapter = adapter
    }

    private fun initListener() {
        pullToRefreshLayout.setOnRefreshListener(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(tvTitle.text.toString())
        StatService.onPageStart(this, tvTitle.text.toString())
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(tvTitle.text.toString())
        StatService.onPageEnd(this, tvTitle.text.toString())
    }

    // refreshState: 0 = first load, 1 = pull to refresh, 2 = load more
    private fun getData(refreshState: Int) {
        // States 0 and 1 restart at page 1; state 2 asks the adapter for its next page.
        var page = 1L
        if (refreshState == 1 || refreshState == 0) {
            page = 1L
        } else {
            page = adapter.nextPage
        }
        // When this returns true, the call stops here with no loading dialog and no refresh-state
        // update.
        if (model.indexGoodsListMore(type, page.toString())) {
            return
        }

        // Only the first load shows a dialog; pull gestures have their own indicator.
        if (refreshState == 0) {
            showLoadingDialog()
        }

        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // The refresh state is settled before parsing, so a malformed body still ends the
                // spinner.
                setRefreshState(adapter, pullToRefreshLayout, refreshState, true)
                var dataA = bean.getData()
                var moreData = MoreData<Goods>()
                try {
                    var jsonObject = JSONObject(dataA)
                    var totalPage = jsonObject.optLong(AppCache.total_page)
                    // Keeps the adapter's current page size when the response has no such key.
                    adapter.pageCount = jsonObject.optInt(AppCache.pageSize, adapter.pageCount)

                    moreData.count = totalPage
                    var string = jsonObject.optString("list")
                    moreData.list = GsonUtil.getObjectList(string, Goods::class.java)
                    pullToRefreshLayout?.run {
                        setTotlePage(totalPage)
                    }
                } catch (e: JSONException) {
                    // On a parse error, moreData keeps whatever was set before the failure and is
                    // still passed to addPage.
                    e.printStackTrace()
                }

                adapter.addPage(moreData)
                // Records the page just requested, which is 1 after a first load or refresh.
                pullToRefreshLayout.setCurrentPage(page)
            }

            override fun onFailed(bean: ResponseBean) {
                // Failure only ends the refresh state; the adapter's items and page count are
                // untouched.
                setRefreshState(adapter, pullToRefreshLayout, refreshState, false)
            }
        })
    }

    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
        getData(2)
    }

    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
        getData(1)
    }
}
