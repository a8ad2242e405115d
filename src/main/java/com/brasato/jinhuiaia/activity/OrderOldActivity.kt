/*
 * Shows an order list split into tabs, one per order status, or a single refund tab, with each tab
 * holding its own pull-to-refresh list and adapter. startThis packs tag_type, tag_value and token
 * into the intent; init reads them back, builds titles and types, and initNavigation inflates one
 * pager page per type and links a ViewPager to the TabLayout. Selecting a tab loads its first page
 * the first time only, as tracked in positions, and pull-to-refresh or load-more reuse getData.
 * Every request goes through the one shared model, with getResult called right after the request
 * is set up. Item actions such as logistics lookup, order detail and confirm receipt call the
 * model and, on success, reload the current tab through getDataAgain.
 */
package com.brasato.jinhuiaia.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.LogisticsInfoAdapter
import com.brasato.jinhuiaia.adapter.OrderAdapter
import com.brasato.jinhuiaia.adapter.ThePagerAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.base.MoreData
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.Courier
import com.brasato.jinhuiaia.entity.OldOrder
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
import com.brasato.jinhuiaia.view.Recycler.EmptyRecyclerView
import com.brasato.jinhuiaia.view.Recycler.FullyLinearLayoutManager
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaia.view.pullableview.PullToRefreshLayout
import com.brasato.jinhuiaia.view.tablayout.TabLayout
import com.umeng.analytics.MobclickAgent

import org.json.JSONException
import org.json.JSONObject

class OrderOldActivity : BaseActivity() {
    /**
     * Index of the tab in view. It indexes types, adapter, pullToRefreshLayouts and mViewList,
     * which initNavigation fills in the same order, so it must stay below types.size.
     */
    private var current_position: Int = 0
    private var mInflater: LayoutInflater? = null
    /**
     * Reassigned on each showLogisticsPop call; both the close button and the dismiss listener act
     * on whichever popup it holds at that moment.
     */
    var popupWindow: PopupWindow? = null// 物流pop
    /**
     * Assigned only in initNavigation, so getDataAgain or any refresh reached before init would
     * throw on this lateinit property.
     */
    lateinit var pullToRefreshLayouts: MutableList<PullToRefreshLayout>
    /**
     * Request code passed to OrderDetailActivity; onActivityResult reloads the list only when a
     * result comes back with this code and RESULT_OK.
     */
    val code_getdata_again = 101
    /**
     * Single model shared by every request here: each action first sets the request on it and then
     * registers the callback with getResult.
     */
    val model = OrderModel()

    companion object {

        // Writes the three extras under the same keys that initData reads back.
        fun startThis(
            activity: BasicActivity,
            tag_type: Int, tag_value: String, token: String
        ) {
            val intent = Intent(activity, OrderOldActivity::class.java)
            intent.putExtra("tag_type", tag_type)
            intent.putExtra("tag_value", tag_value)
            intent.putExtra("token", token)
            activity.startActivity(intent)
        }
    }
    /**
     * One TabType per tab, in tab order; a tab's tag is the status string sent to the list request
     * and compared against tag_value.
     */
    private var types: MutableList<TabType> = ArrayList()
    //3.退货/售后服务
    private var tag_type: Int = 1

    /**
     * Tag of the tab to open first; if no type's tag matches it, current_position stays 0.
     */
    private var tag_value = ""

    /**
     * Tag of the selected tab. onTabSelected sets it, and the refresh callbacks read it when they
     * fire.
     */
    private var status = ""//type参数

    /**
     * Sent with the list, courier and confirm requests and passed on to OrderDetailActivity.
     */
    var token = ""

    /**
     * True until the first onTabSelected call, which uses it to force selection back to the tab
     * chosen from tag_value.
     */
    private var isOneB = true

    override fun getLayoutId(): Int {
        return R.layout.activity_order_old
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun immersionStatusBarView(): View {
        return findViewById<View>(R.id.view_statusBar)
    }

    /**
     * Pairs with the page-end calls in onPause, under the same page name for both analytics
     * services.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.orderActivity)
        StatService.onPageStart(this, UMengCache.orderActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.orderActivity)
        StatService.onPageEnd(this, UMengCache.orderActivity)
    }

    /**
     * Sets the title before initData builds the tabs, because the tabs need the layout already in
     * place.
     */
    override fun init() {
        super.init()
        val view = findViewById<TextView>(R.id.tv_title)
        view.text = getString(R.string.app_title_order)
        initData()
    }


    private fun initData() {
        // getStringExtra returns null for a missing extra, and !! then throws, which this catch
        // swallows. Because the fields are read in order, a missing tag_value also leaves token as
        // "", while tag_type keeps the value it was already read with.
        try {
            tag_type = intent.getIntExtra("tag_type", 1)
            tag_value = intent.getStringExtra("tag_value")!!
            token = intent.getStringExtra("token")!!
        } catch (e: Exception) {
        }
        // Each branch adds titles and types in matching order, so types[i].name equals titles[i]
        // and the pager titles line up with the tabs.
        when (tag_type) {
            0 -> {
                titles.add(getString(R.string.app_text_order_status_all))
                titles.add(getString(R.string.app_text_order_status_un_pay))
                titles.add(getString(R.string.app_text_order_status_un_deliver))
                titles.add(getString(R.string.app_text_order_status_un_get))
                titles.add(getString(R.string.app_text_order_status_done))
                types.add(
                    TabType(
                        titles[0],
                        AppCache.old_order_type_all
                    )
                )
                types.add(
                    TabType(
                        titles[1],
                        AppCache.old_order_type_unpay
                    )
                )
                types.add(
                    TabType(
                        titles[2],
                        AppCache.old_order_type_payed
                    )
                )
                types.add(
                    TabType(
                        titles[3],
                        AppCache.old_order_type_deliver
                    )
                )
                types.add(
                    TabType(
                        titles[4],
                        AppCache.old_order_type_done
                    )
                )
            }
            1 -> {
                titles.add(getString(R.string.app_text_order_status_all))
                titles.add(getString(R.string.app_text_order_status_un_pay))
                titles.add(getString(R.string.app_text_order_status_un_deliver))
                titles.add(getString(R.string.app_text_order_status_un_get))
                titles.add(getString(R.string.app_text_order_status_done))
                types.add(
                    TabType(
                        titles[0],
                        AppCache.old_order_type_all
                    )
                )
                types.add(
                    TabType(
                        titles[1],
                        AppCache.old_order_type_unpay
                    )
                )
                types.add(
                    TabType(
                        titles[2],
                        AppCache.old_order_type_payed
                    )
                )
                types.add(
                    TabType(
                        titles[3],
                        AppCache.old_order_type_deliver
                    )
                )
                types.add(
                    TabType(
                        titles[4],
                        AppCache.old_order_type_done
                    )
                )
            }
            2 -> {
                titles.add(getString(R.string.app_text_order_status_all))
                titles.add(getString(R.string.app_text_order_status_un_pay))
                titles.add(getString(R.string.app_text_order_status_un_deliver))
                titles.add(getString(R.string.app_text_order_status_un_get))
                titles.add(getString(R.string.app_text_order_status_done))
                types.add(
                    TabType(
                        titles[0],
                        AppCache.old_order_type_all
                    )
                )
                types.add(
                    TabType(
                        titles[1],
                        AppCache.old_order_type_unpay
                    )
                )
                types.add(
                    TabType(
                        titles[2],
                        AppCache.old_order_type_payed
                    )
                )
                types.add(
                    TabType(
                        titles[3],
                        AppCache.old_order_type_deliver
                    )
                )
                types.add(
                    TabType(
                        titles[4],
                        AppCache.old_order_type_done
                    )
                )
            }
            // The refund tab uses the refund type tag. getData ignores that tag for tag_type 3,
            // because the refund request takes no status.
            3 -> {
                titles.add(getString(R.string.app_text_order_status_refund))
                types.add(
                    TabType(
                        titles[0],
                        AppCache.order_type_refund
                    )
                )
            }
        }
        // Must run after types is filled, since it creates one page per entry.
        initNavigation()
    }
    /**
     * Page views in tab order, handed to ThePagerAdapter.
     */
    private val mViewList = ArrayList<View>()
    //渲染参数
    private val adapter = ArrayList<OrderAdapter>()
    private val titles = ArrayList<String>()
    /**
     * Builds every page in one pass, in index order, so the page, adapter, refresh layout and tab
     * for index i all match.
     */
    private fun initNavigation() {
        mInflater = LayoutInflater.from(mContext)
        val size = types.size
        pullToRefreshLayouts = ArrayList<PullToRefreshLayout>()
        for (i in 0 until size) {
            // Inflated with no parent; the pager adapter attaches the view when the page is shown.
            val view = mInflater!!.inflate(R.layout.layout_view_pager_order_item, null)
            mViewList.add(view)
            val rly_erv_empty = view.findViewById<RelativeLayout>(R.id.rly_erv_empty)
            val rv_content = view.findViewById<EmptyRecyclerView>(R.id.rv_content)
            val swipeRefreshLayout = view.findViewById<PullToRefreshLayout>(R.id.swipeRefreshLayout)
            pullToRefreshLayouts.add(swipeRefreshLayout)
            setView(rv_content, rly_erv_empty)//订单
            // Both callbacks use current_position and status as they are at gesture time, not the
            // loop index i. refresh_state 1 means pull refresh and 2 means load more.
            swipeRefreshLayout.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {
                //下拉刷新
                override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout) {
                    getData(current_position, 1, status, swipeRefreshLayout)
                }

                //加载更多
                override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout) {
                    getData(current_position, 2, status, swipeRefreshLayout)
                }
            })


            val type = types[i]
            val name = type.name
            val tag = type.tag
            // The tab whose tag equals tag_value is added already selected, and its index becomes
            // current_position for the first-selection redirect below.
            if (tag_value == tag) {//选择
                current_position = i
                findViewById<TabLayout>(R.id.tl_navigation).addTab(
                    findViewById<TabLayout>(R.id.tl_navigation).newTab().setText(name).setTag(tag),
                    true
                )
            } else {
                findViewById<TabLayout>(R.id.tl_navigation).addTab(
                    findViewById<TabLayout>(R.id.tl_navigation).newTab().setText(name).setTag(tag)
                )
            }
        }
        // The listener is added after the tabs exist, and the pager is linked only after that.
        findViewById<TabLayout>(R.id.tl_navigation).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The first callback, whatever tab it reports, reselects current_position. For
                // example, if tag_value matched index 2, a first event for tab 0 selects tab 2 and
                // loads index 2. Later events simply adopt tab.position.
                if (isOneB) {
                    val tabAt = findViewById<TabLayout>(R.id.tl_navigation).getTabAt(
                        current_position
                    )
                    tabAt!!.select()
                    isOneB = false
                } else {
                    current_position = tab.position
                }
                status = types[current_position].tag
                // Loads a tab only the first time it is selected. Switching back to a tab keeps
                // its current list until a pull refresh or getDataAgain.
                var isSo = false
                for (a in positions) {
                    if (a == current_position) {
                        isSo = true
                    }
                }
                if (!isSo) {
                    // refresh_state 0 means the first load of a tab, the only case that shows the
                    // loading dialog.
                    getData(current_position, 0, status, pullToRefreshLayouts[current_position])
                    positions.add(current_position)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
        val pvAdapter = ThePagerAdapter(mViewList, titles)
        findViewById<ViewPager>(R.id.view_pager).adapter = pvAdapter
        // Links tab selection and page swipes so that both move current_position through
        // onTabSelected.
        findViewById<TabLayout>(R.id.tl_navigation).setupWithViewPager(findViewById(R.id.view_pager))

    }
    /**
     * Sets up one tab's list: a new adapter that knows tag_type, a vertical layout, an empty view
     * with its image and text, and 30 px transparent gaps between items.
     */
    private fun setView(rv_content: EmptyRecyclerView, rly_erv_empty: RelativeLayout) {
        val adapter1 = OrderAdapter()
        adapter1.setType(tag_type)
        adapter.add(adapter1)
        val linearLayoutManager = FullyLinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        linearLayoutManager.isSmoothScrollbarEnabled = true
        rv_content.layoutManager = linearLayoutManager
        rv_content.setEmptyView(rly_erv_empty)
        rv_content.setEmptyImg(R.mipmap.ico_no_order)
        rv_content.setEmptyText("没有订单哦")
        // Nested scrolling is turned off, and a FullyLinearLayoutManager is used for the list.
        rv_content.isNestedScrollingEnabled = false
        rv_content.adapter = adapter1
        rv_content.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(mContext)
                .color(Color.TRANSPARENT)
                .space(30)
                .build()
        )
        // Each position indexes adapter1.getDataRange() and is cast to OldOrder, so the handlers
        // act on this tab's adapter only.
        adapter1.setOnItemClickListener2(object : OnItemClickForOrderListener {
            override fun orderCourier(view: View, position: Int) {
                // The waybill value is sent as order_sn to the courier lookup.
                orderCourier((adapter1.getDataRange()[position] as OldOrder).waybill)
            }

            // Refund orders open the detail screen by ret_id with the extra true flag, and other
            // orders open it by order_id. Both pass code_getdata_again so a returned RESULT_OK
            // reloads the list.
            override fun orderLook(view: View, position: Int) {
                if (tag_type != 3) {
                    OrderDetailActivity.startThis(
                        this@OrderOldActivity,
                        (adapter1.getDataRange()[position] as OldOrder).order_id, token, code_getdata_again
                    )
                } else {
                    OrderDetailActivity.startThis(
                        this@OrderOldActivity,
                        (adapter1.getDataRange()[position] as OldOrder).ret_id, token, true, code_getdata_again
                    )
                }
            }

            override fun orderConfirm(view: View, position: Int) {
                orderConfirm((adapter1.getDataRange()[position] as OldOrder).order_id)
            }

            override fun orderPayAgain(view: View, position: Int) {
            }

            override fun orderPay(view: View, position: Int) {
            }

            override fun orderDelete(view: View, position: Int) {
            }

            override fun orderCancel(view: View, position: Int) {
            }

            override fun orderRefund(view: View, position: Int) {
            }
        })
    }

    //已加载过数据的页签位置
    private val positions = ArrayList<Int>()
    /**
     * Loads one page into the adapter at the given position. refresh_state 0 is the first load, 1
     * a pull refresh and 2 a load more. Pages start at 1 for states 0 and 1, while load more asks
     * the adapter for nextPage.
     */
    private fun getData(
        position: Int,
        refresh_state: Int,
        type_status: String,
        pullToRefreshLayout: PullToRefreshLayout
    ) {
        val orderAdapter = adapter[position]
        //刷新
        val currentPage = if (refresh_state == 1 || refresh_state == 0) {
            1.toLong()
        }
        //加载更多
        else {
            orderAdapter.nextPage
        }
        //订单
        when (tag_type) {
            0, 1, 2 -> {
                model.getOrderData1(currentPage, type_status, token)
            }
            3 -> {
                model.getOrderRefundData(currentPage, token)
            }
        }
        if (refresh_state == 0) {
            showLoadingDialog()
        }
        // The callback keeps the orderAdapter and pullToRefreshLayout of the position that was
        // requested, so a reply that comes after a tab switch still fills the tab that asked for
        // it.
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                setRefreshState(
                    orderAdapter, pullToRefreshLayout, refresh_state, true
                )
                when (tag_type) {
                    0, 1, 2 -> {
                        // The list sits under order_info in a JSON object. A missing key falls
                        // back to "[]", which gives an empty page.
                        val jsonObject = JSONObject(bean.data)
                        val order_info = jsonObject.optString("order_info", "[]")
                        val responseBean = MoreData<OldOrder>()
                        try {
                            //把总数设置为1000条
                            responseBean.count = 1000
                            responseBean.list =
                                GsonUtil.getObjectList(order_info, OldOrder::class.java)
                            pullToRefreshLayout.setTotlePage(1000)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        orderAdapter.addPage(responseBean)
                        // Tells the refresh layout which page is now shown, so the next load-more
                        // state is right.
                        pullToRefreshLayout.setCurrentPage(currentPage)
                    }
                    3 -> {
                        // For refunds the response data is itself the array, with no order_info
                        // wrapper.
                        val order_info = bean.data
                        val responseBean = MoreData<OldOrder>()
                        try {
                            //把总数设置为1000条
                            responseBean.count = 1000
                            responseBean.list =
                                GsonUtil.getObjectList(order_info, OldOrder::class.java)
                            pullToRefreshLayout.setTotlePage(1000)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        orderAdapter.addPage(responseBean)
                        pullToRefreshLayout.setCurrentPage(currentPage)
                    }
                }

            }

            // On failure only the refresh state is reset; the adapter keeps its current rows.
            override fun onFailed(bean: ResponseBean) {
                setRefreshState(
                    orderAdapter, pullToRefreshLayout, refresh_state, false
                )
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == code_getdata_again) {
            getDataAgain()
        }
    }

    /**
     * Clearing positions makes every tab reload on its next selection. Because the current index
     * is not re-added here, the current tab also loads again when it is next selected, on top of
     * the immediate reload below.
     */
    internal fun getDataAgain() {
        //重新刷订单列表
        positions.clear()
        getData(current_position, 0, status, pullToRefreshLayouts[current_position])
    }

    //取消订单
    private fun cancelOrder(
        order_id: String
    ) {
        // Asks for confirmation in a popup anchored on the title. Only onConfirm sends the
        // request, and success shows a toast and reloads the current tab.
        DefaultPopUtil.showPop(
            this,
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

                        override fun onFailed(bean: ResponseBean) {
                            dismissLoadingDialog()
                        }
                    })
                }
            })
    }

    //重新购买
    private fun payAganin(
        order_id: String
    ) {
        // Runs with no confirmation step. Success shows a toast and logs the response, without
        // reloading the list.
        model.payAganin(order_id)
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast(getString(R.string.app_text_add_car_successful))
                Log.i("TQQ", bean.data)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    //删除订单
    private fun deleteOrder(
        order_id: String
    ) {
        // Same flow as cancelOrder: confirm popup, request, then a toast and reload on success.
        DefaultPopUtil.showPop(
            this,
            findViewById<TextView>(R.id.tv_title),
            getString(R.string.app_text_delete_order),
            object : OnAlertDialogListener {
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
                            dismissLoadingDialog()
                        }
                    })
                }
            })
    }

    //查物流
    val logisticsInfoAdapter = LogisticsInfoAdapter()
    /**
     * When the lookup returns an empty list, a toast appears instead of the popup.
     */
    private fun orderCourier(
        order_sn: String
    ) {
        model.orderCourier(order_sn, token)

        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                val data = bean.data
                val list = GsonUtil.getObjectList(data, Courier.CourierInfo::class.java)
                if (list.isNotEmpty()) {
                    showLogisticsPop(list)
                } else {
                    showToast("未查询到物流信息")
                }
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    //展示物流pop
    private fun showLogisticsPop(data: List<Courier.CourierInfo>) {
        // Dims the window to 0.7 alpha while the popup is open; the dismiss listener restores it
        // to 1.0.
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.layout_pop_logistics_info, null)
        SystemUtil.backgroundAlpha(this, 0.7f)
        popupWindow = PopupWindow(
            view,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popupWindow!!.softInputMode =
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        // A transparent background drawable is set together with focusable and outside-touchable
        // so that a touch outside the popup dismisses it.
        popupWindow!!.setBackgroundDrawable(ColorDrawable(0x00000000))
        popupWindow!!.isFocusable = true
        popupWindow!!.isOutsideTouchable = true
        popupWindow!!.animationStyle = R.style.animation
        // Shown at the bottom of the screen, with the title view used only to supply the window
        // token.
        popupWindow!!.showAtLocation(findViewById<TextView>(R.id.tv_title), Gravity.BOTTOM, 0, 0)
        popupWindow!!.setOnDismissListener { SystemUtil.backgroundAlpha(this, 1.0f) }
        //初始化列表
        val rly_erv_empty = view.findViewById<RelativeLayout>(R.id.rly_erv_empty)
        val rv_content = view.findViewById<EmptyRecyclerView>(R.id.rv_content)
        val iv_cancel = view.findViewById<ImageView>(R.id.iv_cancel)
        iv_cancel.setOnClickListener {
            popupWindow!!.dismiss()
        }
        initViewLogistics(rly_erv_empty, rv_content)
        // Cleared before the new data is added so rows from an earlier lookup don't carry over.
        logisticsInfoAdapter.clear()
        logisticsInfoAdapter.addDataRange(data)
    }

    /**
     * Runs on a freshly inflated list each time, so the 2 px divider is added only once per list.
     * The item click handlers do nothing.
     */
    private fun initViewLogistics(rly_erv_empty: RelativeLayout, rv_content: EmptyRecyclerView) {
        val linearLayoutManager = FullyLinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        linearLayoutManager.isSmoothScrollbarEnabled = true
        rv_content.layoutManager = linearLayoutManager
        rv_content.adapter = logisticsInfoAdapter
        rv_content.setEmptyView(rly_erv_empty)
        rv_content.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(mContext)
                .color(Color.TRANSPARENT)
                .space(2)
                .build()
        )
        logisticsInfoAdapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemLongClick(view: View, position: Int) {}
            override fun onItemClick(view: View, position: Int) {}
        })
    }


    //确认收货
    private fun orderConfirm(
        order_id: String
    ) {
        // Confirms receipt behind a popup. A successful request shows a toast and reloads the
        // current tab.
        DefaultPopUtil.showPop(
            this,
            findViewById<TextView>(R.id.tv_title),
            getString(R.string.app_text_confirm_order),
            object : OnAlertDialogListener {
                override fun onConfirm() {
                    model.orderConfirm(order_id, token)
                    showLoadingDialog()
                    model.getResult(object : ApiInterface {
                        override fun onSuccess(bean: ResponseBean) {
                            dismissLoadingDialog()
                            showToast(getString(R.string.app_text_confirm_order_successful))
                            getDataAgain()
                        }

                        override fun onFailed(bean: ResponseBean) {
                            dismissLoadingDialog()
                        }
                    })
                }
            })
    }

    //立即退换
    private fun refundNow(
        company: String,
        code: String,
        order_id: String,
        popupWindow: PopupWindow
    ) {
        // The caller's popup is dismissed only on success, so it stays open for another try after
        // a failure.
        model.orderRefundNow(order_id, company, code)
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                popupWindow.dismiss()
                showToast(getString(R.string.app_text_submit_successful))
                getDataAgain()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

}
