/*
 * Tests the main screen's five tabs after login. It covers which tab fragment is visible, how
 * intent extras pick the starting tab, that a recreated activity keeps one fragment per tab, the
 * double back press exit, and the redirect to login without a token, together with the update
 * dialog. main builds the activity with each given extra set to true. shown returns the one
 * fragment that is not hidden, and checkedTab the one checked radio button. Both use single, so
 * they fail unless exactly one matches, which makes every check also assert that exactly one tab
 * is active.
 */
package com.brasato.jinhuiaia.start

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.LoginActivity
import com.brasato.jinhuiaia.activity.MainV2Activity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.utils.UserInfoUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MainV2Test : StartTest() {

    /**
     * With no names the intent carries no extras, and the home fragment is the one shown.
     */
    private fun main(vararg extras: String): MainV2Activity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainV2Activity::class.java)
        extras.forEach { intent.putExtra(it, true) }
        return Robolectric.buildActivity(MainV2Activity::class.java, intent).setup().get()
    }

    /** The one tab fragment shown; the others are hidden. */
    private fun MainV2Activity.shown() = fragments.single { !it.isHidden }

    @Test
    fun theTabsSwitchAndTheServicePhoneAndWechatIdAreLoaded() {
        loginAs("13800000001")
        val main = main()
        assertEquals(main.homeThisFragment, main.shown())
        // The service phones and the wechat app id arrive after start, so both are waited for
        // before their values are checked.
        waitUntil { UserInfoUtil.getServicePhone() != null && AppCache.getWx_appid().isNotEmpty() }
        assertEquals("400-800-1234", UserInfoUtil.getServicePhone()!!.service!!.mobile)
        assertEquals("13900000011", UserInfoUtil.getServicePhone()!!.bm!!.mobile)
        assertEquals("wx0000000000000000", AppCache.getWx_appid())

        // mapOf keeps insertion order, so the tabs are clicked as written and each click leaves
        // the previous tab, ending back on home.
        val tabs = mapOf(R.id.rb_type to main.homeTypeFragment, R.id.rb_order to main.quickOrderFragment,
            R.id.rb_car to main.homeCarFragment, R.id.rb_my to main.homeMyTwoFragment, R.id.rb_this to main.homeThisFragment)
        for ((tab, fragment) in tabs) {
            main.findViewById<View>(tab).performClick()
            waitUntil { main.shown() == fragment }
        }
    }

    @Test
    fun theExtrasPickTheTab() {
        loginAs("13800000001")
        main("isShowCar").let {
            assertEquals(it.homeCarFragment, it.shown())
            assertEquals(R.id.rb_car, it.checkedTab())
        }
        main("isShowGoods").let { assertEquals(it.homeTypeFragment, it.shown()) }
        main("isShowQuick").let { assertEquals(it.quickOrderFragment, it.shown()) }
        // a running main screen handed a new intent switches too
        Robolectric.buildActivity(MainV2Activity::class.java).setup().let {
            it.newIntent(Intent().putExtra("isShowCar", true))
            waitUntil { it.get().shown() == it.get().homeCarFragment }
            assertEquals(R.id.rb_car, it.get().checkedTab())
        }
    }

    @Test
    fun aRecreatedMainScreenKeepsOneFragmentPerTabAndTheTabShown() {
        loginAs("13800000001")
        val controller = Robolectric.buildActivity(MainV2Activity::class.java).setup()
        controller.get().findViewById<View>(R.id.rb_car).performClick()
        // recreate destroys and rebuilds the activity; a count of five in the container shows that
        // restored fragments were not added again.
        controller.recreate()
        val main = controller.get()
        assertEquals(5, main.supportFragmentManager.fragments.count { it.id == R.id.main_fragment_container })
        assertEquals(main.homeCarFragment, main.shown())
        // The quick-order tab's own two child fragments also survive without being doubled.
        assertEquals(2, main.quickOrderFragment.childFragmentManager.fragments.count { it.id == R.id.fragment_container })
    }

    private fun MainV2Activity.checkedTab() =
        listOf(R.id.rb_this, R.id.rb_type, R.id.rb_order, R.id.rb_car, R.id.rb_my)
            .single { findViewById<android.widget.RadioButton>(it).isChecked }

    @Test
    fun aSecondBackPressWithinTwoSecondsGoesToLogin() {
        loginAs("13800000001")
        val main = main()
        // The first back press only shows the hint toast and keeps the screen open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("再按一次退出程序", latestToast())
        assertFalse(main.isFinishing)
        // The second press follows at once, so it falls within the window: login starts with
        // isExit true and main finishes.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        val login = shadowOf(main).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertTrue(login.getBooleanExtra("isExit", false))
        assertTrue(main.isFinishing)
    }

    @Test
    fun withoutATokenItGoesToLoginAndAnUpdateIsOffered() {
        // Built before loginAs, so there is no token: the screen starts login and finishes itself.
        val loggedOut = main()
        assertEquals(LoginActivity::class.java.name, shadowOf(loggedOut).nextStartedActivity.component!!.className)
        assertTrue(loggedOut.isFinishing)

        // on start the version is checked: an update offers the dialog, whose cancel leaves the main screen open
        loginAs("13800000001")
        // With the server's version code raised to 99, the start-up check offers the update
        // dialog.
        server.store().version.code = 99
        val main = main()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertFalse(main.isFinishing)
    }
}
