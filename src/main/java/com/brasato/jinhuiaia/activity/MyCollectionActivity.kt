/*
 * Shows the user's collected goods in a paged list and cancels a collection when any row is
 * tapped. init sets up the list and listener, then calls getData(0), while pull-to-refresh and
 * load-more call getData with 1 and 2. Both getData and cancelCollect first ask the shared
 * GoodsModel to start a call and stop if it returns true; otherwise they receive the outcome
 * through an ApiInterface passed to getResult. A successful cancel reloads from page one, so the
 * list is rebuilt rather than edited in place.
 */
package com.brasato.jinhuiaia.activity

import android.graphics.Color
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.MyCollectionAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.MoreData
import com.brasato.jinhuiaia.entity.Goods
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.GoodsModel
import com.brasato.jinhuiaia.utils.Dp2PxUtil
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaia.view.pullableview.PullToRefreshLayout
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_my_collection.*

import org.json.JSONException
import org.json.JSONObject

class MyCollectionActivity : BaseActivity(), PullToRefreshLayout.OnRefreshListener {
    /**
     * Created with the activity as its context and shared by initView, the click listener and
     * getData, which reads nextPage from it and clears or appends pages.
     */
    var adapter: MyCollectionAdapter = MyCollectionAdapter(this)
    /**
     * One model instance serves both the list load and the cancel call, and each request is paired
     * with its own getResult callback.
     */
    val model = GoodsModel()
    override fun getLayoutId() = R.layout.activity_my_collection

    override fun needImmersion() = true

    override fun immersionStatusBarView(): View? = findViewById(R.id.view_statusBar)

    override fun statusBarLight() = false

    /**
     * The page starts here and ends in onPause under the same key, so both analytics services time
     * each period this screen is visible.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.myCollectionActivity)
        StatService.onPageStart(this, UMengCache.myCollectionActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.myCollectionActivity)
        StatService.onPageEnd(this, UMengCache.myCollectionActivity)
    }

    override fun init() {
        super.init()
        initView()
        initListener()

        // State 0 marks the first load: it requests page 1 and shows the blocking loading dialog.
        getData(0)
    }

    private fun initView() {
        rly_title_.setBackgroundColor(resources.getColor(R.color.app_color_1054FF))
        tv_title.text = "我的收藏"

        val context = this
        rvContent.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        // The divider is transparent, so rows are separated only by 10dp of empty space.
        rvContent.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context)
                .color(Color.TRANSPARENT)
                .space(Dp2PxUtil.dip2px(context, 10f))
                .build())
        rvContent.adapter = adapter
    }

    private fun initListener() {
        pullToRefreshLayout.setOnRefreshListener(this)
        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // The position indexes the adapter's current data, so the tapped row maps to the
                // Goods whose keep_id is cancelled.
                val data = adapter.getDataRange()[position]
                cancelCollect(data.keep_id)
            }

            override fun onItemLongClick(view: View, position: Int) {
            }
        })
    }

    private fun cancelCollect(keepId: String?) {
        // A null or empty keep_id leaves nothing to cancel, so no request or dialog is shown.
        if (TextUtils.isEmpty(keepId)) return
        // When the model returns true the method stops here, before the dialog and callback are
        // set up.
        if (model.deleteGoodsCollection(keepId!!)) return
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast("取消成功!")
                // Reloading with state 0 restarts at page 1 and clears the adapter, so the
                // cancelled item disappears; the loading dialog is shown again for that load.
                getData(0)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast(bean.msg)
            }
        })

    }

    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
        getData(2)
    }

    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
        getData(1)
    }

    private fun getData(refreshState: Int) {
        // States 0 and 1 both start from page 1, and only state 2 continues from adapter.nextPage.
        val currentPage: Long = if (refreshState == 1 || refreshState == 0) {
            1
        } else {
            adapter.nextPage
        }

        if (model.getGoodsCollection(currentPage)) return
        // Only the first load blocks with a dialog; refresh and load-more are ended through
        // setRefreshState instead.
        if (refreshState == 0) {
            showLoadingDialog()
        }
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // Ends the refresh or load-more state before the data is applied, and onFailed
                // does the same with false.
                setRefreshState(adapter, pullToRefreshLayout, refreshState, true)
                val data = JSONObject(bean.data).optString("list");
                val remoteData = MoreData<Goods>()
                try {
                    remoteData.apply {
                        // The count and the layout's total page are both fixed at 1000 rather than
                        // read from the response.
                        count = 1000
                        list = GsonUtil.getObjectList(data, Goods::class.java)
                    }
                    pullToRefreshLayout?.totlePage = 1000
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // The adapter is cleared before a first load or refresh, so load-more appends the
                // page just fetched.
                if (refreshState != 2) {
                    adapter.clear()
                }
                adapter.addPage(remoteData)
                // Set after the page is added, so the layout records which page was last shown.
                pullToRefreshLayout.currentPage = currentPage
            }

            override fun onFailed(bean: ResponseBean) {
                setRefreshState(adapter, pullToRefreshLayout, refreshState, false)
            }
        })
    }
}
