/*
 * Shows common-problem groups as rows, each with a title and a nested vertical list of that
 * group's child entries. On every bind, a row's holder gives its EmptyRecyclerView a new layout
 * manager and a new CommonProblemChildAdapter, then fills it from the group's menus, so a recycled
 * row never keeps the previous group's children.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.CommonProblem
import com.brasato.jinhuiaia.view.Recycler.EmptyRecyclerView
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration

class CommonProblemAdapter : BaseMoreDataAdapter<CommonProblem>() {


    override fun getItemLayoutId(): Int = R.layout.item_common_problem

    /**
     * The item view must not be null; a null view makes the !! throw here.
     */
    override fun getHolder(itemView: View?): BaseHolder<*> = ViewHolder(itemView!!)

    private inner class ViewHolder(view: View) : BaseHolder<CommonProblem>(view) {
        var rvContent = view.findViewById<EmptyRecyclerView>(R.id.rv)
        var tvName = view.findViewById<AppCompatTextView>(R.id.tvName)

        override fun setData(data: CommonProblem?) {
            super.setData(data)
            if (data == null)
                return
            val manager = LinearLayoutManager(rvContent.context)
            manager.orientation = RecyclerView.VERTICAL
            rvContent.layoutManager=manager
            // Recycled rows keep their decorations, so this count check stops a second divider
            // from being stacked on each rebind.
            if (rvContent.itemDecorationCount == 0)
            rvContent.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(rvContent.context)
                    .color(rvContent.context.resources.getColor(R.color.app_color_F2F2F2))
                    .space(2)
                    .build()
            )
            val adapter = CommonProblemChildAdapter()
            rvContent.adapter = adapter
            tvName.text = data.name
            // A null menus list is replaced on the entity itself, so the child adapter is always
            // given a list, which may be empty.
            if (data.menus == null)
                data.menus = mutableListOf()
            adapter.addDataRange(data.menus)
        }
    }
}
