/*
 * A bottom popup lists AccountList items in a RecyclerView. The user taps a row to select it and
 * presses confirm to hand that item to the callback and close the popup. The selection lives in
 * adapter.clickPosition, which the item click listener writes and the confirm handler reads.
 * setData passes the list to the same adapter the RecyclerView shows.
 */
package com.brasato.jinhuiaia.utils.alertDialog

import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.ChooseAccountTerminalAdapter
import com.brasato.jinhuiaia.entity.AccountList
import com.brasato.jinhuiaia.interfaces.ChooseAccountTerminalCallback
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.utils.SystemUtil
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration

class ChooseTerminalPopWindow : BaseDialogUtils() {


    var callback: ChooseAccountTerminalCallback? = null

    var adapter = ChooseAccountTerminalAdapter()
    var datas: MutableList<AccountList> = mutableListOf()
    //提醒语
    var hint = "请选择需要登录的终端！"

    /**
     * Called from the base initView after tv_confirm is bound, which lets initView here attach the
     * confirm click handler.
     */
    override fun childView(): View {
        var view = LayoutInflater.from(mActivity).inflate(R.layout.pop_choose_terminal, null)
        initView(view)
        return view
    }

    /**
     * 弹窗的高度
     */
    override fun dialogHeight(): Int = SystemUtil.getScreenHeight(mActivity) / 2


    private fun initView(view: View) {
        var rvTerminal = view.findViewById<RecyclerView>(R.id.rvTerminal)
        rvTerminal.layoutManager = LinearLayoutManager(mActivity)
        HorizontalDividerItemDecoration.Builder(mActivity).apply {
            color(mActivity.resources.getColor(R.color.app_color_E5E5E5))
            space(1)
        }.build().let { item ->
            rvTerminal.addItemDecoration(item)
        }

        adapter.setDataRange(datas)
        rvTerminal.adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // Records the tapped row as the selection, then refreshes all rows.
                adapter.clickPosition = position
                adapter.notifyDataSetChanged()
            }

            override fun onItemLongClick(view: View, position: Int) {

            }

        })

        tv_confirm.setOnClickListener {
            if (adapter.clickPosition < 0 && adapter.clickPosition >= adapter.itemCount) {
                ToastUtils.showShort(hint)
                return@setOnClickListener
            }
            // Confirms only with a callback set and a selection inside 0..itemCount-1; with 3
            // items, position 2 passes, while -1 or 3 shows the hint toast instead.
            if (callback != null && adapter.clickPosition >= 0 && adapter.clickPosition < adapter.itemCount) {
                callback!!.onConfirmClick(adapter.getItem(adapter.clickPosition))
                popupWindow!!.dismiss()
            } else {
                ToastUtils.showShort(hint)
            }
        }
    }

    fun setData(datas: MutableList<AccountList>) {
        this.datas = datas
        adapter!!.setDataRange(this.datas)
    }

    fun setClickListener(typeCallback: ChooseAccountTerminalCallback): ChooseTerminalPopWindow {
        this.callback = typeCallback
        return this
    }


}
