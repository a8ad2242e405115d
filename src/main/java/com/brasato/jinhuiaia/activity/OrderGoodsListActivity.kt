/*
 * Lists the goods of an order with an item-count line and a total, using one of two modes chosen
 * in init from the intent. With a non-empty orderId, it fetches the product checklist through
 * OrderModel and shows the server's description and grand total. Otherwise it works from a
 * ConfirmProductOrder passed as a serializable extra, counts quantities itself and shows its
 * payable amount. Both paths fill the same adapter, which is attached to the RecyclerView before
 * any data arrives. The two startThis overloads decide which mode runs.
 */
package com.brasato.jinhuiaia.activity

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.SpanUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.OrderGoodsAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.entity.ConfirmProductOrder
import com.brasato.jinhuiaia.entity.Goods
import com.brasato.jinhuiaia.entity.ProductChecklist
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.OrderModel
import com.brasato.jinhuiaia.utils.Dp2PxUtil
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_order_goods_list.*

class OrderGoodsListActivity : BaseActivity() {
    override fun immersionStatusBarView(): View? {
        return findViewById<View>(R.id.view_statusBar)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_goods_list
    }

    var data: ConfirmProductOrder? = null
    // One adapter is used for the whole life of the screen, and both loading paths append to it.
    var adapter = OrderGoodsAdapter(false)
    var orderId = ""
    var orderModel = OrderModel()
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.orderGoodsListActivity)
        StatService.onPageStart(this, UMengCache.orderGoodsListActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.orderGoodsListActivity)
        StatService.onPageEnd(this, UMengCache.orderGoodsListActivity)
    }

    override fun init() {
        super.init()
        val item = intent.getSerializableExtra("data")
        // The orderId launch path puts no "data" extra, so data stays null there.
        if (item != null) data = item as ConfirmProductOrder
        orderId = intent.getStringExtra("orderId")
        initView()
        // initView runs first so the adapter is attached before either branch adds rows.
        if (!TextUtils.isEmpty(orderId)) {
            // 需要请求商品清单
            getData_2()
        } else {
            // 直接计算
            initData()
        }

    }

    private fun initView() {
        rly_title_.setBackgroundColor(resources.getColor(R.color.app_color_1054FF))
        tv_title.text = UMengCache.orderGoodsListActivity
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        rvContent.layoutManager = layoutManager
        // The transparent divider only adds a 10dp gap between rows.
        rvContent.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
            .color(Color.TRANSPARENT)
            .space(Dp2PxUtil.dip2px(this, 10f))
            .build())
        rvContent.adapter = adapter

    }

    private fun getData_2() {
        // When productChecklist returns true, no request is made and no loading dialog is shown.
        if (orderModel.productChecklist(orderId)) {
            return
        }
        showLoadingDialog()
        orderModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                var goods = GsonUtil.getInstance().fromJson(bean.data, ProductChecklist::class.java)
                // In this mode the count line is the server's text, not a local calculation.
                tvNum.text = goods.des
                SpanUtils.with(tvMoney)
                    .append("¥ ")
                    .setFontSize(Dp2PxUtil.dip2px(this@OrderGoodsListActivity, 12.0f))
                    .append(goods.grand_total.toString())
                    .setFontSize(Dp2PxUtil.dip2px(this@OrderGoodsListActivity, 16.0f))
                    .create()
                // The products are cast to the adapter's nullable list type and appended.
                adapter.addDataRange(goods.products as MutableList<Goods?>?)
                dismissLoadingDialog()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast(bean.msg)
            }
        })
    }

    private fun initData() {
        if (data != null) {
            var list = mutableListOf<Goods>()
            // A copy of the goods is handed to the adapter; data itself is left unchanged.
            if (data?.cateParentList != null && data!!.cateParentList!!.isNotEmpty())
                list.addAll(data!!.cateParentList!!)
            // nuAll sums the qty of every item, while nuPrice sums only items with is_redeem equal
            // to 1, so nuPrice never exceeds nuAll. A qty that isn't an integer string makes
            // parseInt throw NumberFormatException.
            var nuAll = 0
            var nuPrice = 0
            if (data?.cateParentList?.isNotEmpty() == true) {
                for (item in data!!.cateParentList!!) {
                    nuAll += Integer.parseInt(item.qty)
                    if (item.is_redeem == 1) nuPrice += Integer.parseInt(item.qty)
                }
            }
            if (nuPrice != 0) {
                // For example, a normal item with qty 2 and a redeemed item with qty 1 give nuAll
                // 3 and nuPrice 1, shown as 共2件+换购1件. With no redeemed items, qty 3 shows as 共3件.
                tvNum.text = "共${(nuAll -nuPrice)}件+换购${nuPrice}件"
            } else {
                tvNum.text = "共${nuAll}件"
            }
            // The currency sign is drawn at 12dp and the amount at 16dp, both in the same
            // TextView.
            SpanUtils.with(tvMoney)
                .append("¥ ")
                .setFontSize(Dp2PxUtil.dip2px(this, 12.0f))
                .append(data!!.payable.toString())
                .setFontSize(Dp2PxUtil.dip2px(this, 16.0f))
                .create()
            adapter.addDataRange(list as MutableList<Goods?>?)
        }
    }

    companion object {
        fun startThis(activity: BasicActivity, data: ConfirmProductOrder) {
            val intent = Intent(activity, OrderGoodsListActivity::class.java)
            intent.putExtra("data", data)
            // The empty orderId sends init down the local calculation path that uses data.
            intent.putExtra("orderId", "")
            activity.startActivity(intent)
        }

        fun startThis(activity: BasicActivity, data: String) {
            val intent = Intent(activity, OrderGoodsListActivity::class.java)
            // Only orderId is put here, so init fetches the list from the server.
            intent.putExtra("orderId", data)
            activity.startActivity(intent)
        }
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun needImmersion(): Boolean {
        return true
    }
}
