/*
 * Loads a paged goods list into a pull-to-refresh RecyclerView and reports two order counts to the
 * rest of the app. getData handles all three triggers: first load, pull refresh and load more. A
 * response body is parsed twice. First it yields the page data for the adapter and the total page
 * count for the pull layout. Then it yields the counts, which are posted as a QuickOrderBean. A
 * "refresh" String on the default EventBus reloads the list as if it were the first load.
 */
package com.brasato.jinhuiaia.fragment

import android.graphics.Color
import android.text.TextUtils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.QuickOrderAdapter
import com.brasato.jinhuiaia.base.BaseFragment
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.base.MoreData
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.Goods
import com.brasato.jinhuiaia.entity.QuickOrderBean
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.model.HomeModel
import com.brasato.jinhuiaia.utils.Dp2PxUtil
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaia.view.pullableview.PullToRefreshLayout
import kotlinx.android.synthetic.main.fragment_recommend_quick.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject

/**
 * 推荐采购
 */
class RecommendQuickFragment : BaseFragment(), PullToRefreshLayout.OnRefreshListener {
    /**
     * Set in initAdapter. getData reads it, so initAdapter has to run before the first getData
     * call.
     */
    lateinit var adapter: QuickOrderAdapter
    var model = HomeModel()

    /**
     * With no threadMode given, this runs on the thread that posts the String. Any other String
     * value is ignored.
     */
    @Subscribe
    fun event(msg: String) {
        //刷新列表
        if (TextUtils.equals(msg, "refresh")) {
            getData(0)
        }
    }

    /**
     * The order matters: the view, the adapter and the refresh listener must all exist before
     * getData(0) uses adapter and pullToRefreshLayout.
     */
    override fun init() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        initView()
        initAdapter()
        initListener()
        getData(0)
    }

    private fun initView() {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = RecyclerView.VERTICAL
        rvContent.layoutManager = layoutManager
        rvContent.setEmptyView(rly_erv_empty)
    }

    private fun initAdapter() {
        adapter = QuickOrderAdapter(activity as BasicActivity)
        rvContent.adapter = adapter
        rvContent.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(activity)
                        .color(Color.TRANSPARENT)
                        .space(Dp2PxUtil.dip2px(activity, 10f))
                        .build())
    }

    private fun initListener() {
        pullToRefreshLayout.setOnRefreshListener(this@RecommendQuickFragment)
    }


    /**
     * refreshState: 0 首次加载，1 下拉刷新，2 加载更多
     */
    private fun getData(refreshState: Int) {
        // States 0 and 1 restart at page 1, and state 2 continues from adapter.nextPage.
        var page = if (refreshState == 0
                || refreshState == 1) {
            1L
        } else {
            adapter.nextPage
        }
        // fastOrder receives "2" and the page as a string. When it returns true, getData stops
        // here: no request is sent and no dialog is shown.
        if (model.fastOrder("2", page.toString())) return
        if (refreshState == 0) {
            showLoadingDialog()
        }
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // The refresh state is set first, with true for success, so it is settled even if
                // parsing below fails.
                setRefreshState(adapter, pullToRefreshLayout, refreshState, true)
                adapter.also { ada ->
                    var result: String? = null
                    result = bean.data
                    val pullToRefreshLayout1 = pullToRefreshLayout
                    val moreData = MoreData<Goods>()
                    try {
                        val rootJson = JSONObject(result)
                        val totalPage = rootJson.optLong(AppCache.total_page)
                        // A pageSize in the response replaces the adapter's page count and the old
                        // value is kept when the key is absent; a missing total_page reads as 0.
                        ada.pageCount = rootJson.optInt(AppCache.pageSize, ada.pageCount)
                        moreData.count = totalPage
                        moreData.list = GsonUtil.getObjectList(rootJson.optString("list"),
                                Goods::class.java)
                        if (null != pullToRefreshLayout1) {
                            pullToRefreshLayout1.setTotlePage(totalPage)
                        }

                    } catch (ex: JSONException) {
                        ex.printStackTrace()
                    }
                    try {
                        // getInt throws when either key is missing; the exception is caught and
                        // nothing is posted.
                        val jsonObject = JSONObject(bean.data)
                        val fastCount = jsonObject.getInt("fastCount")
                        val recommendCouunt = jsonObject.getInt("recommendCouunt")
                        // QuickOrderFragment receives this on the main thread and updates its tab
                        // labels.
                        EventBus.getDefault().post(QuickOrderBean(fastCount, recommendCouunt))
                    } catch (e: Exception) {
                    }

                    ada.addPage(moreData)
                    // The layout's currentPage is set to the page that was just requested.
                    pullToRefreshLayout.currentPage = page
                }
            }

            override fun onFailed(bean: ResponseBean) {
                // On failure the refresh state is set with false, and the adapter, the page and
                // the counts stay unchanged.
                setRefreshState(adapter, pullToRefreshLayout, refreshState, false)
            }
        })

    }

    /**
     * LoadMoreListener后会回调此接口 网络请求加载更多
     */
    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
        // Load more maps to state 2, which requests the adapter's next page.
        getData(2)
    }

    /**
     * RefreshListener后会回调此接口，网络请求刷新数据
     */
    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
        // Pull refresh maps to state 1: page 1, with no loading dialog.
        getData(1)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recommend_quick
    }
    /**
     * Undoes the registration made in init, so refresh messages are no longer handled after the
     * view is gone.
     */
    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
