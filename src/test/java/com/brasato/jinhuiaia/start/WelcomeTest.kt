/*
 * Runs the splash screen against the test server. It checks that the ad flags are saved as
 * preference booleans, that a newer version shows the update dialog, and that the splash moves on
 * to login without a token or to the main screen with one. A forced update hides the cancel
 * button, and cancelling the dialog closes the app without starting any screen.
 */
package com.brasato.jinhuiaia.start

import android.app.AlertDialog
import android.content.DialogInterface
import com.blankj.utilcode.util.SPUtils
import com.brasato.jinhuiaia.activity.LoginActivity
import com.brasato.jinhuiaia.activity.MainV2Activity
import com.brasato.jinhuiaia.activity.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class WelcomeTest : StartTest() {

    private fun welcome(): WelcomeActivity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()

    @Test
    fun splashStoresTheAdFlagsOffersTheUpdateAndGoesToLogin() {
        // The value 1 turns a flag on; BottomType is not set on the server, so its preference
        // reads false.
        server.store().ads["OpenScreenType"] = "1"
        server.store().ads["MenuType"] = "1"
        server.store().version.code = 99
        val welcome = welcome()
        // Waiting for the dialog first lets the start-up replies arrive before the flags are read.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertTrue(SPUtils.getInstance().getBoolean("OpenScreenType"))
        assertTrue(SPUtils.getInstance().getBoolean("MenuType"))
        assertFalse(SPUtils.getInstance().getBoolean("BottomType"))
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("发现新版本", shadowOf(dialog).title)

        // Cancelling the optional update lets the splash continue to login.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // the splash ad (flag on) never fills, so the app goes on to the login screen
        waitUntil { welcome.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)
    }

    @Test
    fun withATokenTheSplashOpensTheMainScreen() {
        loginAs("13800000001")
        val welcome = welcome()
        waitUntil { welcome.isFinishing }
        // With a token and the default version, no update dialog was ever shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(MainV2Activity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)
    }

    @Test
    fun aForcedUpdateCannotBeCancelledAndClosesTheApp() {
        server.store().version.code = 99
        server.store().version.force_update = true
        val welcome = welcome()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // The cancel button is not shown, so the test cancels the dialog itself; the splash then
        // finishes and starts nothing.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown)
        dialog.cancel()
        waitUntil { welcome.isFinishing }
        assertNull(shadowOf(welcome).nextStartedActivity)
    }
}
