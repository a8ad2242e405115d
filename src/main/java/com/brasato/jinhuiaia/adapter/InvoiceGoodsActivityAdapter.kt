/*
 * Shows a list of activities, each a card with a title, description, spending limit (money), the
 * amount currently chosen and a nested list of goods driven by its own InvoiceGoodsAdapter.
 * Binding a card builds that inner adapter and wires its toggle, step-down, step-up and edit
 * callbacks back to this holder. Each of these callbacks ends by having setMoneyData recompute
 * chooseMoney on the ActivityData and refresh the chosen-amount label. When a toggle or a step up
 * pushes chooseMoney past money, the change is reversed and the over-limit toast is shown.
 */
package com.brasato.jinhuiaia.adapter

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.entity.ActivityData
import com.brasato.jinhuiaia.entity.Data
import com.brasato.jinhuiaia.entity.Goods
import com.brasato.jinhuiaia.interfaces.OnItemClickForShoppingCarListener
import com.brasato.jinhuiaia.utils.StringUtil
import com.brasato.jinhuiaia.view.Recycler.EmptyRecyclerView

/**
 * @description 活动列表
 */
class InvoiceGoodsActivityAdapter(var context: BasicActivity) : BaseMoreDataAdapter<ActivityData>() {
    override fun getHolder(itemView: View?): BaseHolder<ActivityData> {
        return ViewHolder(itemView!!)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_activity
    }

    /**
     * Holds one activity card; the quantity and selection helpers below act on the inner adapter
     * passed to them, not on state kept in the holder.
     */
    inner class ViewHolder(view: View) : BaseHolder<ActivityData>(view) {

        var tvChooseMoney = view.findViewById<AppCompatTextView>(R.id.tvChooseMoney)
        var tvTotalMoney = view.findViewById<AppCompatTextView>(R.id.tvTotalMoney)
        var tvTitle = view.findViewById<AppCompatTextView>(R.id.tvTitle)
        var tvDesc = view.findViewById<AppCompatTextView>(R.id.tvDesc)
        var ivArrow = view.findViewById<AppCompatImageView>(R.id.ivArrow)
        var rvGoods = view.findViewById<EmptyRecyclerView>(R.id.rvGoods)
        /**
         * Toast text shown whenever a change leaves chooseMoney above the activity's money limit.
         */
        var mDesc = "可选药品金额上限不足！"


        /**
         * Clicks on the whole card go to onItemClickListener2 with the current layoutPosition;
         * nothing happens while no listener is set.
         */
        init {
            view.setOnClickListener {
                if (onItemClickListener2 != null) {
                    onItemClickListener2.onItemClick(view, layoutPosition)
                }
            }
        }

        override fun setData(data: ActivityData?) {
            super.setData(data)
            // A fresh layout manager and inner adapter are created on every bind, so a recycled
            // holder never keeps the goods or callbacks of the activity it showed before.
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            rvGoods.layoutManager = layoutManager
            val adapter = InvoiceGoodsAdapter(context)
            rvGoods.adapter = adapter
            adapter.setOnItemClickListener2(object : OnItemClickForShoppingCarListener {
                override fun onItemClick(view: View, position: Int) {
                    choose(view, position)
                }

                // Toggle first, then measure: if the new total exceeds the limit, toggling the
                // same row again restores its previous isCheck and the total is recomputed. E.g.
                // limit 100 and chosen 80: selecting a 30 item gives 110, so it is unchecked back
                // to 80.
                override fun choose(view: View, position: Int) {
                    resetState(adapter, position)
                    //重新计算已选金额
                    setMoneyData(adapter, data)
                    if (data!!.chooseMoney > data.money) {
                        ToastUtils.showShort(mDesc)
                        resetState(adapter, position)
                        setMoneyData(adapter, data)
                    }
                }

                override fun sub(view: View, position: Int) {
                    subNum(adapter, position)

                    adapter.notifyDataSetChanged()
                    setMoneyData(adapter, data)
                    if (data!!.chooseMoney > data.money) {
                        ToastUtils.showShort(mDesc)
                        adapter.notifyDataSetChanged()
                        setMoneyData(adapter, data)
                    }
                }

                override fun add(view: View, position: Int) {
                    addNum(adapter, position)

                    adapter.notifyDataSetChanged()
                    setMoneyData(adapter, data)
                    // An increase that breaks the limit is taken back with subNum, which lowers
                    // the count by one package; addNum has already capped it at saleable_qty.
                    if (data!!.chooseMoney > data.money) {
                        ToastUtils.showShort(mDesc)
                        subNum(adapter, position)
                        adapter.notifyDataSetChanged()
                        setMoneyData(adapter, data)
                    }
                }

                // Only recomputes the total; goodsNumber is not written here and the limit is not
                // checked, so an edit affects the total only if it is already stored in the item's
                // goods_number.
                override fun edit(view: View, position: Int, goodsNumber: Number) {
                    setMoneyData(adapter, data)
                }

                override fun delete(view: View, position: Int) {
                }
            })
            // With null data the inner list stays empty and the labels keep whatever a previous
            // bind wrote.
            if (data != null) {
                //初始化商品、金额、标题、描述和箭头
                adapter.addDataRange(data.list)
                setMoneyData(adapter, data)

                // isGone collapses the card with a right arrow and a hidden goods list; otherwise
                // a down arrow is shown and the list is visible.
                if (data.isGone) {
                    ivArrow.setImageResource(R.mipmap.ico_more_right)
                    rvGoods.visibility = View.GONE
                } else {
                    ivArrow.setImageResource(R.mipmap.ico_more_down)
                    rvGoods.visibility = View.VISIBLE
                }

                tvTitle.text = data.givename
                tvDesc.text = data.des
                // Both amounts go through StringUtil.doubleto2 before the ¥ prefix; tvChooseMoney
                // repeats what setMoneyData has just written.
                tvTotalMoney.text = "¥${StringUtil.doubleto2(data.money)}"
                tvChooseMoney.text = "¥${StringUtil.doubleto2(data.chooseMoney)}"
            }
        }

        /**
         * Steps goods_number up by one mid_sized_package, treating an empty package size as 1 and
         * an empty quantity as one package, so an empty quantity ends at two packages (package 3
         * gives 6). Values are parsed with Long.parseLong, so a non-numeric quantity or package
         * size, or an empty saleable_qty, throws NumberFormatException.
         */
        fun addNum(adapter: InvoiceGoodsAdapter, position: Int) {
            if (TextUtils.isEmpty(adapter.dataRange[position].mid_sized_package)) {
                adapter.dataRange[position].mid_sized_package = "1"
            }
            if (TextUtils.isEmpty(adapter.dataRange[position].goods_number)) {
                adapter.dataRange[position].goods_number =
                    adapter.dataRange[position].mid_sized_package
            }

            // This steps up by one package, e.g. quantity 4 with package 2 becomes 6. A result
            // above saleable_qty is reversed by stepping back down one package.
            adapter.dataRange[position].goods_number = (java.lang.Long.parseLong(adapter.dataRange[position].goods_number) + java.lang.Long.parseLong(
                adapter.dataRange[position].mid_sized_package)).toString()
            //如果实际数量大于目前库存量
            if (java.lang.Long.parseLong(adapter.dataRange[position].goods_number) > java.lang.Long.parseLong(
                    adapter.dataRange[position].saleable_qty)
            ) {
                ToastUtils.showShort("已经超出了当前库存量！")
                adapter.dataRange[position].goods_number = (java.lang.Long.parseLong(adapter.dataRange[position].goods_number) - java.lang.Long.parseLong(
                    adapter.dataRange[position].mid_sized_package)).toString()
            }
        }

        /**
         * Steps down by one package and refuses to go below one package: quantity 2 with package 2
         * drops to 0, shows the minimum-purchase toast and calls addNum to climb back to 2, which
         * also rechecks the stock limit.
         */
        fun subNum(adapter: InvoiceGoodsAdapter, position: Int) {
            if (TextUtils.isEmpty(adapter.dataRange[position].mid_sized_package)) {
                adapter.dataRange[position].mid_sized_package = "1"
            }
            if (TextUtils.isEmpty(adapter.dataRange[position].goods_number)) {
                adapter.dataRange[position].goods_number =
                    adapter.dataRange[position].mid_sized_package
            }

            adapter.dataRange[position].goods_number = (java.lang.Long.parseLong(adapter.dataRange[position].goods_number) - java.lang.Long.parseLong(
                adapter.dataRange[position].mid_sized_package)).toString()
            //如果实际数量小于中包装数量
            if (java.lang.Long.parseLong(adapter.dataRange[position].goods_number) < java.lang.Long.parseLong(
                    adapter.dataRange[position].mid_sized_package)
            ) {
                ToastUtils.showShort("当前商品最低购买量为${adapter.dataRange[position].mid_sized_package}!")
                addNum(adapter, position)
            }
        }

        /**
         * Rebuilds chooseMoney from scratch as the sum of goods_number times sale_price over
         * checked goods only, with an empty sale_price counting as 0. E.g. checked 3 at 12.5 and 2
         * at 4, plus one unchecked item, give 45.5. Null data only shows zero and writes nothing.
         */
        fun setMoneyData(adapter: InvoiceGoodsAdapter, data: Data<Goods>?) {
            if (data == null) {
                tvChooseMoney.text = "¥0.00"
                return
            }
            // Reset before summing so that repeated calls after each change do not accumulate.
            data.chooseMoney = 0.toDouble()
            //累加已选商品金额
            for (goods in adapter.dataRange) {
                if (goods.isCheck) {
                    data.chooseMoney += goods.goods_number.toDouble() * (if (TextUtils.isEmpty(goods.sale_price)) 0.0 else goods.sale_price.toDouble())
                }
            }
            tvChooseMoney.text = "¥${StringUtil.doubleto2(data.chooseMoney)}"
        }

        /**
         * Flips isCheck and redraws the whole inner list; calling it twice on the same position
         * restores the original state, which is how choose undoes an over-limit selection.
         */
        fun resetState(adapter: InvoiceGoodsAdapter, position: Int) {
            adapter.dataRange[position].isCheck = !adapter.dataRange[position].isCheck
            adapter.notifyDataSetChanged()
        }

    }

}
