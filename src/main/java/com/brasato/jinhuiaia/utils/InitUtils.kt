/*
 * Builds the Qiniu upload configuration, the fixed list of payment methods shown to the user, and
 * a check of whether a balance string covers an amount to pay. The three functions keep no state
 * and do not depend on each other, so they can be called in any order.
 */
package com.brasato.jinhuiaia.utils

import android.text.TextUtils
import com.brasato.jinhuiaia.entity.PayList
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration

object InitUtils {
    /**
     * Both timeouts are passed as 60, and FixedZone.zone2 pins uploads to one fixed region instead
     * of letting the SDK pick one.
     */
    fun initQiniuConfiguration(): Configuration {
        val configuration = Configuration.Builder()
            .connectTimeout(60) // 链接超时
            .useHttps(true) // 是否使用 https 上传域名
            .responseTimeout(60) // 服务器响应超时
            .recorder(null) // 分片上传时的已上传片记录器
            .zone(FixedZone.zone2) // 设置区域
            .build()
        return configuration
    }

    /* 初始化支付方式数据 */
    fun initPayModelDatas(): List<PayList> {
        // The order is fixed as payment_method 1, 2, 3, and only the second entry (code 2) starts
        // with select = true, so it is the preselected choice.
        var payList = mutableListOf<PayList>()
        payList.add(
            PayList(
                payment_method = 1,
                balance = "",
                img = "",
                name = "支付宝",
                select = false
            )
        )
        payList.add(
            PayList(
                payment_method = 2,
                balance = "",
                img = "",
                name = "微信",
                select = true
            )
        )
        payList.add(
            PayList(
                payment_method = 3,
                balance = "",
                img = "",
                name = "余额",
                select = false
            )
        )
        return payList
    }
    /*判断余额*/
    fun judgeBalance(balance: String?, payMoney: Double): Boolean {
        // Returns true only when balance parses as a number at least as large as payMoney. For
        // example, "50.00" with 49.5 gives true, while null, "" or "abc" give false.
        if(TextUtils.isEmpty(balance)){
            return false
        }
        try {
            if (balance == null){throw  NullPointerException()}
            if (payMoney<=balance.toDouble()){
                return true
            }
            return false
        }catch (e:NumberFormatException){
            return false
        }
    }
}
