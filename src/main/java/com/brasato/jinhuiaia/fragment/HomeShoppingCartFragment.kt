/*
 * Shows the shopping cart as a list and lets the user select items, change quantities, delete or
 * collect them and go to order confirmation. Every server action follows one pattern: a
 * ShoppingCarModel call sets up the request, and a true result ends the action before any loading
 * dialog is shown. Otherwise getResult calls back onSuccess or onFailed, and most success paths
 * end by calling getCarGoods so the list, totals and select-all box are rebuilt from server data.
 * The isManager flag chooses between the settlement bar and the manage bar, and EventBus
 * "refreshCart" or "refresh" strings trigger a reload while the view exists.
 */
package com.brasato.jinhuiaia.fragment

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.OrderConfirmActivity
import com.brasato.jinhuiaia.adapter.ShoppingCartAdapter
import com.brasato.jinhuiaia.base.BaseFragment
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.base.CollectionBody
import com.brasato.jinhuiaia.entity.ConfirmProductOrder
import com.brasato.jinhuiaia.entity.ShoppingCar
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickForShoppingCarListener
import com.brasato.jinhuiaia.model.ShoppingCarModel
import com.brasato.jinhuiaia.utils.BannerUtil
import com.brasato.jinhuiaia.utils.Dp2PxUtil
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.StringUtil
import com.brasato.jinhuiaia.utils.alertDialog.DefaultPopUtil
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertDialogListener2
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_home_shopping_cart.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class HomeShoppingCartFragment : BaseFragment() {

    /**
     * Shared by the list load, selection, delete, collect and submit calls; the two edit overloads
     * build their own instance instead.
     */
    val model: ShoppingCarModel = ShoppingCarModel()
    /**
     * Assigned in initAdapter, which init runs before initListener and getCarGoods, since both
     * read it.
     */
    lateinit var adapter: ShoppingCartAdapter

    override fun getLayoutId(): Int = R.layout.fragment_home_shopping_cart

    override fun needImmersion(): Boolean = true

    /**
     * Returns null when the fragment has no view yet, so the status-bar spacer is only found after
     * the layout is inflated.
     */
    override fun immersionStatusBarView(): View? = view?.findViewById(R.id.view_statusBar_this)

    override fun init() {

        // Order matters: the adapter must exist before listeners are attached to it and before the
        // first load writes dataRange.
        initView()
        initAdapter()
        initListener()
        getCarGoods()

        // EventBus throws on a second registration, so the check keeps a repeated init from
        // failing; onDestroyView removes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onResume() {
        super.onResume()
        StatService.onPageStart(activity, "购物车")
        MobclickAgent.onPageStart(UMengCache.homeShoppingCartFragment)
    }

    override fun onPause() {
        super.onPause()
        StatService.onPageEnd(activity, "购物车")
        MobclickAgent.onPageEnd(UMengCache.homeShoppingCartFragment)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventListener(event: String) {
        // Any other string posted on the bus is ignored here.
        if (TextUtils.equals(event, "refreshCart") || TextUtils.equals(event, "refresh")) {
            getCarGoods()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden) {
            // Setting true and then toggling leaves isManager false, so showing the tab always
            // returns to the settlement bar before reloading.
            isManager = true
            updateManageSate()
            getCarGoods()
        }
    }

    private fun initView() {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rvContent.layoutManager = layoutManager
        // The empty view shows the prompt and image when the adapter holds no items, for example
        // after a load returns an empty list.
        rvContent.setEmptyView(rly_erv_empty)//设置空布局
        rvContent.setEmptyText("快去选购吧")
        rvContent.setEmptyImg(R.mipmap.ico_no_shopping_cart_goods)
        //间隙的分割线
        rvContent.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(activity)
                .color(Color.TRANSPARENT)
                .space(Dp2PxUtil.dip2px(activity, 10f)).build()
        )
    }

    private fun initAdapter() {
        adapter = ShoppingCartAdapter(activity!!)
        rvContent.adapter = adapter
    }

    private fun initListener() {
        // Synthetic view lookups can give null when the view is not in the inflated layout, so
        // tvManage is checked before use here and elsewhere.
        if (tvManage != null) {
            tvManage.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View?) {
                    updateManageSate()
                }
            })
        }

        tvAll.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                // A selected box sends type 2 (deselect all), an unselected one sends type 1
                // (select all).
                chooseAll(if (tvAll.isSelected) 2 else 1)
            }
        })

        //结算
        tvSettlement.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                // Checks run in order: an empty cart first, then a cart with no item whose active
                // is "1", and only then the order request.
                if (adapter.dataRange.isEmpty()) {
                    showToast("购物车暂无商品，请先添加购物车")
                } else if (TextUtils.isEmpty(getSelectIds())) {
                    showToast("请选择结算商品")
                } else {
                    submit()
                }
            }
        })
        //删除
        tvDelete.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                getSelectIds().apply {
                    if (!TextUtils.isEmpty(this)) {
                        deleteHint(this)
                    } else {
                        showToast("请选择删除商品")
                    }
                }
            }
        })
        tvCollection.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                getCollectionIds().apply {
                    if (!isEmpty()) {
                        // The selected items go to the server as a JSON array of CollectionBody
                        // objects, each holding product_id and depot_product_id.
                        collection(Gson().toJson(this))
                    } else {
                        showToast("请选择收藏商品")
                    }
                }
            }
        })

        adapter.setOnItemClickListener2(object :
            OnItemClickForShoppingCarListener {

            override fun onItemClick(v: View, position: Int) {
                // 跳转商品详情
                BannerUtil.getGoodsDetail(
                    activity as BasicActivity,
                    adapter.dataRange[position].depot_product_id
                )
            }

            override fun choose(v: View, position: Int) {
                choose(adapter.dataRange[position])
            }

            override fun sub(v: View, position: Int) {
                // A decrement request is only sent while the displayed qty is above zero; at zero
                // the tap does nothing.
                if ((adapter.dataRange[position].qty).toDouble() > 0) {
                    edit(adapter.dataRange[position], 2)
                }
            }

            override fun add(v: View, position: Int) {
                edit(adapter.dataRange[position], 1)
            }

            override fun delete(v: View, position: Int) {
                deleteHint(adapter.dataRange[position].cart_item_id)
            }

            override fun edit(v: View, position: Int, goodsNumber: Number) {
                // The typed-number callback can report a stale position after the list changes, so
                // out-of-range positions are dropped.
                if (position < 0 || position >= adapter.dataRange.size) {
                    return
                }
                // runCatching swallows any exception thrown while building or sending the request,
                // so a failed edit leaves the list unchanged.
                kotlin.runCatching {
                    edit(adapter.dataRange[position], goodsNumber.toString())
                }
            }
        })
    }

    private fun deleteHint(ids: String) {
        // Passes a comma-joined id string or a single cart_item_id; delete runs only after the
        // user confirms.
        DefaultPopUtil.showPop(activity as BasicActivity, tvManage,
            "提示",
            "您确定要将该商品移除购物车么？", "取消", "确定",
            1, object : OnAlertDialogListener2 {

                override fun onConfirm() {
                    delete(ids)
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * True means the manage bar with delete and collect is shown and the settlement bar is hidden;
     * it starts false.
     */
    var isManager: Boolean = false

    // 更新管理界面
    private fun updateManageSate() {
        // Each call flips the mode, so callers that want a fixed mode either check isManager first
        // or set it before calling.
        isManager = !isManager

        if (tvManage != null) {
            tvManage.text = if (isManager) "完成" else "管理"
        }

        rlSettlement.visibility = if (isManager) View.GONE else View.VISIBLE
        rlManage.visibility = if (isManager) View.VISIBLE else View.GONE
    }

    // 合计
    private fun setTotalMoney(moneyStr: String?) {
        // A missing or empty pricecount is shown as 0.00 rather than left blank.
        val money = if (TextUtils.isEmpty(moneyStr)) "0.00" else moneyStr
        SpanUtils.with(tvTotal)
            .append("合计：").setForegroundColor(resources.getColor(R.color.app_color_262626))
            .setFontSize(Dp2PxUtil.dip2px(activity, 12f), false)
            .append("¥" + StringUtil.doubleto2(money))
            .setForegroundColor(resources.getColor(R.color.app_color_E62921))
            .setFontSize(Dp2PxUtil.dip2px(activity, 16f), false)
            .setBold()
            .create()
    }

    private fun getCarGoods() {
        // The request is set up first; a true result skips the load entirely, leaving the current
        // list on screen.
        if (model.cateParentList()) return
        showLoadingDialog()
        model.getResult(object : ApiInterface {

            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // bean.data must be a JSON object with a "list" key; getString throws when that
                // key is missing.
                val jsonObject = JSONObject(bean.data)
                val jsonStr = jsonObject.getString("list")
                val list = GsonUtil.getObjectList(jsonStr, ShoppingCar::class.java)
                if (!list.isEmpty()) {
                    if (tvManage != null) {
                        tvManage.visibility = View.VISIBLE
                    }

                    if (rlBottom != null) {
                        rlBottom.visibility = View.VISIBLE
                    }

                    // 所有商品都选中时勾选全选
                    var count = 0
                    list.forEach {
                        // Only items whose active is exactly "1" count as selected; for 3 items
                        // with active "1", "2", "1" the button reads 去结算(2) and select-all stays
                        // unchecked.
                        count += if (TextUtils.equals(it.active, "1")) 1 else 0
                    }
                    tvAll.isSelected = count == list.size
                    tvSettlement.text = "去结算($count)"
                    adapter.dataRange = (list)
                } else {
                    // An empty result still replaces dataRange, so the empty view appears and the
                    // bottom bars are hidden.
                    adapter.dataRange = (ArrayList<ShoppingCar>())

                    tvAll.isSelected = false
                    tvSettlement.text = "去结算(0)"
                    if (tvManage != null) {
                        tvManage.visibility = View.INVISIBLE
                    }
                    if (rlBottom != null) {
                        rlBottom.visibility = View.INVISIBLE
                    }
                }

                // 设置合计
                setTotalMoney(jsonObject.optString("pricecount", ""))
            }

            // On failure the list is kept as it was, but the manage button and bottom bar are
            // hidden.
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()

                if (tvManage != null) {
                    tvManage.visibility = View.INVISIBLE
                }

                if (rlBottom != null) {
                    rlBottom.visibility = View.INVISIBLE
                }
            }
        })
    }

    /**
     * Joins the cart_item_id of every item whose active is "1" with commas; for ids 1, 2, 3 with
     * active "1", "2", "1" it returns "1,3", and "" when nothing is selected.
     */
    private fun getSelectIds(): String {
        val dataRange = adapter.dataRange
        var ids = ""
        if (!dataRange.isEmpty()) {
            val idsBuilder = StringBuilder()
            dataRange.forEach {
                if (TextUtils.equals(it.active, "1")) {
                    idsBuilder.append(it.cart_item_id)
                    idsBuilder.append(",")
                }
            }
            if (!TextUtils.isEmpty(idsBuilder.toString())) {
                // Removes the trailing comma left by the loop; skipped when nothing was appended,
                // so an empty builder is never trimmed.
                idsBuilder.deleteCharAt(idsBuilder.length - 1)
            }
            ids = idsBuilder.toString()
        }
        return ids
    }

    /**
     * Returns an empty list when nothing is selected, which the collect button treats as no
     * selection.
     */
    private fun getCollectionIds(): MutableList<CollectionBody> {
        val dataRange = adapter.dataRange
        val ids = ArrayList<CollectionBody>()
        if (!dataRange.isEmpty()) {
            dataRange.forEach {
                if (TextUtils.equals(it.active, "1")) {
                    val collectionBody = CollectionBody()
                    collectionBody.product_id = it.product_id
                    collectionBody.depot_product_id = it.depot_product_id
                    ids.add(collectionBody)
                }
            }
        }
        return ids
    }

    /**
     * 选择商品
     * //如果是选中状态，点击需要取消选择，active就传2
     *    //如果是非选中状态，点击需要选择，active就传1
     */
    fun choose(goods: ShoppingCar) {
        // Toggles the item: an active of "1" sends "2" (deselect), and any other value sends "1"
        // (select).
        val active = if (TextUtils.equals(goods.active, "1")) "2" else "1"
        if (model.cateProductSelect(goods.cart_item_id, active)) return
        showLoadingDialog()
        model.getResult(object : ApiInterface {

            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // 所有商品都选中时勾选全选
                val dataRange = adapter.dataRange
                // The recount uses the list the adapter still holds; the getCarGoods call that
                // follows replaces it with the server's state.
                if (!dataRange.isEmpty()) {
                    var count = 0
                    dataRange.forEach {
                        count += if (TextUtils.equals(it.active, "1")) 1 else 0
                    }
                    tvAll.isSelected = count == dataRange.size
                }
                getCarGoods()
            }

            override fun onFailed(bean: ResponseBean) {
                ToastUtils.showShort(bean.msg)
                dismissLoadingDialog()
            }
        })
    }

    /**
     * 全选或取消全选
     * @param type 1 全选 2 取消全选
     */
    fun chooseAll(type: Int) {
        val idsBuilder = StringBuilder()
        // Every item's cart_item_id is sent, selected or not, so the server applies type to the
        // whole cart.
        adapter.dataRange.forEach {
            if (it != null) {
                idsBuilder.append(it.cart_item_id)
                idsBuilder.append(",")
            }
        }
        // An empty builder means the cart has no items, so the user is told and no request is
        // made.
        if (TextUtils.isEmpty(idsBuilder.toString())) {
            ToastUtils.showShort("购物车没有什么产品可以选择，请选择产品添加购物车！")
            return
        }
        // Drops the trailing comma, so ids 4, 7 become "4,7".
        idsBuilder.deleteCharAt(idsBuilder.length - 1)
        if (model.cateProductSelect(idsBuilder.toString(), type.toString())) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {

            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // The box is set at once from type, ahead of the reload that recomputes it from
                // each item's active value.
                tvAll.isSelected = type == 1
                getCarGoods()
            }

            override fun onFailed(bean: ResponseBean) {
                ToastUtils.showShort(bean.msg)
                dismissLoadingDialog()
            }
        })
    }

    /**
     * 修改数量  步进器
     *
     * @param type 1 加 2 减
     */
    private fun edit(
        goods: ShoppingCar,
        type: Int
    ) {
        // A new ShoppingCarModel is created for each quantity change instead of using the shared
        // field.
        val model = ShoppingCarModel()
        if (model.cateProductAmount(
                goods.cart_item_id,
                type.toString(), goods.mid_sized_package.toLong().toString(),
                goods.depot_product_id
            )
        ) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {

            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                getCarGoods()
            }

            override fun onFailed(bean: ResponseBean) {
                ToastUtils.showShort(bean.msg)
                dismissLoadingDialog()
                // The list is reloaded on failure too, so the stepper returns to the quantity the
                // server holds.
                getCarGoods()
            }
        })
    }

    /**
     * Sends a typed quantity rather than a step; like the stepper it reloads after success and
     * after failure.
     */
    private fun edit(goods: ShoppingCar, goods_number: String) {
        val model = ShoppingCarModel()
        if (model.cateProductEnter(
                goods.cart_item_id,
                goods_number,
                goods.depot_product_id
            )
        ) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {

            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                getCarGoods()
            }

            override fun onFailed(bean: ResponseBean) {
                ToastUtils.showShort(bean.msg)
                dismissLoadingDialog()
                getCarGoods()
            }
        })
    }

    /**
     * 删除商品
     */
    private fun delete(ids: String) {
        // ids may be a single cart_item_id or the comma-joined selection from getSelectIds.
        if (model.cateProductDel(ids)) return
        showLoadingDialog()
        model.getResult(object : ApiInterface {

            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                if (TextUtils.isEmpty("")) {
                    // Toggling out of manage mode brings the settlement bar back before the list
                    // reloads.
                    if (isManager) updateManageSate()
                }
                getCarGoods()
            }

            override fun onFailed(bean: ResponseBean) {
                ToastUtils.showShort(bean.msg)
                dismissLoadingDialog()
            }
        })
    }

    /**
     * 收藏商品
     */
    private fun collection(ids: String) {
        // ids is the JSON array text built from getCollectionIds.
        if (model.shoppingCarCollection(ids)) return
        showLoadingDialog()
        model.getResult(object : ApiInterface {

            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // After collecting, the view leaves manage mode and the list reloads; on failure
                // nothing is shown except the dialog closing.
                if (isManager) updateManageSate()
                showToast("收藏成功")
                getCarGoods()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * 提交订单
     */
    private fun submit() {
        // Both arguments are empty strings.
        if (model.confirmProductOrder("", "")) return
        showLoadingDialog()
        model.getResult(object : ApiInterface {

            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                //前往订单确认页面
                val order = GsonUtil.getInstance().fromJson(bean.data, ConfirmProductOrder::class.java)
                OrderConfirmActivity.startThis(
                    this@HomeShoppingCartFragment.activity as BasicActivity,
                    order
                )
            }

            override fun onFailed(bean: ResponseBean) {
                ToastUtils.showShort(bean.msg)
                dismissLoadingDialog()
            }
        })
    }
}
