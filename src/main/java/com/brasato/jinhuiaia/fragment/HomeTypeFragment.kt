/*
 * Shows goods categories as image tabs over a swipeable pager, with one pull-to-refresh grid page
 * per category. On init it fetches the category list once. On success it builds, for each category
 * in order, a page view, an adapter and a refresh layout, stored at the same index in three
 * parallel lists, plus a matching tab. Selecting a tab records its index and category id, and
 * loads that page's grid only the first time the index is seen. One GoodsModel serves every
 * request, each set up with getGoodsTypeData before getResult is called.
 */
package com.brasato.jinhuiaia.fragment

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.GoodsActivity
import com.brasato.jinhuiaia.adapter.GoodsTypeAdapter
import com.brasato.jinhuiaia.adapter.ThePagerAdapter
import com.brasato.jinhuiaia.base.BaseFragment
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.GoodsType
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.GoodsModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.glide.GlideUtils
import com.brasato.jinhuiaia.view.Recycler.EmptyRecyclerView
import com.brasato.jinhuiaia.view.Recycler.FullyGridLayoutManager
import com.brasato.jinhuiaia.view.Recycler.SpaceItemDecoration_gridview
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaia.view.pullableview.PullToRefreshLayout
import com.brasato.jinhuiaia.view.tablayout.TabLayoutImg
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_home_type.*

class HomeTypeFragment : BaseFragment() {
    // Index of the selected tab. It stays 0 through the first tab selection event, and the refresh
    // listeners read it at the moment a pull happens.
    private var current_position: Int = 0
    private var tag_value: String? = null
    private var types: MutableList<GoodsType> = ArrayList()
    // Category id of the selected tab, set on each selection and passed as the request argument
    // for that page's loads.
    private var status = ""
    // Tab indices whose page has already had its first load, checked in onTabSelected so that
    // switching back to a tab sends no new request.
    private val positions = ArrayList<Int>()
    // Assigned in initNavigation, so only the tab listener and getData, which run after it, may
    // read it; index i belongs to tab i.
    internal lateinit var pullToRefreshLayouts: MutableList<PullToRefreshLayout>
    private var mViewList: MutableList<View> = ArrayList()
    // One adapter per tab, added by setView in tab order, so getData finds a page's adapter by tab
    // index.
    private var adapter: MutableList<GoodsTypeAdapter> = ArrayList()
    private var titles: MutableList<String> = ArrayList()
    private var icons: MutableList<String> = ArrayList()
    private var mInflater: LayoutInflater? = null
    val model = GoodsModel()
    // True until the first tab selection event has been handled.
    private var isOneB = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_type
    }

    override fun immersionStatusBarView(): View {
        return this.requireView().findViewById(R.id.view_statusBar_type)
    }

    override fun needNoImmersion(): Boolean = true

    override fun init() {
        initData()
        // The all-products label opens GoodsActivity with a fixed title and id, independent of the
        // fetched tab data.
        tv_type_all.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                GoodsActivity.startThis(activity as BasicActivity, "全部产品", "483")
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Baidu and Umeng page timing start here and end in onPause, so each visible stretch of
        // the fragment is counted in both.
        StatService.onPageStart(activity, "分类")
        MobclickAgent.onPageStart(UMengCache.homeTypeFragment)
    }

    override fun onPause() {
        super.onPause()
        StatService.onPageEnd(activity, "分类")
        MobclickAgent.onPageEnd(UMengCache.homeTypeFragment)
    }

    private fun initData() {
        //导航栏数据
        getTabData()
    }

    // Loads the category list behind a loading dialog. If the reply is empty, nothing is built, so
    // no tabs or pages appear.
    private fun getTabData() {
        model.getGoodsTypeData("")
        showLoadingDialog()
        (model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                types.addAll(GsonUtil.getObjectList(bean.data, GoodsType::class.java))
                if (!types.isEmpty()) {
                    for (type in types) {
                        // Each title joins name and icon with ###; for example, name A and icon
                        // b.png give A###b.png. ThePagerAdapter receives these strings.
                        titles.add(type.cat_name + "###" + type.touch_icon)
                        icons.add(type.touch_icon)
                    }
                    tag_value = types[0].cat_id
                    // Built only after the list is known, because one tab and one page are made
                    // per category.
                    initNavigation()
                }
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        }))
    }

    private fun initNavigation() {
        //初始化视图，设置适配器
        mInflater = LayoutInflater.from(mContext)
        pullToRefreshLayouts = ArrayList()
        for (i in types.indices) {
            // Inflated without a parent. The pager gets the view through mViewList, at the same
            // index as its tab.
            val root = mInflater!!.inflate(R.layout.layout_view_pager_goods_type_item, null)
            mViewList.add(root)
            val rly_erv_empty = root.findViewById<RelativeLayout>(R.id.rly_erv_empty)
            val rv_content = root.findViewById<EmptyRecyclerView>(R.id.rv_content)
            val swipeRefreshLayout = root.findViewById<PullToRefreshLayout>(R.id.swipeRefreshLayout)
            pullToRefreshLayouts.add(swipeRefreshLayout)
            setView(rv_content, rly_erv_empty, i)

            // Pulls read current_position and status at pull time, so they target the selected
            // tab's adapter, while the layout passed on is this page's own; refresh uses mode 1
            // and load more uses mode 2.
            swipeRefreshLayout.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {
                override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout) {
                    getData(current_position, 1, status, swipeRefreshLayout)
                }

                override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout) {
                    getData(current_position, 2, status, swipeRefreshLayout)
                }
            })

            // Tabs are added in the same loop order as the pages, which keeps each tab's position
            // equal to its list index.
            this.requireView().findViewById<TabLayoutImg>(R.id.tl_navigation_type).addTab(tl_navigation_type.newTab().setCustomView(getTabView(i)))
        }

        tl_navigation_type.addOnTabSelectedListener(object : TabLayoutImg.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayoutImg.Tab) {
                // On the first event, the tab at the initial index is selected and
                // current_position is not changed; later events take the position of the selected
                // tab.
                if (isOneB) {
                    val tab = tl_navigation_type.getTabAt(current_position)
                    tab!!.select()
                    isOneB = false
                } else {
                    current_position = tab.position
                }
                status = types[current_position].cat_id
                var isChange = false
                // Linear search of positions; for example, after visiting tabs 0 and 2, selecting
                // 2 again finds it and skips the load.
                for (integer in positions) {
                    if (integer == current_position) {
                        isChange = true
                    }
                }
                if (!isChange) {
                    // Mode 0 marks a tab's first load, the only mode that shows the loading
                    // dialog.
                    getData(current_position, 0, status, pullToRefreshLayouts[current_position])
                    positions.add(current_position)
                }
            }

            override fun onTabReselected(tab: TabLayoutImg.Tab) {

            }

            override fun onTabUnselected(tab: TabLayoutImg.Tab) {

            }

        })

        val tabLayoutAdapter = ThePagerAdapter(mViewList, titles)
        view_pager_type.setAdapter(tabLayoutAdapter)
        //设置让Tablayout与ViewPager进行绑定
        tl_navigation_type!!.setupWithViewPager(view_pager_type)

    }

    private fun getTabView(position: Int): View {
        val type = types[position]
        val text = type.cat_name
        val class_id = type.cat_id
        val img = type.touch_icon
        val root = LayoutInflater.from(mContext).inflate(R.layout.layout_tab_img_item, null)
        val iv_img = root.findViewById<ImageView>(R.id.iv_img)
        val tv_text = root.findViewById<TextView>(R.id.tv_text)
        // The icon is loaded into the image view through GlideUtils with AppCache.normal, and the
        // category name fills the text view.
        GlideUtils.getInstance().loadImage(iv_img, img, AppCache.normal, mContext)
        tv_text.setText(text)
        return root
    }


    // Creates this page's adapter and grid: two columns, nested scrolling off, an empty view shown
    // in place of the list when it has no items, a transparent row divider with spacing 40, and a
    // grid decoration drawn with shape_item_ge.
    private fun setView(rv_content: EmptyRecyclerView, rly_erv_empty: RelativeLayout, position: Int) {
        val adapter = GoodsTypeAdapter()
        this.adapter.add(adapter)
        rv_content.setEmptyView(rly_erv_empty)
        val layoutManager = FullyGridLayoutManager(mContext, 2)
        rv_content.setLayoutManager(layoutManager)
        rv_content.setNestedScrollingEnabled(false)
        rv_content.adapter = adapter
        rv_content.setEmptyView(rly_erv_empty)
        rv_content.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext)
                .color(Color.TRANSPARENT)
                .space(40)
                .build())

        var drawable = ContextCompat.getDrawable(mContext, R.drawable.shape_item_ge);
        var spaceItemDecoration = SpaceItemDecoration_gridview(mContext, 0, 20)
        spaceItemDecoration.setDrawable(drawable!!);
        rv_content.addItemDecoration(spaceItemDecoration);

        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // The item at the clicked position is cast to GoodsType, and its name and id open
                // GoodsActivity.
                GoodsActivity.startThis(activity as BasicActivity, (adapter.dataRange[position] as GoodsType).cat_name, (adapter.dataRange[position] as GoodsType).cat_id)

            }

            override fun onItemLongClick(view: View, position: Int) {

            }

        })

    }


    // refresh is 0 for a tab's first load, 1 for pull-to-refresh and 2 for load more; position
    // picks the adapter, and status is the request argument.
    private fun getData(position: Int, refresh: Int, status: String, pullToRefreshLayout: PullToRefreshLayout) {
        val orderAdapter = adapter[position]
        model.getGoodsTypeData(status)
        if (refresh == 0) {
            //界面加载框
            showLoadingDialog()
        }
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // Refresh state is updated before the reply is handled, with true on success and
                // false on failure, and the mode is passed along.
                setRefreshState(orderAdapter, pullToRefreshLayout, refresh, true)
                val orders = GsonUtil.getObjectList(bean.data, GoodsType::class.java)
                // The reply is the whole list, so it is only added to a page that shows nothing yet.
                if (orderAdapter.itemCount == 0) {
                    orderAdapter.addDataRange(orders)
                }
                // The page counter is reset to 1 after every successful reply, whatever the mode.
                pullToRefreshLayout.setCurrentPage(1)
            }

            override fun onFailed(bean: ResponseBean) {
                setRefreshState(orderAdapter, pullToRefreshLayout, refresh, false)
            }
        })
    }


}
