/*
 * Lists Headlines as a numbered ranking in which each row shows its position plus one and the
 * headline title. The first three rows each get their own number background and every later row
 * shares a fourth. Only the first row shows a tag, and it picks one of two tag views by title
 * length. Taps and long presses are passed to onItemClickListener2 with the row's layoutPosition.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.Headlines

class HeadlinesAdapter : BaseMoreDataAdapter<Headlines>() {

    override fun getHolder(itemView: View?): BaseHolder<Headlines> = ViewHolder(itemView!!)

    override fun getItemLayoutId(): Int = R.layout.layout_headlines_item

    inner class ViewHolder(view: View) : BaseHolder<Headlines>(view) {
        val tv_number: TextView = view.findViewById(R.id.tv_number)
        val tv_content: TextView = view.findViewById(R.id.tv_content)
        val tv_tag: TextView = view.findViewById(R.id.tv_tag)
        val tv_tag02: TextView = view.findViewById(R.id.tv_tag02)

        init {
            view.setOnClickListener {
                onItemClickListener2.onItemClick(
                    view,
                    layoutPosition
                )
            }
            view.setOnLongClickListener {
                onItemClickListener2.onItemLongClick(
                    view,
                    layoutPosition
                )
                // True consumes the long press, so no click follows it.
                true
            }
        }

        override fun setData(data: Headlines) {
            var positions = layoutPosition
            // The rank is one-based, so layoutPosition 4 displays 5.
            tv_number.text = (positions + 1).toString()
            tv_content.text = data.title.toString()

            if (positions == 0) {
                tv_tag.visibility = View.VISIBLE
                tv_number.background = ContextCompat.getDrawable(
                    tv_number.context,
                    R.drawable.shap_bg_headlines_01
                )
                // Titles of 15 or more characters show tv_tag02 instead of tv_tag. For example, a
                // 20-character title hides tv_tag, while a 10-character one shows it.
                if (data.title.length >= 15) {
                    tv_tag02.visibility = View.VISIBLE
                    tv_tag.visibility = View.GONE
                } else {
                    tv_tag02.visibility = View.GONE
                    tv_tag.visibility = View.VISIBLE
                }
            } else {
                // Both tags are hidden explicitly because a holder that once showed the first row
                // can be reused further down.
                tv_tag.visibility = View.GONE
                tv_tag02.visibility = View.GONE
                // Positions 1 and 2 get the second and third backgrounds, and position 3 onward,
                // rank 10 for example, uses the fourth.
                when (positions) {
                    1 -> {
                        tv_number.background = ContextCompat.getDrawable(
                            tv_number.context,
                            R.drawable.shap_bg_headlines_02
                        )
                    }
                    2 -> {
                        tv_number.background = ContextCompat.getDrawable(
                            tv_number.context,
                            R.drawable.shap_bg_headlines_03
                        )
                    }
                    else -> {
                        tv_number.background = ContextCompat.getDrawable(
                            tv_number.context,
                            R.drawable.shap_bg_headlines_04
                        )
                    }
                }
            }
        }
    }
}
