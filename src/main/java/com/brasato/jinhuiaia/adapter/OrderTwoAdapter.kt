/*
 * Binds a list of orders to rows built from R.layout.item_order. Each row shows the order's text
 * fields, a horizontal strip of its products and a horizontal strip of action buttons chosen from
 * the order's status string. Every tap is passed to the one OnItemClickForOrderListener held by
 * the adapter, along with the row's layoutPosition. The listener has to be set before the user
 * taps anything, because each click path dereferences it with !!.
 */
package com.brasato.jinhuiaia.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.Order
import com.brasato.jinhuiaia.enums.OrderStataEnum
import com.brasato.jinhuiaia.interfaces.OnItemClickForOrderListener
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.utils.SystemUtil
import com.brasato.jinhuiaia.view.Recycler.EmptyRecyclerView

/**
 * The base adapter builds the rows through getItemLayoutId and getHolder.
 */
class OrderTwoAdapter(var context: Context) : BaseMoreDataAdapter<Order>() {

    private var tag_type: Int = 1

    /**
     * Stores the type and redraws every row with notifyDataSetChanged.
     */
    fun setType(type: Int) {
        tag_type = type
        notifyDataSetChanged()
    }


    override fun getHolder(itemView: View?): BaseHolder<*> {
        // itemView must not be null here because of the !!.
        return ViewHolder(itemView!!)
    }


    /**
     * Shared by every ViewHolder and every inner strip; each click handler reads it at tap time
     * rather than when the row is bound, so it can be replaced later.
     */
    var onItemClickForOrderListener: OnItemClickForOrderListener? = null
        set(value) {
            field = value
        }

    /**
     * Does the same thing as assigning onItemClickForOrderListener directly.
     */
    fun setOnItemClickListener2(listener: OnItemClickForOrderListener) {
        this.onItemClickForOrderListener = listener
    }



    override fun getItemLayoutId(): Int {
        return R.layout.item_order
    }


    /**
     * Inner class, so it can read the adapter's context and onItemClickForOrderListener.
     */
    inner class ViewHolder(itemview: View) : BaseHolder<Order>(itemview) {

        /**
         * Assigned afresh in setData on each bind, before initView attaches it to rvContent.
         */
        lateinit var adapter: GoodsOrderImgTwoAdapter


        var tvOrderNum: AppCompatTextView

        var tvStatus: AppCompatTextView

        var tvCopy: AppCompatTextView

        var tvNum: AppCompatTextView

        var tvTime: AppCompatTextView

        var tvMoney: AppCompatTextView

        var ivStatus: AppCompatImageView

        var clGoods: ConstraintLayout

        var rvContent: EmptyRecyclerView


        var rvStatus: EmptyRecyclerView
        /**
         * Created once per holder in init and reused on every bind, unlike the product adapter.
         */
        var stataAdapter: OrderStataAdapter


        override fun setData(data: Order?) {
            super.setData(data)
            if (data!=null){
                // Must be created before initView, which reads this lateinit field when it sets
                // rvContent.adapter.
                adapter = GoodsOrderImgTwoAdapter(context)
                initView()
                tvOrderNum.text = data.order_sn
                tvTime.text = data.created_at
                // The amount is shown with a ¥ prefix, and the item count is wrapped in 共…件; for
                // example, items_count 3 gives 共3件.
                tvMoney.text = "¥${data.grand_total}"
                tvStatus.text = data.status_name
                tvNum.text = "共${data.items_count}件"
                // Only status "5" hides the status text and shows the status image instead; any
                // other value does the reverse. INVISIBLE keeps the hidden view's space in the
                // layout.
                if (TextUtils.equals(data.status, "5")) {
                    tvStatus.visibility = View.INVISIBLE
                    ivStatus.visibility = View.VISIBLE
                } else {
                    tvStatus.visibility = View.VISIBLE
                    ivStatus.visibility = View.INVISIBLE
                }
                adapter.setDataRange(data.products)
                // Action buttons shown for each order status
                val list = mutableListOf<OrderStataEnum>()
                // The chain picks the buttons and their left-to-right order. For example, status
                // "4" gives ONCE_MORE, DETAIL, LOGISTICS and RECEIVER. An unlisted value such as
                // "1" gives ONCE_MORE and DETAIL. A null or empty status gives DETAIL alone.
                if (!TextUtils.isEmpty(data.status))
                    if (data.status == "2") {
                        list.add(OrderStataEnum.CANCEL)
                        list.add(OrderStataEnum.ONCE_MORE)
                        list.add(OrderStataEnum.DETAIL)
                    } else if (data.status == "3") {
                        list.add(OrderStataEnum.ONCE_MORE)
                        list.add(OrderStataEnum.DETAIL)
                    } else if (data.status == "4") {
                        list.add(OrderStataEnum.ONCE_MORE)
                        list.add(OrderStataEnum.DETAIL)
                        list.add(OrderStataEnum.LOGISTICS)
                        list.add(OrderStataEnum.RECEIVER)
                    } else if (data.status == "5") {
                        list.add(OrderStataEnum.LOGISTICS)
                        list.add(OrderStataEnum.ONCE_MORE)
                        list.add(OrderStataEnum.DETAIL)
                        list.add(OrderStataEnum.DELET)
                    } else {
                        list.add(OrderStataEnum.ONCE_MORE)
                        list.add(OrderStataEnum.DETAIL)
                    }
                else {
                    list.add(OrderStataEnum.DETAIL)
                }

                // The holder's button adapter is reused, so clear is called before the new list is
                // added.
                stataAdapter.clear()
                stataAdapter.addDataRange(list)
            }

        }

        init {
            // The views are looked up once per holder; setData only writes to them.
            tvOrderNum = itemview.findViewById(R.id.tvOrderNum)
            tvStatus = itemview.findViewById(R.id.tvStatus)
            tvCopy = itemview.findViewById(R.id.tvCopy)
            tvNum = itemview.findViewById(R.id.tvNum)
            tvTime = itemview.findViewById(R.id.tvTime)
            tvMoney = itemview.findViewById(R.id.tvMoney)
            ivStatus = itemview.findViewById(R.id.ivStatus)
            clGoods = itemview.findViewById(R.id.clGoods)
            rvContent = itemview.findViewById(R.id.rvContent)
            rvStatus = itemview.findViewById(R.id.rvStatus)
            stataAdapter = OrderStataAdapter()

            // Copies the text shown in tvOrderNum, which setData fills with order_sn.
            tvCopy.setOnClickListener {  SystemUtil.copyContent(tvCopy.context, tvOrderNum.text.toString()) }
            // Tapping either the goods area or the whole row opens the order through orderLook.
            clGoods.setOnClickListener { onItemClickForOrderListener!!.orderLook(itemview, layoutPosition) }
            itemview.setOnClickListener {
                onItemClickForOrderListener!!.orderLook(
                    itemview,
                    layoutPosition
                )
            }

        }


        /**
         * Runs on every bind. It gives rvContent and rvStatus new horizontal layout managers and
         * re-registers both click listeners.
         */
        private fun initView() {
            val layoutManager = LinearLayoutManager(rvContent.context)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            rvContent.layoutManager = layoutManager
            rvContent.adapter = adapter
            adapter.setOnItemClickListener(object : OnItemClickListener2 {
                override fun onItemClick(view: View, position: Int) {
                    // The position inside the product strip is ignored; the outer row's
                    // layoutPosition tells the listener which order was tapped.
                    onItemClickForOrderListener!!.orderLook(view, layoutPosition)
                }

                override fun onItemLongClick(view: View, position: Int) {
                }
            })
            val layoutManager2 = LinearLayoutManager(rvStatus.context)
            layoutManager2.orientation = LinearLayoutManager.HORIZONTAL
            layoutManager2.isSmoothScrollbarEnabled = true
            rvStatus.layoutManager = layoutManager2
            rvStatus.adapter = stataAdapter
            stataAdapter.setOnItemClickListener(object : OnItemClickListener2 {
                override fun onItemClick(view: View, position: Int) {
                    // Each button maps to one listener method: CANCEL to orderCancel, ONCE_MORE to
                    // orderPayAgain, DETAIL to orderLook, PAY to orderPay, DELET to orderDelete,
                    // LOGISTICS to orderCourier and RECEIVER to orderConfirm. Every one of them
                    // gets the row's layoutPosition.
                    when (stataAdapter.getItem(position)) {
                        OrderStataEnum.CANCEL ->
                            onItemClickForOrderListener!!.orderCancel(
                                view,
                                layoutPosition
                            )
                        OrderStataEnum.ONCE_MORE ->
                            onItemClickForOrderListener!!.orderPayAgain(
                                view,
                                layoutPosition
                            )
                        OrderStataEnum.DETAIL ->
                            onItemClickForOrderListener!!.orderLook(
                                view,
                                layoutPosition
                            )
                        OrderStataEnum.PAY ->
                            onItemClickForOrderListener!!.orderPay(
                                view,
                                layoutPosition
                            )
                        OrderStataEnum.DELET ->
                            onItemClickForOrderListener!!.orderDelete(
                                view,
                                layoutPosition
                            )
                        OrderStataEnum.LOGISTICS ->
                            onItemClickForOrderListener!!.orderCourier(
                                view,
                                layoutPosition
                            )
                        OrderStataEnum.RECEIVER ->
                            onItemClickForOrderListener!!.orderConfirm(
                                view,
                                layoutPosition
                            )

                    }
                }

                // Long presses on a button do nothing.
                override fun onItemLongClick(view: View, position: Int) {
                }
            })
        }
    }
}
