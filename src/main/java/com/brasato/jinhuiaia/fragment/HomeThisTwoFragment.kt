/*
 * Builds a home screen: a goods list whose first item is an inflated header holding a four-column
 * tool grid and a banner ad slot, under a title bar whose icon, search box, height and background
 * change as the outer scroll view moves. init wires views, listeners and ads, then starts three
 * requests; the same reload runs on an EventBus "refresh" string and whenever the fragment is
 * shown again. A successful goods response starts the ad chain, which picks the top slot or falls
 * through to the bottom one. The title animation depends on sizes captured on the first list
 * scroll callback, and updateScrollBg changes no view until then.
 */
package com.brasato.jinhuiaia.fragment

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.GoodsSearchActivity
import com.brasato.jinhuiaia.activity.MsgCenterActivity
import com.brasato.jinhuiaia.adapter.HomeGoodsTwoAdapter
import com.brasato.jinhuiaia.adapter.HomeToolsAdapter
import com.brasato.jinhuiaia.base.BaseFragment
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.entity.HomeGoods
import com.brasato.jinhuiaia.entity.HomeTools
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.HomeModel
import com.brasato.jinhuiaia.utils.ColorUtils
import com.brasato.jinhuiaia.utils.Dp2PxUtil
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.StateUtils
import com.brasato.jinhuiaia.view.Recycler.EmptyRecyclerView
import com.selroren.dsp.listener.BannerAdListener
import com.selroren.dsp.view.BannerAd
import com.umeng.analytics.MobclickAgent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HomeThisTwoFragment : BaseFragment() {
    /**
     * Baseline title, icon and search-box geometry in pixels, taken once by the first RecyclerView
     * scroll callback; updateScrollBg uses them as the unscrolled limits, and all stay zero until
     * that callback runs.
     */
    var titleH = 0
    var headerViewH = 0
    var bgBannerH = 0
    var ivIconX = 0f
    var ivIconY = 0f
    var rlySearchW = 0
    var rlySearchY = 0f
    /**
     * Inflated in initView and added as the adapter's header, so flAd and the tool grid scroll
     * with the goods.
     */
    lateinit var headerView: View
    lateinit var flAd: FrameLayout
    lateinit var bannerAd: BannerAd
    lateinit var bannerAd2: BannerAd
    lateinit var adapter: HomeGoodsTwoAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_this_two
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun immersionStatusBarView(): View {
        return requireView().findViewById(R.id.view_statusBar_this)
    }

    /**
     * Any String posted on EventBus reaches this subscriber, but only "refresh" triggers a reload;
     * registration lasts from init to onDestroyView.
     */
    @Subscribe
    fun event(msg: String) {
        if (TextUtils.equals(msg, "refresh")) {
            getAllData()
        }
    }

    /**
     * Order matters: initView creates headerView, flAd and adapter, which initListener and initAd
     * read. The isRegistered check stops a second init from registering twice.
     */
    override fun init() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initView()
        initListener()
        initAd()
        getAllData()
    }

    private fun getAllData() {
        getData()
    }

    /**
     * When the top slot is enabled, only the top banner loads here and its callbacks decide on the
     * bottom one. Otherwise the top slot is hidden and the bottom decision is made at once.
     */
    private fun getLoadMenuTypeAd() {
        if (StateUtils.isAdMenuTypeVisible()) {
            flAd.visibility = View.VISIBLE
            loadAd()
        } else {
            flAd.visibility = View.GONE
            getLoadBottomTypeAd()
        }
    }

    /**
     * flAd2 is found in the fragment's own view, not in headerView as flAd is.
     */
    private fun getLoadBottomTypeAd() {
        if (StateUtils.isAdBottomTypeVisible()) {
            requireView().findViewById<FrameLayout>(R.id.flAd2).visibility = View.VISIBLE
            loadAd2()
        } else {
            requireView().findViewById<FrameLayout>(R.id.flAd2).visibility = View.GONE
        }
    }

    /**
     * Reloads every time the fragment is shown again after being hidden, e.g. when switched back
     * to through show and hide.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            getAllData()
        }
    }

    /**
     * Starts page timing in both analytics services; onPause ends it under the same names, so the
     * two must stay paired.
     */
    override fun onResume() {
        super.onResume()
        StatService.onPageStart(activity, "主页")
        MobclickAgent.onPageStart(UMengCache.homeThisTwoFragment)
    }

    override fun onPause() {
        super.onPause()
        StatService.onPageEnd(activity, "主页")
        MobclickAgent.onPageEnd(UMengCache.homeThisTwoFragment)
    }

    /**
     * Destroys both banners and unregisters, so a later "refresh" event no longer reaches this
     * fragment once its view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (bannerAd != null) {
            bannerAd.destroy()
        }
        if (bannerAd2 != null) {
            bannerAd2.destroy()
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    private fun initAd() {
        // Top banner: whether it fails or becomes ready, it then calls getLoadBottomTypeAd. Both
        // slots can therefore be visible together, and the bottom one is still tried when the top
        // one fails.
        bannerAd = BannerAd(activity, object : BannerAdListener {
            override fun onAdShow() {
            }

            override fun onAdFailed(p0: String?) {
                flAd.visibility = View.GONE
                getLoadBottomTypeAd()
            }

            override fun onAdClose() {
                flAd.visibility = View.GONE
                if (bannerAd != null) {
                    bannerAd.destroy()
                }
            }

            override fun onAdFinish() {
            }

            override fun onAdReady() {
                flAd.visibility = View.VISIBLE
                getLoadBottomTypeAd()
            }

            override fun onAdClick() {
            }
        })

        // The bottom banner only toggles flAd2's visibility and starts nothing further.
        bannerAd2 = BannerAd(activity, object : BannerAdListener {
            override fun onAdShow() {
            }

            override fun onAdFailed(p0: String?) {
                requireView().findViewById<FrameLayout>(R.id.flAd2).visibility = View.GONE
            }

            override fun onAdClose() {
                requireView().findViewById<FrameLayout>(R.id.flAd2).visibility = View.GONE
                if (bannerAd2 != null) {
                    bannerAd2.destroy()
                }
            }

            override fun onAdFinish() {
            }

            override fun onAdReady() {
                requireView().findViewById<FrameLayout>(R.id.flAd2).visibility = View.VISIBLE
            }

            override fun onAdClick() {
            }
        })

        // Each banner fills its container, with 10dp margins on the left, right and top.
        var params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        params.leftMargin = Dp2PxUtil.dip2px(activity, 10f)
        params.rightMargin = Dp2PxUtil.dip2px(activity, 10f)
        params.topMargin = Dp2PxUtil.dip2px(activity, 10f)
        flAd.addView(bannerAd, params)

        params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        params.leftMargin = Dp2PxUtil.dip2px(activity, 10f)
        params.rightMargin = Dp2PxUtil.dip2px(activity, 10f)
        params.topMargin = Dp2PxUtil.dip2px(activity, 10f)
        requireView().findViewById<FrameLayout>(R.id.flAd2).addView(bannerAd2, params)
    }

    private fun loadAd() {
        // 根据代码位id加载广告
        bannerAd.loadBanner("YOUR_HOME_BANNER_AD_ID")
    }

    private fun loadAd2() {
        // 根据代码位id加载广告
        bannerAd2.loadBanner("YOUR_HOME_BANNER_AD_ID_2")
    }

    /**
     * Starts three independent requests: banners, the tool menu and the goods list. Their
     * callbacks can arrive in any order.
     */
    private fun getData() {
        getData(false)
        homeMenu()
        indexGoodsList()
    }

    private fun initListener() {//设置监听事件
        requireView().findViewById<EmptyRecyclerView>(R.id.rv_content)
            .setOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // remember the title bar's initial layout once
                    if (!isScroll) {
                        titleH = requireView().findViewById<FrameLayout>(R.id.clTitle).height
                        headerViewH = headerView.height
                        bgBannerH = headerViewH
                        ivIconX = requireView().findViewById<RelativeLayout>(R.id.rlIcon).x
                        ivIconY = requireView().findViewById<ImageView>(R.id.iv_icon).y
                        rlySearchW = requireView().findViewById<RelativeLayout>(R.id.rly_search).width
                        rlySearchY = requireView().findViewById<RelativeLayout>(R.id.rly_search).y
                        // The flag flips only once, so later scrolls keep the first-measured
                        // baseline even if the layout changes.
                        isScroll = true
                    }
                }
            })
        // The listener passes only the change since the previous position; updateScrollBg adds it
        // up in its own scrollY.
        requireView().findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
            updateScrollBg(scrollY - oldScrollY)
        }

        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
            }

            override fun onItemLongClick(view: View, position: Int) {
            }
        })

        // Hot-search tap opens the search screen with two empty arguments.
        requireView().findViewById<TextView>(R.id.tv_search_hot).setOnClickListener {
            //热门搜索
            GoodsSearchActivity.startThis(activity as BasicActivity, "", "")
        }

        requireView().findViewById<RelativeLayout>(R.id.rlIcon)
            .setOnClickListener { }
    }

    /**
     * alpha 透明度
     */
    var alphaBg = 0f
    /**
     * Running total of the deltas received, kept here rather than read back from the scroll view.
     */
    var scrollY = 0f
    var isScroll = false
    /**
     * Phase one slides the icon left and fades iv_icon2 as alphaBg grows, and narrows the search
     * box. Once the icon reaches 15dp, phase two lifts the search box and shrinks the title bar by
     * each delta. Every change is clamped between the baseline and the collapsed size.
     */
    private fun updateScrollBg(dy: Int) {
        try {
            scrollY += dy.toFloat()
            // A negative total, such as during overscroll, returns early. The later scrollY <= 0
            // branch therefore runs only at exactly 0.
            if (scrollY < 0) {
                return
            }
            val diffWidth = Dp2PxUtil.dip2px(activity, 110f)

            if (isScroll && titleH > 0) {
                // Example: titleH 200 and scrollY 50 give alphaBg 0.25; with scrollY 300 it is
                // capped at 1.
                alphaBg = scrollY / titleH.toFloat()
                if (alphaBg >= 1) {
                    alphaBg = 1f
                }
                // Example: ivIconX 300 with alphaBg 0.25 gives 225. The result is then clamped
                // between 15dp and the original x.
                var iconGoneX = ivIconX * (1 - alphaBg)
                if (iconGoneX <= Dp2PxUtil.dip2px(activity, 15f)) {
                    iconGoneX = Dp2PxUtil.dip2px(activity, 15f).toFloat()
                }
                if (iconGoneX >= ivIconX) {
                    iconGoneX = ivIconX
                }
                requireView().findViewById<RelativeLayout>(R.id.rlIcon).x = iconGoneX
                requireView().findViewById<ImageView>(R.id.iv_icon2).alpha = 1 - alphaBg
                val paramsRlSearch = requireView().findViewById<RelativeLayout>(R.id.rly_search).layoutParams
                val paramsClTitle = requireView().findViewById<FrameLayout>(R.id.clTitle).layoutParams
                // A non-positive size is MATCH_PARENT or WRAP_CONTENT, not pixels. It is replaced
                // by the measured baseline so the subtraction below works on real pixels.
                if (paramsRlSearch.width <= 0) {
                    paramsRlSearch.width = rlySearchW
                }
                if (paramsClTitle.height <= 0) {
                    paramsClTitle.height = titleH
                }
                // Phase two: the icon has reached its left limit.
                if (requireView().findViewById<RelativeLayout>(R.id.rlIcon).x <= Dp2PxUtil.dip2px(activity, 15f)) {
                    // Within the header height, the search box moves up by dy and the title bar
                    // shrinks by dy; scrolling down (negative dy) reverses both.
                    if (scrollY <= bgBannerH) {
                        requireView().findViewById<RelativeLayout>(R.id.rly_search).y = requireView().findViewById<RelativeLayout>(R.id.rly_search).y - dy
                        paramsClTitle.height = paramsClTitle.height - dy
                    }
                    // The clamps keep the search box between the icon's top and its original y,
                    // and the title height between the icon's bottom plus 10dp and titleH.
                    if (requireView().findViewById<RelativeLayout>(R.id.rly_search).y <= ivIconY) {
                        requireView().findViewById<RelativeLayout>(R.id.rly_search).y = ivIconY
                    }
                    if (paramsClTitle.height <= (ivIconY + requireView().findViewById<ImageView>(R.id.iv_icon).height).toFloat() + Dp2PxUtil.dip2px(activity, 10f)) {
                        paramsClTitle.height =
                            (ivIconY + requireView().findViewById<ImageView>(R.id.iv_icon).height + Dp2PxUtil.dip2px(activity, 10f)).toInt()
                    }
                    if (requireView().findViewById<RelativeLayout>(R.id.rly_search).y >= rlySearchY) {
                        requireView().findViewById<RelativeLayout>(R.id.rly_search).y = rlySearchY
                    }
                    if (paramsClTitle.height >= titleH) {
                        paramsClTitle.height = titleH
                    }
                } else {
                    // Phase one width change applies only while within the title height and while
                    // the search box has not moved above its original y.
                    if (scrollY <= titleH && requireView().findViewById<RelativeLayout>(R.id.rly_search).y >= rlySearchY) {
                        // Each pixel scrolled up removes two pixels of width, so dy 10 narrows the
                        // box by 20. The width is floored at screen width minus 110dp.
                        if (dy > 0 && requireView().findViewById<RelativeLayout>(R.id.rly_search).x <= Dp2PxUtil.dip2px(activity, 55f)) {
                            //上滚 搜索框变小
                            paramsRlSearch.width = paramsRlSearch.width - dy * 2
                            if (activity != null) {
                                if (paramsRlSearch.width <= activity!!.windowManager.defaultDisplay.width - diffWidth) {
                                    paramsRlSearch.width =
                                        activity!!.windowManager.defaultDisplay.width - diffWidth
                                }
                            }
                        }

                        // Scrolling down (negative dy) widens the box by twice the delta; the
                        // check below caps it at rlySearchW.
                        if (dy < 0) {
                            //下滑 搜索框变大
                            paramsRlSearch.width = paramsRlSearch.width - dy * 2
                        }
                        if (paramsRlSearch.width >= rlySearchW) {
                            paramsRlSearch.width = rlySearchW
                        }
                    } else if (scrollY <= 0) {
                        requireView().findViewById<RelativeLayout>(R.id.rly_search).y = rlySearchY
                        paramsRlSearch.width = rlySearchW
                        paramsClTitle.height = titleH
                    }
                }
                // Past the title height, the width is forced to the collapsed minimum, whichever
                // branch ran.
                if (scrollY > titleH && activity != null) {
                    paramsRlSearch.width = activity!!.windowManager.defaultDisplay.width - diffWidth
                }
                // Past the header height, the bar is forced fully collapsed, in case a large fling
                // skipped the clamped steps.
                if (scrollY > bgBannerH) {
                    requireView().findViewById<RelativeLayout>(R.id.rly_search).y = ivIconY
                    paramsClTitle.height =
                        (ivIconY + requireView().findViewById<ImageView>(R.id.iv_icon).height + Dp2PxUtil.dip2px(activity, 10f)).toInt()
                }
                // Example: titleH 200, bgBannerH 600 and scrollY 400 give (400-200)/(600-200) =
                // 0.5 alpha for the title colour.
                if (bgBannerH - titleH > 0) {
                    requireView().findViewById<FrameLayout>(R.id.clTitle)
                        .setBackgroundColor(
                            ColorUtils.getColorWithAlpha(
                                (scrollY - titleH) / (bgBannerH - titleH),
                                resources.getColor(R.color.app_color_1054FF)
                            )
                        )
                } else {
                    // When the header is no taller than the title bar, the ratio would divide by
                    // zero or a negative, so alpha 0 is used instead.
                    requireView().findViewById<FrameLayout>(R.id.clTitle)
                        .setBackgroundColor(
                            ColorUtils.getColorWithAlpha(
                                0f,
                                resources.getColor(R.color.app_color_1054FF)
                            )
                        )
                }
                // Reassigning layoutParams makes the mutated width and height take effect in the
                // next layout pass.
                requireView().findViewById<RelativeLayout>(R.id.rly_search).layoutParams = paramsRlSearch
                requireView().findViewById<FrameLayout>(R.id.clTitle).layoutParams = paramsClTitle
            }
        } catch (e: Exception) {
        }
    }

    /**
     * When bannerList() returns true, the method returns without calling getResult.
     */
    private fun getData(swipe: Boolean) {
        val model = HomeModel()
        if (model.bannerList()) {
            return
        }
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
            }

            override fun onFailed(bean: ResponseBean) {
            }
        })
    }

    /**
     * Requests page "1". On success it replaces the list contents rather than appending, then
     * starts the ad chain. On failure no ad is loaded here.
     */
    private fun indexGoodsList() {
        val model = HomeModel()
        if (model.indexProductList("1")) {
            return
        }
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // Dismisses the dialog that homeMenu shows, whether the request succeeds or fails.
                dismissLoadingDialog()

                val homeBannerDatas =
                    GsonUtil.getObjectList(bean.data, HomeGoods::class.java)
                adapter.clear()
                adapter.addDataRange(homeBannerDatas)

                getLoadMenuTypeAd()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Nullable and only set in initView, so responses use safe calls on it.
     */
    var toolsAdapter: HomeToolsAdapter? = null
    /**
     * Shows the loading dialog only when the request really starts. The menu response itself never
     * dismisses it; indexGoodsList does.
     */
    private fun homeMenu() {
        val model = HomeModel()
        if (model.menuList()) {
            return
        }
        showLoadingDialog()
        model.getResult(
            object : ApiInterface {
                override fun onSuccess(bean: ResponseBean) {
                    val homeTools = GsonUtil.getObjectList(bean.data, HomeTools::class.java)
                    toolsAdapter?.clear()
                    toolsAdapter?.addDataRange(homeTools)
                }

                override fun onFailed(bean: ResponseBean) {
                }
            }
        )
    }

    private fun initView() {
        // The header is inflated without a parent, and the adapter adds it to the list below.
        headerView = layoutInflater.inflate(R.layout.home_banner_title, null)

        flAd = headerView.findViewById<FrameLayout>(R.id.flAd)

        val rvType = headerView.findViewById<EmptyRecyclerView>(R.id.rvType)
        val rvTypeLayout = headerView.findViewById<LinearLayoutCompat>(R.id.rvTypeLayout)
        // Tools are shown in a four-column grid. Nested scrolling is off on both lists so that
        // only the outer NestedScrollView scrolls.
        val rvTypeLayoutManager =
            GridLayoutManager(mContext, 4)
        rvType.layoutManager = rvTypeLayoutManager
        rvType.isNestedScrollingEnabled = false
        toolsAdapter = HomeToolsAdapter(activity as BasicActivity)
        rvType.adapter = toolsAdapter

        // A one-column grid, which gives the goods a plain vertical list.
        val rvContentLayoutManager =
            GridLayoutManager(mContext, 1)
        requireView().findViewById<EmptyRecyclerView>(R.id.rv_content).layoutManager =
            rvContentLayoutManager
        adapter = HomeGoodsTwoAdapter(activity as BasicActivity)
        requireView().findViewById<EmptyRecyclerView>(R.id.rv_content).isNestedScrollingEnabled =
            false
        // The header becomes the list's first item, ahead of the goods.
        adapter.addHeader(headerView)
        requireView().findViewById<EmptyRecyclerView>(R.id.rv_content).adapter = adapter
        requireView().findViewById<EmptyRecyclerView>(R.id.rv_content).recycledViewPool.setMaxRecycledViews(
            -1000,
            0
        )

        // Alpha 0 makes the tool area's background fully transparent.
        rvTypeLayout.setBackgroundColor(
            ColorUtils.getColorWithAlpha(
                0f,
                resources.getColor(R.color.app_color0)
            )
        )

        // The message-centre icon opens its screen through launchActivityForLogin.
        requireView().findViewById<ImageView>(R.id.iv_msg).setOnClickListener {
            //消息中心
            launchActivityForLogin(MsgCenterActivity::class.java)
        }
    }
}
