/*
 * Binds message-center rows in a list where each row layout holds two alternative cards: one is
 * shown for is_type "1" items and the other for all remaining items. The holder looks up the
 * title, time, content, image and dot views separately inside each card. setData first makes both
 * cards visible, then hides the unused one and fills the other. Row taps are forwarded with the
 * holder's layout position to onItemClickListener2 when it is set.
 */
package com.brasato.jinhuiaia.adapter

import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.MessageCenter
import com.brasato.jinhuiaia.utils.glide.GlideUtils

class AllMsgAdapter : BaseMoreDataAdapter<MessageCenter>() {
    override fun getItemLayoutId(): Int = R.layout.item_all_msg

    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    inner class ViewHolder(view: View) : BaseHolder<MessageCenter>(view) {

        /**
         * Both cards reuse the same child IDs, so the lookups below are scoped to each card's
         * ConstraintLayout to get distinct views; a lookup on the row view would find only one of
         * them.
         */
        var notifyMsg = view.findViewById<ConstraintLayout>(R.id.clNotify)
        var promotionMsg = view.findViewById<ConstraintLayout>(R.id.clPromotion)

        // 广告
        var ivImageAd = promotionMsg.findViewById<AppCompatImageView>(R.id.ivImage)
        var tvTitleAd = promotionMsg.findViewById<AppCompatTextView>(R.id.tvTitle)
        var tvTimeAd = promotionMsg.findViewById<AppCompatTextView>(R.id.tvTime)
        var tvContentAd = promotionMsg.findViewById<AppCompatTextView>(R.id.tvContent)
        var viewPointAd = promotionMsg.findViewById<View>(R.id.viewPoint)

        // 订单
        var ivImageOrder = notifyMsg.findViewById<AppCompatImageView>(R.id.ivImage)
        var tvTitleOrder = notifyMsg.findViewById<AppCompatTextView>(R.id.tvTitle)
        var tvTimeOrder = notifyMsg.findViewById<AppCompatTextView>(R.id.tvTime)
        var tvContentOrder = notifyMsg.findViewById<AppCompatTextView>(R.id.tvContent)
        var viewPointOrder = notifyMsg.findViewById<View>(R.id.viewPoint)

        init {
            view.setOnClickListener {
                //点击事件处理
                onItemClickListener2?.onItemClick(
                    view,
                    layoutPosition
                )
            }
        }

        override fun setData(data: MessageCenter?) {
            super.setData(data)
            // A null item returns early, leaving the views with whatever the previous bind set.
            data ?: return

            // Holders are recycled, so both cards are reset to visible before one is hidden;
            // otherwise a card hidden for an earlier item would stay gone.
            notifyMsg.visibility = View.VISIBLE
            promotionMsg.visibility = View.VISIBLE

            // Only the exact string "1" selects the notify card; null or any other value falls to
            // the promotion card.
            if (TextUtils.equals(data.is_type, "1")) {
                promotionMsg.visibility = View.GONE
                GlideUtils.getInstance().loadNoImage(
                    ivImageOrder,
                    data.file_url,
                    R.mipmap.ic_default,
                    AppCache.getRound(),
                    5,
                    ivImageOrder.context
                )

                tvTitleOrder.text = data.title
                tvContentOrder.text = data.description
                tvTimeOrder.text = data.add_time
                // Any haveread other than "2", including null, shows the dot.
                if (TextUtils.equals("2", data.haveread)) {
                    // 未读1 已读2
                    viewPointOrder.visibility = View.GONE
                } else {
                    viewPointOrder.visibility = View.VISIBLE
                }
            } else {
                notifyMsg.visibility = View.GONE

                GlideUtils.getInstance().loadNoImage(
                    ivImageAd,
                    data.file_url,
                    R.mipmap.ic_default,
                    AppCache.getRound(),
                    5,
                    ivImageAd.context
                )

                tvTitleAd.text = data.title
                tvContentAd.text = data.description
                tvTimeAd.text = data.add_time
                if (TextUtils.equals("2", data.haveread)) {
                    // 未读1 已读2
                    viewPointAd.visibility = View.GONE
                } else {
                    viewPointAd.visibility = View.VISIBLE
                }
            }
        }
    }
}
