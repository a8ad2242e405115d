/*
 * Renders wallet transaction rows of RechargeList through BaseMoreDataAdapter, which receives this
 * row layout and holder. Each bind in ViewHolder.setData first writes default text, colours and
 * visibility, then overrides them for the row's trans_action code. Taps go to the base adapter's
 * onItemClickListener2.
 */
package com.brasato.jinhuiaia.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.RechargeList
import com.brasato.jinhuiaia.utils.StateUtils

class AccountDetailAdapter :BaseMoreDataAdapter<RechargeList>(){
    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_account_detail
    }

    inner class ViewHolder(view: View) :BaseHolder<RechargeList>(view) {

        var tvName = view.findViewById<TextView>(R.id.tv_name)
        var tvMoney = view.findViewById<TextView>(R.id.tv_money)
        var tvTime = view.findViewById<TextView>(R.id.tv_time)
        var tvStatus = view.findViewById<TextView>(R.id.tv_status)
        var ivType = view.findViewById<ImageView>(R.id.iv_type)

        init {
            // layoutPosition is read when the tap happens, so the reported index is where the row
            // sits at that moment.
            view.setOnClickListener { onItemClickListener2.onItemClick(view, layoutPosition) }
        }

        override fun setData(data: RechargeList?) {
            super.setData(data)
            // Holders are recycled, so the icon is hidden on every bind and only the
            // failed-recharge branch shows it again; tvStatus is reset the same way below.
            ivType.visibility = View.GONE
            data?.let {

                // Null or empty codes fall back to "0" so parseInt gets a number; any other
                // non-numeric code still makes parseInt throw.
                val trans_action = if(TextUtils.isEmpty(it.trans_action)) "0" else it.trans_action!!

                tvName.text = StateUtils.getWalletState(Integer.parseInt(trans_action)).name.toString()
                tvTime.text = it.created_at_format
                tvStatus.visibility = View.INVISIBLE
                tvName.setTextColor(tvMoney.context.resources.getColor(R.color.app_color_202325))
                tvMoney.setTextColor( tvMoney.context.resources.getColor(R.color.app_color_27CB7A))
                tvMoney.text = "+" + data.user_money

               // The switch reads the raw code, not the fallback, so a null or empty code keeps
               // the default rendering through else.
               when(it.trans_action){

                   "1"->{
                       tvName.text = "订单"+data.order_sn
                       // This forces exactly one leading minus: "12.50" and "-12.50" both show
                       // "-12.50", and an empty amount shows "-0.00".
                       if(TextUtils.isEmpty(data.user_money)) { tvMoney.text = "-0.00"}
                       else if(data.user_money!!.contains("-")){ tvMoney.text = "-" + data.user_money!!.replace("-","")}
                       else { tvMoney.text = "-" + data.user_money!!  }

                       tvStatus.visibility = View.VISIBLE
                       tvStatus.text = "查看详情"
                   }

                   "2"->{
                       // Only sub-action "1" changes the row; other sub-actions keep the default
                       // green "+" amount.
                       if(it.trans_sub_action.equals("1")){
                           tvName.text = "充值失败"
                           tvName.setTextColor(tvMoney.context.resources.getColor(R.color.app_color_FF481B))
                           tvMoney.setTextColor(tvMoney.context.resources.getColor(R.color.app_color_FF481B))
                           tvStatus.text = "重新支付"
                           tvStatus.visibility = View.VISIBLE
                           ivType.visibility = View.VISIBLE
                       }
                   }

                   "3"->{
                       tvMoney.text = "-" + data.user_money
                   }
                   else -> {}
               }
            }

        }
    }
}
