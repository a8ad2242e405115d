/*
 * Shows a paged list of goods for quick ordering, with pull-to-refresh, load-more and an EventBus
 * "refresh" message as the three triggers. All three go through getData, whose state code picks
 * the page and whether a loading dialog shows. init must run initAdapter before the first getData,
 * because getData reads and fills the adapter. Each successful response adds one page to the
 * adapter and may post a QuickOrderBean with two counts to other subscribers.
 */
package com.brasato.jinhuiaia.fragment

import android.graphics.Color

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.QuickOrderAdapter
import com.brasato.jinhuiaia.base.BaseFragment
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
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

import kotlinx.android.synthetic.main.fragment_fast_quick.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject

/**
 * 描述：快速下单界面
 */
class FastQuickFragment : BaseFragment(), PullToRefreshLayout.OnRefreshListener {


    /**
     * Assigned in initAdapter; getData reads nextPage from it, so any getData call before init
     * finishes would fail.
     */
    lateinit var adapter: QuickOrderAdapter


    /**
     * One model is reused for every request: fastOrder sets up the call and getResult runs it.
     */
    var model = HomeModel()


    /**
     * Receives every String posted on the default bus; only "refresh" acts, reloading page 1 with
     * the loading dialog, as on first load.
     */
    @Subscribe
    fun event(msg: String) {

        when (msg) {
            /**
             * 刷新
             */
            "refresh" -> {

                getData(0)
            }
        }
    }


    override fun init() {

        // The check stops a second register call, which EventBus rejects with an exception, if
        // init runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        initView()

        initAdapter()

        initListener()

        getData(0)

    }

    private fun initView() {

        val linearLayoutManager = LinearLayoutManager(activity)

        linearLayoutManager.orientation = RecyclerView.VERTICAL

        rvContent.layoutManager = linearLayoutManager

        rvContent.setEmptyView(rly_erv_empty)
    }


    private fun initAdapter() {

        adapter = QuickOrderAdapter(activity as BasicActivity)

        rvContent.adapter = adapter

        rvContent.addItemDecoration(
            HorizontalDividerItemDecoration
                .Builder(activity)
                .color(Color.TRANSPARENT)
                .space(Dp2PxUtil.dip2px(activity, 10f))
                .build()
        )
    }


    private fun initListener() {

        pullToRefreshLayout.setOnRefreshListener(this)
    }


    /**
     * @param refreshState 0 首次加载，1 下拉刷新，其他 加载更多
     */
    private fun getData(refreshState: Int) {


        // States 0 and 1 restart at page 1; any other state, such as 2 from onLoadMore, asks for
        // adapter.nextPage.
        var page: Long = if (refreshState == 1 || refreshState == 0) {

            1L
        } else {

            adapter.nextPage
        }

        // A true result ends the call before any request or dialog.
        if (model.fastOrder("1", "$page")) {

            return
        }

        // Only the first load shows a dialog; refresh and load-more use the pull layout's own
        // indicator.
        if (refreshState == 0) {

            showLoadingDialog()
        }

        model.getResult(object : ApiInterface {

            override fun onSuccess(bean: ResponseBean) {

                // Runs before parsing, so the indicator stops even if the body is malformed.
                setRefreshState(adapter as BaseMoreDataAdapter<*>?, pullToRefreshLayout, refreshState, true)

                val data = MoreData<Goods>()
                // On a JSONException the empty MoreData is still passed to addPage below.
                try {

                    val jsonObject = JSONObject(bean.data)
                    val totalPage = jsonObject.optLong(AppCache.total_page)
                    // If the key is absent, the adapter keeps its current pageCount.
                    adapter.pageCount = jsonObject.optInt(AppCache.pageSize, adapter.pageCount)
                    data.count = totalPage
                    data.list = GsonUtil.getObjectList(jsonObject.optString("list"), Goods::class.java)
                    pullToRefreshLayout?.setTotlePage(totalPage)

                } catch (e: JSONException) {

                    e.printStackTrace()
                }

                // A separate try keeps the list apart: getInt throws when either count is missing,
                // and then no QuickOrderBean is posted.
                try {

                    val jsonObject1 = JSONObject(bean.data)
                    val fastCount = jsonObject1.getInt("fastCount")
                    val recommendCouunt = jsonObject1.getInt("recommendCouunt")

                    EventBus.getDefault().post(QuickOrderBean(fastCount, recommendCouunt))

                } catch (e: Exception) {


                }

                adapter.addPage(data)

                pullToRefreshLayout.setCurrentPage(page)
            }

            override fun onFailed(bean: ResponseBean) {

                // A failure only resets the refresh state; the adapter's pages stay as they were.
                setRefreshState(adapter as BaseMoreDataAdapter<*>?, pullToRefreshLayout, refreshState, false)
            }
        })


    }

    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {

        getData(2)
    }

    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {

        getData(1)
    }

    override fun getLayoutId(): Int {

        return R.layout.fragment_fast_quick
    }


    override fun onDestroyView() {

        // Undoes the registration made in init, so the bus keeps no reference to this fragment
        // after its view is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        super.onDestroyView()
    }

}
