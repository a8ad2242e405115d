/*
 * Shows a list of category names where the row at clickPosition is bold and has its indicator line
 * visible. clickPosition is private and changes only in the click handler, which records the
 * tapped position before notifying onItemClickListener2.
 */
package com.brasato.jinhuiaia.adapter

import android.graphics.Typeface
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.CategoryList

class GoodsTypeTvAdapter : BaseMoreDataAdapter<CategoryList>() {

    private var clickPosition = 0 //选中下标

    inner class ViewHolder(view: View) : BaseHolder<CategoryList>(view) {
        var tvType: AppCompatTextView = view.findViewById(R.id.tvType)
        var viewLine: View = view.findViewById(R.id.viewLine)

        init {
            view.setOnClickListener {
                // Repeated taps on the current row are ignored. Nothing in this handler rebinds
                // rows, so the new highlight appears once rows are bound again.
                if (clickPosition != layoutPosition) {
                    clickPosition = layoutPosition
                    if (onItemClickListener2 != null) {
                        onItemClickListener2.onItemClick(
                            view,
                            layoutPosition
                        )
                    }
                }
            }
        }

        override fun setData(data: CategoryList?) {
            super.setData(data)
            if (data == null) return
            tvType.text = data.name
            // Both branches set the line and the typeface, so a reused holder never keeps the
            // previous row's look.
            tvType.isSelected = clickPosition == layoutPosition
            if (tvType.isSelected) {
                viewLine.visibility = View.VISIBLE
                tvType.typeface = Typeface.DEFAULT_BOLD
            } else {
                viewLine.visibility = View.INVISIBLE
                tvType.typeface = Typeface.DEFAULT
            }
        }
    }

    override fun getHolder(itemView: View?): BaseHolder<CategoryList> {
        return ViewHolder(itemView!!)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_goods_type_tv
    }
}
