/*
 * Tests the wallet screens with Robolectric, using the seed account, which starts with a balance
 * of 500. In the first test, a recharge of 50 that is not paid is stored under "1001" and leaves
 * the balance at 500. A withdrawal of 100 then lowers it to 400, and the statement lists both.
 * After a pause and resume, the wallet shows ¥400.00. The other tests cover the input checks of
 * the withdrawal and recharge screens, the older wallet's menu, and the older withdrawal's limit,
 * which comes from its "balance" extra.
 */
package com.brasato.jinhuiaia.wallet

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.ShopTest
import com.brasato.jinhuiaia.activity.AccountDetailActivity
import com.brasato.jinhuiaia.activity.RechargeActivity
import com.brasato.jinhuiaia.activity.RedPackageActivity
import com.brasato.jinhuiaia.activity.Wallet2Activity
import com.brasato.jinhuiaia.activity.WalletActivity
import com.brasato.jinhuiaia.activity.WalletIntegralActivity
import com.brasato.jinhuiaia.activity.WalletOutActivity
import com.brasato.jinhuiaia.activity.WalletOutRecordActivity
import com.brasato.jinhuiaia.activity.WithdrawApplyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WalletTest : ShopTest() {

    /** Job: the balance; a recharge that is not paid; a withdrawal that lowers the balance; both on the statement. */
    @Test
    fun balanceRechargeWithdrawalAndStatement() {
        val user = loginAs("13800000001")
        // The controller is kept, not just the activity, so the wallet can be paused and resumed
        // at the end.
        val screen = Robolectric.buildActivity(Wallet2Activity::class.java).setup()
        val wallet = screen.get()
        waitUntil { wallet.tvMoney.text.toString() == "¥500.00" }

        wallet.tap("充值")
        // The tap only records an intent, and the recharge screen is built from it by hand while
        // the wallet stays open.
        val recharge = Robolectric.buildActivity(RechargeActivity::class.java, shadowOf(wallet).nextStartedActivity).setup().get()
        waitUntil { recharge.findViewById<TextView>(R.id.tv_money).text.toString() == "¥500.00" }
        assertEquals("康宁大药房", recharge.findViewById<TextView>(R.id.tv_name).text.toString())
        recharge.findViewById<EditText>(R.id.et_money).setText("050")
        // "050" reads back as "50": the field drops the leading zero as it is typed.
        assertEquals("50", recharge.findViewById<EditText>(R.id.et_money).text.toString())
        recharge.tap("立即充值")
        // The recharge entry is looked for under key "1001". One entry means one request was sent.
        waitUntil { server.store().wallet["1001"]?.size == 1 }
        val entry = server.store().wallet["1001"]!![0]
        assertEquals("50.00", entry.money)
        assertEquals("2", entry.pay_type)
        // The entry is unpaid, so the account balance stays at "500.00".
        assertFalse(entry.paid)
        assertEquals("500.00", user.balance)

        wallet.tap("提现")
        val withdraw = Robolectric.buildActivity(WithdrawApplyActivity::class.java, shadowOf(wallet).nextStartedActivity).setup().get()
        // userMoney holds the loaded balance as a double. The fields are filled only after it
        // arrives.
        waitUntil { withdraw.userMoney == 500.0 }
        withdraw.findViewById<EditText>(R.id.et_money).setText("100")
        withdraw.findViewById<EditText>(R.id.et_bank).setText("农业银行")
        withdraw.findViewById<EditText>(R.id.et_name).setText("张明")
        withdraw.findViewById<EditText>(R.id.et_cardno).setText("6228480000000000")
        withdraw.tap("确认提现")
        waitUntil { withdraw.isFinishing }
        assertEquals("资金已冻结，等待工作人员处理！", latestToast())
        // 500.00 − 100 = 400.00 on the account once the withdrawal is accepted.
        assertEquals("400.00", user.balance)

        wallet.tap("余额明细")
        val detail = Robolectric.buildActivity(AccountDetailActivity::class.java, shadowOf(wallet).nextStartedActivity).setup().get()
        val rows = detail.findViewById<RecyclerView>(R.id.rv_content)
        // Two rows: the withdrawal first, then the recharge.
        waitUntil { detail.adapter.realItemCount == 2 }
        assertEquals("-100.00", rows.row(0).findViewById<TextView>(R.id.tv_money).text.toString())
        // The recharge that was not paid shows as "充值失败" with +50.00 and the status "重新支付".
        assertEquals(listOf("充值失败", "+50.00", "重新支付"),
            listOf(R.id.tv_name, R.id.tv_money, R.id.tv_status).map { rows.row(1).findViewById<TextView>(it).text.toString() })

        // After a pause and resume, the wallet must show the new balance.
        screen.pause().resume()
        waitUntil { wallet.tvMoney.text.toString() == "¥400.00" }
    }

    /** The screens' own checks: an empty amount or one over the balance, a missing bank field; an amount of 0. */
    @Test
    fun amountsAndFieldsAreChecked() {
        loginAs("13800000001")
        val withdraw = Robolectric.buildActivity(WithdrawApplyActivity::class.java).setup().get()
        waitUntil { withdraw.userMoney == 500.0 }
        // With the amount empty, the tap only toasts.
        withdraw.tap("确认提现")
        assertEquals("请输入提现金额！", latestToast())
        val money = withdraw.findViewById<EditText>(R.id.et_money)
        // 600 is over the 500 balance. Setting the text alone toasts the limit as 500.0 and clears
        // the field.
        money.setText("600")
        assertEquals("您当前提现的最大额度为500.0！", latestToast())
        assertEquals("", money.text.toString())
        // 200 is within the balance, so the next check, the missing bank, is reported.
        money.setText("200")
        withdraw.tap("确认提现")
        assertEquals("请输入收款银行！", latestToast())

        val recharge = Robolectric.buildActivity(RechargeActivity::class.java).setup().get()
        recharge.tap("立即充值")
        assertEquals("请输入充值金额！", latestToast())
        // 0 passes the empty check but is refused for not being above 0.
        recharge.findViewById<EditText>(R.id.et_money).setText("0")
        recharge.tap("立即充值")
        assertEquals("充值金额必须大于0！", latestToast())
        // Neither refused recharge reached the server: no wallet entries exist for "1001".
        assertEquals(null, server.store().wallet["1001"])
    }

    /** The older wallet: its menu opens the screens, the withdrawal with the balance; it refuses without an account (none is ever loaded). */
    @Test
    fun olderWalletScreens() {
        loginAs("13800000001")
        val wallet = Robolectric.buildActivity(WalletActivity::class.java).setup().get()
        // The older wallet keeps the balance as a double, 500.0.
        waitUntil { wallet.balance == 500.0 }
        // Each label must start its screen. The intent is peeked to compare the class, then taken,
        // except for the last one, which is kept to build WalletOutActivity below.
        for ((text, screen) in listOf("红包" to RedPackageActivity::class.java, "积分" to WalletIntegralActivity::class.java,
                "提现记录" to WalletOutRecordActivity::class.java, "提现" to WalletOutActivity::class.java)) {
            wallet.tap(text)
            assertEquals(screen.name, shadowOf(wallet).peekNextStartedActivity().component!!.className)
            if (screen != WalletOutActivity::class.java) shadowOf(wallet).nextStartedActivity
        }
        val out = Robolectric.buildActivity(WalletOutActivity::class.java, shadowOf(wallet).nextStartedActivity).setup().get()
        // The limit text shows the balance passed on, written as 500.0.
        assertEquals("本次最大提现额度¥500.0", out.findViewById<TextView>(R.id.tv_yue).text.toString())
        // No withdrawal account is chosen, so the tap only toasts.
        out.tap("确认提现")
        assertEquals("请选择提现账户", latestToast())

        val record = Robolectric.buildActivity(WalletOutRecordActivity::class.java).setup().get()
        // The record list stays empty.
        assertEquals(0, record.findViewById<RecyclerView>(R.id.rv_content).adapter!!.itemCount)
    }

    /** The older withdrawal: an amount over the balance typed into the empty field is taken back. */
    @Test
    fun olderWithdrawalTakesBackAnAmountOverTheBalance() {
        loginAs("13800000001")
        // Here the limit comes from the "balance" extra, 50.0, so 80 is over it.
        val out = Robolectric.buildActivity(WalletOutActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), WalletOutActivity::class.java).putExtra("balance", 50.0)).setup().get()
        val amount = out.findViewById<EditText>(R.id.et_content)
        amount.setText("80")
        assertEquals("", amount.text.toString())
    }
}
