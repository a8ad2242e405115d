/*
 * Shows the user's saved addresses in a pull-to-refresh list and opens the edit screen for a
 * tapped entry. init registers with EventBus, builds the list and loads with state 0. Pull-down
 * and pull-up call getData with 1 and 2, and a "refreshAddress" string posted on the bus reloads
 * with state 0. Each load builds a fresh AddressModel, and its callback passes the state to
 * setRefreshState before it replaces or clears the adapter rows. onDestroy undoes the bus
 * registration made in init.
 */
package com.brasato.jinhuiaia.activity

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.AddressMangerAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.entity.AddressBean
import com.brasato.jinhuiaia.entity.AddressManagerBean
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.AddressModel
import com.brasato.jinhuiaia.utils.Dp2PxUtil
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaia.view.pullableview.PullToRefreshLayout
import com.brasato.jinhuiaia.view.pullableview.PullableRecyclerView
import com.umeng.analytics.MobclickAgent

import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddressManagerActivity : BaseActivity(), PullToRefreshLayout.OnRefreshListener {
    /**
     * One adapter is shared by the RecyclerView, the item-click handler and every getData
     * callback, so the position passed to onItemClick indexes this adapter's dataRange.
     */
    var adapter: AddressMangerAdapter = AddressMangerAdapter()
    override fun getLayoutId(): Int {
        return R.layout.activity_address_manager
    }

    override fun immersionStatusBarView(): View? {
        return findViewById(R.id.view_statusBar)
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    /**
     * Runs on the main thread because it reaches the loading dialog and the adapter; any other
     * string posted on the bus is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(msg: String) {
        if (TextUtils.equals("refreshAddress", msg)) {
            getData(0)
        }
    }

    /**
     * Page tracking starts here and ends in onPause under the same key, so the two methods must
     * stay paired.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.addressManagerActivity)
        StatService.onPageStart(this, UMengCache.addressManagerActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.addressManagerActivity)
        StatService.onPageEnd(this, UMengCache.addressManagerActivity)
    }

    override fun init() {
        super.init()
        // The isRegistered guard keeps init from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initView()
        getData(0)
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "地址管理"
        findViewById<LinearLayout>(R.id.rly_title_).setBackgroundColor(resources.getColor(R.color.app_color_1054FF));
        findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).setOnRefreshListener(this)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL //设置成纵向显示即可
        findViewById<PullableRecyclerView>(R.id.rvContent).layoutManager = linearLayoutManager
        // A transparent 10dp divider adds a gap between rows without drawing a line.
        findViewById<PullableRecyclerView>(R.id.rvContent)
            .addItemDecoration(
                HorizontalDividerItemDecoration.Builder(mContext)
                    .color(Color.TRANSPARENT)
                    .space(Dp2PxUtil.dip2px(this, 10f)).build()
            )
        findViewById<PullableRecyclerView>(R.id.rvContent).adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                val intent = Intent()
                intent.setClass(this@AddressManagerActivity, AddAddressTwoActivity::class.java)
                // The tapped AddressBean goes to AddAddressTwoActivity as a Serializable extra
                // under "data".
                intent.putExtra("data", adapter.dataRange.get(position) as Serializable)
                startActivity(intent)
            }

            override fun onItemLongClick(view: View, position: Int) {

            }
        })
    }

    /**
     * Opens AddAddressTwoActivity through launchActivityForLogin with no "data" extra, unlike an
     * item tap, which passes the tapped address.
     */
    fun onClickAddAddress(view: View) {
        launchActivityForLogin(AddAddressTwoActivity::class.java)
    }

    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
        getData(2);
    }

    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
        getData(1);
    }

    /**
     * refreshState is 0 for the first load, which shows the dialog, 1 for pull-down and 2 for
     * load-more; for example onLoadMore calls getData(2), which skips the dialog and hands 2 to
     * setRefreshState in the callback.
     */
    fun getData(refreshState: Int) {
        val model = AddressModel()
        if (refreshState == 1 || refreshState == 0) {
        } else {
            adapter.nextPage
        }
        // When getAddressData returns true, the load ends before any dialog or callback, so
        // setRefreshState is not called for this attempt.
        if (model.getAddressData()) {
            return
        }
        if (refreshState == 0) {
            showLoadingDialog()
        }
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // setRefreshState runs before parsing, so the pull layout is updated even if
                // fromJson then throws.
                setRefreshState(
                    adapter,
                    findViewById(R.id.pullToRefreshLayout),
                    refreshState,
                    true
                )
                val manager = GsonUtil.getInstance().fromJson(
                    bean.data,
                    AddressManagerBean::class.java
                )
                // If parsing gives null, the adapter still gets an empty list from setDataRange.
                val data = ArrayList<AddressBean>()
                if (manager != null) {
                    data.add(manager.list)
                }
                adapter.setDataRange(data)
            }

            override fun onFailed(bean: ResponseBean) {
                setRefreshState(
                    adapter,
                    findViewById(R.id.pullToRefreshLayout),
                    refreshState,
                    false
                )
                // On failure the rows are cleared and the server's msg is shown.
                adapter.clear()
                showToast(bean.msg)
            }
        })
    }

    /**
     * Unregistering before super.onDestroy stops "refreshAddress" events from reaching the
     * activity once it is being destroyed.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
