/*
 * Builds the account page: it asks UserInfoModel for the user's personal data and writes the
 * parsed UserPersonal into the header, order badges, collection and footprint counters, wallet
 * lines, unread-message badges and qualification rows. A reload runs on every resume, each time
 * the fragment is unhidden, and on pull-to-refresh, but only while AppCache reports a login; a
 * logged-out pull resets the header instead. The one piece of state carried between calls is
 * review_status, written by the load callback and read when the company entry is tapped. All taps
 * go through a single onClick that matches the clicked view against looked-up views, and every
 * lookup goes through view!!, so these methods need the fragment's view to exist.
 */
package com.brasato.jinhuiaia.fragment

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.AccountActivity
import com.brasato.jinhuiaia.activity.AccountSwitchingActivity
import com.brasato.jinhuiaia.activity.AddressActivity
import com.brasato.jinhuiaia.activity.CertificationActivity
import com.brasato.jinhuiaia.activity.CouponActivity
import com.brasato.jinhuiaia.activity.FeedbackActivity
import com.brasato.jinhuiaia.activity.GoodsBrowseActivity
import com.brasato.jinhuiaia.activity.GoodsCollectionActivity
import com.brasato.jinhuiaia.activity.HelpActivity
import com.brasato.jinhuiaia.activity.InvoiceActivity
import com.brasato.jinhuiaia.activity.NewsActivity2
import com.brasato.jinhuiaia.activity.OrderActivity
import com.brasato.jinhuiaia.activity.SuccessfulActivity
import com.brasato.jinhuiaia.activity.UserInfoActivity
import com.brasato.jinhuiaia.activity.Wallet2Activity
import com.brasato.jinhuiaia.activity.WalletIntegralActivity
import com.brasato.jinhuiaia.activity.WebActivity
import com.brasato.jinhuiaia.application.TheApplication
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.BaseFragment
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.UserPersonal
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.UserInfoModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.UserServiceUtils
import com.brasato.jinhuiaia.utils.glide.GlideUtils
import com.brasato.jinhuiaia.view.SwipeRefresh.SwipeRefreshLayoutT
import com.umeng.analytics.MobclickAgent

class HomeMyFragment : BaseFragment(), View.OnClickListener {
    /**
     * Shared request model; getData first asks it whether to skip the load, then hands it the
     * callback that fills the page.
     */
    val model: UserInfoModel
    /**
     * Request code passed to launchActivityForResult when the settings icon is tapped.
     */
    val get_data_again = 101
    /**
     * Last review status received from the server; it starts empty in the init block and stays
     * empty until a load succeeds with data, so before that a tap on the company entry shows no
     * toast.
     */
    var review_status: String
    /**
     * Layout inflated for this fragment; every id looked up below has to exist in it, or the
     * lookup returns null and the call on it fails.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_home_my
    }

    /**
     * Returns the status-bar placeholder from the inflated layout; the !! throws if this is called
     * before the view exists or after it is destroyed.
     */
    override fun immersionStatusBarView(): View {
        return view!!.findViewById(R.id.view_statusBar_my)
    }

    override fun needNoImmersion(): Boolean {
        return true
    }

    /**
     * Only wires listeners; loading is left to onResume, onHiddenChanged and pull-to-refresh.
     */
    public override fun init() {
        initListener()
    }

    /**
     * Fragments switched with hide and show do not get onResume again, so this hook reloads the
     * data each time the page becomes visible, and only for a logged-in user.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (AppCache.isLogin()) {
                getData(false)
            }
        }
    }

    /**
     * Reloads on every resume when logged in, after starting the page for both analytics
     * libraries.
     */
    override fun onResume() {
        super.onResume()
        // Page start here and page end in onPause use the same page name so each library can pair
        // them; renaming one side without the other breaks the pairing.
        StatService.onPageStart(activity, "我的")
        MobclickAgent.onPageStart(UMengCache.homeMyFragment)
        if (AppCache.isLogin()) {
            getData(false)
        }
    }

    override fun onPause() {
        super.onPause()
        // Closes the pages opened in onResume, in the same order.
        StatService.onPageEnd(activity, "我的")
        MobclickAgent.onPageEnd(UMengCache.homeMyFragment)
    }

    /**
     * @param isRefresh true:下拉刷新
     * false:其它地方
     */
    private fun getData(isRefresh: Boolean) {
        // When this returns true the method exits before any request, so neither callback runs and
        // only the pull-to-refresh spinner is stopped here.
        if (model.getUserPersonal()) {
            if (isRefresh) {
                view!!.findViewById<SwipeRefreshLayoutT>(R.id.swipe_layout_my)
                    .isRefreshing = false
            }
            return
        }
        // Both callbacks stop the spinner only for a pull-to-refresh call, so isRefresh has to be
        // true exactly when the swipe layout is refreshing; a load from onResume or
        // onHiddenChanged leaves the spinner alone.
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // Stopped before parsing, so the spinner ends even when the body yields no data.
                if (isRefresh) {
                    view!!.findViewById<SwipeRefreshLayoutT>(R.id.swipe_layout_my)
                        .isRefreshing = false
                }
                // Parses the response's data field into UserPersonal; when that gives null, the
                // block below is skipped and the page keeps the values from the previous load.
                val data: UserPersonal? = GsonUtil.getInstance().fromJson<UserPersonal>(
                    bean.getData(),
                    UserPersonal::class.java
                )
                if (data != null) {
                    // Stored for onClick, which checks it for "2" and "3" before opening the
                    // certification screen.
                    review_status = data.review_status
                    // Avatar drawn with the circle transform from AppCache, the same one setNoUser
                    // uses for the logged-out placeholder.
                    GlideUtils.getInstance().loadImage(
                        view!!.findViewById(R.id.iv_header),
                        data.user_picture,
                        AppCache.getCircle(),
                        mContext
                    )
                    val nickName: String = data.nick_name
                    // Falls back to user_name when nick_name is empty, e.g. nick_name "" and
                    // user_name "abc" shows "abc".
                    if (!TextUtils.isEmpty(nickName)) {
                        view!!.findViewById<TextView>(R.id.tv_name)
                            .text = nickName
                    } else {
                        view!!.findViewById<TextView>(R.id.tv_name)
                            .text = data.user_name
                    }
                    // Company name and grade are copied as given, with no empty check.
                    view!!.findViewById<TextView>(R.id.tv_tag)
                        .text = data.company_name
                    view!!.findViewById<TextView>(R.id.tv_vip).text = data.grade

                    //订单待联动相关
                    if (data.order_pending_total > 0) {
                        view!!.findViewById<TextView>(R.id.tv_order_no_pay_number)
                            .setVisibility(View.VISIBLE)
                        view!!.findViewById<TextView>(R.id.tv_order_no_pay_number)
                            .text = data.order_pending_total.toString()
                    } else {
                        view!!.findViewById<TextView>(R.id.tv_order_no_pay_number)
                            .setVisibility(View.GONE)
                    }
                    // Same show-or-hide rule for the shipped count, then for the received and
                    // return counts below.
                    if (data.order_shipped_total > 0) {
                        view!!.findViewById<TextView>(R.id.tv_order_no_send_number)
                            .setVisibility(View.VISIBLE)
                        view!!.findViewById<TextView>(R.id.tv_order_no_send_number)
                            .text = data.order_shipped_total.toString()
                    } else {
                        view!!.findViewById<TextView>(R.id.tv_order_no_send_number)
                            .setVisibility(View.GONE)
                    }
                    if (data.order_received_total > 0) {
                        view!!.findViewById<TextView>(R.id.tv_order_no_get_number)
                            .setVisibility(View.VISIBLE)
                        view!!.findViewById<TextView>(R.id.tv_order_no_get_number)
                            .text = data.order_received_total.toString()
                    } else {
                        view!!.findViewById<TextView>(R.id.tv_order_no_get_number)
                            .setVisibility(View.GONE)
                    }
                    if (data.order_return_total > 0) {
                        view!!.findViewById<TextView>(R.id.tv_order_reture_number)
                            .setVisibility(View.VISIBLE)
                        view!!.findViewById<TextView>(R.id.tv_order_reture_number)
                            .text = data.order_return_total.toString()
                    } else {
                        view!!.findViewById<TextView>(R.id.tv_order_reture_number)
                            .setVisibility(View.GONE)
                    }

                    //我的收藏-我的足迹相关
                    view!!.findViewById<TextView>(R.id.tv_collection)
                        .text = data.collect.toString() + "\n我的收藏"
                    // Counters put the number on the first line and the label after the newline,
                    // e.g. browse 12 shows "12" above "足迹".
                    view!!.findViewById<TextView>(R.id.tv_foot)
                        .text = data.browse.toString() + "\n足迹"
                    // This counter adds two fields: bonus 2 and coupont 3 give "5" above the
                    // label, while the wallet lines below show the two values separately.
                    view!!.findViewById<TextView>(R.id.tv_coupon)
                        .text = (data.bonus + data.coupont).toString() + "\n红包卡券"

                    //我的钱包、卡券相关
                    view!!.findViewById<TextView>(R.id.tv_my_money)
                        .text = "余额:" + data.user_money
                    // Each wallet line appends the raw value to a fixed label by string
                    // concatenation, so the value appears exactly as the field holds it.
                    view!!.findViewById<TextView>(R.id.tv_my_red)
                        .text = "红包:" + data.bonus
                    view!!.findViewById<TextView>(R.id.tv_my_integer)
                        .text = "积分:" + data.pay_points
                    view!!.findViewById<TextView>(R.id.tv_my_coupon)
                        .text = "优惠券:" + data.coupont

                    //消息
                    if (data.unread > 0) {
                        // One unread count drives two badges, tv_news_number and tv_news_number0,
                        // which are shown, filled and hidden together.
                        view!!.findViewById<TextView>(R.id.tv_news_number)
                            .setVisibility(View.VISIBLE)
                        view!!.findViewById<TextView>(R.id.tv_news_number)
                            .text = data.unread.toString()
                        view!!.findViewById<TextView>(R.id.tv_news_number0)
                            .setVisibility(View.VISIBLE)
                        view!!.findViewById<TextView>(R.id.tv_news_number0)
                            .text = data.unread.toString()
                    } else {
                        view!!.findViewById<TextView>(R.id.tv_news_number)
                            .setVisibility(View.GONE)
                        view!!.findViewById<TextView>(R.id.tv_news_number0)
                            .setVisibility(View.GONE)
                    }

                    //证照/资质
                    val qualification: UserPersonal.Qualification = data.qualification
                    // Each qualification row copies one text field of the qualification object as
                    // given.
                    view!!.findViewById<TextView>(R.id.tv_wts).text = qualification.wts
                    view!!.findViewById<TextView>(R.id.tv_yyzz).text = qualification.yyzz
                    view!!.findViewById<TextView>(R.id.tv_yljgxkz).text = qualification.yljg
                    view!!.findViewById<TextView>(R.id.tv_scjyxkz).text = qualification.scxkz
                    view!!.findViewById<TextView>(R.id.tv_gmp).text = qualification.gmp
                    view!!.findViewById<TextView>(R.id.tv_cgwts).text = qualification.cgwts
                    view!!.findViewById<TextView>(R.id.tv_hmwts).text = qualification.hmwtrq
                }
            }

            // On failure nothing on the page changes apart from stopping a pull-to-refresh
            // spinner, so values from the last successful load stay shown.
            override fun onFailed(bean: ResponseBean) {
                if (isRefresh) {
                    view!!.findViewById<SwipeRefreshLayoutT>(R.id.swipe_layout_my)
                        .isRefreshing = false
                }
            }
        })
    }

    private fun initListener() {
        // Spinner colours come from the status-bar colour and its pressed variant.
        view!!.findViewById<SwipeRefreshLayoutT>(R.id.swipe_layout_my)
            .setColorSchemeResources(R.color.statusbar_bg, R.color.statusbar_bg_press)
        view!!.findViewById<SwipeRefreshLayoutT>(R.id.swipe_layout_my)
            .setOnRefreshListener {
                // A pull always ends with the spinner stopped: when logged in, getData(true) stops
                // it on the early return, on success and on failure; when logged out it is stopped
                // here and the header is reset.
                if (AppCache.isLogin()) {
                    getData(true)
                } else {
                    view!!.findViewById<SwipeRefreshLayoutT>(R.id.swipe_layout_my)
                        .isRefreshing = false
                    setNoUser()
                }
            }
        // Every clickable entry is routed to this fragment's onClick; a view added here also needs
        // a branch there, or its tap does nothing.
        view!!.findViewById<ImageView>(R.id.iv_set).setOnClickListener(this)
        view!!.findViewById<FrameLayout>(R.id.fly_news).setOnClickListener(this)
        view!!.findViewById<FrameLayout>(R.id.fly_news0).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.lly_user_info).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_company).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_collection).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_foot).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_coupon).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rly_order_all).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_order_no_pay).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_order_no_send).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_order_no_get).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_order_reture).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rly_zzxx_tag).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rly_wallet_all).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_my_money).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_my_red).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_my_integer).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_my_coupon).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_my_collection).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_my_record).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_my_password).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_my_help).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_my_address).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_my_kefu).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_my_fap).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_my_draw).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_ys).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_fw).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_my_news).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.ll_switching).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_feedback).setOnClickListener(this)
    }

    /**
     * Resets the header to the logged-out look: the bundled head image through the same circle
     * transform, a login prompt in the name field, and the company tag hidden. Badges, counters
     * and qualification rows are left as they were.
     */
    private fun setNoUser() {
        GlideUtils.getInstance().loadResourceImage(
            view!!.findViewById(R.id.iv_header),
            R.mipmap.ic_head, AppCache.getCircle(),
            TheApplication.instance()
        )
        view!!.findViewById<TextView>(R.id.tv_name)
            .text = getString(R.string.app_text_my_please_login2)
        view!!.findViewById<TextView>(R.id.tv_tag).setVisibility(View.GONE)
    }

    override fun onClick(v: View) {
        // Branches are tested in order, each comparing the clicked view with a fresh lookup, so
        // only the first matching id acts and a view with no branch is ignored.
        if (v == view!!.findViewById<ImageView>(R.id.iv_set)) {
            // Opens the user info screen for a result under get_data_again.
            launchActivityForResult(UserInfoActivity::class.java, get_data_again)
        } else if (v == view!!.findViewById<FrameLayout>(R.id.fly_news)) {
            // Three entries, fly_news, fly_news0 and tv_my_news, all open the same message screen.
            launchActivityForLogin(NewsActivity2::class.java)
        } else if (v == view!!.findViewById<FrameLayout>(R.id.fly_news0)) {
            launchActivityForLogin(NewsActivity2::class.java)
        } else if (v == view!!.findViewById<TextView>(R.id.tv_my_news)) {
            launchActivityForLogin(NewsActivity2::class.java)
        } else if (v == view!!.findViewById<LinearLayout>(R.id.lly_user_info)) {
            // 用户信息区域点击不做处理
        } else if (v == view!!.findViewById<TextView>(R.id.tv_company)) {
            // The toast depends on the stored review_status: "2" and "3" each show a message, and
            // an empty or any other value shows none. In every case the certification screen opens
            // afterwards.
            if (!TextUtils.isEmpty(review_status)) {
                if (review_status == "2") {
                    showToast("审核未通过，请重新提交")
                } else if (review_status == "3") {
                    showToast("认证正在审核中")
                }
            }
            launchActivityForLogin(CertificationActivity::class.java)
        } else if (v == view!!.findViewById<TextView>(R.id.tv_collection)) {
            launchActivityForLogin(GoodsCollectionActivity::class.java)
        } else if (v == view!!.findViewById<TextView>(R.id.tv_foot)) {
            launchActivityForLogin(GoodsBrowseActivity::class.java)
        } else if (v == view!!.findViewById<TextView>(R.id.tv_coupon)) {
            launchActivityForLogin(CouponActivity::class.java)
        } else if (v == view!!.findViewById<RelativeLayout>(R.id.rly_order_all)) {
            // Each order entry passes an integer and an order type from AppCache to OrderActivity;
            // the unsent and unreceived entries both pass 2 and differ only in the type.
            OrderActivity.startThis(
                getActivity() as BasicActivity,
                0,
                AppCache.getOrder_type_all()
            )
        } else if (v == view!!.findViewById<TextView>(R.id.tv_order_no_pay)) {
            OrderActivity.startThis(
                getActivity() as BasicActivity,
                1,
                AppCache.getOrder_type_unpay()
            )
        } else if (v == view!!.findViewById<TextView>(R.id.tv_order_no_send)) {
            OrderActivity.startThis(
                getActivity() as BasicActivity,
                2,
                AppCache.getOrder_type_payed()
            )
        } else if (v == view!!.findViewById<TextView>(R.id.tv_order_no_get)) {
            OrderActivity.startThis(
                getActivity() as BasicActivity,
                2,
                AppCache.getOrder_type_deliver()
            )
        } else if (v == view!!.findViewById<TextView>(R.id.tv_order_reture)) {
            OrderActivity.startThis(
                getActivity() as BasicActivity,
                3,
                AppCache.getOrder_type_refund()
            )
        } else if (v == view!!.findViewById<RelativeLayout>(R.id.rly_zzxx_tag)) {
            // Toggles the qualification section: a visible section becomes GONE with the ic_my_bom
            // arrow, and any other state becomes VISIBLE with ic_my_top, so a section left
            // INVISIBLE opens on the next tap.
            if (view!!.findViewById<LinearLayout>(R.id.lly_zzxx).visibility == View.VISIBLE) {
                view!!.findViewById<LinearLayout>(R.id.lly_zzxx).visibility =
                    View.GONE
                view!!.findViewById<ImageView>(R.id.iv_zzxx_right)
                    .setImageResource(R.mipmap.ic_my_bom)
            } else {
                view!!.findViewById<LinearLayout>(R.id.lly_zzxx).visibility =
                    View.VISIBLE
                view!!.findViewById<ImageView>(R.id.iv_zzxx_right)
                    .setImageResource(R.mipmap.ic_my_top)
            }
        } else if (v == view!!.findViewById<RelativeLayout>(R.id.rly_wallet_all)) {
            // Wallet header and the red-packet line only show a not-yet-available toast and open
            // nothing.
            showToast("暂未开通")
        } else if (v == view!!.findViewById<TextView>(R.id.tv_my_money)) {
            launchActivityForLogin(Wallet2Activity::class.java)
        } else if (v == view!!.findViewById<TextView>(R.id.tv_my_red)) {
            showToast("暂未开通")
        } else if (v == view!!.findViewById<TextView>(R.id.tv_my_integer)) {
            launchActivityForLogin(WalletIntegralActivity::class.java)
        } else if (v == view!!.findViewById<TextView>(R.id.tv_my_coupon)) {
            launchActivityForLogin(CouponActivity::class.java)
        } else if (v == view!!.findViewById<TextView>(R.id.tv_my_collection)) {
            launchActivityForLogin(GoodsCollectionActivity::class.java)
        } else if (v == view!!.findViewById<TextView>(R.id.tv_my_record)) {
            launchActivityForLogin(GoodsBrowseActivity::class.java)
        } else if (v == view!!.findViewById<TextView>(R.id.tv_my_password)) {
            launchActivityForLogin(AccountActivity::class.java)
        } else if (v == view!!.findViewById<TextView>(R.id.tv_my_help)) {
            // Help opens through launchActivity, unlike the neighbouring entries that use
            // launchActivityForLogin.
            launchActivity(HelpActivity::class.java)
        } else if (v == view!!.findViewById<TextView>(R.id.tv_my_address)) {
            launchActivityForLogin(AddressActivity::class.java)
        } else if (v == view!!.findViewById<TextView>(R.id.tv_my_kefu)) {
            // Customer service runs only when logged in; for a logged-out user the tap does
            // nothing and shows no prompt.
            if (AppCache.isLogin()) {
                UserServiceUtils.getCustomerService(
                    getActivity() as BaseActivity,
                    view!!.findViewById<TextView>(R.id.tv_my_kefu)
                )
            }
        } else if (v == view!!.findViewById<TextView>(R.id.tv_my_fap)) {
            launchActivityForLogin(InvoiceActivity::class.java)
        } else if (v == view!!.findViewById<TextView>(R.id.tv_my_draw)) {
            // Opens the success screen with a fixed title and the value 101.
            SuccessfulActivity.startThis(
                getActivity() as BasicActivity,
                "验证成功",
                101
            )
        } else if (v == view!!.findViewById<TextView>(R.id.tv_ys)) {
            // Privacy policy and service agreement open the same web screen with a title and a
            // fixed address; the two addresses differ only in article_id.
            WebActivity.startWebActivity(
                getActivity() as BasicActivity,
                "隐私政策",
                "https://shop.example/v1/activity/activity?article_id=9"
            )
        } else if (v == view!!.findViewById<TextView>(R.id.tv_fw)) {
            WebActivity.startWebActivity(
                getActivity() as BasicActivity,
                "服务协议",
                "https://shop.example/v1/activity/activity?article_id=8"
            )
        } else if (v == view!!.findViewById<LinearLayout>(R.id.ll_switching)) {
            launchActivityForLogin(AccountSwitchingActivity::class.java)
        } else if (v == view!!.findViewById<TextView>(R.id.tv_feedback)) {
            launchActivityForLogin(FeedbackActivity::class.java)
        }
    }

    /**
     * Runs during construction, before any lifecycle callback, so model and review_status are set
     * before onResume, a load callback or onClick can read them.
     */
    init {
        model = UserInfoModel()
        review_status = ""
    }
}
