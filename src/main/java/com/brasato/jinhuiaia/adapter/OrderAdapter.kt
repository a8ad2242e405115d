/*
 * Binds a list of orders to recycled rows: each row shows an order number, a time, an amount, a
 * horizontal strip of goods thumbnails, a status line assembled from several status codes, and a
 * set of action buttons. The tab mode in tag_type decides whether a row is formatted as an
 * ordinary order or as a refund record, and which buttons are shown. Each holder keeps the bound
 * order's is_type in order_status so that its click handlers, wired once at construction, can
 * choose which callback to fire. All taps are reported to onItemClickForOrderListener with the
 * holder's current layout position.
 */
package com.brasato.jinhuiaia.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.OldGoods
import com.brasato.jinhuiaia.entity.OldOrder
import com.brasato.jinhuiaia.interfaces.OnItemClickForOrderListener
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.utils.TimeUtil
import com.brasato.jinhuiaia.view.Recycler.EmptyRecyclerView
import com.brasato.jinhuiaia.view.Recycler.FullyLinearLayoutManager
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration

class OrderAdapter : BaseMoreDataAdapter<OldOrder>() {
    /**
     * Mode of the list: 3 formats rows as refund records and 0, 1 or 2 as ordinary orders. Any
     * other value still formats text as an ordinary order, but no button branch in setData matches
     * it.
     */
    private var tag_type = 1
    /**
     * Every click handler dereferences this with !!, so it must be assigned, directly or through
     * setOnItemClickListener2, before the user taps a row, or the tap throws NullPointerException.
     */
    var onItemClickForOrderListener: OnItemClickForOrderListener? = null

    /**
     * Each bind reads tag_type, so all rows are rebound to pick up the new mode.
     */
    fun setType(tag_type: Int) {
        this.tag_type = tag_type
        notifyDataSetChanged()
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_order_item
    }

    /**
     * The base class passes a nullable view, but the holder needs a real one, so a null here
     * throws.
     */
    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    fun setOnItemClickListener2(listener: OnItemClickForOrderListener) {
        this.onItemClickForOrderListener = listener
    }

    /**
     * Declared inner so that binding and clicks can read the adapter's tag_type and listener.
     */
    internal inner class ViewHolder(view: View) : BaseHolder<OldOrder>(view) {

        val tv_order_sn: TextView = view.findViewById(R.id.tv_order_sn)
        val tv_status: TextView = view.findViewById(R.id.tv_status)

        val tv_order_time: TextView = view.findViewById(R.id.tv_order_time)
        val tv_order_money: TextView = view.findViewById(R.id.tv_order_money)
        val tv_goods_all: TextView = view.findViewById(R.id.tv_goods_all)

        //退款：退款金额
        val tv_money_tag: TextView = view.findViewById(R.id.tv_money_tag)

        val rv_content: EmptyRecyclerView = view.findViewById(R.id.rv_content)

        val btn_00: TextView = view.findViewById(R.id.btn_00)
        val btn_01: TextView = view.findViewById(R.id.btn_01)
        val btn_02: TextView = view.findViewById(R.id.btn_02)
        val btn_03: TextView = view.findViewById(R.id.btn_03)
        val btn_04: TextView = view.findViewById(R.id.btn_04)

        val llGoods: LinearLayout = view.findViewById(R.id.llGoods)

        /**
         * Holds is_type of the order bound last. btn_02 and btn_04 read it at tap time to pick
         * their action, so setData assigns it before anything else.
         */
        var order_status = ""

        /**
         * Must stay declared above the init block: property initializers and init blocks run in
         * source order, so initView would see an unassigned adapter if this moved below it.
         */
        val adapter = GoodsOrderImgAdapter()

        init {
            initView()

            llGoods.setOnClickListener {
                // The position is read when the tap happens, not when the holder is bound, so it
                // follows rows that moved after binding.
                val layoutPosition = layoutPosition
                onItemClickForOrderListener!!.orderLook(view, layoutPosition)
            }

            tv_goods_all.setOnClickListener {
                val layoutPosition = layoutPosition
                onItemClickForOrderListener!!.orderLook(view, layoutPosition)
            }

            btn_00.setOnClickListener {
                val layoutPosition = layoutPosition
                onItemClickForOrderListener!!.orderCancel(view, layoutPosition)
            }

            btn_01.setOnClickListener {
                val layoutPosition = layoutPosition
                onItemClickForOrderListener!!.orderPayAgain(view, layoutPosition)
            }

            // Acts only when order_status is "3". Any other status makes the tap do nothing.
            btn_02.setOnClickListener {
                val layoutPosition = layoutPosition
                if (!TextUtils.isEmpty(order_status)) {
                    when (order_status) {
                        "3" -> onItemClickForOrderListener!!.orderCourier(view, layoutPosition)
                    }//快递
                }
            }

            btn_03.setOnClickListener {
                val layoutPosition = layoutPosition
                onItemClickForOrderListener!!.orderLook(view, layoutPosition)
            }
            // The callback depends on order_status ("1", "3" or "4"). Any other status is ignored.
            btn_04.setOnClickListener {
                val layoutPosition = layoutPosition
                if (!TextUtils.isEmpty(order_status)) {
                    when (order_status) {
                        "1" -> onItemClickForOrderListener!!.orderPay(view, layoutPosition) //付款
                        "3" -> onItemClickForOrderListener!!.orderConfirm(view, layoutPosition) //确认
                        "4" -> onItemClickForOrderListener!!.orderDelete(view, layoutPosition) //删除
                    }
                }
            }
        }

        /**
         * Maps each goods entry to its thumbnail string, in list order. A null or empty list gives
         * an empty list, so the strip is cleared rather than left showing the previous row's
         * images.
         */
        private fun repalceGoodsImg(goods: List<OldGoods>?): List<String> {
            val list = ArrayList<String>()
            if (goods != null && !goods.isEmpty()) {
                for (goods1 in goods) {
                    list.add(goods1.goods_thumb)
                }
            }
            return list
        }

        /**
         * Order matters: order_status is set first because the button logic at the end and the
         * click handlers both depend on it. Nothing is reset when is_type is empty, so a recycled
         * row keeps its earlier texts and buttons.
         */
        override fun setData(data: OldOrder) {
            val context = tv_status.context
            order_status = data.is_type

            if (!TextUtils.isEmpty(order_status)) {
                if (tag_type != 3) {
                    tv_order_sn.text = context.getString(R.string.app_text_order_code) + data.order_sn
                    // add_time is turned into a string, parsed to a long and then formatted for
                    // display.
                    tv_order_time.text = TimeUtil.getDate(TimeUtil.isValidDateToLong(data.add_time.toString(), 0))
                    tv_order_money.text = data.order_amount.toString()

                    // Cleared before refilling because the strip adapter lives as long as the
                    // recycled holder.
                    adapter.clear()
                    adapter.addDataRange(repalceGoodsImg(data.goods_list))
                    // The count is the size of goods_list placed between two fixed fragments. For
                    // example, three goods put "3" between them.
                    tv_goods_all.text = "\u5171" + data.goods_list.size + "\u6b3e"

                    // The status line is built from up to three codes: the order code sets the
                    // text, then the pay and shipping codes each add a comma and a fragment. Codes
                    // that are not listed add nothing.
                    var order_status_text = ""
                    //order_status订单状态
                    if (!TextUtils.isEmpty(data.order_status)) {
                        when (data.order_status) {
                            "0" -> order_status_text = "\u672a\u786e\u8ba4"
                            "1" -> order_status_text = "\u5df2\u786e\u8ba4"
                            "2" -> order_status_text = "\u5df2\u53d6\u6d88"
                            "3" -> order_status_text = "\u65e0\u6548"
                            "4" -> order_status_text = "\u9000\u8d27"
                            "5" -> order_status_text = "\u5df2\u5206\u5355"
                            "8" -> order_status_text = "\u90e8\u5206\u9000\u6b3e"
                        }
                    }
                    //pay_status
                    if (!TextUtils.isEmpty(data.pay_status)) {
                        when (data.pay_status) {
                            "0" -> order_status_text += ",\u672a\u4ed8\u6b3e"
                            "1" -> order_status_text += ",\u4ed8\u6b3e\u4e2d"
                            "2" -> order_status_text += ",\u5df2\u4ed8\u6b3e"
                            "3" -> order_status_text += ",\u90e8\u5206\u4ed8\u6b3e(\u5b9a\u91d1)"
                            "4" -> order_status_text += ",\u5df2\u9000\u6b3e"
                        }
                    }

                    //shipping_status 0未发货 1已发货 2已收货 3配货中 4已发货(部分商品)5配货中
                    if (!TextUtils.isEmpty(data.shipping_status)) {
                        when (data.shipping_status) {
                            "0" -> order_status_text += ",\u672a\u53d1\u8d27"
                            "1" -> order_status_text += ",\u5df2\u53d1\u8d27"
                            "2" -> order_status_text += ",\u5df2\u6536\u8d27"
                            "3" -> order_status_text += ",\u914d\u8d27\u4e2d"
                            "4" -> order_status_text += ",\u5df2\u53d1\u8d27(\u90e8\u5206\u5546\u54c1)"
                            "5" -> order_status_text += ",\u914d\u8d27\u4e2d"
                        }
                    }
                    // Strips the comma left when the order code was unknown. For example,
                    // order_status "9" gives "", pay_status "2" then gives ",X", and the label
                    // shows "X".
                    if (order_status_text.startsWith(",")) {
                        tv_status.text = order_status_text.substring(1, order_status_text.length)
                    } else {
                        tv_status.text = order_status_text
                    }

                } else {
                    //退款单

                    tv_order_sn.text = context.getString(R.string.app_text_order_refund_code) + data.return_sn//退款单号
                    // Unlike ordinary orders, apply_time goes to getDate directly and gets a
                    // string-resource prefix.
                    tv_order_time.text = context.getString(R.string.app_text_order_refund_time) + TimeUtil.getDate(
                        data.apply_time
                    )

                    val agree_apply = data.agree_apply//0待同意 1已同意
                    val refound_status = data.refound_status//1已退款
                    tv_money_tag.text = "\u9000\u6b3e\u91d1\u989d\uff1a"
                    tv_order_money.text = data.should_return
                    //商品列表(goods_list)

                    adapter.clear()
                    adapter.addDataRange(repalceGoodsImg(data.goods_list))
                    // Fixed text: a refund record always shows a count of one, whatever the size
                    // of goods_list.
                    tv_goods_all.text = "\u51711\u6b3e"

                    // Starts with the default wording. Only agree_apply "1" replaces it, and "0"
                    // or any other value keeps it.
                    var order_status_text = "\u5f85\u540c\u610f"
                    if (agree_apply != null) {
                        when (agree_apply) {
                            "0" -> {
                            }
                            "1" -> order_status_text = "\u5df2\u540c\u610f"
                        }
                    }

                    // One of two suffixes is always added: "1" gives the refunded wording, and
                    // null or any other value gives the other.
                    if (refound_status != null) {
                        when (refound_status) {
                            "1" -> order_status_text += ",\u5df2\u9000\u6b3e"
                            else -> order_status_text += ",\u672a\u9000\u6b3e"
                        }
                    } else {
                        order_status_text += ",\u672a\u9000\u6b3e"
                    }
                    tv_status.text = order_status_text

                }

                // In refund mode the look button is shown and relabeled before the tab-specific
                // branch below.
                if (tag_type == 3) {
                    btn_03.visibility = View.VISIBLE
                    btn_03.text = context.getString(R.string.app_text_order_btn_look)
                }

                if (TextUtils.isEmpty(order_status))
                    return
                // Button layout per tab. Buttons not touched for a given tab and status keep
                // whatever a previous bind of this recycled holder left.
                when (tag_type) {
                    0, 1, 2 -> {
                        btn_03.visibility = View.VISIBLE
                        btn_03.text = context.getString(R.string.app_text_order_btn_look)

                        // Status labels line up with the click dispatch: "1" is paired with pay on
                        // btn_04, "3" with courier on btn_02 and confirm on btn_04, and "4" with
                        // delete on btn_04.
                        when (order_status) {
                            "1" -> {
                                btn_00.visibility = View.VISIBLE
                                btn_01.visibility = View.VISIBLE
                                btn_02.visibility = View.GONE
                                btn_04.visibility = View.VISIBLE
                                btn_04.text = context.getString(R.string.app_text_order_btn_pay)

                                btn_00.text = context.getString(R.string.app_text_order_btn_cancel)
                                btn_01.text = context.getString(R.string.app_text_order_btn_pay_again)

                                btn_04.visibility = View.GONE
                            }
                            "2" -> {
                                btn_00.visibility = View.GONE
                                btn_01.visibility = View.VISIBLE
                                btn_02.visibility = View.GONE
                                btn_04.visibility = View.GONE
                                btn_01.text = context.getString(R.string.app_text_order_btn_pay_again)
                            }
                            "3" -> {
                                btn_00.visibility = View.GONE
                                btn_01.visibility = View.VISIBLE
                                btn_02.visibility = View.VISIBLE
                                btn_04.visibility = View.VISIBLE

                                btn_01.text = context.getString(R.string.app_text_order_btn_pay_again) //重新购买
                                btn_02.text = context.getString(R.string.app_text_order_btn_courier)
                                btn_04.text = context.getString(R.string.app_text_order_btn_confirm)
                            }
                            "4" -> {
                                btn_00.visibility = View.GONE
                                btn_01.visibility = View.VISIBLE
                                btn_04.visibility = View.VISIBLE

                                btn_01.text = context.getString(R.string.app_text_order_btn_pay_again)
                                btn_04.text = context.getString(R.string.app_text_order_btn_delete)

                                btn_04.visibility = View.GONE
                            }
                        }
                        btn_01.visibility = View.GONE
                    }

                    3 -> {
                        btn_03.visibility = View.VISIBLE

                        // Only refund rows whose status equals the cached refund type hide the
                        // other action buttons. The others keep their previous visibility.
                        if (order_status == AppCache.order_type_refund) {
                            btn_01.visibility = View.GONE
                            btn_02.visibility = View.GONE
                            btn_04.visibility = View.GONE
                        }
                    }
                }
            }
        }

        /**
         * Called from init once per holder, so the layout manager, divider and strip click handler
         * are set up a single time and reused across binds.
         */
        private fun initView() {
            val linearLayoutManager = FullyLinearLayoutManager(rv_content.context)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            linearLayoutManager.setSmoothScrollbarEnabled(true)
            rv_content.layoutManager = linearLayoutManager
            rv_content.adapter = adapter
            // Adds a transparent gap of 15 between thumbnails, so the divider only spaces the
            // items.
            rv_content.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(rv_content.context)
                    .color(Color.TRANSPARENT)
                    .space(15)
                    .build()
            )
            // A tap on any thumbnail opens the whole order. It reports the outer holder's
            // position, not the index of the tapped image.
            adapter.setOnItemClickListener(object : OnItemClickListener2 {
                override fun onItemClick(view: View, position: Int) {
                    val layoutPosition = layoutPosition
                    onItemClickForOrderListener!!.orderLook(view, layoutPosition)
                }
                // Long presses on thumbnails are accepted but do nothing.
                override fun onItemLongClick(view: View, position: Int) {

                }
            })
        }
    }
}
