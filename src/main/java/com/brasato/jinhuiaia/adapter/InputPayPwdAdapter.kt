/*
 * Renders one cell per string in its list, and each cell shows only whether its slot holds a
 * value.
 */
package com.brasato.jinhuiaia.adapter

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter

class InputPayPwdAdapter : BaseMoreDataAdapter<String>() {
    override fun getItemLayoutId(): Int {
        return R.layout.item_pwd
    }

    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    private inner class ViewHolder(view: View) : BaseHolder<String>(view) {
        var tvPwd = view.findViewById<AppCompatTextView>(R.id.tvPwd)

        override fun setData(data: String?) {
            super.setData(data)
            // An empty or null string leaves the cell unselected. Any non-empty string, such as
            // "5", selects it for the layout's selected state.
            tvPwd.isSelected = !TextUtils.isEmpty(data)
        }
    }
}
