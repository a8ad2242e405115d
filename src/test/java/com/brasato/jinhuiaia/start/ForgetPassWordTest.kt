/*
 * Drives the password-reset screen against the test server. requestCode fills the phone field,
 * taps the code link and waits for the send-success toast. reset fills the code and both password
 * fields, then taps confirm. The first test checks that the link turns into a countdown that
 * cannot be clicked, resets with the code the server store recorded, and then logs in with the new
 * password. The second test checks that local checks and a server refusal both leave the stored
 * password as it was.
 */
package com.brasato.jinhuiaia.start

import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.ForgetPassWordActivity
import com.brasato.jinhuiaia.activity.LoginActivity
import com.brasato.jinhuiaia.activity.MainV2Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ForgetPassWordTest : StartTest() {
    /**
     * The account whose password is reset and then used to log in; the store must hold a login for
     * it, as the final assertion dereferences it with !!.
     */
    private val phone = "13800000001"

    /** Types the phone and taps 获取验证码: the countdown starts and the stand-in keeps the code it "sent". */
    private fun requestCode(): ForgetPassWordActivity {
        val screen = Robolectric.buildActivity(ForgetPassWordActivity::class.java).setup().get()
        screen.type(R.id.et_phone, phone)
        screen.findViewById<TextView>(R.id.tv_get_yzm).performClick()
        waitUntil { latestToast() == "发送成功" }
        return screen
    }

    /**
     * Does not wait after the tap, so each caller waits on the toast or on the screen finishing.
     */
    private fun reset(screen: ForgetPassWordActivity, code: String, password: String, again: String) {
        screen.type(R.id.et_yzm, code)
        screen.type(R.id.et_pw, password)
        screen.type(R.id.et_pw2, again)
        screen.findViewById<Button>(R.id.btn_ok).performClick()
    }

    @Test
    fun aNewPasswordSetWithTheSmsCodeLogsIn() {
        val screen = requestCode()
        val countdown = screen.findViewById<TextView>(R.id.tv_get_yzm)
        assertTrue(countdown.text.startsWith("已发送("))
        assertFalse(countdown.isClickable)
        // The code is read back from the server store for this phone, so the test follows whatever
        // code was issued.
        reset(screen, server.store().lastSmsCode(phone), "abc123", "abc123")
        // Waiting for the screen to finish lets the server reply be handled before the success
        // toast is read.
        waitUntil { screen.isFinishing }
        assertEquals("密码重置成功", latestToast())

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_phone).setText(phone)
        login.findViewById<EditText>(R.id.et_pw).setText("abc123")
        // The agreement box must be ticked; unticked, login shows the agreement popup instead.
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        login.findViewById<Button>(R.id.btn_ok).performClick()
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(MainV2Activity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun wrongInputIsRefused() {
        val screen = Robolectric.buildActivity(ForgetPassWordActivity::class.java).setup().get()
        // Seven digits fail the phone check, so the screen refuses at once and the assertion needs
        // no wait.
        screen.type(R.id.et_phone, "1380000")
        screen.findViewById<TextView>(R.id.tv_get_yzm).performClick()
        assertEquals("请输入正确的手机号", latestToast())

        requestCode().let {
            // The repeat differs from the password, so the mismatch toast comes at once, whatever
            // the code is.
            reset(it, "111111", "abc123", "abc124")
            assertEquals("两次输入的密码不一致", latestToast())
            // a wrong code: the server's message, and the screen stays open
            val code = server.store().lastSmsCode(phone)
            // Picks a code that cannot be the issued one: if 111111 was issued it sends 222222,
            // otherwise 111111.
            reset(it, if (code == "111111") "222222" else "111111", "abc123", "abc123")
            waitUntil { latestToast() == "验证码错误" }
            assertFalse(it.isFinishing)
        }
        // The password is still 123456, the one LoginTest logs in with, so neither refusal changed
        // it.
        assertEquals("123456", server.store().logins[phone]!!.password)
    }
}
