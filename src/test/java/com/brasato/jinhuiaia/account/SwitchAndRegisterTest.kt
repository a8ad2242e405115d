/*
 * Drives the account screens against the in-process test server: switching the logged-in terminal
 * from the My tab, a switch the server refuses, and registering a new phone that then logs in.
 * Each test compares the stored Access-Token before and after to tell whether the login changed.
 * It then asks the server's store which account a token belongs to.
 */
package com.brasato.jinhuiaia.account

import android.widget.CheckBox
import android.widget.RadioButton
import com.blankj.utilcode.util.SPUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.AccountSwitchingActivity
import com.brasato.jinhuiaia.activity.AgreementActivity
import com.brasato.jinhuiaia.activity.LoginActivity
import com.brasato.jinhuiaia.activity.MainV2Activity
import com.brasato.jinhuiaia.activity.RegisterActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.utils.UserInfoUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SwitchAndRegisterTest : AccountTest() {

    @Test
    fun switchesToAnotherTerminalAccount() {
        loginAs("13800000002", "2001")
        // The switch is sent with this saved password; the refused case changes the server's copy
        // so that the two no longer match.
        UserInfoUtil.savePwd("654321")
        val before = SPUtils.getInstance().getString("Access-Token")
        val main = open(MainV2Activity::class.java)
        main.findViewById<RadioButton>(R.id.rb_my).performClick()
        // The fragment's view is read after the tab click, so its name field shows the logged-in
        // terminal.
        val my = main.homeMyTwoFragment.requireView()
        waitUntil { my.text(R.id.tvName) == "仁和药店(东街店)" }

        my.click(R.id.clUserCheck)
        val switching = open(AccountSwitchingActivity::class.java, nextStarted())
        waitUntil { switching.adapter.getRealItemCount() > 0 }
        // Only the other terminal of the same login is offered (2002); the current one (2001) is
        // left out.
        assertEquals(listOf("2002"), switching.adapter.dataRange.map { it.main_id })
        // Opening the list alone must not replace the token.
        assertEquals(before, SPUtils.getInstance().getString("Access-Token"))

        switching.tap("仁和药店(西街店)")
        // The switch goes out only once the confirmation popup's OK button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<android.view.View>(R.id.tv_ok).performClick()
        waitUntil { switching.isFinishing }
        assertEquals("切换成功", latestToast())
        val token = SPUtils.getInstance().getString("Access-Token")
        assertNotEquals(before, token)
        // The new token resolves on the server to the chosen terminal, and the local user info
        // agrees with it.
        assertEquals("2002", server.store().accountByToken(token).main_id)
        assertEquals("2002", UserInfoUtil.main_id)
        // The My tab, still open underneath, refreshes to the new terminal's name without being
        // reopened.
        waitUntil { my.text(R.id.tvName) == "仁和药店(西街店)" }
    }

    @Test
    fun aRefusedSwitchKeepsTheLogin() {
        loginAs("13800000002", "2001")
        UserInfoUtil.savePwd("654321")
        val before = SPUtils.getInstance().getString("Access-Token")
        val switching = open(AccountSwitchingActivity::class.java)
        waitUntil { switching.adapter.getRealItemCount() > 0 }
        // the password was changed on another device meanwhile, so the server refuses the switch
        server.store().logins["13800000002"]!!.password = "111111"
        switching.tap("仁和药店(西街店)")
        popupView(R.id.tv_ok).performClick()
        // Waits for the request counter to fall back to zero, so the refusal is fully handled
        // before the token is compared.
        waitUntil { requests.get() == 0 }
        assertEquals(before, SPUtils.getInstance().getString("Access-Token"))
    }

    @Test
    fun registersANewLoginThatCanLogIn() {
        // the SMS step of this screen sends only for a logged-in caller (AppModel.sendSms)
        loginAs("13800000001")
        val screen = open(RegisterActivity::class.java)
        // The agreement link can be tapped only after the agreement has loaded.
        waitUntil { screen.agreement != null }
        screen.tap("《用户注册协议》")
        val agreement = open(AgreementActivity::class.java, nextStarted())
        assertEquals("用户注册协议", text(agreement, R.id.tv_title))
        // The agreement screen shows the store's first article as its body.
        assertEquals(server.store().articles[0].article_text, text(agreement, R.id.tv_content))

        screen.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        // With only ten digits, the screen rejects the number locally and sends no SMS.
        screen.type(R.id.et_phone, "1390000000")
        screen.tap("获取验证码")
        assertEquals("请输入正确的手机号", latestToast())
        screen.type(R.id.et_phone, "13900000003")
        screen.tap("获取验证码")
        waitUntil { latestToast() == "发送成功" }
        // The code is read from what the server recorded for this phone, standing in for reading
        // the SMS.
        screen.type(R.id.et_yzm, server.store().lastSmsCode("13900000003")!!)
        screen.type(R.id.et_pw, "secret1")
        // The mismatched passwords are refused locally, before any register request.
        screen.type(R.id.et_pw2, "secret2")
        screen.tap("注册")
        assertEquals("两次输入的密码不一致", latestToast())
        screen.type(R.id.et_pw2, "secret1")
        screen.tap("注册")
        waitUntil { screen.isFinishing }
        assertEquals("注册成功", latestToast())

        // logged out, the new phone logs in
        SPUtils.getInstance().put("Access-Token", "")
        // Clearing both the token and the login flag stands for logging out, so the login screen
        // starts with no session.
        AppCache.setLogin(false)
        val login = open(LoginActivity::class.java)
        login.type(R.id.et_phone, "13900000003")
        login.type(R.id.et_pw, "secret1")
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        login.click(R.id.btn_ok)
        waitUntil { AppCache.isLogin() }
        val account = server.store().accountByToken(SPUtils.getInstance().getString("Access-Token"))
        // The token that the login stored belongs to the newly registered phone.
        assertEquals("13900000003", account.login.mobile)
    }
}
