/*
 * Binds a list of ServicePhone entries into rows that show title, name and mobile number, and
 * passes each row tap to the base adapter's onItemClickListener2 along with the tapped position.
 * The base adapter inflates item_user_service and asks getHolder for a holder for each row. Each
 * holder looks up its views once, and setData fills them again each time the row is reused; null
 * data leaves the views unchanged.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.ServicePhone

class UserServiceAdapter : BaseMoreDataAdapter<ServicePhone>() {
    override fun getHolder(itemView: View?): BaseHolder<*> {
        // itemView must not be null, because a null here throws NullPointerException.
        return ViewHolder(itemView!!)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_user_service
    }

    inner class ViewHolder(view: View) : BaseHolder<ServicePhone>(view) {
        var tvTitle: AppCompatTextView? = null
        var tvName: AppCompatTextView? = null
        var tvPhone: AppCompatTextView? = null
        var ivPhone: AppCompatImageView? = null

        init {
            tvTitle=view . findViewById(R.id.tvTitle)
            tvName=view . findViewById(R.id.tvName)
            tvPhone=view . findViewById(R.id.tvPhone)
            ivPhone=view . findViewById(R.id.ivPhone)

            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Taps that arrive before a listener is set are ignored.
                    if (onItemClickListener2 !== null) {
                        onItemClickListener2.onItemClick(view, layoutPosition)
                    }
                }
            })
        }

        override fun setData(data: ServicePhone?) {
            super.setData(data)
            data?.let {
                tvName!!.text = it.name
                tvPhone!!.text = it.mobile
                tvTitle!!.text = it.title
            }
        }
    }
}
