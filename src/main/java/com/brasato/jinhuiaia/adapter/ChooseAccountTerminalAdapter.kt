/*
 * Lists AccountList entries by main_name and address, and marks the row whose position equals
 * clickPosition as selected with a visible check icon. Row taps are only passed on to
 * onItemClickListener2. The adapter does not change clickPosition itself, so the caller sets it
 * and refreshes the rows.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.AccountList

class ChooseAccountTerminalAdapter : BaseMoreDataAdapter<AccountList>() {
    /**
     * -1 matches no row index, so no row is marked until a caller sets one.
     */
    var clickPosition = -1
    override fun getItemLayoutId(): Int {
        return R.layout.item_choose_account_terminal
    }

    override fun getHolder(itemView: View?): BaseHolder<*>? {
        return ViewHolder(itemView!!)
    }

    inner class ViewHolder(view: View) : BaseHolder<AccountList>(view) {
        var tvName = view.findViewById<AppCompatTextView>(R.id.tvName)
        var tvAddress = view.findViewById<AppCompatTextView>(R.id.tvAddress)
        var ivChoose = view.findViewById<AppCompatImageView>(R.id.ivChoose)

        init {
            view.setOnClickListener {
                // Taps are dropped when no listener is set.
                if (onItemClickListener2 != null) {
                    onItemClickListener2.onItemClick(it, layoutPosition)
                }
            }
        }

        override fun setData(data: AccountList?) {
            super.setData(data)
            data?.let {
                tvName.text = data.main_name
                tvAddress.text = data.address
                // Checked on every bind, so after clickPosition changes, a row shows its new state
                // only once it is bound again.
                tvAddress.isSelected = clickPosition == layoutPosition
                tvName.isSelected = clickPosition == layoutPosition

                // INVISIBLE rather than GONE keeps the icon's space, so the text does not shift
                // when the selection moves.
                ivChoose.visibility = if (clickPosition==layoutPosition) View.VISIBLE
                else View.INVISIBLE
            }
        }
    }

}
