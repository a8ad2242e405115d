/*
 * Drives the login and pay password screens, newer and older, through their fields and buttons,
 * then checks the test server's store. Checks the app makes before sending anything show their
 * toast at once and are asserted directly. Outcomes that need a server reply are awaited with
 * waitUntil. Each successful change is confirmed in the store: checkLogin for login passwords, and
 * pay_password on the account for pay passwords.
 */
package com.brasato.jinhuiaia.account

import android.content.Intent
import com.blankj.utilcode.util.SPUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.AccountActivity
import com.brasato.jinhuiaia.activity.AccountPayPwActivity
import com.brasato.jinhuiaia.activity.AccountSafeActivity
import com.brasato.jinhuiaia.activity.ChangePassWordActivity
import com.brasato.jinhuiaia.activity.LoginActivity
import com.brasato.jinhuiaia.activity.PayPwdActivity
import com.brasato.jinhuiaia.activity.UpdateLoginPwdActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PasswordsTest : AccountTest() {

    /**
     * Each call overwrites all three fields, so text never carries over from one attempt to the
     * next.
     */
    private fun UpdateLoginPwdActivity.change(old: String, new: String, again: String) {
        type(R.id.etOldPwd, old)
        type(R.id.etNewPwd, new)
        type(R.id.etConfirmPwd, again)
        click(R.id.tvConfirm)
    }

    @Test
    fun changesTheLoginPasswordAfterCheckingTheOldOne() {
        loginAs("13800000001")
        val safe = open(AccountSafeActivity::class.java)
        // The first account already has a pay password (888888 in the pay password test), so the
        // safety screen reports it as enabled.
        assertEquals("已启用支付密码", text(safe, R.id.tvPayPwd))
        safe.click(R.id.clSafe)
        // This row starts its screen without a request, so the intent is already there and needs
        // no wait.
        assertEquals(PayPwdActivity::class.java.name, nextStarted()!!.component!!.className)
        safe.click(R.id.clPwd)
        val screen = open(UpdateLoginPwdActivity::class.java, nextStarted())

        screen.change("", "abcdef", "abcdef")
        assertEquals("请输入原密码", latestToast())
        // Only the server can tell that the old password is wrong, so this result is awaited.
        screen.change("000000", "abcdef", "abcdef")
        waitUntil { latestToast() == "原密码错误" }
        screen.change("123456", "abcdef", "abcdef")
        waitUntil { latestToast() == "修改成功！" }

        // The new password now logs in and the old one no longer does. A successful change also
        // clears the token and sends the user to the login screen.
        assertNotNull(server.store().checkLogin("13800000001", "abcdef"))
        assertNull(server.store().checkLogin("13800000001", "123456"))
        assertEquals("", SPUtils.getInstance().getString("Access-Token"))
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun theOlderScreenChangesItTooAndChecksTheNewOne() {
        loginAs("13800000002")
        val account = open(AccountActivity::class.java)
        // Once the pay password status is shown, the account reply has been handled; this account
        // has no pay password.
        waitUntil { text(account, R.id.tv_pay_pw) == "启用支付密码" }
        account.tap("修改登录密码")
        val screen = open(ChangePassWordActivity::class.java, nextStarted())
        val send = { old: String, new: String, again: String ->
            screen.type(R.id.et_pw_old, old)
            screen.type(R.id.et_pw_new, new)
            screen.type(R.id.et_pw_new2, again)
            screen.tap("确定")
        }
        // A five-character password is refused locally, so the toast is checked without waiting.
        send("654321", "abc12", "abc12")
        assertEquals("密码不能少于6位", latestToast())
        send("654321", "abcdef", "abcdeg")
        assertEquals("两次输入的密码不一致", latestToast())
        send("654321", "abcdef", "abcdef")
        waitUntil { latestToast() == "修改成功" }
        assertNotNull(server.store().checkLogin("13800000002", "abcdef"))
    }

    @Test
    fun changesThePayPasswordWithAnSmsCode() {
        val me = loginAs("13800000001")
        val screen = open(PayPwdActivity::class.java)
        waitUntil { text(screen, R.id.tvPhone) == "已认证手机：138****0001" }
        screen.click(R.id.tvGetYzm)
        waitUntil { latestToast() == "发送成功！" }
        val code = server.store().lastSmsCode("13800000001")!!

        // On this screen etOldPwd holds the SMS code. Typing 222222 when the real code is 111111,
        // and 111111 otherwise, guarantees a wrong code.
        screen.type(R.id.etOldPwd, if (code == "111111") "222222" else "111111")
        screen.type(R.id.etNewPwd, "246810")
        screen.type(R.id.etConfirmPwd, "246810")
        screen.click(R.id.tvConfirm)
        waitUntil { latestToast() == "验证码错误" }
        assertEquals("888888", me.pay_password)

        // Only the code is retyped; the new and confirm fields still hold 246810.
        screen.type(R.id.etOldPwd, code)
        screen.click(R.id.tvConfirm)
        waitUntil { screen.isFinishing }
        assertEquals("246810", me.pay_password)
    }

    @Test
    fun setsThePayPasswordOnTheOlderScreen() {
        // mainId selects the login's account that has that main_id.
        val me = loginAs("13800000002", "2001")
        val screen = open(AccountPayPwActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), AccountPayPwActivity::class.java).putExtra("isPay", false))
        waitUntil { text(screen, R.id.tv_phone) == "已认证手机号：138****0002" }
        screen.tap("获取验证码")
        // Waits for the code to appear in the store, since no toast is checked here.
        waitUntil { server.store().lastSmsCode("13800000002") != null }
        val code = server.store().lastSmsCode("13800000002")!!

        screen.type(R.id.et_yzm, code)
        screen.type(R.id.et_pw, "1357")
        screen.type(R.id.et_pw2, "1357")
        screen.tap("确定")
        assertEquals("请输入6位支付密码", latestToast())
        screen.type(R.id.et_pw, "135790")
        screen.type(R.id.et_pw2, "135791")
        screen.tap("确定")
        assertEquals("确认密码不一致", latestToast())

        // A wrong code with matching passwords. Once the loading dialog closes, the reply has been
        // handled, and the screen stays open with the pay password still empty.
        screen.type(R.id.et_yzm, if (code == "111111") "222222" else "111111")
        screen.type(R.id.et_pw2, "135790")
        screen.tap("确定")
        waitUntil { screen.loadingDialog?.isShowing == false }
        assertFalse(screen.isFinishing)
        assertEquals("", me.pay_password)

        screen.type(R.id.et_yzm, code)
        screen.tap("确定")
        waitUntil { screen.isFinishing }
        assertEquals("提交成功", latestToast())
        assertEquals("135790", me.pay_password)
        // After the code is used, the store holds no code for that number.
        assertTrue(server.store().lastSmsCode("13800000002") == null)
    }
}
