/*
 * Binds PayList entries into payment-method rows that show an icon, an optional label, a selection
 * mark and an optional balance. A row is marked selected when its payment_method equals payType.
 * Taps go to onItemClickListener2 with the holder's layout position. payType is read only inside
 * setData, so a new value shows only on rows bound after it changes.
 */
package com.brasato.jinhuiaia.adapter

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.SpanUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.PayList
import com.brasato.jinhuiaia.utils.Dp2PxUtil
import com.brasato.jinhuiaia.utils.glide.GlideUtils

/**
 * 支付方式适配器
 */
class PayModelAdapter :BaseMoreDataAdapter<PayList>(){
    /**
     * Holds the payment_method code of the chosen option; it starts at 2, WeChat by the code
     * below, so that row is selected until it is changed.
     */
    var payType = 2

    inner class ViewHolder(view: View): BaseHolder<PayList>(view){
        var ivSelect :AppCompatImageView = view.findViewById(R.id.ivSelect)
        var ivImage :AppCompatImageView = view.findViewById(R.id.ivImage)
        var tvName :AppCompatTextView = view.findViewById(R.id.tvName)
        var tvWallent :AppCompatTextView = view.findViewById(R.id.tvWallent)

        init {
            view.setOnClickListener{
                onItemClickListener2?.onItemClick(it,layoutPosition)
            }
        }

        override fun setData(data: PayList?) {
            super.setData(data)
            if(null==data) return
            ivSelect.isSelected  = payType==data.payment_method
            // The label is cleared first so a reused row keeps no old text. Methods 1 and 2 stay
            // blank and are identified by their icon alone.
            tvName.text = ""
            // 1 = Alipay, 2 = WeChat; other methods show their own name
            if(1!=data.payment_method &&
                2!=data.payment_method){
                tvName.text = data.name
            }
            // With no img, a bundled icon is picked by method. Any other code also replaces the
            // label: method 3 with name "Card" ends up labelled 余额支付 with the wallet icon.
            if(TextUtils.isEmpty(data.img)){
                val obj =when(data.payment_method){
                    2 -> R.mipmap.ico_pay_wx
                    1 -> R.mipmap.ico_pay_alipay
                    else -> {
                        tvName.text = "余额支付"
                        R.mipmap.ico_pay_wallent
                    }
                }
                ivImage.setImageResource(obj)
            }else{
                // A non-empty img is loaded remotely through GlideUtils.replaceUrl, and the local
                // icon choice and label override are skipped.
                GlideUtils.getInstance().loadNoImage(
                    ivImage,
                    GlideUtils.replaceUrl(data.img),
                    AppCache.normal,
                    ivImage.context
                )
            }
            // An empty balance blanks the text. Otherwise the text is built as a red "¥" at 12dp
            // followed by the amount at 14dp, for example "¥" then "25.00".
            if(TextUtils.isEmpty(data.balance)){
                tvWallent.text = ""
            }else{
                SpanUtils.with(tvWallent).append("¥")
                    .setFontSize(Dp2PxUtil.dip2px(tvWallent.context, 12f))
                    .setForegroundColor(
                        tvWallent.context.resources.getColor(R.color.app_color_E62921),
                    )
                    .append(data.balance?:"0.00")
                    .setFontSize(Dp2PxUtil.dip2px(tvWallent.context,14f))
                    .setForegroundColor(
                        tvWallent.context.resources.getColor(R.color.app_color_E62921),
                    )
                    .create()
            }
        }

    }

    override fun getItemLayoutId(): Int = R.layout.item_pay_model

    /**
     * itemView must be non-null, or the !! throws.
     */
    override fun getHolder(itemView: View?): BaseHolder<*> = ViewHolder(itemView!!)
}
