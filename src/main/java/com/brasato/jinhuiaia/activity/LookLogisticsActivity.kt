/*
 * Shows the shipment tracking of one order. init reads the order id from the intent, attaches the
 * adapter, then asks for all tracking numbers under that order; the first number becomes
 * chooseItem and its events are loaded into the adapter by getData. Tapping the header opens a
 * picker over trackList, and confirming a number reloads events through getData, while the copy
 * button copies chooseItem. getData depends on chooseItem and shipping_company, which are set by
 * the track-list reply or the picker. onResume and onPause report page start and end to two
 * analytics services.
 */
package com.brasato.jinhuiaia.activity

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.LookLogisticsAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.entity.Logistics2
import com.brasato.jinhuiaia.entity.OrderTrackList
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.OrderModel
import com.brasato.jinhuiaia.model.UserInfoModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.SystemUtil
import com.brasato.jinhuiaia.utils.alertDialog.DefaultPopUtil
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertInputDialogListener
import com.brasato.jinhuiaia.view.Recycler.EmptyRecyclerView
import com.umeng.analytics.MobclickAgent

class LookLogisticsActivity : BaseActivity() {

    var orderModel: OrderModel = OrderModel()
    var userModel: UserInfoModel = UserInfoModel()
    var orderId="" // 订单id
    var shipping_company=""// 物流公司

    var chooseItem = "" // （快递单号） 物流单号
    var trackList: List<String> = ArrayList() // （快递单号）物流单号
    var adapter = LookLogisticsAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_look_logistics
    }

    /**
     * 沉浸式statusBarView
     */
    override fun immersionStatusBarView(): View? {
        return findViewById(R.id.view_statusBar)
    }

    /**
     *是否需要开启沉浸式
     */
    override fun needImmersion(): Boolean {
        return true
    }

    /**
     *状态栏light模式，设置状态栏黑色文字、图标，
     * 如果为false 表示白色
     */
    override fun statusBarLight(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.lookLogisticsActivity)
        StatService.onPageStart(this, UMengCache.lookLogisticsActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.lookLogisticsActivity)
        StatService.onPageEnd(this, UMengCache.lookLogisticsActivity)
    }

    override fun init() {
        super.init()
        try {
            // If the extra is missing, !! throws and the catch leaves orderId empty, so
            // getTrackList_2 returns at once and nothing is loaded.
            orderId = intent.getStringExtra("data")!!
        } catch (e: Exception) {
        }
        // initView must run before getTrackList_2, because a fast reply would call
        // adapter.setDataRange on an adapter not yet attached to the list.
        initView()
        initListener()
        getTrackList_2()
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.rly_title_).setBackgroundColor(resources.getColor(R.color.app_color_1054FF))
        findViewById<TextView>(R.id.tv_title).text = UMengCache.lookLogisticsActivity
        var linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = OrientationHelper.VERTICAL
        findViewById<EmptyRecyclerView>(R.id.rvContent).layoutManager = linearLayoutManager

        findViewById<EmptyRecyclerView>(R.id.rvContent).adapter = adapter
    }


    private fun initListener() {

        // chooseItem is whatever number is current, so before any reply arrives this copies its
        // initial value.
        findViewById<AppCompatTextView>(R.id.tvCopy).setOnClickListener { view ->
            // 复制
            SystemUtil.copyContent(view.context, chooseItem)
        }
        findViewById<ConstraintLayout>(R.id.clHeader).setOnClickListener {
            // 选择快递单号
            DefaultPopUtil.showPopTrackList(this, findViewById<ConstraintLayout>(R.id.clHeader), trackList, chooseItem, object : OnAlertInputDialogListener {
                override fun onConfirm(content: String) {
                    // The picker hands back the chosen number; the label is updated before the
                    // reload so it shows the number being fetched.
                    chooseItem = content
                    //  物流单号
                    findViewById<AppCompatTextView>(R.id.tvLogisticsNum).text = "快递单号: " + chooseItem
                    getData()
                }
            })
        }
    }

    /**
     * 获取该订单下的所有物流单号
     */
    private fun getTrackList_2() {
        if(TextUtils.isEmpty(orderId)){
            return
        }
        // When orderTrackList returns true the method stops before the loading dialog is shown and
        // getResult is not called.
        if (userModel.orderTrackList(orderId)) {
            return
        }
        showLoadingDialog()
        // The callbacks are registered only after orderTrackList has been given the order id.
        userModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                val orderTrackList = GsonUtil.getInstance().fromJson(bean.data, OrderTrackList::class.java)
                // tracking_id is stored so the header picker can offer every number of this order.
                trackList = orderTrackList.tracking_id
                shipping_company = orderTrackList.shipping_company
                // With an empty list chooseItem stays as it was, no events are requested, and the
                // dialog is already dismissed.
                if (trackList.isNotEmpty()) {
                    chooseItem = trackList[0]
                    //  物流单号
                    findViewById<AppCompatTextView>(R.id.tvLogisticsNum).text = "快递单号: " + chooseItem
                    // getData shows its own loading dialog, one after the other rather than
                    // nested.
                    getData()
                }
            }

            override fun onFailed(bean: ResponseBean) {
                showToast(bean.msg)
                dismissLoadingDialog()
            }

        })
    }

    //如果有多个订单号（快递单时点击切换然后调用此方法）
     fun getData() {
        // Uses the carrier from the track-list reply together with the chosen number; a true
        // result skips the request just as in getTrackList_2.
        if (orderModel.latestCourier(chooseItem,shipping_company)) {
            return
        }
        showLoadingDialog()
        orderModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // The reply data is parsed as a list of Logistics2 events and handed to the
                // adapter.
                val data = GsonUtil.getObjectList(bean.data, Logistics2::class.java)
                adapter.setDataRange(data)
                dismissLoadingDialog()

            }
            // Failure only closes the dialog, with no toast unlike the track-list failure, and the
            // adapter keeps its earlier events.
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }


}
