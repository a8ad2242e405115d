/*
 * Binds selectable region rows that show region_name with a check icon visible only when the
 * item's isChecked is true. Row taps are forwarded with the layout position to
 * onItemClickListener2 if one is set, and this adapter never changes isChecked itself.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.AreaTown

class AreaTownAdapter : BaseMoreDataAdapter<AreaTown>() {
    override fun getItemLayoutId(): Int = R.layout.item_choose_area_town

    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    inner class ViewHolder(view: View) : BaseHolder<AreaTown>(view) {
        var tvName = view.findViewById<AppCompatTextView>(R.id.tvName)
        var ivChoose = view.findViewById<AppCompatImageView>(R.id.ivChoose)


        init {
            view.setOnClickListener {
                //点击事件处理
                onItemClickListener2?.onItemClick(
                    view,
                    layoutPosition
                )
            }
        }

        override fun setData(data: AreaTown?) {
            super.setData(data)
            // A null item leaves the recycled row showing its previous name and check state.
            data ?: return

            tvName.text = data.region_name
            ivChoose.visibility = if (data.isChecked) {
                View.VISIBLE
            }else {
                View.INVISIBLE
            }


        }
    }
}
