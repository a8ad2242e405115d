/*
 * Shows MessageCenter entries as rows with an image, title, description, time and an unread dot.
 * Taps reach onItemClickListener2 with the holder's layout position. A null entry returns early
 * and leaves the row's previous contents in place.
 */
package com.brasato.jinhuiaia.adapter

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.MessageCenter
import com.brasato.jinhuiaia.utils.glide.GlideUtils

class PromotionsAdapter: BaseMoreDataAdapter<MessageCenter>(){

    inner class ViewHolder(view: View) : BaseHolder<MessageCenter>(view) {
        var ivImageAd = view.findViewById<AppCompatImageView>(R.id.ivImage)
        var tvTitleAd = view.findViewById<AppCompatTextView>(R.id.tvTitle)
        var tvTimeAd = view.findViewById<AppCompatTextView>(R.id.tvTime)
        var tvContentAd = view.findViewById<AppCompatTextView>(R.id.tvContent)
        var viewPointAd = view.findViewById<View>(R.id.viewPoint)

        override fun setData(data: MessageCenter?) {
            super.setData(data)
            if(null==data){
                return
            }
            // Loads file_url into the image with ic_default passed as the fallback and the
            // AppCache.round style with the value 5.
            GlideUtils.getInstance().loadNoImage(ivImageAd,data?.file_url,R.mipmap.ic_default,AppCache.round, 5,ivImageAd.context );
            tvTitleAd.text = data.title
            tvContentAd.text = data.description
            tvTimeAd.text = data?.add_time
            // Only haveread equal to "2" hides the dot. Any other value, null included, keeps it
            // visible, because TextUtils.equals returns false when one side is null.
            if(TextUtils.equals("2",data?.haveread)){
                viewPointAd.visibility = View.GONE
            }else{
                viewPointAd.visibility = View.VISIBLE
            }
        }

        init {
            view.setOnClickListener{
                // The safe call means a tap does nothing when no listener has been set.
                onItemClickListener2?.onItemClick(view,layoutPosition)
            }
        }

    }

    override fun getHolder(itemView: View?): BaseHolder<MessageCenter> {
        return ViewHolder(itemView!!)
    }

    override fun getItemLayoutId(): Int = R.layout.item_promotions


}
