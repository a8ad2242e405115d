/*
 * Handles an ApiInterface response for the popup held by outer. Both paths first clear the shared
 * DefaultPopUtil loading flag. Success then closes the popup and confirms, while failure chooses a
 * follow-up from bean.code. The recharge and enable listeners reach the activity through the
 * public outer field.
 */
package com.brasato.jinhuiaia.utils.alertDialog

import android.view.View

import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean

class PopPwdApiCallback(val outer: PopPwdItemClickListener, private val view: View) : ApiInterface {
    override fun onSuccess(bean: ResponseBean) {
        DefaultPopUtil.loading = false
        outer.popupWindow.dismiss()
        outer.listener.onConfirm("pwdStr")
    }

    override fun onFailed(bean: ResponseBean) {
        // Clearing isInput matters for PopPwdDismissListener, which reports "fail" on dismissal
        // whenever isInput is false.
        DefaultPopUtil.isInput = false
        DefaultPopUtil.loading = false
        // For example, "2001" swaps this popup for a two-button prompt wired to
        // PopPwdRechargeListener, and "2002" does the same with PopPwdEnableListener.
        when (bean.code) {
            "2001" -> {
                outer.popupWindow.dismiss()
                DefaultPopUtil.showPop(outer.activity, view, "提示", "当前用户余额不足，请更换支付方式或充值！",
                    "更换", "充值", 1, PopPwdRechargeListener(this))
            }
            "2002" -> {
                outer.popupWindow.dismiss()
                DefaultPopUtil.showPop(outer.activity, view, "提示", "未启用支付密码，是否启用？",
                    "否", "是", 1, PopPwdEnableListener(this))
            }
            "2003" -> {
                // Here the popup stays open and only the entered password is cleared through
                // deleteAllPwd.
                DefaultPopUtil.deleteAllPwd()
            }
            else -> {
                // Any other code closes the popup and passes the code's text to onConfirm.
                outer.popupWindow.dismiss()
                outer.listener.onConfirm(bean.code.toString())
            }
        }
    }

}
