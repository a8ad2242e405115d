/*
 * Lists wallet balance transactions in a pull-to-refresh list, filtered by a transaction-type
 * choice and a search string. Every reload goes through getData, whose refreshState picks the
 * page: 0 for first load, search or type change (with a loading dialog), 1 for pull-down refresh
 * and 2 for load-more. The search box only records text into search, and the query is sent when
 * the soft keyboard hides. Tapping a row either opens its order detail or, for a pending recharge,
 * asks GoodsModel for payment data and hands it to PayUtil.
 */
package com.brasato.jinhuiaia.activity

import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.AccountDetailAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.entity.RechargeList
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.interfaces.OnPopWalletSwitchListener
import com.brasato.jinhuiaia.model.GoodsModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.SoftKeyBoardListener
import com.brasato.jinhuiaia.utils.StateUtils
import com.brasato.jinhuiaia.utils.alertDialog.DefaultPopUtil
import com.brasato.jinhuiaia.utils.pay.PayUtil
import com.brasato.jinhuiaia.view.Recycler.FullyLinearLayoutManager
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaia.view.pullableview.PullToRefreshLayout
import com.brasato.jinhuiaia.view.pullableview.PullableRecyclerView
import com.umeng.analytics.MobclickAgent

class AccountDetailActivity : BaseActivity(), PullToRefreshLayout.OnRefreshListener {
    var adapter = AccountDetailAdapter()
    /**
     * Index into StateUtils.getWalletStates2(); the chosen entry's type is sent as the filter and
     * its name is shown in tv_type.
     */
    var indexSwitch  = 0
    var model = GoodsModel()
    /**
     * Page last requested; getData sets it to 1 or increments it, and onFailed rolls back a failed
     * load-more.
     */
    var pageNo: Long = 1
    /**
     * Latest search box text, or empty once the box is cleared; it is read only when getData runs.
     */
    var search = ""

    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }
    override fun needImmersion(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account_detail
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun init() {
        super.init()
        findViewById<TextView>(R.id.tv_title).text = "余额明细"
        findViewById<LinearLayout>(R.id.rly_title_).setBackgroundColor(resources.getColor(R.color.app_color_1054FF))
        initView()
        initListener()
        getData()
    }

    private fun initView() {
        findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).setOnRefreshListener(this)
        var linearLayoutManager = FullyLinearLayoutManager(super.getMContext())
        linearLayoutManager.orientation = RecyclerView.VERTICAL  // 设置纵向滚动
        linearLayoutManager.isSmoothScrollbarEnabled = true  // 启用平滑滚动条
        findViewById<PullableRecyclerView>(R.id.rv_content).layoutManager = linearLayoutManager

        findViewById<PullableRecyclerView>(R.id.rv_content).setEmptyView(findViewById<RelativeLayout>(R.id.rly_erv_empty))

        findViewById<PullableRecyclerView>(R.id.rv_content).adapter = adapter
        findViewById<PullableRecyclerView>(R.id.rv_content)
                .addItemDecoration(HorizontalDividerItemDecoration.Builder(super.getMContext())
                        .color(Color.TRANSPARENT)
                        .space(0)
                        .build())
        // The label must match indexSwitch from the start, since onClickSwitch only updates it
        // after a pick.
        findViewById<TextView>(R.id.tv_type).text = StateUtils.getWalletStates2()[indexSwitch].name
    }

    fun initListener(){
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Neither branch reloads the list; the stored text is sent when the keyboard hides.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (TextUtils.isEmpty(p0)){
                    findViewById<ImageView>(R.id.iv_search_delete).visibility = View.GONE
                    search = ""
                }else{
                    findViewById<ImageView>(R.id.iv_search_delete).visibility = View.VISIBLE
                    search = p0.toString()
                }
            }

        })
        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // Handling keys on trans_action: "1" opens the order detail with request code 101,
                // and "2" retries payment only when trans_sub_action is "1"; other values do
                // nothing. These branches expect order_id, or order_sn and trans_type, to be
                // non-null, since !! throws otherwise.
                val item = adapter.getItem(position) as RechargeList
                item?.let {
                    when(it.trans_action){
                        "1" -> {
                            OrderNoPayDetailActivity.startThis(this@AccountDetailActivity, it.order_id!!, 101)
                        }
                        "2" ->{
                            if (TextUtils.equals(it.trans_sub_action,"1")){
                                paymenRecharge(it.order_sn!!,it.trans_type!!)
                            }
                        }
                    }
                }
            }

            override fun onItemLongClick(view: View, position: Int) {
            }
        })

        onKeyBoardListener()
    }

    private fun onKeyBoardListener() {
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {

            }
            override fun keyBoardHide(height: Int) {
                // Hiding the keyboard is where the typed search text is applied, restarting from
                // page 1.
                getData(0)
            }
        })
    }

    fun onClickDelete(v: View) {
        findViewById<EditText>(R.id.et_search).setText("")
    }


    /*** 交易种类*/
    fun onClickSwitch(v:View){
        // indexSwitch is passed so the popup starts from the current choice; a pick stores the new
        // index, relabels tv_type and reloads from page 1.
        DefaultPopUtil.showPopWalletSwitch(this, v, indexSwitch, object : OnPopWalletSwitchListener{
            override fun onClickItem(position: Int) {
                indexSwitch = position
                findViewById<TextView>(R.id.tv_type).text = StateUtils.getWalletStates2()[indexSwitch].name
                getData(0)
            }
        })
    }

    private fun paymenRecharge(out_trade_no:String,payId:String) {
        // A true result stops here, before any loading dialog is shown.
        if (model.paymentRecharge(out_trade_no)) return
        showLoadingDialog()
        model.getResult(object : ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // payId is the row's trans_type: "1" and "2" call pay with false and true
                // respectively, and any other value only closes the dialog.
                when(payId){
                    "1" -> PayUtil.getInstance(getMContext()).pay(bean.data, false)
                    "2" -> PayUtil.getInstance(getMContext()).pay(bean.data, true)
                }
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }

        })
    }

    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
        getData(2)
    }

    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
        getData(1)
    }
    /**
     * Example: with pageNo 3, a load-more makes it 4; if that request fails, onFailed brings it
     * back to 3. States 0 and 1 reset it to 1 and need no rollback.
     */
    private fun getData(refreshState: Int = 0) {
        pageNo =
            when (refreshState) {
                1 -> 1
                0 -> 1
                else -> {
                    pageNo + 1
                }
            }
        // The filter sends the selected entry's type, the current search text and the page number
        // as strings; a true return aborts before any dialog or callback.
        if (model.rechargeList((StateUtils.getWalletStates2()[indexSwitch].type).toString(), this.search, pageNo.toString())) return
        // Only state 0 shows the loading dialog; refresh and load-more rely on setRefreshState
        // being told the outcome.
        if (refreshState == 0)
            showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                setRefreshState(adapter, findViewById(R.id.pullToRefreshLayout), refreshState, true)
                // bean.data is parsed as a list of RechargeList before it goes to the adapter.
                val list = GsonUtil.getObjectList(bean.data, RechargeList::class.java)
                adapter.setDataRange(list)
            }

            override fun onFailed(bean: ResponseBean) {
                if (refreshState != 0 && refreshState != 1) pageNo -= 1
                setRefreshState(adapter, findViewById(R.id.pullToRefreshLayout), refreshState, false)
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Page-start here pairs with page-end in onPause for both analytics SDKs under the same
        // key.
        MobclickAgent.onPageStart(UMengCache.accountDetailActivity);
        StatService.onPageStart(this, UMengCache.accountDetailActivity);
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.accountDetailActivity);
        StatService.onPageEnd(this, UMengCache.accountDetailActivity);
    }

}
