/*
 * Binds category names into the left column of a goods-type picker and marks the row at
 * clickPosition as selected. Binding compares clickPosition with each row's layoutPosition to set
 * bold text, the indicator line and a grey background, and gives the rows just above and below it
 * rounded white shapes. Taps only report a position through onItemClickListener2, and the
 * highlight moves when clickPosition is reassigned and rows are bound again.
 */
package com.brasato.jinhuiaia.adapter

import android.graphics.Typeface
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.CategoryList

class GoodsTypeLeftAdapter : BaseMoreDataAdapter<CategoryList>() {

    /**
     * Index of the selected row; the click handler below never changes it.
     */
    var clickPosition = 0 //选中下标

    inner class ViewHolder(view: View) : BaseHolder<CategoryList>(view) {
        var tvName: AppCompatTextView = view.findViewById(R.id.tvName)
        var viewLine: View = view.findViewById(R.id.viewLine)
        var clBg: ConstraintLayout = view.findViewById(R.id.clBg)

        init {
            view.setOnClickListener {
                // A tap on the row that is already selected reports nothing.
                if (clickPosition != layoutPosition) {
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
            tvName.text = data.name
            tvName.isSelected = clickPosition == layoutPosition
            if (tvName.isSelected) {
                tvName.typeface = Typeface.DEFAULT_BOLD
            } else {
                tvName.typeface = Typeface.DEFAULT
            }
            viewLine.visibility = if (clickPosition == layoutPosition) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
            // Reset to white first because holders are reused, so a row that was selected, or sat
            // next to the selected one, loses that look when bound elsewhere.
            itemView.setBackgroundColor(itemView.context.resources.getColor(R.color.app_color_white))
            if (clickPosition == layoutPosition) {
                itemView.setBackgroundColor(itemView.context.resources.getColor(R.color.app_color_F2F2F2))
            }
            // These shapes replace the colour set above. With six rows and clickPosition 3, row 2
            // gets the bottom-right shape and row 4 the top-right; with clickPosition 0 only row 1
            // changes, and with 5 only row 4.
            if (clickPosition == 0) {
                if (layoutPosition == clickPosition + 1) {
                    itemView.setBackgroundResource(R.drawable.shape_top_right_white_5)
                }
            } else if (clickPosition == dataRange.size - 1) {
                if (layoutPosition == clickPosition - 1) {
                    itemView.setBackgroundResource(R.drawable.shape_bottom_right_white_5)
                }
            } else {
                if (layoutPosition == clickPosition - 1) {
                    itemView.setBackgroundResource(R.drawable.shape_bottom_right_white_5)
                } else if (clickPosition + 1 == layoutPosition) {
                    itemView.setBackgroundResource(R.drawable.shape_top_right_white_5)
                }
            }
        }
    }

    override fun getHolder(itemView: View?): BaseHolder<CategoryList> {
        return ViewHolder(itemView!!)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_goods_type_left
    }
}
