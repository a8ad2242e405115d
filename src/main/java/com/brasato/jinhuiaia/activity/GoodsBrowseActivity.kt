/*
 * Shows the user's goods browse history in a paged RecyclerView with pull to refresh and load
 * more. getData takes a state (0 for the first load with a loading dialog, 1 for refresh, 2 for
 * load more), asks the shared GoodsModel for a page and fills GoodsBrowseAdapter in the callback.
 * Clearing deletes everything through the same model and then reloads page 1. A separate
 * UserInfoModel request sets the adapter's certification flag, and taps and long presses hand the
 * row's goods_id to BannerUtil.
 */
package com.brasato.jinhuiaia.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.GoodsBrowseAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.MoreData
import com.brasato.jinhuiaia.entity.GoodsBrowse
import com.brasato.jinhuiaia.entity.User
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.GoodsModel
import com.brasato.jinhuiaia.model.UserInfoModel
import com.brasato.jinhuiaia.utils.BannerUtil
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.alertDialog.DefaultPopUtil
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertDialogListener
import com.brasato.jinhuiaia.view.Recycler.FullyLinearLayoutManager
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaia.view.pullableview.PullToRefreshLayout
import kotlinx.android.synthetic.main.activity_browse.*

import org.json.JSONException
import org.json.JSONObject

/**
 * 浏览记录
 */
class GoodsBrowseActivity : BaseActivity(), PullToRefreshLayout.OnRefreshListener {

    /**
     * State 1 restarts from page 1 and replaces the list; state 2 asks for the adapter's next page
     * and appends it.
     */
    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout) {
        getData(1)
    }

    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout) {
        getData(2)
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun init() {
        super.init()
        pullToRefreshLayout.setOnRefreshListener(this)
        // initView must run before initData, because the callbacks from getData and getUserInfo
        // dereference adapter, which initView creates.
        initView()
        initData()
    }

    private fun initData() {
        tv_title.text = "浏览记录"
        getData(0)
        getUserInfo()
    }

    private fun getUserInfo(){
        val model = UserInfoModel()
        // A true return exits before any callback is registered, so nothing is handled for that
        // call; the same pattern appears in deleteAllGoodsBrowse and getData.
        if (model.getUserInfo()) {
            return
        }
        model.getResult(object : ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                val user = GsonUtil.getInstance().fromJson(bean.data, User::class.java)
                // Does nothing if parsing yields null or adapter is missing. A review_status of
                // "1" sets certification to true; any other value, including null, sets it to
                // false.
                if (user != null && adapter != null){
                    if (user.review_status == "1"){
                        adapter!!.setIsCertification(true)
                    }else{
                        adapter!!.setIsCertification(false)
                    }
                }
            }

            override fun onFailed(bean: ResponseBean) {

            }

        })
    }
    fun onClickClear(view: View) {
        // Deletion happens only from onConfirm, and the listener defines no other action.
        DefaultPopUtil.showPop(this, tv_title, "真的要清空浏览记录", object : OnAlertDialogListener {
            override fun onConfirm() {
                deleteAllGoodsBrowse()
            }
        })
    }

    private fun deleteAllGoodsBrowse() {
        if (model.deleteAllGoodsBrowse()) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // After a successful delete, the list reloads as a first load from page 1, with
                // its own loading dialog.
                getData(0)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }

        })
    }

    private fun initView() {
        val layoutManager = FullyLinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        layoutManager.isSmoothScrollbarEnabled = true
        rv_content.layoutManager = layoutManager
        adapter = GoodsBrowseAdapter()
        rv_content.setEmptyView(rly_erv_empty)
        rv_content.setEmptyImg(R.mipmap.ic_no_goods_browse)
        rv_content.setEmptyText("亲，此处没有内容~！")
        rv_content.adapter = adapter
        // The divider color has alpha 0, so it draws transparent and only its space of 2 separates
        // the rows.
        rv_content.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(mContext)
                .color(0x00000000)
                .space(2).build()
        )
        adapter!!.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // Casts the row at position in dataRange to GoodsBrowse and passes on only its
                // goods_id.
                BannerUtil.getGoodsDetail(this@GoodsBrowseActivity, (adapter!!.dataRange[position] as GoodsBrowse).goods_id)
            }

            override fun onItemLongClick(view: View, position: Int) {
                // Passes goods_id together with goods_zbz converted to Long, and shows no
                // confirmation first.
                BannerUtil.addCar(this@GoodsBrowseActivity,
                    (adapter!!.dataRange[position] as GoodsBrowse).goods_id,
                    (adapter!!.dataRange[position] as GoodsBrowse).goods_zbz.toLong())
            }

        })
    }

    private fun getData(refreshState: Int) {
        // States 0 and 1 both request page 1, while state 2 uses adapter.nextPage. For example, a
        // nextPage of 3 requests page 3, and on success that page is stored as the current page.
        val page = if (refreshState == 1 || refreshState == 0) 1L else adapter!!.nextPage
        if (model.getGoodsBrowse(page)) {
            return
        }
        // Only the first load shows a loading dialog; refresh and load more show none.
        if (refreshState == 0) {
            showLoadingDialog()
        }
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // The pull layout's state is settled before parsing, with true passed here and
                // false in onFailed.
                setRefreshState(adapter, pullToRefreshLayout, refreshState, true)
                val jsonObj = bean.data;
                // The response's data is a JSON object whose inner "data" string holds the item
                // array.
                val dataJson = JSONObject(jsonObj).optString("data")
                val moreData = MoreData<GoodsBrowse>()
                try {
                    // count and the total page count are fixed at 1000 and are not read from the
                    // response.
                    moreData.count = 1000L
                    moreData.list = GsonUtil.getObjectList(dataJson, GoodsBrowse::class.java)
                    pullToRefreshLayout?.setTotlePage(1000)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // A first load or refresh replaces the whole list; load-more appends, so tv_number
                // counts all loaded rows.
                if (refreshState != 2) {
                    adapter!!.clear()
                }
                adapter!!.addPage(moreData)
                pullToRefreshLayout.setCurrentPage(page)
                tv_number.text = "浏览条数" + adapter!!.dataRange.size + "条"
            }

            override fun onFailed(bean: ResponseBean) {
                setRefreshState(adapter, pullToRefreshLayout, refreshState, false)
                // Any failure sets the count text to 0, whatever rows the adapter still holds.
                tv_number.text = "浏览条数0条"
            }
        })
    }

    /**
     * One GoodsModel serves both loading and clearing, and each request call is followed by
     * getResult to receive that request's outcome.
     */
    val model = GoodsModel()
    private var adapter: GoodsBrowseAdapter? = null

    override fun getLayoutId() = R.layout.activity_browse
    override fun statusBarLight() = false
    override fun immersionStatusBarView(): View {
        return view_statusBar
    }

    /**
     * Page start here and page end in onPause are reported to both analytics SDKs under the same
     * goodsBrowseActivity key.
     */
    override fun onResume() {
        super.onResume()
        com.umeng.analytics.MobclickAgent.onPageStart(UMengCache.goodsBrowseActivity);
        com.baidu.mobstat.StatService.onPageStart(this, UMengCache.goodsBrowseActivity);
    }

    override fun onPause() {
        super.onPause()
        com.umeng.analytics.MobclickAgent.onPageEnd(UMengCache.goodsBrowseActivity);
        com.baidu.mobstat.StatService.onPageEnd(this, UMengCache.goodsBrowseActivity);
    }
}
