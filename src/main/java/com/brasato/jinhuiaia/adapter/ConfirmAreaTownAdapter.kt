/*
 * Shows area towns as a vertical chain of rows joined by connector lines, and reports taps by
 * position through onItemClickListener2. The click is wired once per holder; each bind hides the
 * outer line at both ends of the chain.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.AreaTown

class ConfirmAreaTownAdapter : BaseMoreDataAdapter<AreaTown>() {


    override fun getItemLayoutId(): Int = R.layout.item_confirm_area_town

    override fun getHolder(itemView: View?): BaseHolder<*> = ViewHolder(itemView!!)

    inner class ViewHolder(view: View) : BaseHolder<AreaTown>(view) {
        var viewLineTop = view.findViewById<View>(R.id.viewLineTop)

        var viewLineBom: View ?= view.findViewById(R.id.viewLineBom)
        var tvContent = view.findViewById<AppCompatTextView>(R.id.tvContent)

        init {
            view.setOnClickListener {
                onItemClickListener2?.onItemClick(
                    view,
                    layoutPosition
                )
            }
        }

        override fun setData(data: AreaTown?) {
            super.setData(data)

            if (layoutPosition == 0) {
                viewLineTop.visibility = View.INVISIBLE
            } else {
                viewLineTop.visibility = View.VISIBLE
            }

            // With three items, row 0 hides its top line, row 2 hides its bottom line and row 1
            // shows both; the lines are updated even when data is null, because this happens
            // before the null check on data.
            if (layoutPosition == itemCount - 1) {
                viewLineBom?.visibility = View.INVISIBLE
            } else {
                viewLineBom?.visibility = View.VISIBLE
            }

            data?.let {
                tvContent.text = data.region_name
            }
        }
    }
}
