/*
 * Shows a coupon list in a popup, keeps at most one row chosen when rows are tapped, and on
 * confirm passes the chosen coupons and the stored type to onItemClickCouponListener. A tap on a
 * row either receives that coupon through couponModel and then reloads the list through
 * goodsModel, or toggles its selection, or shows its dec text, depending on is_receive and
 * is_able. setData stores type and ids, which the reload and resetCouponState read later, so
 * setData must run first. One loadingDialog is shared by these requests and is closed on each
 * callback and on dismiss.
 */
package com.brasato.jinhuiaia.view.popup

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.WebActivity
import com.brasato.jinhuiaia.adapter.InvoiceActivityPopAdapter
import com.brasato.jinhuiaia.entity.Coupon
import com.brasato.jinhuiaia.entity.Data
import com.brasato.jinhuiaia.entity.Goods
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.interfaces.OnItemClickCouponListener
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.CouponModel
import com.brasato.jinhuiaia.model.GoodsModel
import com.brasato.jinhuiaia.utils.Dp2PxUtil
import com.brasato.jinhuiaia.utils.SystemUtil
import com.brasato.jinhuiaia.view.LoadingDialog
import com.brasato.jinhuiaia.view.Recycler.FullyLinearLayoutManager
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import razerdp.basepopup.BasePopupWindow

class InvoiceActivityPop(context: Context) : BasePopupWindow(context) {

  var loadingDialog: Dialog? = null
  var onItemClickCouponListener: OnItemClickCouponListener? = null
  var couponModel = CouponModel()
  var goodsModel = GoodsModel()
  var adapter = InvoiceActivityPopAdapter()
  /**
   * Returned to the listener on confirm and used as the list type on reload; the value "3" makes
   * the reload parse Goods instead of Coupon.
   */
  var type = ""
  /**
   * Comma-separated coupon ids to preselect; when non-empty, confirming with nothing chosen is
   * refused.
   */
  var ids = ""

  override fun onCreateContentView(): View {
    return createPopupById(R.layout.pop_invoice_activity)
  }

  fun setData(
    title: String,
    type: String,
    url: String,
    ids: String,
    datas: List<Coupon>
  ) {
    val tvTitle = contentView.findViewById<AppCompatTextView>(R.id.tvTitle)
    val tvOk = contentView.findViewById<AppCompatTextView>(R.id.tvOk)
    val ivNotice = contentView.findViewById<AppCompatImageView>(R.id.ivNotice)
    val ivClose = contentView.findViewById<AppCompatImageView>(R.id.ivClose)
    val recycler = contentView.findViewById<RecyclerView>(R.id.rvContent)
    val clContainer = contentView.findViewById<ConstraintLayout>(R.id.clContainer)
    val clNotice = contentView.findViewById<ConstraintLayout>(R.id.clNotice)

    val dd = SystemUtil.getScreenHeight(context)
    // Integer arithmetic multiplies first, so a 2000 px screen gives 2000 * 3 / 5 = 1200 px of
    // container height.
    clContainer.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dd * 3 / 5)

    // INVISIBLE keeps the notice's space in the layout while hiding it when there is no url to
    // open.
    if (TextUtils.isEmpty(url)) {
      clNotice.visibility = View.INVISIBLE
    } else {
      clNotice.visibility = View.VISIBLE
    }

    ivClose.setOnClickListener {
      dismiss()
    }

    clNotice.setOnClickListener {
      WebActivity.startWebActivity(context, title, url)
      dismiss()
    }
    val linearLayoutManager = FullyLinearLayoutManager(context)
    linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
    recycler.layoutManager = linearLayoutManager
    val dividerHorizontal = HorizontalDividerItemDecoration.Builder(context)
      .color(context.resources.getColor(R.color.app_color_E5E5E5))
      .space(Dp2PxUtil.dip2px(context, 1f))
      .build()
    recycler.addItemDecoration(dividerHorizontal)

    tvTitle.text = title
    this.type = type
    this.ids = ids
    // Any rows from an earlier call are dropped, and the preselection from ids is applied before
    // the rows reach the adapter.
    adapter.clear()
    adapter.addDataRange(resetCouponState(datas))
    recycler.adapter = adapter

    // Without this, a loading dialog still showing when the popup closes would stay on screen.
    setOnDismissListener(object : OnDismissListener() {
      override fun onDismiss() {
        dismissLoadingDialog()
      }
    })

    adapter.setOnItemClickListener(object : OnItemClickListener2 {
      override fun onItemClick(view: View, position: Int) {
        // Rows with is_receive 1 take the receive path, passing promotion_info_id as the storeId
        // argument; all other rows branch on is_able.
        if (adapter.dataRange[position].is_receive == 1) {
          receiveCoupon(adapter.dataRange[position].promotion_info_id, adapter.dataRange[position].coupon_id, position)
        } else {
          // Only is_able 1 toggles the selection; every other value shows the row's dec as a
          // centred toast.
          when (adapter.dataRange[position].is_able) {
              1 -> {
                resetState(position)
              }
              2 -> {
                ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
                ToastUtils.showShort(adapter.dataRange[position].dec.toString())
              }
              3 -> {
                ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
                ToastUtils.showShort(adapter.dataRange[position].dec.toString())
              }
              else -> {
                ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
                ToastUtils.showShort(adapter.dataRange[position].dec.toString())
              }
            }
        }
      }

      override fun onItemLongClick(view: View, position: Int) {
      }

    })

    // With no listener set, the popup just closes; otherwise the chosen rows are collected in list
    // order.
    tvOk.setOnClickListener {
      if (onItemClickCouponListener != null) {
        val coupons = ArrayList<Coupon>()
        if (adapter.dataRange.isNotEmpty()) {
          for (i in 0 until adapter.dataRange.size) {
            if (adapter.dataRange[i] != null) {
              if (adapter.dataRange[i].isChoose) {
                coupons.add(adapter.dataRange[i])
              }
            }
          }
        }
        // With non-empty ids and nothing chosen, the toast is shown and the popup stays open; with
        // empty ids an empty list is passed on.
        if (!TextUtils.isEmpty(ids)) {
          if (coupons.isEmpty()) {
            ToastUtils.showShort("请选择优惠券!")
            return@setOnClickListener
          }
        }
        onItemClickCouponListener?.onItemClickCoupon(coupons, type)
      }
      dismiss()
    }
  }

  /**
   * The tapped row flips and every other row is cleared, so with A chosen, tapping B leaves only B
   * chosen, and tapping A again leaves none.
   */
  private fun resetState(position: Int) {
    for ((index, value) in adapter.dataRange.withIndex()) {
      if (position == index) {
        value.isChoose = !value.isChoose
      } else {
        value.isChoose = false
      }
    }
    adapter.notifyDataSetChanged()
  }

  /**
   * The dialog is created on first use and reused after that, so dismissLoadingDialog always acts
   * on the same instance.
   */
  private fun showLoadingDialog(): Dialog? {
    if (loadingDialog == null) {
      loadingDialog = LoadingDialog.makeDialog(context)
    }

    LoadingDialog.showDialog(context, loadingDialog, context.resources.getString(R.string.load_ing))
    return loadingDialog
  }

  private fun dismissLoadingDialog() {
    if (loadingDialog != null && loadingDialog!!.isShowing) {
      LoadingDialog.dismissDialog(loadingDialog)
    }
  }

  /**
   * An empty couId does nothing; if getCoupon returns true, the method returns before the loader
   * is shown or a callback is registered; on success the list is reloaded with the current type.
   */
  private fun receiveCoupon(
    storeId: String,
    couId: String,
    position: Int
  ) {
    if (TextUtils.isEmpty(couId)) {
      return
    }
    if (couponModel.getCoupon(storeId, couId)) {
      return
    }
    showLoadingDialog()
    couponModel.getResult(object : ApiInterface {
      override fun onSuccess(bean: ResponseBean) {
        dismissLoadingDialog()
        availableCouponList(type)
      }

      override fun onFailed(bean: ResponseBean) {
        dismissLoadingDialog()
      }
    })
  }

  /**
   * If couponList returns true, no callback is registered. The loader shown by receiveCoupon is
   * closed in both callbacks.
   */
  private fun availableCouponList(type: String) {
    if (goodsModel.couponList(type)) {
      return
    }
    goodsModel.getResult(object : ApiInterface {
      override fun onSuccess(bean: ResponseBean) {
        dismissLoadingDialog()
        if (TextUtils.equals(type, "3")) {
          val data1 = Gson().fromJson<Data<Goods>>(bean.data, object : TypeToken<Data<Goods>>() {}.type)
        } else {
          val date = Gson().fromJson<Data<Coupon>>(bean.data, object : TypeToken<Data<Coupon>>() {}.type)

          // Skip coupons that can neither be received nor used
          val datas = ArrayList<Coupon>()
          for (i in 0 until date.list.size) {
            // Rows whose is_receive and is_able are both 2 are left out of the reloaded list.
            if (date.list[i].is_receive == 2 && date.list[i].is_able == 2) {
              continue
            }
            datas.add(date.list[i])
          }

          // The preselection from ids is reapplied, because the reloaded Coupon objects carry no
          // isChoose state of their own.
          adapter.dataRange = resetCouponState(datas)
          adapter.notifyDataSetChanged()
        }
      }

      override fun onFailed(bean: ResponseBean) {
        dismissLoadingDialog()
      }
    })
  }

  /**
   * Marks the items in place and returns the same list. With ids empty it returns datas untouched.
   * Otherwise it splits ids on commas and marks only the first row whose coupon_id is in that set,
   * so with ids "7,9" and rows ordered 9 then 7, only the row for 9 becomes chosen.
   */
  private fun resetCouponState(datas: List<Coupon>): List<Coupon> {
    if (TextUtils.isEmpty(ids)) {
      return datas
    }
    val couIds = ArrayList<String>()
    if (ids.contains(",")) {
      couIds.addAll(ids.split(","))
    } else {
      couIds.add(ids)
    }
    if (datas.isNullOrEmpty()) {
      return datas
    }
    for (i in 0 until datas.size) {
      // Rows without a coupon_id can never match an id, so they are passed over.
      if (TextUtils.isEmpty(datas[i].coupon_id)) {
        continue
      }
      if (couIds.contains(datas[i].coupon_id)) {
        datas[i].isChoose = true
        break
      }
    }
    return datas
  }
}
