/*
 * Builds the "my" page: it fills a profile, balance, order-badge and logistics summary from user
 * data and routes each tile to another screen. Data flows from userViewModel.getResult into the
 * userInfo field, then into initData, which writes the views. getData runs on every resume, when
 * the fragment is unhidden, on pull-to-refresh, and on a "refresh" string posted over EventBus.
 * Click handlers read userInfo and consumerPhone at tap time, so they act on the last successful
 * load. EventBus registration happens in init and is undone in onDestroyView, so events arrive
 * only while the view exists.
 */
package com.brasato.jinhuiaia.fragment

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ToastUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.AccountSettingActivity
import com.brasato.jinhuiaia.activity.AccountSwitchingActivity
import com.brasato.jinhuiaia.activity.AddWantBuyActivity
import com.brasato.jinhuiaia.activity.AddressManagerActivity
import com.brasato.jinhuiaia.activity.Coupon2Activity
import com.brasato.jinhuiaia.activity.FeedbackTwoActivity
import com.brasato.jinhuiaia.activity.LookLogisticsActivity
import com.brasato.jinhuiaia.activity.MainV2Activity
import com.brasato.jinhuiaia.activity.MsgCenterActivity
import com.brasato.jinhuiaia.activity.MyCollectionActivity
import com.brasato.jinhuiaia.activity.OrderActivity
import com.brasato.jinhuiaia.activity.OrderOldActivity
import com.brasato.jinhuiaia.activity.UserServiceActivity
import com.brasato.jinhuiaia.activity.Wallet2Activity
import com.brasato.jinhuiaia.activity.WebActivity
import com.brasato.jinhuiaia.base.BaseFragment
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.UserInfo
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.model.UserInfoModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.UserInfoUtil
import com.brasato.jinhuiaia.utils.alertDialog.DefaultPopUtil
import com.brasato.jinhuiaia.utils.glide.GlideUtils
import com.brasato.jinhuiaia.view.SwipeRefresh.SwipeRefreshLayoutT
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * @desc : 我的页面
 */
class HomeMyTwoFragment : BaseFragment() {

    /**
     * Last user data parsed from a successful load; stays null until then, so the help,
     * after-sale, terms and about links do nothing before the first load.
     */
    var userInfo: UserInfo? = null
    /**
     * One model serves both the profile load in getData and the old-order lookup in oldOrderToken;
     * each call hands getResult its own callback.
     */
    var userViewModel: UserInfoModel = UserInfoModel()
    /**
     * Phone number shown by the service-phone popup; it starts at this default and changes only
     * when a load returns a non-empty consumer_phone.
     */
    var consumerPhone = "400-000-0000"

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_my_two
    }
    /**
     * Gives the base class the status-bar placeholder view from this layout for the immersive
     * header.
     */
    override fun immersionStatusBarView(): View? {//沉浸式头部 如果页面头部有需要显示的背景或颜色块实现效果
        return requireView().findViewById(R.id.view_statusBar_my)
    }
    override fun needNoImmersion(): Boolean {
        return true
    }
    /**
     * Any String posted on the default EventBus reaches this method, but only the exact text
     * "refresh" triggers a reload.
     */
    @Subscribe
    fun event(msg: String) {
        if (TextUtils.equals(msg, "refresh")) {
            getData()
        }
    }
    override fun init() {
        // The isRegistered check keeps a second init call from registering the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initListener()
    }
    /**
     * Fragments switched with show/hide do not get onResume again, so reloading here keeps the
     * data current when the tab comes back.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            getData()
        }
    }
    override fun onResume() {
        super.onResume()
        getData()
    }
    private fun initListener() {
        requireView().findViewById<SwipeRefreshLayoutT>(R.id.swipe_layout_my)
            .setColorSchemeResources(R.color.statusbar_bg, R.color.statusbar_bg_press)
        requireView().findViewById<SwipeRefreshLayoutT>(R.id.swipe_layout_my).setOnRefreshListener {
            // When not logged in, the spinner is stopped at once; otherwise it would keep spinning
            // because no load runs to stop it.
            if (UserInfoUtil.isLoggingIn()) {
                getData()
            } else {
                requireView().findViewById<SwipeRefreshLayoutT>(R.id.swipe_layout_my).isRefreshing = false
            }
        }
        //我的钱包
        requireView().findViewById<AppCompatTextView>(R.id.tvWallent).setOnClickListener { launchActivityForLogin(Wallet2Activity::class.java) }
        // The text label and the wallet row both open the same screen.
        requireView().findViewById<LinearLayoutCompat>(R.id.llWallet).setOnClickListener { launchActivityForLogin(Wallet2Activity::class.java) }
        //设置
        requireView().findViewById<AppCompatImageView>(R.id.ivSetting).setOnClickListener { launchActivityForLogin(AccountSettingActivity::class.java) }
        //优惠券
        requireView().findViewById<ConstraintLayout>(R.id.clCoupon).setOnClickListener { launchActivityForLogin(Coupon2Activity::class.java) }
        //消息
        requireView().findViewById<AppCompatImageView>(R.id.ivMsg).setOnClickListener { launchActivityForLogin(MsgCenterActivity::class.java) }
        //物流信息
        requireView().findViewById<CardView>(R.id.cvLogistics).setOnClickListener {
            // Copied to a local val so the null and empty checks and the later order_id use read
            // the same object.
            val info = userInfo
            // The logistics screen opens only with a non-empty order id; otherwise a toast reports
            // that no order logistics exist.
            if (info != null && !TextUtils.isEmpty(info.order_id)) launchActivityForLogin(LookLogisticsActivity::class.java, info.order_id!!)
            else ToastUtils.showShort("当前无订单物流！")
        }
        //地址管理
        requireView().findViewById<AppCompatTextView>(R.id.tvAddress).setOnClickListener { launchActivityForLogin(AddressManagerActivity::class.java) }
        //常见问题
        requireView().findViewById<AppCompatTextView>(R.id.tvProblem).setOnClickListener {
            // Opens the web page only when userInfo is loaded and common_problem is non-empty;
            // otherwise the tap is silently ignored. The after-sale, terms and about links follow
            // the same rule.
            userInfo?.run {
                if (!TextUtils.isEmpty(common_problem)) WebActivity.startWebActivity(activity as BasicActivity, "常见问题", common_problem!!)
            }
        }
        //用户服务
        requireView().findViewById<AppCompatTextView>(R.id.tvService).setOnClickListener { launchActivityForLogin(UserServiceActivity::class.java) }
        //提交反馈
        requireView().findViewById<AppCompatTextView>(R.id.tvFeedback).setOnClickListener { launchActivityForLogin(FeedbackTwoActivity::class.java) }
        //常购单品
        requireView().findViewById<AppCompatTextView>(R.id.tvCommonPurchase).setOnClickListener { MainV2Activity.startThisShowQuick(activity as BasicActivity) }
        //售后规则
        requireView().findViewById<AppCompatTextView>(R.id.tvPostSale).setOnClickListener {
            userInfo?.run {
                if (!TextUtils.isEmpty(after_sale)) WebActivity.startWebActivity(activity as BasicActivity, "售后规则", after_sale!!)
            }
        }
        //隐私政策
        requireView().findViewById<AppCompatTextView>(R.id.tvYs).setOnClickListener {
            // These two links use fixed addresses and work even before any user data is loaded.
            WebActivity.startWebActivity(activity as BasicActivity, "隐私政策", "https://api.example/v1/activity/activity?article_id=9")
        }
        //服务协议
        requireView().findViewById<AppCompatTextView>(R.id.tvFw).setOnClickListener {
            WebActivity.startWebActivity(activity as BasicActivity, "服务协议", "https://api.example/v1/activity/activity?article_id=8")
        }
        //服务条款
        requireView().findViewById<AppCompatTextView>(R.id.tvToS).setOnClickListener {
            userInfo?.run {
                if (!TextUtils.isEmpty(terms)) WebActivity.startWebActivity(activity as BasicActivity, "服务条款", terms!!)
            }
        }
        //关于我们
        requireView().findViewById<AppCompatTextView>(R.id.tvAboutUs).setOnClickListener {
            userInfo?.run {
                if (!TextUtils.isEmpty(about)) WebActivity.startWebActivity(activity as BasicActivity, "关于我们", about!!)
            }
        }
        //我的收藏
        requireView().findViewById<AppCompatTextView>(R.id.tvCollection).setOnClickListener { launchActivityForLogin(MyCollectionActivity::class.java) }
        //待购清单
        requireView().findViewById<AppCompatTextView>(R.id.tvWantBuy).setOnClickListener { launchActivityForLogin(AddWantBuyActivity::class.java) }
        //资质证书
        requireView().findViewById<AppCompatTextView>(R.id.tvQualifications).setOnClickListener { showToast("暂未开放！") }
        //订单发票
        requireView().findViewById<AppCompatTextView>(R.id.tvInvoice).setOnClickListener { showToast("暂未开放！") }
        //待付款
        requireView().findViewById<ConstraintLayout>(R.id.clNoPay).setOnClickListener { OrderActivity.startThis(activity as BasicActivity, 0, "2") }
        //待发货
        requireView().findViewById<ConstraintLayout>(R.id.clNoSend).setOnClickListener { OrderActivity.startThis(activity as BasicActivity, 0, "3") }
        //待收货
        requireView().findViewById<ConstraintLayout>(R.id.clSend).setOnClickListener { OrderActivity.startThis(activity as BasicActivity, 0, "4") }
        //待自提
        requireView().findViewById<ConstraintLayout>(R.id.clReceive).setOnClickListener { OrderActivity.startThis(activity as BasicActivity, 0, "5") }
        //全部订单
        requireView().findViewById<CardView>(R.id.cvOrder).setOnClickListener { OrderActivity.startThis(activity as BasicActivity, 0, "1") }
        //客服电话
        requireView().findViewById<CardView>(R.id.cvServerPhone).setOnClickListener { DefaultPopUtil.showPopTel(activity as BasicActivity, it, consumerPhone) }
        //老系统订单
        requireView().findViewById<CardView>(R.id.cvOldOrder).setOnClickListener { oldOrderToken() }
        //切换账号
        requireView().findViewById<ConstraintLayout>(R.id.clUserCheck).setOnClickListener { launchActivityForLogin(AccountSwitchingActivity::class.java) }
    }
    /**
     * Stops the pull-to-refresh spinner in every outcome: on the early return, on success and on
     * failure.
     */
    fun getData() {
        // When personal() returns true, no request is made and only the spinner is stopped; view?
        // means nothing happens if the view is already gone.
        if (userViewModel.personal()) {
            view?.findViewById<SwipeRefreshLayoutT>(R.id.swipe_layout_my)?.isRefreshing = false
            return
        }
        // The loading dialog opened here is closed by both callbacks below.
        showLoadingDialog()
        userViewModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                if (requireView().findViewById<SwipeRefreshLayoutT>(R.id.swipe_layout_my) != null) requireView().findViewById<SwipeRefreshLayoutT>(R.id.swipe_layout_my).isRefreshing = false
                dismissLoadingDialog()
                // bean.data is parsed as JSON into UserInfo and stored before the views are
                // filled, so the click handlers see the new values.
                userInfo = GsonUtil.getInstance().fromJson(bean.data, UserInfo::class.java)
                initData(userInfo)
            }

            override fun onFailed(bean: ResponseBean) {
                if (requireView().findViewById<SwipeRefreshLayoutT>(R.id.swipe_layout_my) != null)requireView().findViewById<SwipeRefreshLayoutT>(R.id.swipe_layout_my).isRefreshing = false
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Requests a token for old orders and opens the old-order list with it; the list opens only
     * for non-empty data, and otherwise a toast says the lookup is unavailable.
     */
    private fun oldOrderToken() {
        userViewModel.oldOrderToken()
        userViewModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // The token from bean.data is passed as the last argument, next to the fixed
                // values 0 and "0".
                if (!TextUtils.isEmpty(bean.data)) OrderOldActivity.startThis(
                    activity as BasicActivity,
                    0,
                    "0",
                    bean.data!!
                ) else showToast("暂时无法查询老系统订单！")
            }

            // On failure the server's message is shown as the toast text.
            override fun onFailed(bean: ResponseBean) {
                showToast(bean.msg)
            }
        })
    }

    /**
     * A null argument leaves every view unchanged, so a failed parse keeps the previous values on
     * screen.
     */
    private fun initData(data: UserInfo?) {
        if (data == null) return
        requireView().findViewById<AppCompatTextView>(R.id.tvName).text = data.main_name
        // The portrait URL goes through GlideUtils.replaceUrl before loading, with AppCache.circle
        // passed as the display option.
        GlideUtils.getInstance().loadImage(requireView().findViewById<AppCompatImageView>(R.id.ivHeader), GlideUtils.replaceUrl(data.portrait), AppCache.circle, mContext)
        //余额
        requireView().findViewById<AppCompatTextView>(R.id.tvMoney).text = data.balance
        //积分
        requireView().findViewById<AppCompatTextView>(R.id.tvIntegral).text = data.point
        //优惠券
        requireView().findViewById<AppCompatTextView>(R.id.tvCoupon).text = data.coupon_my.toString()
        //待付款个数
        requireView().findViewById<AppCompatTextView>(R.id.tv_order_no_pay_number).text = data.pending_pay.toString()
        //待发货个数
        requireView().findViewById<AppCompatTextView>(R.id.tv_order_no_send_number).text = data.porwarding.toString()
        //待收货个数
        requireView().findViewById<AppCompatTextView>(R.id.tv_order_no_get_number).text = data.shipped.toString()
        //待自提个数
        requireView().findViewById<AppCompatTextView>(R.id.tv_order_get_number).text = data.received.toString()
        //待付款显隐
        requireView().findViewById<AppCompatTextView>(R.id.tv_order_no_pay_number).visibility =
            if (data.pending_pay <= 0) View.INVISIBLE else View.VISIBLE
        //待发货显隐
        requireView().findViewById<AppCompatTextView>(R.id.tv_order_no_send_number).visibility =
            if (data.porwarding <= 0) View.INVISIBLE else View.VISIBLE
        //待收货显隐
        requireView().findViewById<AppCompatTextView>(R.id.tv_order_no_get_number).visibility =
            if (data.shipped <= 0) View.INVISIBLE else View.VISIBLE
        //待自提显隐
        requireView().findViewById<AppCompatTextView>(R.id.tv_order_get_number).visibility =
            if (data.received > 0) View.VISIBLE else View.INVISIBLE
        //物流详情
        var status = data.logistics?.status
        // The logistics status text may carry a bracketed prefix that is split off into its own
        // label. For example, "[Shipped]Arrived at hub" gives statusDown "Shipped" and status
        // "Arrived at hub".
        var statusDown = ""
        // Text without both brackets is shown whole as the description and leaves the status label
        // empty; a null or empty status clears both labels.
        if (!TextUtils.isEmpty(status)) {
            if (status!!.contains("[") && status.contains("]")) {
                // Takes the characters between the first "[" and the first "]".
                statusDown = status.substring(status.indexOf("[") + 1, status.indexOf("]"))
                // Keeps everything after the first "]" as the description.
                status = status.substring(status.indexOf("]") + 1, status.length)
            }
        } else status = ""
        // Labels are written even when the texts are empty, so stale logistics from an earlier
        // load are cleared.
        requireView().findViewById<AppCompatTextView>(R.id.tvLogisticsStatus).text = statusDown
        requireView().findViewById<AppCompatTextView>(R.id.tvLogisticsDesc).text = status
        // The time comes straight from logistics and is null when logistics is absent.
        requireView().findViewById<AppCompatTextView>(R.id.tvLogisticsTime).text = data.logistics?.time
        //服务电话
        requireView().findViewById<AppCompatTextView>(R.id.tvServicePhone).text = "客服电话：${data.consumer_phone}"
        // The popup number is updated only for a non-empty value, so the previous or default
        // number stays usable.
        if (!TextUtils.isEmpty(data.consumer_phone)) consumerPhone = data.consumer_phone!!
        //老系统订单显隐
        if (TextUtils.isEmpty(data.old_user_id) || TextUtils.equals(data.old_user_id, "0")) requireView().findViewById<CardView>(R.id.cvOldOrder).visibility =
            View.GONE else requireView().findViewById<CardView>(R.id.cvOldOrder).visibility = View.VISIBLE
    }

    /**
     * Unregistering here, paired with registration in init, stops "refresh" events from calling
     * getData after the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
