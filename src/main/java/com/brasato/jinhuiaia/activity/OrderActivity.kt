/*
 * Shows the user's orders as a tabbed pager where each tab is a status filter, or a single refund
 * tab, with its own pull-to-refresh list. initData picks the tab set from the launch extras.
 * initNavigation then builds one page per tab, and setView builds one adapter per page, so types,
 * titles, mViewList, pullToRefreshLayouts and adapter all share the same tab index. A tab's orders
 * are fetched the first time it is selected, with positions recording which tabs are loaded. Order
 * actions such as cancel, delete, confirm receipt and buy again run a model request and call
 * getDataAgain on success. Returning with RESULT_OK from the detail screen also calls
 * getDataAgain.
 */
package com.brasato.jinhuiaia.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.ToastUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.LogisticsInfoAdapter
import com.brasato.jinhuiaia.adapter.OrderTwoAdapter
import com.brasato.jinhuiaia.adapter.ThePagerAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.base.MoreData
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.Courier
import com.brasato.jinhuiaia.entity.Order
import com.brasato.jinhuiaia.entity.TabType
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickForOrderListener
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.OrderModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.SystemUtil
import com.brasato.jinhuiaia.utils.alertDialog.DefaultPopUtil
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertDialogListener
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertDialogListener2
import com.brasato.jinhuiaia.view.Recycler.EmptyRecyclerView
import com.brasato.jinhuiaia.view.Recycler.FullyLinearLayoutManager
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaia.view.pullableview.PullToRefreshLayout
import com.brasato.jinhuiaia.view.tablayout.TabLayout
import com.umeng.analytics.MobclickAgent

import org.json.JSONException
import org.json.JSONObject

class OrderActivity : BaseActivity() {

    /**
     * Index of the visible tab. getData, getDataAgain and the refresh listeners all use it to
     * choose which adapter and refresh layout to update.
     */
    private var current_position: Int = 0
    private var mInflater: LayoutInflater? = null
    var popupWindow: PopupWindow? = null
    lateinit var pullToRefreshLayouts: MutableList<PullToRefreshLayout>
    /**
     * Request code passed to OrderNoPayDetailActivity. A RESULT_OK reply carrying it reloads the
     * current tab in onActivityResult.
     */
    val code_getdata_again = 101
    val model = OrderModel()
    private var types: MutableList<TabType> = mutableListOf()
    /**
     * 0, 1 or 2 give the five status tabs and call getOrderData; 3 gives the refund tab and calls
     * getOrderRefundData. Any other value builds no tabs.
     */
    private var tag_type = 1
    /**
     * Tag of the tab to open first. initNavigation compares it with each TabType tag and selects
     * the tab that matches.
     */
    private var tag_value = ""
    /**
     * Status tag of the current tab, sent as the filter for status orders. It is set in
     * onTabSelected, so it stays empty until the first selection.
     */
    private var status = ""
    /**
     * Tab indexes whose first load has already been requested. onTabSelected skips the fetch for
     * any index in this list, and getDataAgain empties it.
     */
    private val positions = ArrayList<Int>()

    override fun init() {
        super.init()
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = getString(R.string.app_title_order)
        initData()
    }

    private fun initData() {
        // Defaults to 1, the status tab set, when the extra is missing.
        tag_type = intent.getIntExtra("tag_type", 1)
        tag_value = intent.getStringExtra("tag_value")
        when (tag_type) {
            0, 1, 2 -> {
                titles.add(getString(R.string.app_text_order_status_all))
                titles.add(getString(R.string.app_text_order_status_un_pay))
                titles.add(getString(R.string.app_text_order_status_un_deliver))
                titles.add(getString(R.string.app_text_order_status_un_get))
                titles.add(getString(R.string.app_text_order_status_done))
                // Each TabType pairs a title with the AppCache status tag at the same index.
                // titles[i] and types[i] must therefore stay in step.
                types.add(TabType(titles[0], AppCache.order_type_all))
                types.add(TabType(titles[1], AppCache.order_type_unpay))
                types.add(TabType(titles[2], AppCache.order_type_payed))
                types.add(TabType(titles[3], AppCache.order_type_deliver))
                types.add(TabType(titles[4], AppCache.order_type_done))
            }
            3 -> {
                titles.add(getString(R.string.app_text_order_status_refund))
                types.add(TabType(titles[0], AppCache.order_type_refund))
            }
            else -> {

            }
        }
        initNavigation()

    }

    private fun initNavigation() {
        val tl_navigation = findViewById<TabLayout>(R.id.tl_navigation)
        mInflater = LayoutInflater.from(mContext)
        var view: View
        // One page, refresh layout and adapter are created per entry in types. With an unknown
        // tag_type the pager stays empty.
        val position_size = types.size
        pullToRefreshLayouts = ArrayList()
        for (i in 0 until position_size) {
            view = mInflater!!.inflate(R.layout.layout_view_pager_order_item, null)
            mViewList.add(view)
            val rly_erv_empty = view.findViewById<RelativeLayout>(R.id.rly_erv_empty)
            val rv_content = view.findViewById<EmptyRecyclerView>(R.id.rv_content)
            val swipeRefreshLayout = view.findViewById<PullToRefreshLayout>(R.id.swipeRefreshLayout)
            pullToRefreshLayouts.add(swipeRefreshLayout)
            // Both callbacks load current_position and status rather than this page's loop index
            // i. They rely on the visible page being the current tab.
            swipeRefreshLayout.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {

                override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout) {
                    // State 1 reloads page 1 without the loading dialog; state 2 asks for the
                    // adapter's next page.
                    getData(current_position, 1, status, swipeRefreshLayout)
                }

                override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout) {
                    getData(current_position, 2, status, swipeRefreshLayout)
                }
            })

            // setView appends this page's adapter, so adapter[i] matches mViewList[i] and
            // pullToRefreshLayouts[i].
            setView(rv_content, rly_erv_empty)
            val typeBean= types[i]
            val title=typeBean.name
            val tag=typeBean.tag
            // The tab whose tag equals tag_value is added as selected and becomes
            // current_position. If no tag matches, current_position stays 0.
            if (tag_value==tag){
                current_position=i
                tl_navigation.addTab(tl_navigation.newTab().setText(title).setTag(tag),true)
            }else{
                tl_navigation.addTab(tl_navigation.newTab().setText(title).setTag(tag))
            }
        }
        // The listener is attached after all tabs are added, so the selections made during the
        // loop do not trigger any fetch.
        tl_navigation.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // On the first callback, isOneB forces the tab found from tag_value to be
                // selected, whichever tab was passed in. Later callbacks simply follow
                // tab.position.
                if(isOneB){
                    val firstTab=tl_navigation.getTabAt(current_position)
                    firstTab!!.select()
                    isOneB=false
                }else{
                    current_position=tab.position
                }
                status=types[current_position].tag
                var noGetData=false
                // Equivalent to positions.contains(current_position). For example, with positions
                // = [0, 2], selecting tab 2 fetches nothing, while selecting tab 1 fetches it and
                // records 1.
                positions.forEach {
                    if(it==current_position){
                        noGetData=true
                    }
                }
                if(!noGetData){
                    // State 0 loads page 1 and shows the loading dialog.
                    getData(current_position,0,status,pullToRefreshLayouts[current_position])
                    positions.add(current_position)
                }
            }
        })
        val mAdapter = ThePagerAdapter(mViewList, titles)
        val view_pager = findViewById<ViewPager>(R.id.view_pager)
        view_pager.adapter = mAdapter
        // Links the tab strip to the pager, so swiping pages and tapping tabs change the same
        // selection.
        tl_navigation.setupWithViewPager(view_pager)
    }

    private fun setView(rv_content: EmptyRecyclerView, rly_erv_empty: RelativeLayout) {
        val orderAdapter = OrderTwoAdapter(this)
        // Passes tag_type to the adapter, which receives the same value whether this is a status
        // tab or the refund tab.
        orderAdapter.setType(tag_type)
        adapter.add(orderAdapter)
        val manager = FullyLinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        manager.isSmoothScrollbarEnabled = true
        rv_content.layoutManager = manager
        //没有数据时显示的View
        rv_content.setEmptyView(rly_erv_empty)
        rv_content.setEmptyImg(R.mipmap.ico_no_order)
        rv_content.setEmptyText("没有订单哦")
        rv_content.isNestedScrollingEnabled = false
        rv_content.adapter = orderAdapter
        // Adds a transparent 30-unit space between order cards.
        rv_content.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(mContext).color(Color.TRANSPARENT).space(30)
                        .build()
        )
        orderAdapter.setOnItemClickListener2(object : OnItemClickForOrderListener {

            override fun orderRefund(view: View, position: Int) {

            }

            override fun orderPayAgain(view: View, position: Int) {
                // position indexes dataRange of this page's own adapter, captured in the closure,
                // not adapter[current_position].
                val order_id = orderAdapter.dataRange[position].order_id
                payAganin(order_id)
            }

            override fun orderCourier(view: View, position: Int) {
                val order_id = orderAdapter.dataRange[position].order_id
                orderCourier(order_id)
            }

            override fun orderLook(view: View, position: Int) {
                // Refund orders open the same detail screen with an extra true argument. Both
                // paths use code_getdata_again so a RESULT_OK reply reloads the list.
                if (tag_type != 3) {
                    OrderNoPayDetailActivity.startThis(
                            this@OrderActivity,
                            orderAdapter.dataRange[position].order_id,
                            code_getdata_again
                    )
                } else {
                    OrderNoPayDetailActivity.startThis(
                            this@OrderActivity,
                            orderAdapter.dataRange[position].order_id,
                            true, code_getdata_again
                    )
                }
            }

            override fun orderCancel(view: View, position: Int) {
                //取消订单
                val order_id = orderAdapter.dataRange[position].order_id
                cancelOrder(order_id)
            }

            override fun orderPay(view: View, position: Int) {
                // Paying goes through the detail screen as well, using the same request code so
                // the list refreshes afterwards.
                OrderNoPayDetailActivity.startThis(
                        this@OrderActivity,
                        orderAdapter.dataRange[position].order_id,
                        code_getdata_again
                )
            }

            override fun orderConfirm(view: View, position: Int) {
                val order_id = orderAdapter.dataRange[position].order_id
                orderConfirm(order_id)
            }

            override fun orderDelete(view: View, position: Int) {
                deleteOrder(orderAdapter.dataRange[position].order_id)
            }

        })
    }

    /**
     * refresh_state 0 is the first load with a loading dialog, 1 is pull-to-refresh and 2 is
     * load-more. The first two always request page 1.
     */
    private fun getData(
        position: Int,
        refresh_state: Int,
        type_status: String,
        pullToRefreshLayout: PullToRefreshLayout
    ) {
        val currentPage = if (refresh_state == 0 || refresh_state == 1) {
            1L
        } else {
            // Load-more asks the tab's adapter for its next page. For example, if nextPage is 3,
            // page 3 is requested and later passed to setCurrentPage.
            adapter[position].nextPage
        }
        // The getOrder call prepares the request, and the getResult listener below then handles
        // its response.
        when (tag_type) {
            0, 1, 2 -> {
                model.getOrderData(currentPage, type_status)
            }
            3 -> {
                // The refund list is requested with an empty status, so the tab's status filter is
                // not used here.
                model.getOrderRefundData(currentPage, "")
            }
        }

        if (refresh_state == 0) {
            showLoadingDialog(this)
        }
        model.getResult(object : ApiInterface {

            override fun onSuccess(bean: ResponseBean) {
                // Runs before parsing, whether or not the JSON that follows is valid.
                setRefreshState(adapter[position], pullToRefreshLayout, refresh_state, true)
                when (tag_type) {
                    0, 1, 2 -> {
                        val moreData = MoreData<Order>()
                        try {
                            val jsonObject = JSONObject(bean.data)
                            // optLong returns 0 when the key is absent, so a missing total page
                            // count reads as 0.
                            val totalPage = jsonObject.optLong(AppCache.total_page)
                            // A missing page size keeps the adapter's current pageCount.
                            adapter[position].pageCount = jsonObject.optInt(AppCache.pageSize, adapter[position].pageCount)
                            moreData.count = totalPage
                            // optString gives "" for a missing "list" key, which is then handed to
                            // GsonUtil as it is.
                            moreData.list = GsonUtil.getObjectList(jsonObject.optString("list"), Order::class.java)
                            pullToRefreshLayout.totlePage = totalPage
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        // If parsing threw, moreData is still the empty MoreData created above and
                        // is added as it is.
                        adapter[position].addPage(moreData)
                        pullToRefreshLayout.setCurrentPage(currentPage)
                    }
                    // The refund branch parses the same fields in the same way as the status
                    // branch.
                    3 -> {
                        val moreData = MoreData<Order>()
                        try {
                            val jsonObject = JSONObject(bean.data)
                            val totalPage = jsonObject.optLong(AppCache.total_page)
                            adapter[position].pageCount = jsonObject.optInt(AppCache.pageSize, adapter[position].pageCount)
                            moreData.count = totalPage
                            moreData.list = GsonUtil.getObjectList(jsonObject.optString("list"), Order::class.java)
                            pullToRefreshLayout.totlePage = totalPage
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        adapter[position].addPage(moreData)
                        pullToRefreshLayout.setCurrentPage(currentPage)
                    }
                }
            }

            override fun onFailed(bean: ResponseBean) {
                // A failed request only resets the refresh state. The adapter and current page are
                // left unchanged.
                setRefreshState(adapter[position], pullToRefreshLayout, refresh_state, false)
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both conditions must hold, so cancelling out of the detail screen leaves the list as it
        // is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == code_getdata_again) {
                //初始化数据
                getDataAgain()
            }
        }

    }

    internal fun getDataAgain() {
        // Clearing positions makes every other tab fetch again on its next selection. The current
        // tab is reloaded here but not added back, so returning to it later fetches once more.
        positions.clear()
        getData(current_position, 0, status, pullToRefreshLayouts[current_position])
    }

    private fun cancelOrder(order_id: String) {
        // The dialog is anchored to the title view, and the request is only sent after the user
        // confirms.
        DefaultPopUtil.showPop(
                this@OrderActivity,
                findViewById<TextView>(R.id.tv_title),
                getString(R.string.app_text_cancel_order),
                object : OnAlertDialogListener {
                    override fun onConfirm() {
                        model.orderDelete(order_id)
                        showLoadingDialog()
                        model.getResult(object : ApiInterface {

                            override fun onSuccess(bean: ResponseBean) {
                                dismissLoadingDialog()
                                showToast(getString(R.string.app_text_cancel_successful))
                                getDataAgain()
                            }

                            // A failed cancel closes the loading dialog without showing any
                            // message.
                            override fun onFailed(bean: ResponseBean) {
                                dismissLoadingDialog()
                            }
                        })
                    }

                }
        )

    }

    /**
     * Asks the server to put the order's items back in the cart. On success the user is offered a
     * jump to the cart.
     */
    private fun payAganin(order_id: String) {
        model.payAganin(order_id)
        showLoadingDialog()
        model.getResult(object : ApiInterface {

            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                DefaultPopUtil.showPop(
                    this@OrderActivity,
                    findViewById<LinearLayout>(R.id.rly_title_),
                    "提示",
                    "成功加入购物车，是否去结算？",
                    "取消",
                    "去结算",
                    17,
                    object : OnAlertDialogListener2 {
                        override fun onConfirm() {
                            // Opens the main screen with the cart showing. Cancelling leaves the
                            // user on this list.
                            MainV2Activity.startThisShowCar(this@OrderActivity)
                        }

                        override fun onCancel() {

                        }
                    }
                )

            }

            override fun onFailed(bean: ResponseBean) {
                showToast(bean.msg)
                dismissLoadingDialog()
            }
        })

    }

    //退款
    private fun refundNow(
        express_company: String, express_number: String, order_id: String,
        popupWindow: PopupWindow
    ) {
        // The order id is passed first, followed by the courier company and tracking number.
        model.orderRefundNow(order_id, express_company, express_number)
        showLoadingDialog()
        model.getResult(object : ApiInterface {

            override fun onSuccess(bean: ResponseBean) {

                dismissLoadingDialog()
                // The popup closes only on success. On failure it stays open, so the entered
                // values can be sent again.
                popupWindow.dismiss()
                showToast(getString(R.string.app_text_submit_successful))
                getDataAgain()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    //删除订单
    private fun deleteOrder(order_id: String) {
        DefaultPopUtil.showPop(
                this@OrderActivity,
                findViewById<TextView>(R.id.tv_title),
                getString(R.string.app_text_delete_order),
                object : OnAlertDialogListener {
                    // Deleting needs confirmation. Unlike cancel, a failure shows the server's
                    // message.
                    override fun onConfirm() {
                        model.orderDelete(order_id)
                        showLoadingDialog()
                        model.getResult(object : ApiInterface {

                            override fun onSuccess(bean: ResponseBean) {
                                dismissLoadingDialog()
                                showToast(getString(R.string.app_text_delete_order_successful))
                                getDataAgain()
                            }

                            override fun onFailed(bean: ResponseBean) {
                                showToast(bean.msg)
                                dismissLoadingDialog()
                            }
                        })
                    }
                }
        )

    }

    /**
     * 打开订单物流信息
     */
    private fun orderCourier(orderId: String) {
        // An empty order id shows a short toast instead of opening the logistics screen.
        if (!TextUtils.isEmpty(orderId)) {
            launchActivityForLogin(LookLogisticsActivity::class.java, orderId)
        } else {
            ToastUtils.showShort("当前无订单物流！")
        }
    }
    /**
     * A single adapter shared by every logistics popup. showLogisticsPop clears it before adding
     * new data, so earlier entries never carry over.
     */
    private val logisticsInfoAdapter = LogisticsInfoAdapter()

    private fun showLogisticsPop(data: List<Courier.CourierInfo>) {
        val inflate =
            LayoutInflater.from(mContext).inflate(R.layout.layout_pop_logistics_info, null)
        // Dims the window behind the popup. The dismiss listener below sets the alpha back to 1.
        SystemUtil.backgroundAlpha(this, 0.7f)
        popupWindow = PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            // A transparent background together with isOutsideTouchable lets a tap outside the
            // popup close it, which also restores the alpha.
            setBackgroundDrawable(ColorDrawable(0x00000000))
            isFocusable = true
            isOutsideTouchable = true
            animationStyle = R.style.animation
            showAtLocation(findViewById<TextView>(R.id.tv_title), Gravity.BOTTOM, 0, 0)
            setOnDismissListener { SystemUtil.backgroundAlpha(this@OrderActivity, 1f) }
        }
        val rly_erv_empty = inflate.findViewById<RelativeLayout>(R.id.rly_erv_empty)
        val rv_content = inflate.findViewById<EmptyRecyclerView>(R.id.rv_content)
        inflate.findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
            popupWindow!!.dismiss()
        }
        // Each popup inflates a new RecyclerView, so adding the divider again does not stack
        // decorations on a single view.
        initViewLogistics(rly_erv_empty, rv_content)
        logisticsInfoAdapter.clear()
        logisticsInfoAdapter.addDataRange(data)
    }

    private fun initViewLogistics(rly_erv_empty: RelativeLayout, rv_content: EmptyRecyclerView) {
        val manager = FullyLinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        manager.isSmoothScrollbarEnabled = true
        rv_content.layoutManager = manager
        rv_content.adapter = logisticsInfoAdapter
        //没有数据时显示的View
        rv_content.setEmptyView(rly_erv_empty)
        // Adds a transparent 2-unit gap between logistics entries.
        rv_content.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext).color(Color.TRANSPARENT).space(2).build())

        // Taps and long presses on logistics rows are received but ignored.
        logisticsInfoAdapter.onItemClickListener2 = object : OnItemClickListener2 {
            override fun onItemLongClick(view: View, position: Int) {

            }

            override fun onItemClick(view: View, position: Int) {

            }
        }
    }

    //确认收货
    private fun orderConfirm(order_id: String) {
        // Only asks for confirmation. The request itself is made in confirmReceipt.
        DefaultPopUtil.showPop(
                this,
                findViewById<TextView>(R.id.tv_title),
                getString(R.string.app_text_confirm_order),
                object : OnAlertDialogListener {
                    override fun onConfirm() {
                        confirmReceipt(order_id)
                    }

                }
        )
    }

    //确认收货
    private fun confirmReceipt(order_id: String) {
        // A true return from model.confirmReceipt ends the method before any loading dialog or
        // result listener is set up.
        if (model.confirmReceipt(order_id)) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {

            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast(getString(R.string.app_text_confirm_order_successful))
                getDataAgain()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                // Shows the server's message for the failed confirmation.
                ToastUtils.showShort(bean.msg)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order
    }

    /**
     * True until the first tab selection has been handled. While it is true, onTabSelected selects
     * the tab matched from tag_value.
     */
    private var isOneB = true
    /**
     * One adapter per tab, in tab order. getData reads nextPage and pageCount from
     * adapter[position] and adds parsed pages to it.
     */
    private var adapter:MutableList<OrderTwoAdapter> = mutableListOf()
    /**
     * Holds the page views given to ThePagerAdapter, in the same order as titles.
     */
    private var mViewList:MutableList<View> = mutableListOf()
    override fun immersionStatusBarView(): View? = findViewById(R.id.view_statusBar)

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    /**
     * Tab titles shared by the tab strip and ThePagerAdapter. These fields are set up when the
     * object is constructed, so initData can fill them even though they are declared further down.
     */
    private var titles:MutableList<String> = mutableListOf()

    override fun onResume() {
        super.onResume()
        // Starts the page timing in both analytics SDKs. Each start is matched by the end calls in
        // onPause under the same page key.
        MobclickAgent.onPageStart(UMengCache.orderActivity)
        StatService.onPageStart(this, UMengCache.orderActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.orderActivity)
        StatService.onPageEnd(this, UMengCache.orderActivity)
    }

    companion object {
        /**
         * tag_type chooses the tab set, and tag_value chooses which tab opens first.
         */
        fun startThis(activity: BasicActivity, tag_type: Int, tag_value: String) {
            val intent = Intent(activity, OrderActivity::class.java)
            intent.putExtra("tag_type", tag_type)
            intent.putExtra("tag_value", tag_value)
            activity.startActivity(intent)
        }
    }
}
