/*
 * Goods search screen with two panels: a pre-search panel showing popular keyword chips and the
 * saved search history, and a result panel listing matching goods. init first sets up the result
 * list, then the text watcher, and only then creates the preference store and loads both chip
 * groups, so sPUtils is ready before any chip can be tapped. Every search goes through search,
 * which records the term as a comma-separated history string in preferences, rebuilds the history
 * chips, switches to the result panel and asks GoodsModel for matching goods. Emptying the input
 * field switches back to the pre-search panel.
 */
package com.brasato.jinhuiaia.activity

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.OrientationHelper

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.QuickOrderAdapter
import com.brasato.jinhuiaia.application.TheApplication
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.Goods
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.interfaces.OnPopupClickListener
import com.brasato.jinhuiaia.model.GoodsModel
import com.brasato.jinhuiaia.utils.BannerUtil
import com.brasato.jinhuiaia.utils.Dp2PxUtil
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.SPUtils
import com.brasato.jinhuiaia.view.FlowLayout
import com.brasato.jinhuiaia.view.Recycler.EmptyRecyclerView
import com.brasato.jinhuiaia.view.Recycler.FullyLinearLayoutManager
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaia.view.popup.CarPopup
import com.umeng.analytics.MobclickAgent

//商品搜索页面
class GoodsSearchActivity : BaseActivity() {

    /**
     * Assigned in initDataSearch; history reads and writes before init would fail on this
     * lateinit.
     */
    lateinit var sPUtils: SPUtils

    private val adapter: QuickOrderAdapter = QuickOrderAdapter(this)
    private val model: GoodsModel = GoodsModel()

    /**
     * Last submitted term; getData reads this field rather than taking a parameter.
     */
    var content: String = ""
    override fun onResume() {
        super.onResume()
        // Both analytics libraries get the same page name here and in onPause so each start pairs
        // with its end.
        MobclickAgent.onPageStart(UMengCache.goodsSearchActivity)
        StatService.onPageStart(this, if (TextUtils.isEmpty(title)) UMengCache.goodsSearchActivity else title)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.goodsSearchActivity)
        StatService.onPageEnd(this, if (TextUtils.isEmpty(title)) UMengCache.goodsSearchActivity else title)
    }

    override fun init() {
        super.init()
        initView()
        initListener()
        initDataSearch()
    }

    private fun initDataSearch() {
        sPUtils = SPUtils(mContext, AppCache.sp_name)
        getSearchKey()
        getHistorys()
    }

    private fun getSearchKey() {
        val model = GoodsModel()
        // Uses its own GoodsModel, not the shared field; when productPopularSearch returns true no
        // request is made and no popular chips are added.
        if (model.productPopularSearch()) {
            return
        }
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                //热门搜索
                val flows = GsonUtil.getObjectList(bean.data, String::class.java)
                // Each non-empty keyword becomes a tappable chip in the popular group.
                for (flow in flows!!) {
                    if (!TextUtils.isEmpty(flow)) {
                        setText(findViewById<FlowLayout>(R.id.view_flow_online), flow)
                    }
                }
            }

            override fun onFailed(bean: ResponseBean) {

            }
        })
    }

    private fun getHistorys() {
        val search = sPUtils.getString(AppCache.sp_search_name, "")
        // An empty stored value splits into a single empty entry, which the isEmpty check skips,
        // so no chip appears; "a,b" gives chips a then b.
        val historys = search.split(",")
        val view_flow = findViewById<FlowLayout>(R.id.view_flow_history)
        // Clears old chips first so repeated calls after each search don't duplicate entries.
        view_flow.removeAllViews()
        for (flow in historys) {
            if (!TextUtils.isEmpty(flow)) {
                setText(findViewById<FlowLayout>(R.id.view_flow_history), flow)
            }
        }
    }

    private fun setText(view_flow: FlowLayout, flow: String) {
        val view = TextView(TheApplication.instance())
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        // Margins and padding are raw pixel values, not dp.
        layoutParams.setMargins(15, 15, 15, 15)
        view.layoutParams = layoutParams
        view.setBackgroundResource(R.drawable.selector_search)
        view.gravity = Gravity.CENTER
        view.setPadding(55, 18, 55, 18)
        view.textSize = 13f
        view.setTextColor(ContextCompat.getColor(mContext!!, R.color.app_color66))
        view.text = flow
        view_flow.addView(view)
        // Tapping a chip runs a full search with its text, which also moves that term to the end
        // of the history.
        view.setOnClickListener {
            content = flow
            search(content)
        }
    }

    private fun initListener() {
        //编辑时 如果没输入内容  隐藏删除按钮
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Also fires when onClickDelete or search sets the text, so clearing the field
                // always returns to the pre-search panel.
                if (TextUtils.isEmpty(s.toString())) {
                    findViewById<ImageView>(R.id.iv_search_delete).visibility = View.GONE
                    showSearchBefore()
                } else {
                    findViewById<ImageView>(R.id.iv_search_delete).visibility = View.VISIBLE

                }
            }

        })

    }

    fun onClickDelete(view: View) {
        findViewById<EditText>(R.id.et_search).setText("")
    }

    fun onClickDeleteAllHy(view: View) {
        // getHistorys then reads the default empty string and leaves the history group empty.
        sPUtils.remove(AppCache.sp_search_name)
        getHistorys()
    }

    private fun search(content: String) {
        if (TextUtils.isEmpty(content)) {
            showToast("请输入搜索内容")
            return
        }
        // Triggers the text watcher with non-empty text, which shows the delete icon but leaves
        // the panels alone; showSearchAfter below does the panel switch.
        findViewById<EditText>(R.id.et_search).setText(content)
        // Places the cursor after the inserted term.
        findViewById<EditText>(R.id.et_search).setSelection(content.length)
        putHistorys(content)
        getHistorys()
        showSearchAfter()
        getData()
    }

    private fun putHistorys(content: String) {
        var search = sPUtils.getString(AppCache.sp_search_name, "")
        val historys = search.split(",")
        var hasContent = false
        for (i in 0 until historys.size) {
            if (historys[i] == content) {
                hasContent = true
            }
        }
        // A repeated term is moved rather than duplicated: stored "a,b,c" with content "b" filters
        // to "a,c" and ends as "a,c,b".
        if (hasContent) {
            // 去掉已有的同名记录，再追加到末尾
            search = historys.filter { it != content }.joinToString(",")
        }
        val buffer = StringBuffer(search)
        // No leading comma on the first entry: empty history with content "d" stores "d"; stored
        // "b" searched again filters to "" and stays "b".
        if (TextUtils.isEmpty(search)) {
            buffer.append(content)
        } else {
            buffer.append(",$content")
        }
        sPUtils.putString(AppCache.sp_search_name, buffer.toString())
    }

    private fun showSearchBefore() {
        findViewById<LinearLayout>(R.id.lly_content).visibility = View.GONE
        findViewById<NestedScrollView>(R.id.lly_search).visibility = View.VISIBLE
    }

    private fun showSearchAfter() {
        findViewById<LinearLayout>(R.id.lly_content).visibility = View.VISIBLE
        findViewById<NestedScrollView>(R.id.lly_search).visibility = View.GONE
    }

    override fun getLayoutId(): Int = R.layout.activity_goods_search
    override fun needImmersion(): Boolean = true
    override fun statusBarLight(): Boolean = false
    override fun immersionStatusBarView(): View = findViewById(R.id.view_statusBar_this)
    /**
     * The JvmName keeps this property's getter from clashing with Activity.getTitle(); onResume
     * and onPause read this property.
     */
    @get:JvmName("getTitle_2")
    var title = "商品搜索"
    fun onClickSearchGoods(view: View) {
        val et_search = findViewById<EditText>(R.id.et_search)
        // Trimmed so whitespace-only input reaches search as empty and only shows the toast.
        content = et_search.text.toString().trim()
        search(content)
    }
    fun onClickCloseGoods(view: View) {
        showSearchAfter()
    }
    fun getAdapter(): QuickOrderAdapter {
        return adapter
    }

    fun getModel(): GoodsModel {
        return model
    }

    lateinit var linearLayoutManager: FullyLinearLayoutManager
    private fun getData() {
        // When productSearch returns true, nothing is requested and no loading dialog is shown.
        if (model!!.productSearch(content)) {
            return
        }
        showLoadingDialog()
        model!!.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                val pageObjectList =
                    GsonUtil.getPageObjectList(bean.data, "list", Goods::class.java)
                // Results replace the list rather than append; on failure the previous results
                // stay visible.
                getAdapter().clear()
                getAdapter().addDataRange(pageObjectList!!)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    private fun initView() {

        linearLayoutManager = FullyLinearLayoutManager(mContext)
        linearLayoutManager.orientation = OrientationHelper.VERTICAL
        linearLayoutManager.isSmoothScrollbarEnabled = true
        // Configures rv_content; when the adapter is empty, setEmptyView registers rly_erv_empty
        // to stand in for the list.
        findViewById<EmptyRecyclerView>(R.id.rv_content).layoutManager = linearLayoutManager
        findViewById<EmptyRecyclerView>(R.id.rv_content)
            .setEmptyView(findViewById<RelativeLayout>(R.id.rly_erv_empty))
        findViewById<EmptyRecyclerView>(R.id.rv_content).adapter = adapter
        // Transparent divider only adds 10dp vertical spacing between items.
        findViewById<EmptyRecyclerView>(R.id.rv_content).addItemDecoration(
            HorizontalDividerItemDecoration
                .Builder(mContext)
                .color(Color.TRANSPARENT)
                .space(Dp2PxUtil.dip2px(this, 10F))
                .build()
        )
        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // Position indexes the adapter's current data, so the tapped row's goods_id opens
                // its detail page.
                BannerUtil.getGoodsDetail(this@GoodsSearchActivity, getAdapter().getDataRange()[position].goods_id)
            }

            override fun onItemLongClick(view: View, position: Int) {
                // Long press opens a bottom popup for the pressed goods; confirming adds the
                // chosen number of that goods_id to the cart.
                val popup = CarPopup(this@GoodsSearchActivity)
                popup.setPopupGravity(Gravity.BOTTOM)
                popup.showPopupWindow()
                popup.setGoods(getAdapter().getDataRange()[position])
                popup.setOnConfirmClickListener(object : OnPopupClickListener {
                    override fun onPopupConfirmClick(goods_id: String, number: Long) {
                        BannerUtil.addCar(this@GoodsSearchActivity, goods_id, number)
                    }
                })
            }
        })
        // Starts on the pre-search panel so chips are shown before any search.
        showSearchBefore()
    }

    companion object {
        /**
         * Packs the category name and id as extras and starts this screen from the given activity.
         */
        fun startThis(activity: BasicActivity, cate_name: String, cate_id: String) {
            val intent = Intent(activity, GoodsSearchActivity::class.java)
            intent.putExtra("cate_name", cate_name)
            intent.putExtra("cate_id", cate_id)
            activity.startActivity(intent)
        }
    }
}
