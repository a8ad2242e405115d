/*
 * Exercises the login screen against the test server. logIn fills the phone and password, sets the
 * agreement box and taps login. startedMain tells whether the next started activity is the main
 * screen. A phone with one terminal account logs straight in and stores a token that the server
 * maps back to that account, while a phone with several accounts shows a popup to choose one.
 * Refusals come either from the screen's own checks, asserted at once, or from the server, which
 * the test waits for.
 */
package com.brasato.jinhuiaia.start

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.LoginActivity
import com.brasato.jinhuiaia.activity.MainV2Activity
import com.brasato.jinhuiaia.cache.AppCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest : StartTest() {

    /** Opens the login screen, types phone and password, ticks the agreement box (or not) and taps 登录. */
    private fun logIn(phone: String, password: String, agree: Boolean = true): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_phone).setText(phone)
        login.findViewById<EditText>(R.id.et_pw).setText(password)
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = agree
        login.findViewById<Button>(R.id.btn_ok).performClick()
        return login
    }

    /**
     * peekNextStartedActivity leaves the intent recorded, so waitUntil can poll it; the safe calls
     * give false until a start is recorded.
     */
    private fun startedMain(activity: Activity): Boolean =
        shadowOf(activity).peekNextStartedActivity()?.component?.className == MainV2Activity::class.java.name

    @Test
    fun oneTerminalAccountLogsStraightIn() {
        val login = logIn("13800000001", "123456")
        waitUntil { startedMain(login) }
        // The token saved under Access-Token is resolved by the server store to the account it was
        // issued for, which proves which account logged in.
        val token = SPUtils.getInstance().getString("Access-Token")
        assertEquals("1001", server.store().accountByToken(token).main_id)
        assertTrue(AppCache.isLogin())
        assertEquals("登录成功", latestToast())
        // On success the login screen finishes after starting the main screen.
        assertTrue(login.isFinishing)
    }

    @Test
    fun severalTerminalAccountsAreChosenFromThePopup() {
        val login = logIn("13800000002", "654321")
        // This phone has several terminal accounts, so a chooser popup appears instead of a direct
        // login.
        waitUntil { popup()?.isShowing == true }
        val content = popup()!!.contentView
        val terminals = content.findViewById<RecyclerView>(R.id.rvTerminal)
        // The terminal list fills after the popup shows, so the test waits until position 1, the
        // second terminal, has a holder.
        waitUntil { terminals.findViewHolderForAdapterPosition(1) != null }
        val second = terminals.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("仁和药店(西街店)", second.findViewById<TextView>(R.id.tvName).text.toString())
        second.performClick()
        // The row is selected first and the choice is sent by the confirm tap; the token then maps
        // to main_id 2002 instead of the first account.
        content.findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil { startedMain(login) }
        assertEquals("2002", server.store().accountByToken(SPUtils.getInstance().getString("Access-Token")).main_id)
    }

    @Test
    fun wrongOrMissingInputIsRefused() {
        // the server's message for a wrong password
        val wrong = logIn("13800000001", "000000")
        waitUntil { latestToast() == "账号或密码错误" }
        // Null means no screen was started after the server refused.
        assertNull(shadowOf(wrong).peekNextStartedActivity())

        // an empty password is refused by the screen itself
        logIn("13800000001", "")
        // Asserted without waiting, since the empty password is refused before any request.
        assertEquals("请输入密码", latestToast())

        // without the agreement box ticked a popup asks for it; its confirm ticks the box
        val unticked = logIn("13800000001", "123456", agree = false)
        assertEquals("请先阅读同意《隐私权限》与《用户协议》",
            popup()!!.contentView.findViewById<TextView>(R.id.tv_title).text.toString())
        // The popup's ok ticks the box but does not log in, as AppCache still reports no login.
        popup()!!.contentView.findViewById<View>(R.id.tv_ok).performClick()
        assertTrue(unticked.findViewById<CheckBox>(R.id.checkBox).isChecked)
        assertFalse(AppCache.isLogin())
    }

    @Test
    fun contactUsOffersTheServicePhone() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.tv_contact).performClick()
        waitUntil { popup()?.isShowing == true }
        val content = popup()!!.contentView
        assertEquals("400-800-1234", content.findViewById<TextView>(R.id.tv_title).text.toString())
        content.findViewById<View>(R.id.tv_ok).performClick()
        // nextStartedActivity takes the recorded intent: a dial action whose tel: URI is built
        // from the number shown in the popup.
        val dial = shadowOf(login).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:400-800-1234", dial.data.toString())
    }
}
