/*
 * Shows each ShoppingCar entry as a cart row and forwards every tap to an
 * OnItemClickForShoppingCarListener together with the row's layout position. The adapter itself
 * never changes the cart data; the listener does that. The ViewHolder fills the row's image, text,
 * prices and checked state in setData. When the quantity field gains focus, the holder registers a
 * soft-keyboard listener on the activity. When the keyboard hides, it rounds the typed quantity up
 * to a multiple of goods_zbz and reports the result through edit. setOnItemClickListener2 must be
 * called before any row is clicked, since every holder handler reads the lateinit listener.
 */
package com.brasato.jinhuiaia.adapter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.ShoppingCar
import com.brasato.jinhuiaia.interfaces.OnItemClickForShoppingCarListener
import com.brasato.jinhuiaia.utils.SoftKeyBoardListener
import com.brasato.jinhuiaia.utils.TimeUtil
import com.brasato.jinhuiaia.utils.glide.GlideUtils

class ShoppingCarAdapter(var activity: Activity) : BaseMoreDataAdapter<ShoppingCar> () {

    /**
     * Reading this before setOnItemClickListener2 has assigned it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onItemClickListener: OnItemClickForShoppingCarListener
    var isStatus: Int =1


    fun setOnItemClickListener2(listener: OnItemClickForShoppingCarListener){
        onItemClickListener = listener;
    }


    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView);
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_shopping_car_item;
    }

    /**
     * Stores the new value, then forces every visible row to rebind through notifyDataSetChanged.
     */
    fun setType(isStatus: Int) {
        this.isStatus=isStatus;
        notifyDataSetChanged();
    }

    inner class ViewHolder  constructor(view: View) : BaseHolder<ShoppingCar>(view) {
        val iv_choose: ImageView = view.findViewById(R.id.iv_choose);
        val iv_img: ImageView = view.findViewById(R.id.iv_img);
        val tv_name: TextView = view.findViewById(R.id.tv_name);
        val iv_delete: ImageView = view.findViewById(R.id.iv_delete);
        val tv_option: TextView = view.findViewById(R.id.tv_option);
        val tv_company: TextView = view.findViewById(R.id.tv_company);
        val tv_tag: TextView = view.findViewById(R.id.tv_tag);
        val tv_lv: TextView = view.findViewById(R.id.tv_lv);
        val tv_sub: TextView = view.findViewById(R.id.tv_sub);
        val tv_add: TextView = view.findViewById(R.id.tv_add);
        val tv_number: EditText = view.findViewById(R.id.tv_number);
        val tv_money_now: TextView = view.findViewById(R.id.tv_money_now);
        val tv_money_old: TextView = view.findViewById(R.id.tv_money_old);


        init {
            // Handlers are attached once per holder, and layoutPosition is read at click time, so
            // a recycled holder reports the position it shows now.
            iv_img.setOnClickListener { onItemClickListener.onItemClick(iv_img,layoutPosition) }
            tv_name.setOnClickListener { onItemClickListener.onItemClick(tv_name,layoutPosition) }
            tv_option.setOnClickListener { onItemClickListener.onItemClick(tv_option,layoutPosition) }
            tv_company.setOnClickListener { onItemClickListener.onItemClick(tv_company,layoutPosition) }
            tv_tag.setOnClickListener { onItemClickListener.onItemClick(tv_tag,layoutPosition) }
            iv_choose.setOnClickListener { onItemClickListener.choose(iv_choose,layoutPosition) }
            tv_sub.setOnClickListener { onItemClickListener.sub(tv_sub,layoutPosition) }
            tv_add.setOnClickListener { onItemClickListener.add(tv_add,layoutPosition) }
            iv_delete.setOnClickListener {onItemClickListener.delete(iv_delete,layoutPosition)}
            // A keyboard listener is registered on every focus gain, not once per holder.
            tv_number.setOnFocusChangeListener { v, hasFocus ->
                if(hasFocus){
                    onKeyBoardListener()
                }
            }



        }

        override fun setData(data: ShoppingCar) {
            var context: Context = iv_img.context
            GlideUtils.getInstance().loadImage(iv_img, GlideUtils.replaceUrl(data.goods_thumb), AppCache.normal,context);
            tv_name.setText(data.goods_name);
            tv_option.setText(data.goods_gg);
            tv_company.setText(data.goods_sccj)
            // When TimeUtil.judgeTimeNow returns true, the same text is built as two spans: the
            // first part in app_color33 and the expiry part in the hint color. Otherwise it is set
            // as plain text.
            if(!TimeUtil.judgeTimeNow(data.goods_yxq)){
                tv_tag.setText("件装量:${data.goods_jzl}  有效期:${TimeUtil.getDateNohh(data.goods_yxq)}")
            }else{
                SpanUtils.with(tv_tag).append("件装量:${data.goods_jzl}  ").setForegroundColor(tv_tag.getResources().getColor(R.color.app_color33))
                        .append("有效期:${TimeUtil.getDateNohh(data.goods_yxq)}").setForegroundColor(tv_tag.getResources().getColor(R.color.hint))
                        .create()
            }

            tv_lv.setText("利润率:${data.profit}")
            tv_number.setText(data.goods_number.toString())
            tv_money_now .setText("¥"+"${data.goods_price}")
            tv_money_old.setText("零售价:¥"+"${data.market_price}")

            // Only is_checked == 1 marks the row selected; any other value clears the selection.
            iv_choose.setSelected(data.is_checked==1);



        }

        fun onKeyBoardListener() {
            SoftKeyBoardListener.setListener(activity, object :
                    SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {

                    //软键盘弹出时，执行这里
                }

                override fun keyBoardHide(height: Int) {
                    //软键盘隐藏时，执行这里
                    if(!TextUtils.isEmpty(tv_number.getText())){
                        // Skips rounding when the list is empty or the position is stale, such as
                        // -1 for a holder no longer bound to an adapter position.
                        if(!dataRange.isEmpty()&&layoutPosition>=0&&layoutPosition<dataRange.size){
                            // Text that is not a whole number, or is too large for a Long, makes
                            // toLong throw NumberFormatException.
                            var parseLong = tv_number.getText().toString().toLong();
                            // The step falls back to 1 when goods_zbz is zero or negative, so the
                            // modulo and division below never divide by zero.
                            var i = if (dataRange[layoutPosition].goods_zbz > 0) dataRange[layoutPosition].goods_zbz else 1;
                            var yu = parseLong % i;
                            var shang = parseLong / i;
                            // A count of zero or less is replaced by goods_zbz.
                            if(parseLong <= 0){
                                parseLong = dataRange[layoutPosition].goods_zbz.toLong();
                                tv_number.setText(dataRange[layoutPosition].goods_zbz.toString());
                            }
                            // Rounds up to the next multiple. For example, with goods_zbz 10,
                            // typing 23 gives yu 3 and shang 2, so the field becomes 30. With the
                            // fallback step of 1, yu is always 0 and nothing is rounded.
                            if(yu > 0){
                                parseLong=(shang+1)* dataRange[layoutPosition].goods_zbz;
                                tv_number.setText(parseLong.toString())
                                tv_number.setSelection(tv_number.text.length)
                            }

                            // Rewrites the field only when its text differs from the number, for
                            // example "007" becomes "7".
                            if(!TextUtils.equals("${parseLong}",tv_number.getText())){
                                tv_number.setText("${parseLong}")
                            }
                        }
                    }else if(layoutPosition>=0&&layoutPosition<dataRange.size){
                        tv_number.setText(dataRange[layoutPosition].goods_zbz.toString())
                    }
                    tv_number.setSelection(tv_number.getText().length)
                    // The value sent to edit is parsed again from the field, so it matches the
                    // text shown after any rounding.
                    if(layoutPosition>=0&&layoutPosition<dataRange.size){
                        onItemClickListener.edit(tv_number,layoutPosition,tv_number.getText().toString().toLong())
                    }
                }
            })
        }
    }
}
