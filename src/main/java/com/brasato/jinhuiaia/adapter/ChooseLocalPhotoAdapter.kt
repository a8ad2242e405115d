/*
 * Shows local image paths as rows, loading each one into its ImageView through
 * GlideUtils.loadLocalImage with the AppCache.normal setting.
 */
package com.brasato.jinhuiaia.adapter

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.utils.glide.GlideUtils

class ChooseLocalPhotoAdapter : BaseMoreDataAdapter<String>() {
    override fun getItemLayoutId(): Int {
        return R.layout.item_choose_local_photo
    }

    override fun getHolder(itemView: View?): BaseHolder<*>? {
        return ViewHolder(itemView!!)
    }

    inner class ViewHolder(view: View) : BaseHolder<String>(view) {
        var ivImage = view.findViewById<AppCompatImageView>(R.id.ivImage)

        override fun setData(data: String?) {
            super.setData(data)
            // Null or empty paths load nothing. The !! below runs only after this check, so it
            // cannot throw.
            if (!TextUtils.isEmpty(data)) {
                GlideUtils.getInstance().loadLocalImage(ivImage,
                    data!!,
                    AppCache.normal, ivImage.context)
            }
        }
    }
}
