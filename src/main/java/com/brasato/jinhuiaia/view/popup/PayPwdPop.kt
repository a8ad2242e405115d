/*
 * Shows a six-digit payment password pad over a purchase and reports the outcome through
 * mListener.onConfirm. initView wires a 3-column keypad whose taps go through setPwd or clear into
 * pwds. notifyData then redraws the digit row, and once the sixth slot is filled it calls
 * printlnPwd to submit. The isInput flag is shared between that request and the dismiss listener,
 * which reports "fail" for any dismissal while it is false. Server error codes decide whether the
 * pop closes, leads to another screen or resets the digits.
 */
package com.brasato.jinhuiaia.view.popup

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.PopupWindow

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.AccountPayPwActivity
import com.brasato.jinhuiaia.activity.RechargeActivity
import com.brasato.jinhuiaia.adapter.InputPayPwdAdapter
import com.brasato.jinhuiaia.adapter.NumKeyBoardAdapter
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.GoodsModel
import com.brasato.jinhuiaia.utils.alertDialog.DefaultPopUtil
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertDialogListener2
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertInputDialogListener
import com.brasato.jinhuiaia.view.LoadingDialog
import com.brasato.jinhuiaia.view.Recycler.EmptyRecyclerView
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaia.view.Recycler.divider.VerticalDividerItemDecoration

import razerdp.basepopup.BasePopupWindow

class PayPwdPop(context: Context, activity: BasicActivity, orderId: String?, listener: OnAlertInputDialogListener) : BasePopupWindow(context) {
    var mOrderId: String? = orderId
    var mActivity: BasicActivity = activity
    var mListener: OnAlertInputDialogListener = listener
    /**
     * True only while a request is pending or after it succeeded, so that dismissing at that point
     * does not report "fail".
     */
    private var isInput: Boolean = false

    /**
     * One entry per digit; an empty string marks an unfilled slot, and slots fill left to right.
     */
    var pwds = Array(6){""}
    /**
     * Keypad labels by grid position: indices 9 and 11 are blank, and index 11 (the last) acts as
     * backspace in the click handler below.
     */
    var keys: MutableList<String> = mutableListOf("1", "2", "3",
                            "4", "5", "6",
                            "7", "8", "9",
                            "", "0", "")
    var adapterPwd = InputPayPwdAdapter()
    var adapterKeyBoard = NumKeyBoardAdapter()
    private var model = GoodsModel()

    override fun onCreateContentView(): View = createPopupById(R.layout.pop_pay_pwd2)

    /**
     * Must be called after construction and before the pop is used; nothing in this class calls
     * it. Each call adds two more item decorations to the keypad.
     */
    fun initView() {
        val ivClose = contentView.findViewById<AppCompatImageView>(R.id.ivClose)
        val rvPwd = contentView.findViewById<EmptyRecyclerView>(R.id.rvPwd)
        val rvKeyBoard = contentView.findViewById<EmptyRecyclerView>(R.id.rvContent)
        rvPwd.layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
        // Fills the digit row from pwds before its adapter is attached; with all slots empty this
        // never submits.
        notifyData()
        rvPwd.adapter = adapterPwd
        rvKeyBoard.layoutManager = GridLayoutManager(context, 3)
        rvKeyBoard.addItemDecoration(HorizontalDividerItemDecoration.Builder(context).color(context.resources.getColor(R.color.app_color_ECECEC)).space(2).build())
        rvKeyBoard.addItemDecoration(VerticalDividerItemDecoration.Builder(context).color(context.resources.getColor(R.color.app_color_ECECEC)).space(2).build())
        adapterKeyBoard.clear()
        adapterKeyBoard.addDataRange(keys)
        rvKeyBoard.adapter = adapterKeyBoard

        ivClose.setOnClickListener {
            dismiss()
        }

        popupWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                // Any close while no request is pending, including the close icon, reports "fail"
                // to the caller.
                if (!isInput) {
                    mListener.onConfirm("fail")
                }
            }
        })

        isInput = false

        adapterKeyBoard.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // Position 9 is blank and not last, so tapping it does nothing; position 11
                // deletes one digit.
                if (!TextUtils.isEmpty(keys[position])) {
                    setPwd(keys[position])
                } else if (position == keys.size - 1) {
                    clear()
                }
            }
            override fun onItemLongClick(view: View, position: Int) { }
        })
    }

    /**
     * Empties the rightmost filled slot. For example, ["1","2","3","","",""] becomes
     * ["1","2","","","",""]; with every slot empty nothing changes.
     */
    fun clear(){
        for (i in pwds.size - 1 downTo 0){
            if (!TextUtils.isEmpty(pwds[i])){
                pwds[i] = ""
                break
            }
        }
        notifyData()
    }

    /**
     * Puts the digit in the first empty slot. If all six are full no slot changes, but notifyData
     * still runs and, because the last slot is filled, submits again.
     */
    private fun setPwd(pwd: String){
        for (i in pwds.indices){
            if (TextUtils.isEmpty(pwds[i])){
                pwds[i] = pwd
                break
            }
        }
        notifyData()
    }

    /**
     * The adapter is rebuilt from the whole array on every change, and a filled last slot means
     * all six digits are present.
     */
    private fun notifyData() {
        adapterPwd.clear()
        adapterPwd.addDataRange(pwds.asList())
        if (!TextUtils.isEmpty(pwds.last())) {
            printlnPwd()
        }
    }

    private fun printlnPwd() {
        isInput = false
        // Joins the six slots into one string in order, e.g. "123456".
        var pwdStr: String = StringBuilder().apply { pwds.forEach { append(it) } }.toString()

        // A null order id throws here. When verifyPassword returns true, nothing is sent and
        // isInput stays false.
        if (model.verifyPassword(mOrderId ?: throw NullPointerException(), pwdStr))return
        val dialog = LoadingDialog.makeDialog(context)
        LoadingDialog.showDialog(context, dialog, "")
        // Set before the request so that closing the pop from onSuccess skips the "fail" report.
        isInput = true
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                LoadingDialog.dismissDialog(dialog)
                dismiss()
                mListener.onConfirm("pwdStr")
            }

            override fun onFailed(bean: ResponseBean) {
                // Cleared first so that a later dismissal, including the ones in the branches
                // below, reports "fail".
                isInput = false
                LoadingDialog.dismissDialog(dialog)
                when (bean.code) {
                    "2001" -> {
                        dismiss()
                        DefaultPopUtil.showPop(mActivity, mActivity.window.decorView, "提示", "当前用户余额不足，请更换支付方式或充值！", "更换", "充值", PopupWindow.INPUT_METHOD_NEEDED, object : OnAlertDialogListener2{
                            override fun onConfirm() {
                                // Recharging replaces the current activity, since it finishes
                                // right after starting the recharge screen.
                                Intent(mActivity, RechargeActivity::class.java).apply {
                                    mActivity.startActivity(this)
                                    mActivity.finish()
                                }
                            }
                            override fun onCancel() {

                            }
                        })
                        return
                    }
                    "2002" -> {
                        dismiss()
                        DefaultPopUtil.showPop(mActivity, mActivity.window.decorView, "提示", "未启用支付密码，是否启用？", "否", "是", PopupWindow.INPUT_METHOD_NEEDED, object : OnAlertDialogListener2{
                            override fun onConfirm() {
                                // Opens the pay-password screen with request code 101, then
                                // finishes the current activity.
                                AccountPayPwActivity.startThis(mActivity, false, 101, "")
                                mActivity.finish()
                            }
                            override fun onCancel() {}
                        })
                        return
                    }
                    "80014" -> {
                        // The pop stays open here; after the digits are wiped the user can type
                        // again.
                        ToastUtils.showShort("密码错误！")
                        // Wipe every entered digit
                        for (i in pwds.indices) {
                            clear()
                        }
                        return
                    }
                    else -> {
                        dismiss()
                        // Any other failure closes the pop and passes the server code to the
                        // listener.
                        mListener.onConfirm(bean.code.toString())
                    }
                }
            }
        })
    }
}
