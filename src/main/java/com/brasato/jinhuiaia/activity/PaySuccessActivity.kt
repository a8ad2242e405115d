/*
 * Shows the confirmation screen after a payment. It reads the paid amount, the payment method and
 * the order id from the launching intent. The amount and method are shown as text, and the order
 * id is passed to QRCodeUtil.showThreadImage to fill the QR code view. startActivity is the
 * matching entry point: it writes the same three string extras that onCreate reads.
 */
package com.brasato.jinhuiaia.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.utils.QRCodeUtil
import com.brasato.jinhuiaia.utils.StringUtil
import com.umeng.analytics.MobclickAgent

/*** 支付成功页面，展示订单二维码 ***/
class PaySuccessActivity : AppCompatActivity() {

    /**
     * The activity extends AppCompatActivity directly, so it fixes portrait orientation and sets
     * its own layout here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        this.setContentView(R.layout.activity_pay_success)

        val payMoney = this.intent.getStringExtra("payMoney")
        // The amount is shown after the "实付￥" prefix, formatted by StringUtil.doubleto2.
        this.findViewById<AppCompatTextView>(R.id.tvMoney).text ="实付￥${ StringUtil.doubleto2(payMoney)}"

        val payModel = this.intent.getStringExtra("payModel")
        // If the payModel extra is missing, getStringExtra returns null and Kotlin's toString
        // shows the text "null".
        this.findViewById<AppCompatTextView>(R.id.tvPayModel).text = payModel.toString()

        val orderId = this.intent.getStringExtra("orderId")
        QRCodeUtil.showThreadImage(this, orderId, this.findViewById<AppCompatImageView>(R.id.ivQrcode))

        this.findViewById<AppCompatTextView>(R.id.tvFinish).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                this@PaySuccessActivity.finish()
            }
        })

    }

    /**
     * Page start here and page end in onPause use the same paySuccessActivity key for both
     * analytics services.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.paySuccessActivity)
        StatService.onPageStart(this, UMengCache.paySuccessActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.paySuccessActivity)
        StatService.onPageEnd(this, UMengCache.paySuccessActivity)
    }

    companion object{
        /**
         * The keys "payMoney", "payModel" and "orderId" must match those read in onCreate.
         */
        fun startActivity(context: Context,payMoney:String,payModel:String,orderId:String){
            val intent = Intent(context, PaySuccessActivity::class.java)
            intent.putExtra("payMoney",payMoney)
            intent.putExtra("payModel",payModel)
            intent.putExtra("orderId",orderId)
            context.startActivity(intent)
        }

    }


}
