/*
 * Shows a fixed help menu of categories and their child entries on a vertical EmptyRecyclerView.
 * addData builds the three categories in code and hands them to a CommonProblemAdapter; nothing is
 * loaded from the network. Changing the menu means editing addData.
 */
package com.brasato.jinhuiaia.activity

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.CommonProblemAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.entity.CommonProblem
import com.brasato.jinhuiaia.entity.CommonProblemChild
import com.brasato.jinhuiaia.view.Recycler.EmptyRecyclerView
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration

class CommonProblemActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_common_problem
    }

    override fun immersionStatusBarView(): View? {
        return findViewById(R.id.view_statusBar)
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun init() {
        super.init()
        initView()
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.rly_title_).setBackgroundColor(
            resources.getColor(
                R.color.app_color_1054FF
            )
        );
        findViewById<TextView>(R.id.tv_title).setText("常见问题");
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL //设置成纵向显示即可
        findViewById<EmptyRecyclerView>(R.id.rvContent).layoutManager = linearLayoutManager
        // A transparent divider with zero space leaves no gap between rows.
        findViewById<EmptyRecyclerView>(R.id.rvContent)
            .addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this)
                    .color(Color.TRANSPARENT)
                    .space(0).build()
            )
        // The adapter is a local value, so once initView returns this class holds no reference it
        // could use to change the rows.
        val adapter = CommonProblemAdapter()
        findViewById<EmptyRecyclerView>(R.id.rvContent).adapter = adapter
        adapter.addDataRange(addData())
    }

    /**
     * Returns the categories in display order, with 3, 2 and 4 children; the Boolean is true only
     * on the first child of the first category, and the adapter decides what it means.
     */
    private fun addData(): List<CommonProblem?> {
        val problems: MutableList<CommonProblem?> = ArrayList()
        // The var is reassigned to a new CommonProblem after each add, so earlier list entries are
        // not overwritten.
        var problem = CommonProblem()
        problem.name = "新手上路"
        problem.menus = mutableListOf(
            CommonProblemChild("免费注册", true),
            CommonProblemChild("安全购药", false),
            CommonProblemChild("所需资质", false)
        )
        problems.add(problem)
        problem = CommonProblem()
        problem.name = "配送与支付"
        problem.menus = mutableListOf(
            CommonProblemChild("物流配送", false),
            CommonProblemChild("订单支付", false)
        )
        problems.add(problem)
        problem = CommonProblem()
        problem.name = "服务保证"
        problem.menus = mutableListOf(
            CommonProblemChild("退换货政策", false),
            CommonProblemChild("退换货流程", false),
            CommonProblemChild("退款说明", false),
            CommonProblemChild("关于开票", false)
        )
        problems.add(problem)
        return problems
    }
}
