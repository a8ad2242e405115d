/*
 * Shows a popup with a scrollable list of activity groups (ActivityData), each holding goods that
 * can be checked. setData must run before the popup is shown: it binds the views, ticks goods
 * already chosen in the given ids, and loads the groups into the pinned-header adapter. The tick
 * state lives in the Goods objects themselves. On confirm, resetCoupon reads that state back from
 * the adapter and hands the listener one Coupon, along with the type passed to setData.
 */
package com.brasato.jinhuiaia.view.popup

import android.app.Dialog
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.WebActivity
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.entity.ActivityData
import com.brasato.jinhuiaia.entity.Coupon
import com.brasato.jinhuiaia.entity.Goods
import com.brasato.jinhuiaia.entity.InvoiceGoodsIds
import com.brasato.jinhuiaia.interfaces.OnItemClickCouponListener
import com.brasato.jinhuiaia.utils.SystemUtil
import com.brasato.jinhuiaia.view.LoadingDialog
import com.brasato.jinhuiaia.view.pinnedheader.PatrolGroupAdapter
import com.brasato.jinhuiaia.view.pinnedheader.PinnedHeaderItemDecoration
import com.brasato.jinhuiaia.view.pinnedheader.PinnedHeaderRecyclerView
import com.brasato.jinhuiaia.view.pinnedheader.expand.ExpandGroupItemEntity

import razerdp.basepopup.BasePopupWindow

class InvoiceGoodsPop(context: BasicActivity) : BasePopupWindow(context) {
    var onItemClickCouponListener: OnItemClickCouponListener? = null
    /**
     * The adapter's data is the single source of truth for checked goods; resetCoupon reads it
     * back on confirm.
     */
    var adapter: PatrolGroupAdapter = PatrolGroupAdapter(context)
    var loadingDialog: Dialog? = null
    var type: String = ""
    /**
     * Set from the money argument of setData: empty, null or unparseable input becomes 0.0, so
     * "12.5" gives 12.5 and "abc" gives 0.0.
     */
    var mMoney: Double = 0.0
    var mDesc: String? = ""
    /**
     * Must be assigned before resetGoodsState runs, which is why setData stores it before filling
     * the adapter.
     */
    var ids: List<InvoiceGoodsIds> = ArrayList()

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.pop_invoice_goods)
    }

    fun setData(
        title: String,
        type: String,
        url: String,
        desc: String?,
        money: String?,
        ids: List<InvoiceGoodsIds>, datas: List<ActivityData>
    ) {
        val tvTitle: AppCompatTextView = contentView.findViewById(R.id.tvTitle)
        val tvCoupon: AppCompatTextView = contentView.findViewById(R.id.tvCoupon)
        val ivNotice: AppCompatImageView = contentView.findViewById(R.id.ivNotice)
        val ivClose: AppCompatImageView = contentView.findViewById(R.id.ivClose)
        val rvContent: PinnedHeaderRecyclerView = contentView.findViewById(R.id.rv_content)
        val clContainer: ConstraintLayout = contentView.findViewById(R.id.clContainer)
        val clNotice: ConstraintLayout = contentView.findViewById(R.id.clNotice)
        // The container is 3/5 of the screen height in integer math, so a 2000 px screen gives a
        // 1200 px list area.
        val screenHeight: Int = SystemUtil.getScreenHeight(context)
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            screenHeight * 3 / 5
        )
        clContainer.layoutParams = params
        // INVISIBLE rather than GONE keeps the notice's space in the layout when there is no url.
        if (!TextUtils.isEmpty(url)) {
            clNotice.visibility = View.VISIBLE
        } else {
            clNotice.visibility = View.INVISIBLE
        }
        mMoney = try {
            if (TextUtils.isEmpty(money)) 0.0 else money!!.toDouble()
        } catch (e: Exception) {
            0.0
        }
        mDesc = desc
        this.ids = ids
        ivClose.setOnClickListener { dismiss() }
        clNotice.setOnClickListener { WebActivity.startWebActivity(context, title, url);dismiss() }
        val fullyLinearLayoutManager = LinearLayoutManager(context)
        fullyLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rvContent.layoutManager = fullyLinearLayoutManager
        rvContent.addItemDecoration(PinnedHeaderItemDecoration())
        // resetGoodsState must run first so the groups are built from goods that already carry
        // their restored check marks.
        adapter.setData(resetGroupData(resetGoodsState(datas)))
        rvContent.adapter = adapter
        rvContent.setOnPinnedHeaderClickListener { adapterPosition ->
            // 切换分组展开状态并将其滚动到顶部
            adapter.switchExpand(adapterPosition)
            fullyLinearLayoutManager.scrollToPositionWithOffset(adapterPosition, 0)
        }
        tvTitle.text = title
        this.type = type
        // Closing the popup also closes any loading dialog that is still showing.
        setOnDismissListener(object : OnDismissListener() {
            override fun onDismiss() {
                dismissLoadingDialog()
            }
        })
        // The listener receives the setData type parameter and a list that is empty when nothing
        // is checked. The popup is dismissed whether or not a listener is set.
        tvCoupon.setOnClickListener {
            if (onItemClickCouponListener != null) {
                onItemClickCouponListener?.onItemClickCoupon(resetCoupon(), type)
            }
            dismiss()
        }
    }

    /**
     * Walks every group and child and turns each checked child into an InvoiceGoodsIds built from
     * its product_id, the group's give_id and goods_number as a Long. For example, two checked
     * goods give one Coupon whose list has two entries, while no checked goods give an empty list.
     */
    private fun resetCoupon(): List<Coupon> {
        val couponList: MutableList<Coupon> = ArrayList()
        val list: MutableList<InvoiceGoodsIds> = ArrayList()
        adapter.data.forEach { parent ->
            parent.childList.forEach { child ->
                if (child.isCheck) {
                    list.add(InvoiceGoodsIds(child.product_id, parent.parent.give_id, child.goods_number.toLong()))
                }
            }
        }
        if (list.isNotEmpty()) {
            couponList.add(Coupon("", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", 1, 1, 3, "", "",
                "", "", "", list, true)
            )
        }
        return couponList
    }

    /**
     * Creates the dialog lazily on first use and reuses the same instance afterwards.
     */
    private fun showLoadingDialog(): Dialog? {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.makeDialog(context)
        }
        LoadingDialog.showDialog(context, loadingDialog, context.resources.getString(R.string.load_ing))
        return loadingDialog
    }

    private fun dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
                LoadingDialog.dismissDialog(loadingDialog)
            }
        }
    }

    /**
     * Mutates the given objects in place. A goods item is checked, and its goods_number is set to
     * num, only when both product_id and give_id match an id. For example, the id (id "A", give_id
     * "7", num 3) ticks goods "A" in the group with give_id "7" and sets its number to "3". If
     * several ids match the same item, the last one wins.
     */
    private fun resetGoodsState(datas: List<ActivityData>): List<ActivityData> {
        if (ids.isNotEmpty() && datas.isNotEmpty()) {
            datas.forEach { parent ->
                val size = parent.list.size
                for (i in 0 until size) {
                    ids.forEach { child ->
                        if (TextUtils.equals(parent.list[i].product_id, child.id)
                            && TextUtils.equals(parent.give_id, child.give_id)) {
                            parent.list[i].isCheck = true
                            parent.list[i].goods_number = child.num.toString()
                        }
                    }
                }
            }
        }
        return datas
    }

    /**
     * Builds one expandable group per ActivityData, sharing its goods list by reference. A group
     * starts expanded unless isGone is set.
     */
    private fun resetGroupData(datas: List<ActivityData>): List<ExpandGroupItemEntity<ActivityData, Goods>> {
        val list: MutableList<ExpandGroupItemEntity<ActivityData, Goods>> = ArrayList()
        datas.forEach{ parent ->
            val entity: ExpandGroupItemEntity<ActivityData, Goods> = ExpandGroupItemEntity()
            entity.childList = parent.list
            entity.parent =parent
            entity.expand = !parent.isGone
            list.add(entity)
        }
        return list
    }
}
