/*
 * Shows the home page tool shortcuts, each HomeTools item with a name and icon, and turns a tap
 * into navigation from the supplied BasicActivity. The click handler reads the tapped item from
 * dataRange by layout position and branches on its type. Type 1 opens a goods list, type 2 maps a
 * keyword in url to one of four screens, and type 3 or any other type opens a web page.
 */
package com.brasato.jinhuiaia.adapter

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.Coupon2Activity
import com.brasato.jinhuiaia.activity.GoodsListActivity
import com.brasato.jinhuiaia.activity.HeadlinesActivity
import com.brasato.jinhuiaia.activity.SeckillOneGoodActivity
import com.brasato.jinhuiaia.activity.Wallet2Activity
import com.brasato.jinhuiaia.activity.WebActivity
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.HomeTools
import com.brasato.jinhuiaia.utils.glide.GlideUtils

class HomeToolsAdapter(var mActivity: BasicActivity): BaseMoreDataAdapter<HomeTools>() {
    override fun getItemLayoutId(): Int {
        return R.layout.item_tools_home
    }

    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }
    inner class ViewHolder(view: View) : BaseHolder<HomeTools?>(view){
        var tvToolsName = view.findViewById<AppCompatTextView>(R.id.tv_tools_name)
        var ivImage = view.findViewById<AppCompatImageView>(R.id.ivImage)
        init {
            view.setOnClickListener {
                // The item is looked up on each tap rather than captured at bind time, so the
                // position must still index dataRange, and a null entry throws on the !!.
                when ((dataRange[layoutPosition]!!).type) {
                    1 -> {
                        val intent = Intent(mActivity,GoodsListActivity::class.java)
                        intent.putExtra("title",dataRange[layoutPosition]!!.name)
                        // The item's url is passed to the goods list as its "type" extra, and its
                        // name as the title.
                        intent.putExtra("type",dataRange[layoutPosition]!!.url.toString())
                        mActivity.startActivity(intent)
                    }
                    // An empty or null url does nothing, and so does any keyword other than
                    // notice, spike, recharge or coupon.
                    2 -> if (!TextUtils.isEmpty((dataRange[layoutPosition]!!).url)) when (dataRange[layoutPosition]!!.url) {
                        "notice" -> {
                            val intent = Intent(mActivity,HeadlinesActivity::class.java)
                            mActivity.startActivity(intent)
                        }
                        "spike" -> {
                            val intent = Intent(mActivity,SeckillOneGoodActivity::class.java)
                            mActivity.startActivity(intent)
                        }
                        "recharge" -> {
                            val intent = Intent(mActivity,Wallet2Activity::class.java)
                            mActivity.startActivity(intent)
                        }
                        "coupon" -> {
                            val intent = Intent(mActivity,Coupon2Activity::class.java)
                            mActivity.startActivity(intent)
                        }
                        else -> {}
                    }
                    // Type 3 and the else branch do the same thing, and both need a non-null name
                    // and url or the !! throws.
                    3 -> {
                        WebActivity.startWebActivity(mActivity,(dataRange[layoutPosition]!!).name!!,(dataRange[layoutPosition]!!).url!!)
                    }
                    else -> WebActivity.startWebActivity(mActivity,(dataRange[layoutPosition]!!).name!!,(dataRange[layoutPosition]!!).url!!)
                }
            }
        }

        override fun setData(data: HomeTools?) {
            super.setData(data)
            // super.setData runs first even for null. A null item then leaves the name and icon
            // from whatever was bound before.
            if (data == null) return
            tvToolsName.text = data.name
            // The icon URL passes through GlideUtils.replaceUrl and loads with the AppCache.circle
            // setting.
            GlideUtils.getInstance().loadImage(ivImage, GlideUtils.replaceUrl(data.icon),
                    AppCache.circle,ivImage.context)
        }
    }
}
