/*
 * Shows the child entries of a common problem, one row per entry, with its name and an extra
 * right-hand image only when isRight is set.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.CommonProblemChild

class CommonProblemChildAdapter : BaseMoreDataAdapter<CommonProblemChild>() {


    override fun getItemLayoutId(): Int = R.layout.item_common_problem_child

    override fun getHolder(itemView: View?): BaseHolder<*> = ViewHolder(itemView!!)

    private inner class ViewHolder(view: View) : BaseHolder<CommonProblemChild>(view) {
        var tvName = view.findViewById<AppCompatTextView>(R.id.tvName)
        var ivRight = view.findViewById<AppCompatImageView>(R.id.ivRight)

        override fun setData(data: CommonProblemChild?) {
            super.setData(data)
            if (data == null)
                return
            // GONE rather than INVISIBLE, so rows without the image do not keep its space.
            ivRight.visibility = if (data.isRight) View.VISIBLE else View.GONE
            tvName.text = data.name
        }
    }
}
