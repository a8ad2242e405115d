/*
 * Shows a quick-order screen with two tabs, each backed by a child list fragment that is added
 * once and then only shown or hidden. The tab labels carry two counts that arrive as
 * QuickOrderBean events on the main thread; RecommendQuickFragment posts these after it loads
 * data. init must run first: it registers on the default EventBus, builds the children and wires
 * the click listeners, and onDestroyView unregisters. onResume and onPause report page start and
 * end under one key to two analytics services.
 */
package com.brasato.jinhuiaia.fragment

import android.view.View

import androidx.fragment.app.Fragment

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.GoodsSearchActivity
import com.brasato.jinhuiaia.activity.MainV2Activity
import com.brasato.jinhuiaia.activity.MsgCenterActivity
import com.brasato.jinhuiaia.base.BaseFragment
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.entity.QuickOrderBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.utils.Dp2PxUtil
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_quick_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 快捷下单首页
 */
class QuickOrderFragment : BaseFragment() {
    /**
     * Reads the status bar view from the inflated layout, so it only works once the view exists;
     * needImmersion below turns this handling on.
     */
    override fun immersionStatusBarView(): View = view_statusBar_this

    /**
     * Holds both children in tab order; switchFragment walks this list to show one and hide the
     * others, so a child left out of it would never be hidden.
     */
    lateinit var fragments: MutableList<Fragment>
    lateinit var fastQuickFragment: FastQuickFragment
    lateinit var recommendQuickFragment: RecommendQuickFragment

    //近期已采购数量
    var fastCount = 0

    //未采购数量
    var recommendCouunt = 0


    /**
     * Runs on the main thread because it writes to the tab TextViews; the counts are stored so
     * resetState can rebuild the labels later, e.g. fastCount 3 gives 近期已采购 (3).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(orderBean: QuickOrderBean) {
        fastCount = orderBean.fastCount
        recommendCouunt = orderBean.recommendCouunt
        tvFast.text = "近期已采购 (${fastCount})"
        tvRecommend.text = "未采购 (${recommendCouunt})"
    }

    override fun onResume() {
        super.onResume()
        // Each page start here is matched by a page end in onPause under the same key.
        StatService.onPageStart(activity, UMengCache.quickOrderFragment)
        MobclickAgent.onPageStart(UMengCache.quickOrderFragment) //统计页面

    }

    override fun onPause() {
        super.onPause()
        StatService.onPageEnd(activity, UMengCache.quickOrderFragment)
        MobclickAgent.onPageEnd(UMengCache.quickOrderFragment)
    }

    override fun init() {
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        initFragment()
        initListener()
    }

    private fun initFragment() {
        val transaction = childFragmentManager.beginTransaction()
        // Children are looked up first by their class-name tag, the same tag used when adding them
        // below, so a restored instance is reused rather than a duplicate being created.
        fastQuickFragment = childFragmentManager.findFragmentByTag(FastQuickFragment::class.java.name) as? FastQuickFragment ?: FastQuickFragment()
        recommendQuickFragment = childFragmentManager.findFragmentByTag(RecommendQuickFragment::class.java.name) as? RecommendQuickFragment ?: RecommendQuickFragment()
        fragments = ArrayList<Fragment>()
        fragments.add(fastQuickFragment)
        fragments.add(recommendQuickFragment)
        // Both children are added, unless restored, and hidden in one transaction. Switching tabs only changes
        // visibility, so each child keeps its list and page.
        for (fragment in fragments) {
            if (!fragment.isAdded) transaction.add(R.id.fragment_container, fragment, fragment.javaClass.name)
            transaction.hide(fragment)
        }
        // As in checkFast, both tabs are cleared before the first one is selected, but the fast
        // child is shown in this same transaction instead of through switchFragment.
        resetState()
        tvFast.isSelected = true
        viewLine.visibility = View.VISIBLE
        transaction.show(fastQuickFragment)
        transaction.commitAllowingStateLoss()
        val linearParams = rly_search.layoutParams
        // The search box width is the screen width minus 110dp converted to pixels; if 110dp
        // converts to 330px, a 1080px screen gives 750px. activity!! throws when the fragment is
        // not attached.
        linearParams.width = activity!!.windowManager.defaultDisplay.width - Dp2PxUtil.dip2px(activity, 110f)
        rly_search.layoutParams = linearParams
    }

    private fun initListener() {

        tv_search_hot.setOnClickListener {
            GoodsSearchActivity.startThis(activity as BasicActivity, "", "")
        }

        rlFast.setOnClickListener {
            checkFast()
        }
        rlRecommend.setOnClickListener {
            checkRecommend()
        }
        iv_msg.setOnClickListener {
            launchActivityForLogin(MsgCenterActivity::class.java)
        }
        iv_icon.setOnClickListener {
            MainV2Activity.startThisShowHome(activity as BasicActivity)

        }
    }

    private fun checkFast() {
        resetState()
        tvFast.isSelected = true
        viewLine.visibility = View.VISIBLE
        switchFragment(fastQuickFragment)
    }

    private fun checkRecommend() {
        resetState()
        tvRecommend.isSelected = true
        viewLine2.visibility = View.VISIBLE
        switchFragment(recommendQuickFragment)
    }

    /**
     * Clears both selections and underlines, then rewrites both labels from the stored counts;
     * checkFast and checkRecommend then select exactly one tab.
     */
    private fun resetState() {
        tvFast.isSelected = false
        tvRecommend.isSelected = false
        viewLine.visibility = View.INVISIBLE
        viewLine2.visibility = View.INVISIBLE
        tvFast.text = "近期已采购 (${fastCount})"
        tvRecommend.text = "未采购 (${recommendCouunt})"
    }

    /**
     * Compares by identity, so only this exact instance is shown and every other child is hidden,
     * all in a single commit.
     */
    private fun switchFragment(targetFragment: Fragment) {
        val transaction = childFragmentManager.beginTransaction()
        for (fragment in fragments) {
            if (fragment === targetFragment)
                transaction.show(fragment)
            else
                transaction.hide(fragment)
        }
        transaction.commitAllowingStateLoss()
    }

    override fun needImmersion(): Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_quick_order
    }

    /**
     * Undoes the registration made in init, so event() cannot update tab views after the view is
     * destroyed.
     */
    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
