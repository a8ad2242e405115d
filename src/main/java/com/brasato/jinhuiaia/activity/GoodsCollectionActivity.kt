/*
 * Shows a paged, pull-to-refresh list of collected goods. init sets the refresh listener, builds
 * the list and its adapter, then loads page one and the user's review status. Every load goes
 * through getData on the shared GoodsModel: the refresh state picks the page, and the callback
 * either replaces or appends the adapter's rows. Row actions open goods detail, add to the cart,
 * or confirm and delete a record, and a delete then reloads from page one. Page start and end are
 * reported to two analytics services in onResume and onPause.
 */
package com.brasato.jinhuiaia.activity

import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.GoodsCollectionAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.MoreData
import com.brasato.jinhuiaia.entity.GoodsCollection
import com.brasato.jinhuiaia.entity.User
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickForCollectionListener
import com.brasato.jinhuiaia.model.GoodsModel
import com.brasato.jinhuiaia.model.UserInfoModel
import com.brasato.jinhuiaia.utils.BannerUtil
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.alertDialog.DefaultPopUtil
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertDialogListener
import com.brasato.jinhuiaia.view.Recycler.FullyLinearLayoutManager
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaia.view.pullableview.PullToRefreshLayout
import com.brasato.jinhuiaia.view.pullableview.PullableRecyclerView
import com.umeng.analytics.MobclickAgent
import org.json.JSONException
import org.json.JSONObject

class GoodsCollectionActivity : BaseActivity(), PullToRefreshLayout.OnRefreshListener {

    /**
     * getData and delete each prepare a request on this model and then pass their callback to
     * getResult, so those two calls must stay in that order.
     */
    val model = GoodsModel()
    /**
     * Created in initView and later dereferenced with !!, so initView must run before any load or
     * user-info callback.
     */
    private var adapter: GoodsCollectionAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_goods_collection
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun immersionStatusBarView(): View? {
        return findViewById(R.id.view_statusBar)
    }

    override fun onResume() {
        super.onResume()
        // The same page key is started here and ended in onPause for both analytics services, so
        // the two calls stay paired.
        MobclickAgent.onPageStart(UMengCache.goodsCollectionActivity)
        StatService.onPageStart(this, UMengCache.goodsCollectionActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.goodsCollectionActivity)
        StatService.onPageEnd(this, UMengCache.goodsCollectionActivity)
    }

    override fun init() {
        super.init()
        findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).setOnRefreshListener(this)
        // initView must run before initData, because the loads started there use the adapter that
        // initView creates.
        initView()
        initData()
    }

    private fun initData() {
        findViewById<TextView>(R.id.tv_title).text = "收藏"
        getData(0)
        getUserInfo()
    }

    private fun getUserInfo() {
        val model = UserInfoModel()
        // Uses its own UserInfoModel rather than the shared one; a true result returns before any
        // callback is registered.
        if (model.getUserInfo()) return
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                val user = GsonUtil.getInstance().fromJson(bean.data, User::class.java)
                if (user != null) {
                    // If there is no adapter yet, the status is dropped. A review_status of "1"
                    // marks the rows certified, and any other value, null included, clears the
                    // flag.
                    if (adapter != null) {
                        if (user.review_status == "1") {
                            adapter!!.setIsCertification(true)
                        } else {
                            adapter!!.setIsCertification(false)
                        }
                    }
                }
            }

            // A failed request leaves the adapter's certification flag unchanged.
            override fun onFailed(bean: ResponseBean) {
            }
        })
    }

    private fun initView() {
        val layoutManager = FullyLinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        layoutManager.isSmoothScrollbarEnabled = true
        findViewById<PullableRecyclerView>(R.id.rv_content).layoutManager = layoutManager
        adapter = GoodsCollectionAdapter()
        findViewById<PullableRecyclerView>(R.id.rv_content).setEmptyView(findViewById<RelativeLayout>(R.id.rly_erv_empty))
        findViewById<PullableRecyclerView>(R.id.rv_content).adapter = adapter
        // A transparent colour with space(2) separates the rows by a gap instead of a visible
        // line.
        findViewById<PullableRecyclerView>(R.id.rv_content).addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext).color(Color.TRANSPARENT).space(2).build())
        adapter!!.setOnItemClickListener2(object : OnItemClickForCollectionListener {
            override fun onItemClick(view: View, position: Int) {
                // The position is resolved against dataRange when the click happens, so it follows
                // the adapter's current rows.
                BannerUtil.getGoodsDetail(this@GoodsCollectionActivity, adapter!!.dataRange[position].goods_id)
            }

            override fun addShoppingCar(view: View, position: Int) {
                BannerUtil.addCar(this@GoodsCollectionActivity, adapter!!.dataRange[position].goods_id, adapter!!.dataRange[position].goods_zbz.toLong())
            }

            override fun delete(view: View, position: Int) {
                DefaultPopUtil.showPop(this@GoodsCollectionActivity, view, "删除收藏？", object : OnAlertDialogListener {
                    override fun onConfirm() {
                        // rec_id is read only after the user confirms, from the row at the
                        // captured position.
                        this@GoodsCollectionActivity.delete(adapter!!.dataRange[position].rec_id)
                    }
                })
            }
        })

    }

    /**
     * A true result from deleteGoodsCollection returns before the dialog appears. On success the
     * list is reloaded as a first load, page 1 with the dialog, instead of the row being removed
     * locally. On failure only the dialog is closed.
     */
    fun delete(rec_id: String) {
        if (model.deleteGoodsCollection(rec_id)) return
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                getData(0)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    // refreshState: 0 = first load, 1 = pull to refresh, 2 = load more
    private fun getData(refreshState: Int) {
        // States 0 and 1 both restart at page 1, and state 2 continues from adapter.nextPage.
        val currentPage = if (refreshState == 1 || refreshState == 0) {
            1L
        } else {
            adapter!!.nextPage
        }
        if (model.getGoodsCollection(currentPage)) return
        if (refreshState == 0) {
            // Only the first load shows the loading dialog; refresh and load-more do not.
            showLoadingDialog()
        }
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // The same refreshState goes to setRefreshState on both paths, with true here and
                // false in onFailed.
                setRefreshState(adapter, findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout), refreshState, true)
                val data = JSONObject(bean.data).optString("data")
                val layout = findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout)
                val moreData = MoreData<GoodsCollection>()
                try {
                    moreData.count = 1000
                    moreData.list = GsonUtil.getObjectList(data, GoodsCollection::class.java)
                    layout?.setTotlePage(1000)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // A first load or refresh replaces the whole list; a load-more appends its page.
                if (refreshState != 2) {
                    adapter!!.clear()
                }
                adapter!!.addPage(moreData)
                // Records the page that was requested, which is 1 for states 0 and 1.
                findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).setCurrentPage(currentPage)
            }

            override fun onFailed(bean: ResponseBean) {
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
