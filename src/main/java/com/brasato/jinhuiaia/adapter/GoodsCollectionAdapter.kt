/*
 * Binds each GoodsCollection record to a list row showing a thumbnail, name, price, maker and spec
 * text, and sends row, add-to-cart and delete taps to one OnItemClickForCollectionListener. The
 * base adapter gets the row layout from getItemLayoutId and its holders from getHolder. Each
 * holder wires its click handlers once in init and refills its views in setData on every bind. The
 * listener is lateinit, so it must be set through setOnItemClickListener2 before any tap.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.GoodsCollection
import com.brasato.jinhuiaia.interfaces.OnItemClickForCollectionListener
import com.brasato.jinhuiaia.utils.glide.GlideUtils

/**
 * 收藏商品
 */
class GoodsCollectionAdapter : BaseMoreDataAdapter<GoodsCollection>() {

    var isCertification: Boolean = false //是否是认证
    /**
     * Reading this before setOnItemClickListener2 runs throws
     * UninitializedPropertyAccessException, so a tap before then fails.
     */
    lateinit var onItemClickForCollectionListener: OnItemClickForCollectionListener
    /**
     * Stores the flag and redraws every bound row through notifyDataSetChanged.
     */
    fun setIsCertification(isCertification: Boolean) {
        this.isCertification = isCertification
        notifyDataSetChanged()
    }

    fun setOnItemClickListener2(listener: OnItemClickForCollectionListener) {
        this.onItemClickForCollectionListener = listener
    }

    override fun getItemLayoutId(): Int = R.layout.layout_goods_collection_item

    override fun getHolder(itemView: View): BaseHolder<GoodsCollection> {
        return ViewHolder(itemView)
    }

    inner class ViewHolder(view: View) : BaseHolder<GoodsCollection>(view) {
        val iv_img: ImageView = view.findViewById(R.id.iv_img)
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val tv_money_now: TextView = view.findViewById(R.id.tv_money_now)
        val tv_company: TextView = view.findViewById(R.id.tv_company)
        val tv_tag: TextView = view.findViewById(R.id.tv_tag)
        val iv_add_car: ImageView = view.findViewById(R.id.iv_add_car)
        val iv_delete: ImageView = view.findViewById(R.id.iv_delete)

        init {
            // Handlers are attached once per holder, not once per bind, so the position is read
            // from layoutPosition at tap time. A recycled row therefore reports the item it shows
            // now.
            view.setOnClickListener {
                val position = layoutPosition
                onItemClickForCollectionListener.onItemClick(view, position)
            }
            iv_add_car.setOnClickListener {
                val position = layoutPosition
                onItemClickForCollectionListener.addShoppingCar(iv_add_car, position)
            }
            iv_delete.setOnClickListener {
                val position = layoutPosition
                onItemClickForCollectionListener.delete(iv_delete, position)
            }
        }

        override fun setData(data: GoodsCollection) {
            GlideUtils.getInstance().loadImage(
                iv_img, GlideUtils.replaceUrl(data.goods_thumb),
                AppCache.normal, iv_img.context
            )
            tv_name.text = data.goods_name
            // Shows the raw shop_price after a ¥ sign with no formatting, e.g. 12.5 becomes
            // "¥12.5".
            tv_money_now.text = "¥${data.shop_price}"
            tv_company.text = data.goods_sccj
            tv_tag.text = data.goods_gg.toString()
        }
    }
}
