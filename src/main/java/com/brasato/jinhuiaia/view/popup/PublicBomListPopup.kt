/*
 * Shows a bottom list popup whose content height, title and list adapter are set by the caller
 * through setData. Both overloads look up the title, close icon, list and confirm text in the
 * inflated layout and stack the list vertically; the second also draws a coloured divider of a
 * given dp height between rows. setTvConfirmGone depends on tvConfirm, which is only assigned by
 * setData.
 */
package com.brasato.jinhuiaia.view.popup

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.utils.Dp2PxUtil
import com.brasato.jinhuiaia.view.Recycler.EmptyRecyclerView
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration

import razerdp.basepopup.BasePopupWindow

class PublicBomListPopup<T>(context: Context) : BasePopupWindow(context) {
    var callback: OnListPopupCallback<T>? = null
    /**
     * Assigned only in setData; reading it before either overload has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tvConfirm: AppCompatTextView

    override fun onCreateContentView(): View = createPopupById(R.layout.popup_bom_list)

    fun setData(adapter: BaseMoreDataAdapter<T>, title: String, height: Int) {
        val  tvTitle = contentView.findViewById<AppCompatTextView>(R.id.tvTitle)
        tvConfirm = contentView.findViewById<AppCompatTextView>(R.id.tvConfirm)
        val ivClose = contentView.findViewById<AppCompatImageView>(R.id.ivClose)
        val rvList = contentView.findViewById<EmptyRecyclerView>(R.id.rvContent)
        // Width fills the parent and height is taken as given, in pixels, replacing the content
        // view's layout params.
        contentView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height)
        tvTitle.text = title

        ivClose.setOnClickListener {
            dismiss()
        }

        rvList.layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.VERTICAL }
        rvList.adapter = adapter
    }

    fun setData(adapter: BaseMoreDataAdapter<T>, title: String, @ColorRes decorationColorRes: Int, decorationHeight: Float, height: Int) {
        val  tvTitle = contentView.findViewById<AppCompatTextView>(R.id.tvTitle)
        val ivClose = contentView.findViewById<AppCompatImageView>(R.id.ivClose)
        val rvList = contentView.findViewById<EmptyRecyclerView>(R.id.rvContent)
        tvConfirm = contentView.findViewById<AppCompatTextView>(R.id.tvConfirm)

        contentView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height)
        tvTitle.text = title

        ivClose.setOnClickListener {
            dismiss()
        }
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rvList.layoutManager = layoutManager
        // Each call adds another divider decoration, so calling this overload twice on one popup
        // stacks them. The divider height is converted from dp to pixels first.
        rvList.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .color(context.resources.getColor(decorationColorRes))
                .space(Dp2PxUtil.dip2px(context, decorationHeight)).build())
        rvList.adapter = adapter
    }

    /**
     * Call only after setData, since it reads tvConfirm.
     */
    fun setTvConfirmGone(isGone: Boolean) {
        tvConfirm.visibility = if (isGone) View.GONE else View.VISIBLE
    }
}
