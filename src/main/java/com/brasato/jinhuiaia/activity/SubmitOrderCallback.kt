/*
 * Handles the submit-order response for SubmitOrder2Activity: it stores the returned order id on
 * the host and starts payment by whichever method view is selected. WeChat and Alipay pass the
 * response string to PayUtil. The wallet path opens a password popup, whose result either finishes
 * the host or opens the unpaid order detail. Failures dismiss the loading dialog and route codes
 * 2001 and 2002 to the host, while any other code only closes the dialog.
 */
package com.brasato.jinhuiaia.activity

import android.app.Activity
import android.text.TextUtils
import android.widget.TextView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.utils.alertDialog.DefaultPopUtil
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertInputDialogListener
import com.brasato.jinhuiaia.utils.pay.PayUtil
import org.json.JSONObject

class SubmitOrderCallback internal constructor(private val host: SubmitOrder2Activity) : ApiInterface {
    override fun onSuccess(bean: ResponseBean) {
        host.dismissLoadingDialog()
        // Alipay and WeChat orders come back as an object with the pay string; a wallet order as
        // its id alone.
        val json = if (bean.data.startsWith("{")) JSONObject(bean.data) else JSONObject().put("order_id", bean.data)
        // Missing keys fall back to an empty string, so a wallet order yields an empty response
        // and only order_id is used.
        host.order_id = json.optString("order_id", "")
        val response = json.optString("response", "")

        // The checks run in the order WeChat, Alipay, then anything else, so if neither of the
        // first two is selected the wallet popup is shown.
        if (host.findViewById<TextView>(R.id.rb_wx).isSelected) {//微信
            PayUtil.getInstance(host.mContext).pay(response, true)
        } else if (host.findViewById<TextView>(R.id.rb_alipay).isSelected) {//支付宝
            PayUtil.getInstance(host.mContext).pay(response, false)
        } else {//余额支付
            DefaultPopUtil.showPopPwd(host, host.findViewById<TextView>(R.id.rb_wallet), host.order_id, object : OnAlertInputDialogListener {
                override fun onConfirm(content: String) {
                    if (TextUtils.equals(content, "pwdStr")) {
                        host.showToast(host.getString(R.string.app_text_pay_successful))
                        host.finishThis()
                    } else {
                        OrderDetailNoPayActivity.startThis(host, host.order_id)
                        host.setResult(Activity.RESULT_OK)
                        host.finish()
                    }
                }
            })
        }
    }

    override fun onFailed(bean: ResponseBean) {
        host.dismissLoadingDialog()
        when (bean.code) {
            "2001" -> host.noMoreMoney()//余额不足
            "2002" -> host.setPayPwd(bean.data)//未设置支付密码
        }
    }
}
