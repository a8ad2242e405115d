/*
 * Shows the user's shipping addresses in a pull-to-refresh list and lets them add, edit, delete,
 * set a default or, when opened in choose mode, pick one. Every load goes through getData, which
 * has AddressModel prepare a request, runs it with getResult and rebuilds the adapter from the
 * reply's "addresses" array. Deleting, setting the default and an OK result from
 * AddAddressActivity each end with getData(0), so the list is reloaded in full after those
 * actions. initView has to run before initData, because the request callbacks read the lateinit
 * adapter.
 */
package com.brasato.jinhuiaia.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.AddressAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.base.MoreData
import com.brasato.jinhuiaia.entity.AddressBean
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickForAddressListener
import com.brasato.jinhuiaia.model.AddressModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.alertDialog.DefaultPopUtil
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertDialogListener
import com.brasato.jinhuiaia.view.Recycler.FullyLinearLayoutManager
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaia.view.pullableview.PullToRefreshLayout
import com.brasato.jinhuiaia.view.pullableview.PullableRecyclerView
import com.umeng.analytics.MobclickAgent
import org.json.JSONException
import java.io.Serializable

/**
 * 收货地址
 */
class AddressActivity  : BaseActivity(), PullToRefreshLayout.OnRefreshListener {

    override fun immersionStatusBarView(): View? {
        return findViewById(R.id.view_statusBar)
    }

    override fun onResume() {
        super.onResume()
        // Each onPageStart here is paired with an onPageEnd in onPause under the same page name,
        // for both analytics services.
        MobclickAgent.onPageStart(UMengCache.addressActivity)
        StatService.onPageStart(this, UMengCache.addressActivity);
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.addressActivity)
        StatService.onPageEnd( this, UMengCache.addressActivity);
    }
    override fun needImmersion(): Boolean {
        return true
    }

    /**
     * initView runs before initData because getData's callbacks pass the adapter to
     * setRefreshState, and the adapter is only assigned inside initView.
     */
    override fun init() {
        super.init()
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = "收货地址"
        val pullToRefreshLayout = findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout)
        pullToRefreshLayout.setOnRefreshListener(this)
        initView()
        initData()
    }


    private fun initData() {
        getData(0)
    }

    fun onClickAddAddress(view: View) {
        AddAddressActivity.startThis(this,false,null,REQUEST_CODE_again)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Adding and editing both use REQUEST_CODE_again, so either one returning RESULT_OK
        // triggers a full reload. A cancelled result leaves the list unchanged.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_again){
            getData(0)
        }
    }

    // refreshState: 0 = first load, 1 = pull down to refresh, 2 = load more
    private fun getData(refreshState: Int) {
        // States 0 and 1 start at page 1, and only load-more (2) asks the adapter for nextPage.
        // The value is used only after a successful reply, when it is passed to setCurrentPage.
        var currentPage = if (refreshState == 1 || refreshState == 0) 1L else adapter.nextPage
        // getAddressData prepares the request in the model. When it returns true, getData stops
        // here: no dialog is shown, no refresh state changes and getResult is never called.
        if (model.getAddressData()) {
            return
        }
        // Only the first load shows the blocking dialog. The pull gestures rely on the layout's
        // own indicator, which setRefreshState receives in both callbacks.
        if (refreshState == 0) {
            //请求数据
            showLoadingDialog()
        }
        model.getResult(object :ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                setRefreshState(adapter,findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout),refreshState,true)
                val datas = bean.data
                val layout = findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout)
                val addressData = MoreData<AddressBean>()
                try {
                    // The same fixed 1000 goes into the page data's count and into the layout's
                    // total page.
                    addressData.count = 1000L
                    // The reply's "list" is the default address only (AddressManagerActivity); all rows come as "addresses".
                    addressData.list = GsonUtil.getPageObjectList(datas, "addresses", AddressBean::class.java)
                    layout?.setTotlePage(1000L)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // The adapter is cleared before the page is added, so even a load-more (state 2)
                // replaces the rows instead of appending to them.
                adapter.clear()
                adapter.addPage(addressData)
                findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).setCurrentPage(currentPage)
            }

            override fun onFailed(bean: ResponseBean) {
                setRefreshState(adapter,findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout),refreshState,false)
            }

        })

    }


    private fun initView() {
        val fullyLinearLayoutManager: FullyLinearLayoutManager
        fullyLinearLayoutManager = FullyLinearLayoutManager(mContext)
        fullyLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL) //设置 RecyclerView 布局方式为竖向
        fullyLinearLayoutManager.setSmoothScrollbarEnabled(true)
        val rv_content = findViewById<PullableRecyclerView>(R.id.rv_content)
        rv_content.setLayoutManager(fullyLinearLayoutManager) //设置 RecyclerView 布局管理器
        adapter = AddressAdapter()
        rv_content.setAdapter(adapter) //设置 RecyclerView 适配器
        rv_content.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext)
                .color(Color.TRANSPARENT)
                .space(30)
                .build())
        adapter.setOnItemClickListener(object :OnItemClickForAddressListener{
            override fun onItemClick(view: View, position: Int) {
                // Reads the isChoose extra set by startThis. When that extra is missing or false,
                // tapping a row does nothing.
                val aBoolean = intent.getBooleanExtra("isChoose", false)
                if(aBoolean){
                    val addressBean = adapter.dataRange[position] as AddressBean
                    // The tapped AddressBean goes back to the caller under the "address" key as a
                    // Serializable, and then the screen closes.
                    setResult(Activity.RESULT_OK, Intent().putExtra("address",addressBean as Serializable))
                    finish()
                }
            }

            override fun setDefault(view: View, position: Int) {
                val addressBean = adapter.dataRange[position] as AddressBean
                val addressId = addressBean.address_id
                setDefault(addressId)
            }

            override fun delete(view: View, position: Int) {
                // The delete request is sent only after the popup is confirmed. The row is looked
                // up by its position at confirm time, not at tap time.
                DefaultPopUtil.showPop(this@AddressActivity,view,"删除地址？",object :OnAlertDialogListener{
                    override fun onConfirm() {
                        val addressBean = adapter.dataRange[position] as AddressBean
                        val addressId = addressBean.address_id
                        delete(addressId)
                    }

                })

            }

            override fun edit(view: View, position: Int) {
                // Opens the editor with true and the row's bean, using the same request code as
                // adding so that onActivityResult reloads the list afterwards.
                AddAddressActivity.startThis(this@AddressActivity,true,adapter.dataRange[position],REQUEST_CODE_again)
            }

        })
    }

    /**
     * Assigned in initView. Reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit  var adapter :AddressAdapter
    val REQUEST_CODE_again = 101

    /**
     * Follows the same pattern as getData: deleteAddress prepares the request, and a true return
     * stops here. On success the list is reloaded with getData(0), which shows the loading dialog
     * again. On failure the dialog is only dismissed and the rows stay as they were.
     */
    fun delete(addressId: String) {
        if (model.deleteAddress(addressId)) {
            return
        }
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


    val model = AddressModel()

    /**
     * Works like delete, but prepares the request with setDefaultAddress. On success the whole
     * list is fetched again, and on failure it is left untouched.
     */
    fun setDefault(addressId: String) {
        if (model.setDefaultAddress(addressId)) {
            return
        }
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

    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout) {
        getData(1)
    }

    /**
     * Pull-down maps to state 1 and pull-up to state 2. Because getData clears the adapter, both
     * end up showing only the newest reply.
     */
    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout) {
        getData(2)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_address
    }

    companion object {

        /**
         * The caller supplies its own request code. With isChoose true, tapping a row hands that
         * address back through setResult.
         */
        fun startThis(activity: BasicActivity, isChoose: Boolean, code: Int) {
            val intent = Intent(activity, AddressActivity::class.java)
            intent.putExtra("isChoose",isChoose)
            activity.startActivityForResult(intent,code)
        }
    }


}
