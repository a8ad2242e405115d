/*
 * Shows the logged-in user's shopping cart above a two-column grid of recommended goods, and sends
 * every cart action (check, check all, quantity change, delete, favourite, checkout) to the server
 * through ShoppingCarModel. The cart list sits in a header view at position 0 of the
 * recommendation grid, so the grid's click positions are shifted by one. Each request follows the
 * same order: a model method prepares the call and returns true to abort, otherwise a loading
 * dialog is shown and getResult delivers the reply to a callback. Most successful cart changes end
 * by calling getCarGoods, which rebuilds the rows, the select-all indicators and the total price
 * from the server's reply.
 */
package com.brasato.jinhuiaia.fragment

import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.SubmitOrder2Activity
import com.brasato.jinhuiaia.adapter.GoodsAdapter
import com.brasato.jinhuiaia.adapter.ShoppingCarAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.BaseFragment
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.Goods
import com.brasato.jinhuiaia.entity.ShoppingCar
import com.brasato.jinhuiaia.entity.SubmitOrder
import com.brasato.jinhuiaia.entity.User
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickAddCarListener
import com.brasato.jinhuiaia.interfaces.OnItemClickForShoppingCarListener
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.interfaces.OnPopupClickListener
import com.brasato.jinhuiaia.model.ShoppingCarModel
import com.brasato.jinhuiaia.model.UserInfoModel
import com.brasato.jinhuiaia.utils.BannerUtil
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.view.Recycler.EmptyRecyclerView
import com.brasato.jinhuiaia.view.Recycler.FullyLinearLayoutManager
import com.brasato.jinhuiaia.view.Recycler.SpaceItemDecoration_gridview_top
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaia.view.Recycler.header.HeaderViewAdapter
import com.brasato.jinhuiaia.view.Recycler.header.HeaderViewGridLayoutManager
import com.brasato.jinhuiaia.view.popup.CarPopup
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.fragment_home_car.*

import org.json.JSONObject

class HomeCarFragment : BaseFragment() {
    /**
     * Uses requireView, so it only works once the fragment's view has been created.
     */
    override fun immersionStatusBarView(): View {
        return requireView().findViewById(R.id.view_statusBar)
    }
    /**
     * Runs initView before initListener because the click handlers dereference adapter with !!,
     * and initCarGoods is what assigns it. getData comes last so both adapters exist when the
     * responses arrive.
     */
    override fun init() {
        isStatusBarLight = false
        ib_back.visibility = View.GONE
        tv_title.text = getString(R.string.app_title_shopping_car)
        tv_right.text = getString(R.string.app_text_edit)
        tv_right.visibility = View.VISIBLE
        initView()
        initListener()
        getData()
    }
    /**
     * Holds the cart part of the screen, which is inflated separately in initView and inserted as
     * the grid's header. The three fields below are looked up inside this view, not in the
     * fragment layout.
     */
    lateinit var headerView: View
    lateinit var rv_content: EmptyRecyclerView
    lateinit var rly_erv_empty: RelativeLayout
    lateinit var tv_tag: TextView
    private fun initView() {
        // Inflated without a parent because HeaderViewAdapter attaches it. It must exist before
        // initGoodsRecommend adds it as the header.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_car_child, null)
        rly_erv_empty = headerView.findViewById(R.id.rly_erv_empty)
        rv_content = headerView.findViewById(R.id.rv_content)
        tv_tag = headerView.findViewById(R.id.tv_tag)
        initGoodsRecommend()

        initCarGoods()
    }

    /**
     * Shared by getCarGoods, choose, chooseAll, delete, collection and submit. edit, getLikeGoods
     * and getUserInfo build their own instance instead.
     */
    val model=ShoppingCarModel()
    private fun initListener() {
        // Toggles between checkout mode and edit mode. It swaps which bottom bar is visible,
        // relabels this button and passes the new mode to the cart adapter.
        tv_right.setOnClickListener {
            if (current_status==status_pay){
                current_status=status_edit
                rly_car_pay.visibility=View.GONE
                rly_car_edit.visibility=View.VISIBLE
                tv_right.text="完成"
            }else{
                current_status=status_pay
                rly_car_pay.visibility=View.VISIBLE
                rly_car_edit.visibility=View.GONE
                tv_right.text="编辑"
            }
            adapter!!.setType(current_status)
        }

        // Acts as a toggle: if every item is already checked it sends 0 to uncheck all, otherwise
        // 1 to check all. For example, with three items of which two are checked, count is 2
        // rather than 3, so chooseAll(1) is called. An empty cart does nothing.
        tv_car_choose_all.setOnClickListener {
            adapter!!.dataRange.let {
                if (it.isNotEmpty()){
                    var count=0
                    it.forEach {
                        if (it.is_checked==1){
                            count+=1
                        }
                    }
                    if (count==it.size){
                        chooseAll(0)
                    }else{
                        chooseAll(1)
                    }
                }
            }
        }
        // Same toggle as the checkout-mode select-all, placed on the edit-mode bar.
        tv_car_edit_all.setOnClickListener {
            adapter!!.dataRange.let {
                if (it.isNotEmpty()){
                    var count=0
                    it.forEach {
                        if (it.is_checked==1){
                            count+=1
                        }
                    }
                    if (count==it.size){
                        chooseAll(0)
                    }else{
                        chooseAll(1)
                    }
                }
            }
        }
        // Checkout only goes ahead when at least one item is checked. Otherwise a toast asks the
        // user to pick items, or, when the cart is empty, to add goods first.
        tv_car_submit.setOnClickListener {
            adapter!!.dataRange.let {
                if (it.isNotEmpty()){
                    var count=0
                    it.forEach {
                        if (it.is_checked==1){
                            count+=1
                        }
                    }
                    if (count>0){
                       submit()
                    }else{
                        showToast("请选择结算商品")
                    }
                }else{
                    showToast("购物车暂无商品，请先添加购物车")
                }
            }
        }
        tv_car_clear_all.setOnClickListener {

        }
        tv_car_collection_all.setOnClickListener {
            adapter!!.dataRange.let {
                if (it.isNotEmpty()){
                    // Each checked goods_id is prepended followed by a comma, and the final comma
                    // is cut off before sending. For example, checked ids 5 then 9 give "5," then
                    // "9,5,", which is sent as "9,5". If nothing is checked, ids stays empty and a
                    // toast is shown instead.
                    var ids:String=""
                    it.forEach {
                        if (it.is_checked==1){
                           ids=it.goods_id+","+ids
                        }
                    }
                    if (!TextUtils.isEmpty(ids))collection(ids.substring(0,ids.length-1))else showToast("请选择收藏商品")
                }else{
                    showToast("购物车暂无商品，请先添加购物车")
                }
            }
        }
        tv_car_delete_all.setOnClickListener {
            delete("")
        }
    }

    /**
     * Reloads the cart, recommendations and user info each time the fragment becomes visible after
     * being hidden, but only for a logged-in user.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (AppCache.isLogin()) getData()

        }
    }

    override fun onResume() {
        // Starts page-view tracking for two analytics services. onPause closes both with the same
        // page names.
        MobclickAgent.onPageStart(UMengCache.homeCarFragment)
        StatService.onPageStart(activity, "购物车")
        super.onResume()
        if (AppCache.isLogin()) getData()
    }

    override fun onPause() {
        super.onPause()
        StatService.onPageEnd(activity, "购物车")
        MobclickAgent.onPageEnd(UMengCache.homeCarFragment)
    }

    /**
     * Fires three independent requests whose callbacks can finish in any order. Nothing is loaded
     * when no user is logged in.
     */
    fun getData() {
        if (AppCache.isLogin()) {
            getCarGoods()
            getLikeGoods()
            getUserInfo()
        }
    }

    private fun getUserInfo() {
        val model = UserInfoModel()
        // A true return from the model aborts the request before it is sent.
        if (model.getUserInfo()) return
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                val userBase = GsonUtil.getInstance().fromJson<User>(bean.data, User::class.java)
                // Sets the recommendation adapter's certification flag only when review_status is
                // exactly "1"; any other value clears it. Nothing changes if parsing yields null
                // or the grid adapter is not yet created.
                if (userBase != null && goodsAdapter!=null) {
                    if (userBase.review_status=="1"){
                        //是否认证
                        goodsAdapter!!.setIsCertification(true)
                    }else{
                        goodsAdapter!!.setIsCertification(false)
                    }
                }
            }

            override fun onFailed(bean: ResponseBean) {

            }
        })
    }
    private fun getCarGoods() {
        if (model.getShoppingCarData())return
        showLoadingDialog()
        model.getResult(object :ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // The reply is a JSON object: its "data" field holds the cart items and
                // "pricecount" holds the total shown in the bottom bar.
                val obj=JSONObject(bean.data)
                val data=obj.optString("data","")
                val list=GsonUtil.getObjectList(data,ShoppingCar::class.java)
                // Clears the adapter before adding, so repeated refreshes replace the rows rather
                // than append to them.
                adapter!!.clear()
                if (!list.isEmpty()){
                    // rly_erv_empty is shown when the cart has items and hidden when the cart is
                    // empty or the request fails.
                    rly_erv_empty.visibility=View.VISIBLE

                    var count=0
                   list.forEach {
                       if (it.is_checked==1){
                           count+=1
                       }
                   }
                    // Both select-all indicators are selected only when every returned item has
                    // is_checked equal to 1. For example, 4 of 4 checked selects them, while 3 of
                    // 4 does not.
                    requireView().findViewById<TextView>(R.id.tv_car_choose_all).isSelected=(count==list.size)
                    requireView().findViewById<TextView>(R.id.tv_car_edit_all).isSelected=(count==list.size)
                    adapter!!.addDataRange(list)
                }else{
                    rly_erv_empty.visibility=View.GONE
                }
                // The price is updated even for an empty cart. When pricecount is absent, the
                // label shows only the currency sign.
                requireView().findViewById<TextView>(R.id.tv_pay_money).text="¥"+obj.optString("pricecount","")
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                rly_erv_empty.visibility=View.GONE
            }
        })
    }

    private fun getLikeGoods() {
        val model = ShoppingCarModel()
        if (model.getShoppingCarLike()) return
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // Unlike the cart reply, this response's data is parsed directly as the goods
                // list.
                val list = GsonUtil.getObjectList(bean.data, Goods::class.java)
                // An empty reply hides the heading but leaves any previously shown goods in place,
                // because the adapter is cleared only on a non-empty reply.
                if (!list.isEmpty()) {
                    tv_tag.visibility = View.VISIBLE

                    goodsAdapter!!.clear()
                    goodsAdapter!!.addDataRange(list)
                } else {
                    tv_tag.visibility = View.GONE
                }
            }

            override fun onFailed(bean: ResponseBean) {

            }
        })
    }

    /**
     * Nullable, but assigned in initCarGoods during init; every use relies on that with !!.
     */
    var adapter:ShoppingCarAdapter?=null
    private fun initCarGoods() {
        // This vertical list lives inside headerView, which is itself nested in the outer grid.
        val manager = FullyLinearLayoutManager(mContext)
        manager.orientation=LinearLayoutManager.VERTICAL
        manager.isSmoothScrollbarEnabled = true
        rv_content!!.layoutManager = manager
        adapter=ShoppingCarAdapter(activity as BaseActivity)
        rv_content!!.adapter = adapter
        rv_content!!.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(mContext)
                        .color(resources.getColor(android.R.color.transparent))
                        .space(2)
                        .build())
        // Each callback reads the item at the given index of dataRange. This list has no header,
        // so unlike the grid no offset is applied.
        adapter!!.setOnItemClickListener2(object:OnItemClickForShoppingCarListener{
            override fun sub(view: View, position: Int) {
            // A decrement (type 0) is sent only while goods_number is above zero. add sends type
            // 1, and both go through the rec_id-based edit overload.
            if (adapter!!.dataRange[position].goods_number>0)
                edit(adapter!!.dataRange[position],0)
            }

            override fun add(view: View, position: Int) {
                edit(adapter!!.dataRange[position],1)
            }

            override fun delete(view: View, position: Int) {
                delete(adapter!!.dataRange[position].rec_id)
            }

            override fun choose(view: View, position: Int) {
                choose(adapter!!.dataRange[position])
            }

            override fun onItemClick(view: View, position: Int) {
                BannerUtil.getGoodsDetail(activity as BasicActivity, adapter!!.dataRange[position].goods_id)
            }

            // A typed-in quantity uses the other edit overload, which sends the number as a string
            // keyed by goods_id rather than rec_id.
            override fun edit(view: View, position: Int, goodsNumber: Number) {
                edit(adapter!!.dataRange[position],goodsNumber.toString())
            }
        })
    }

    /**
     * Modes for current_status: 1 shows the checkout bar and 2 shows the edit bar. The screen
     * starts in checkout mode.
     */
    var status_pay=1
    var status_edit=2
    var current_status=status_pay
    var goodsAdapter: GoodsAdapter?=null
    private fun initGoodsRecommend() {
        goodsAdapter = GoodsAdapter()
        goodsAdapter!!.setType(true)
        // Wraps the recommendation adapter so that headerView, which holds the whole cart, takes
        // adapter position 0.
        val mHeaderViewAdapter = HeaderViewAdapter(goodsAdapter)
        mHeaderViewAdapter.addHeaderView(headerView)
        val mHeaderViewGridLayoutManager = HeaderViewGridLayoutManager(mContext, 2, mHeaderViewAdapter)
        requireView().findViewById<EmptyRecyclerView>(R.id.rv_content_car).layoutManager = mHeaderViewGridLayoutManager
        requireView().findViewById<EmptyRecyclerView>(R.id.rv_content_car).adapter = mHeaderViewAdapter
        requireView().findViewById<EmptyRecyclerView>(R.id.rv_content_car).addItemDecoration(HorizontalDividerItemDecoration.Builder(activity).color(resources.getColor(android.R.color.transparent)).space(0).build())
        val mDrawable = ContextCompat.getDrawable(activity!!, R.drawable.shape_item_ge)
        val mSpace = 10
        val mSpaceItemDecorationGridviewTop = SpaceItemDecoration_gridview_top(activity, 0, mSpace)
        mSpaceItemDecorationGridviewTop.setDrawable(mDrawable!!)
        requireView().findViewById<EmptyRecyclerView>(R.id.rv_content_car).addItemDecoration(mSpaceItemDecorationGridviewTop)

        goodsAdapter!!.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // Subtracts one because the header occupies position 0. For example, the first
                // recommended item arrives as position 1 and maps to dataRange[0].
                val tempPosition=position-1
                BannerUtil.getGoodsDetail(activity as BasicActivity, goodsAdapter!!.dataRange[tempPosition].goods_id)
            }

            override fun onItemLongClick(view: View, position: Int) {
                // A long press opens a bottom popup for the pressed item. Confirming adds the
                // chosen quantity to the cart and, on success, reloads cart, recommendations and
                // user info through getData.
                val carPopup = CarPopup(activity as BaseActivity)
                carPopup.popupGravity = Gravity.BOTTOM
                carPopup.showPopupWindow()
                val tempPosition=position-1
                carPopup.setGoods(goodsAdapter!!.dataRange[tempPosition])
                carPopup.setOnConfirmClickListener(object:OnPopupClickListener{


                    override fun onPopupConfirmClick(goods_id: String, number: Long) {
                        BannerUtil.addCar(activity as BasicActivity,goods_id,number,object :OnItemClickAddCarListener{
                            override fun onAddSuccess() {
                                getData()
                            }
                        })
                    }
                })
            }

        })
    }

    fun choose(goods: ShoppingCar){
        // Sends the inverse of the item's current is_checked: 1 becomes 0, and any other value
        // becomes 1.
        if (model.chooseShoppingCarGoods(goods.rec_id,if (goods.is_checked==1)0 else 1))return
        showLoadingDialog()
        model.getResult(object :ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // Recomputes the select-all indicators from the rows still on screen, which have
                // not yet been refreshed. getCarGoods then sets them again from the server's data.
                adapter!!.dataRange.let {
                    if (it.isNotEmpty()){
                        var count=0
                        it.forEach {
                            if (it.is_checked==1){
                                count+=1
                            }
                        }
                        requireView().findViewById<TextView>(R.id.tv_car_choose_all).isSelected=(count==it.size)
                        requireView().findViewById<TextView>(R.id.tv_car_edit_all).isSelected=(count==it.size)
                    }
                }

                getCarGoods()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    fun chooseAll(type:Int){
        if (model.chooseShoppingCarGoodsAll(type))return
        showLoadingDialog()
        model.getResult(object :ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // The indicators follow the requested state directly: selected after check-all (1)
                // and cleared after uncheck-all (0).
                requireView().findViewById<TextView>(R.id.tv_car_choose_all).isSelected=type==1
                requireView().findViewById<TextView>(R.id.tv_car_edit_all).isSelected=type==1
                getCarGoods()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Changes the quantity by one step for the row identified by rec_id: type 0 comes from the
     * minus button and type 1 from the plus button.
     */
    private fun edit(goods: ShoppingCar,type:Int) {
        val model=ShoppingCarModel()
        if (model.editShoppingCarGoods(goods.rec_id,type,goods.goods_zbz))return
        showLoadingDialog()
        model.getResult(object :ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                getCarGoods()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    private fun edit(goods: ShoppingCar,goods_number:String) {
        val model=ShoppingCarModel()
        if (model.editShoppingCarGoodsQuantity(goods.goods_id,goods_number))return
        showLoadingDialog()
        model.getResult(object :ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                getCarGoods()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    private fun delete(ids:String){
        // Receives a single rec_id from a row's delete action, or an empty string from the bottom
        // delete button.
        if (model.deleteShoppingCarGoods(ids))return
        showLoadingDialog()
        model.getResult(object :ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                getCarGoods()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    private fun collection(ids:String){
        // ids is the comma-joined goods_id list built by the favourite button.
        if (model.shoppingCarCollection(ids))return
        showLoadingDialog()
        model.getResult(object :ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                getCarGoods()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }
    private fun submit(){
        // Sends fixed arguments. The reply holds order data for the confirmation screen, not the
        // cart.
        if (model.shoppingCarSubmit("","","","","0"))return
        showLoadingDialog()
        model.getResult(object : ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                var data=bean.data
                // Strips an empty "address" entry and an empty "invoices_info" array from the raw
                // JSON text before Gson parses it into SubmitOrder. The second replace removes the
                // array only where a comma precedes it.
                if (data.contains("\"address\":\"\","))data=data.replace("\"address\":\"\",","")
                if (data.contains("\"invoices_info\":[]"))data=data.replace(",\"invoices_info\":[]","")
                val info= GsonUtil.getInstance().fromJson<SubmitOrder>(data, SubmitOrder::class.java)
                // Opens the order screen with the parsed data; the cart is not reloaded here.
                SubmitOrder2Activity.startThis(activity as BasicActivity,info)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_home_car
    }

    override fun needImmersion(): Boolean {
        return true
    }
}
