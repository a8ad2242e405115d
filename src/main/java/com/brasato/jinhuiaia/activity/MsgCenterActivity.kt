/*
 * Shows a message list split into three tabs, each backed by its own adapter, all sharing one
 * pull-to-refresh RecyclerView. Tapping a tab calls setState, which highlights that tab, swaps the
 * RecyclerView's adapter and calls getData. Pulling down or up also calls getData, each with its
 * own refresh state. getData asks UserInfoModel for the tab's messages, and the async callback
 * writes the parsed MessageCenter list into the adapter of the tab that was active when the
 * request began. The shared index field must be set before getData runs, because it picks both the
 * request type and the target adapter.
 */
package com.brasato.jinhuiaia.activity

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.AllMsgAdapter
import com.brasato.jinhuiaia.adapter.NotifyMsgAdapter
import com.brasato.jinhuiaia.adapter.PromotionsAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.entity.MessageCenter
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.UserInfoModel
import com.brasato.jinhuiaia.utils.Dp2PxUtil
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaia.view.pullableview.PullToRefreshLayout
import com.brasato.jinhuiaia.view.pullableview.PullableRecyclerView
import com.umeng.analytics.MobclickAgent

class MsgCenterActivity : BaseActivity(), PullToRefreshLayout.OnRefreshListener {
    /**
     * Currently selected tab: 0 all, 1 notify, 2 promotions. It is written only by setState and
     * read by getData.
     */
    var index = 0
    /**
     * One adapter per tab is kept for the activity's lifetime, so switching tabs reattaches an
     * existing adapter instead of building a new one.
     */
    var adapterAll = AllMsgAdapter()
    var adapterNotify = NotifyMsgAdapter()
    var adapterPromotion = PromotionsAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_msg_center
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun immersionStatusBarView(): View? {
        return findViewById(R.id.view_statusBar)
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    /**
     * Starts page tracking in both analytics SDKs. It is paired with the end calls in onPause, so
     * each visible period is counted once.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.msgCenterActivity)
        StatService.onPageStart(this, UMengCache.msgCenterActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.msgCenterActivity)
        StatService.onPageEnd(this, UMengCache.msgCenterActivity)
    }

    override fun init() {
        super.init()
        initView()
        initListener()
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.rly_title_).setBackgroundColor(resources.getColor(R.color.app_color_1054FF))
        // The same constant that names the page for analytics is also shown as the title text.
        findViewById<TextView>(R.id.tv_title).text=UMengCache.msgCenterActivity
        val context: Context = this
        //列表数据
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        findViewById<PullableRecyclerView>(R.id.rvContent).layoutManager = layoutManager
        // The empty view and its image and text are shown by the list itself when the attached
        // adapter has no items.
        findViewById<PullableRecyclerView>(R.id.rvContent).setEmptyView(findViewById<RelativeLayout>(R.id.rly_erv_empty))
        findViewById<PullableRecyclerView>(R.id.rvContent).setEmptyImg(R.mipmap.ico_default_no_goods)
        findViewById<PullableRecyclerView>(R.id.rvContent).setEmptyText("暂时没有哦")
        // A transparent divider with a height of 10 dp only adds spacing between items, without
        // drawing a visible line.
        val dividerItemDecoration = HorizontalDividerItemDecoration.Builder(context)
                .color(Color.TRANSPARENT)
                .space(Dp2PxUtil.dip2px(context, 10f)).build()
        findViewById<PullableRecyclerView>(R.id.rvContent).addItemDecoration(dividerItemDecoration)
        // Selects tab 0 during setup, so the first adapter is attached and its first load starts
        // with a loading dialog.
        setState(0)
    }

    private fun initListener() {
        findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).setOnRefreshListener(this)
        findViewById<AppCompatTextView>(R.id.tvAll).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setState(0)
            }
        })

        findViewById<AppCompatTextView>(R.id.tvNotify).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setState(1)
            }
        })

        findViewById<AppCompatTextView>(R.id.tvPromotion).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setState(2)
            }
        })
        adapterAll.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // The position indexes the adapter's own dataRange, which getData fills with
                // MessageCenter objects, so the cast matches what was stored.
                goDetail(adapterAll.getDataRange().get(position) as MessageCenter)
            }

            override fun onItemLongClick(view: View, position: Int) {

            }
        })
        adapterNotify.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                goDetail(adapterNotify.getDataRange().get(position) as MessageCenter)
            }

            override fun onItemLongClick(view: View, position: Int) {

            }
        })
        adapterPromotion.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                goDetail(adapterPromotion.getDataRange().get(position) as MessageCenter)
            }

            override fun onItemLongClick(view: View, position: Int) {

            }
        })
    }

    /**
     * Only messages whose is_type is "2" open a web page, using their title and url. Any other
     * type, including null, does nothing on tap.
     */
    private fun goDetail(data: MessageCenter) {
        if (TextUtils.equals(data.is_type, "2")) {
            WebActivity.startWebActivity(this, data.title, data.url)
        }
    }

    /**
     * Clears the selected state and underline of all three tabs, so setState can then mark exactly
     * one of them.
     */
    private fun resetState() {
        findViewById<AppCompatTextView>(R.id.tvAll).isSelected = false
        findViewById<View>(R.id.viewAll).visibility = View.INVISIBLE
        findViewById<AppCompatTextView>(R.id.tvNotify).isSelected = false
        findViewById<View>(R.id.viewNotify).visibility = View.INVISIBLE
        findViewById<AppCompatTextView>(R.id.tvPromotion).isSelected = false
        findViewById<View>(R.id.viewPromotion).visibility = View.INVISIBLE
    }

    /**
     * resetState runs first so the tab chosen before never stays highlighted next to the new one.
     * getData(0) then loads the new tab with a loading dialog.
     */
    private fun setState(index: Int) {
        resetState()
        this.index = index
        when (index) {
            0 -> {
                findViewById<AppCompatTextView>(R.id.tvAll).isSelected = true
                findViewById<View>(R.id.viewAll).visibility = View.VISIBLE
                findViewById<PullableRecyclerView>(R.id.rvContent).adapter = adapterAll
            }
            1 -> {
                findViewById<AppCompatTextView>(R.id.tvNotify).isSelected = true
                findViewById<View>(R.id.viewNotify).visibility = View.VISIBLE
                findViewById<PullableRecyclerView>(R.id.rvContent).adapter = adapterNotify
            }
            2 -> {
                findViewById<AppCompatTextView>(R.id.tvPromotion).isSelected = true
                findViewById<View>(R.id.viewPromotion).visibility = View.VISIBLE
                findViewById<PullableRecyclerView>(R.id.rvContent).adapter = adapterPromotion
            }
        }
        getData(0)
    }

    /**
     * The refresh state tells setRefreshState which gesture to finish: 0 is a tab load, 1 is
     * pull-down refresh, and 2 is pull-up load more.
     */
    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout) {
        getData(2)
    }

    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout) {
        getData(1)
    }

    private fun getData(refreshState: Int) {
        val userModel = UserInfoModel()
        when (index) {
            0 -> adapterAll.nextPage
            1 -> adapterNotify.nextPage
            else -> adapterPromotion.nextPage
        }
        // The type sent is the tab index plus one, so tab 0 sends "1", tab 1 sends "2" and tab 2
        // sends "3". If this call returns true, no request is made and no dialog is shown.
        if (userModel.messageCenter((index + 1).toString())) {
            return
        }
        // Only a tab load (state 0) shows the blocking dialog. The refresh gestures rely on the
        // pull layout's own indicator instead.
        if (refreshState == 0) {
            showLoadingDialog()
        }
        // The tab is captured at request time. If the user switches tabs before the response
        // arrives, the result still goes to the adapter that asked for it and not to the newly
        // shown one.
        val tab = index
        userModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // The pull layout is finished first with success true, for the adapter of the
                // captured tab, before the list contents change.
                setRefreshState(if (tab == 0) {
                    adapterAll
                } else if (tab == 1){
                    adapterNotify
                }else{
                    adapterPromotion
                },findViewById(R.id.pullToRefreshLayout), refreshState, true)
                // The parsed list replaces the adapter's whole dataRange, and notifyDataSetChanged
                // then redraws every row. For example, a response of 5 items leaves exactly 5
                // rows, whatever was shown before.
                val temp = GsonUtil.getObjectList(bean.data, MessageCenter::class.java)
                when (tab) {
                    0 -> {
                        adapterAll.dataRange = temp
                        adapterAll.notifyDataSetChanged()
                    }
                    1 -> {
                        adapterNotify.dataRange = temp
                        adapterNotify.notifyDataSetChanged()
                    }
                    2 -> {
                        adapterPromotion.dataRange = temp
                        adapterPromotion.notifyDataSetChanged()
                    }
                }
            }

            // On failure the pull layout is still finished with success false, so its indicator
            // does not stay stuck, and the server's message is shown as a toast. The adapter data
            // stays as it was.
            override fun onFailed(bean: ResponseBean) {
                setRefreshState(if (tab == 0) {
                    adapterAll
                } else if (tab == 1){
                    adapterNotify
                }else{
                    adapterPromotion
                },findViewById(R.id.pullToRefreshLayout), refreshState, false)
                showToast(bean.msg)
            }
        })
    }
}
