/*
 * Edits the profile on the newer and older screens, then checks both the server's store and what
 * the screens show. Each editing screen is started for a result. The test builds it from the
 * intent the profile screen requested, fills it in and waits for it to finish. It then hands the
 * result back with deliver. Pictures go through the image picker and must reach the store's
 * uploads byte for byte.
 */
package com.brasato.jinhuiaia.account

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.NumberPicker
import com.blankj.utilcode.util.SPUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.AccountSettingActivity
import com.brasato.jinhuiaia.activity.LoginActivity
import com.brasato.jinhuiaia.activity.NicknameActivity
import com.brasato.jinhuiaia.activity.SexActivity
import com.brasato.jinhuiaia.activity.UserInfoActivity
import com.brasato.jinhuiaia.activity.UserInfoEditDayActivity
import com.brasato.jinhuiaia.activity.UserInfoEditNameActivity
import com.brasato.jinhuiaia.activity.UserInfoEditSexActivity
import com.brasato.jinhuiaia.activity.UserMsgActivity
import com.yuyh.library.imgsel.ImgSelActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProfileTest : AccountTest() {

    /** Picks a new picture through the image picker for [screen], which opened it; returns the picture's bytes. */
    private fun pickPicture(screen: Activity): ByteArray {
        // Writes 300 bytes, counting up from 0 and wrapping past 127, into the screen's cache
        // folder before the picker opens.
        val bytes = ByteArray(300) { it.toByte() }
        File(screen.cacheDir, "me.png").writeBytes(bytes)
        val started = nextStarted()!!
        val picker = open(ImgSelActivity::class.java, started)
        val list = views(picker.window.decorView).filterIsInstance<ListView>().first()
        // Picks the first list entry, then presses the picker's first button to confirm the
        // choice.
        shadowOf(list).performItemClick(0)
        views(picker.window.decorView).filterIsInstance<Button>().first().performClick()
        // Passes the picker's result code and data back to the screen that started it.
        deliver(screen, started, picker)
        return bytes
    }

    @Test
    fun settingsShowTheProfileCheckTheVersionAndLogOut() {
        loginAs("13800000001")
        val settings = open(AccountSettingActivity::class.java)
        // The name appears once the profile reply has been handled.
        waitUntil { text(settings, R.id.tvName) == "小明" }
        assertEquals("v1.0", text(settings, R.id.tvVersion))
        settings.click(R.id.clTvSize)
        waitUntil { latestToast() == "暂未开通！" }
        settings.click(R.id.clVersion)
        waitUntil { latestToast() == "当前已是最新版本" }

        settings.click(R.id.clLoginOut)
        // Logging out clears the token and starts the login screen without waiting for any reply.
        assertEquals("", SPUtils.getInstance().getString("Access-Token"))
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun aVersionCheckWithoutNetworkIsNotTakenForTheLatestVersion() {
        loginAs("13800000001")
        val info = open(UserInfoActivity::class.java)
        waitUntil { text(info, R.id.tv_name) == "小明" }
        // The server is stopped after the profile has loaded, so only the version check fails.
        server.stop()
        info.tap("版本更新")
        // Waits until the RxJava schedule hook counts no background work under way, so the outcome
        // toast has been shown. A failed check must not report the latest version.
        waitUntil { requests.get() == 0 }
        assertEquals("检查更新失败", latestToast())
    }

    @Test
    fun editsAvatarNicknameAndSex() {
        val me = loginAs("13800000001")
        val profile = open(UserMsgActivity::class.java)
        // Waits for the upload token the screen fetches on opening before a picture is picked.
        waitUntil { profile.qiniuToken != null }
        assertEquals("小明", text(profile, R.id.tvNickname))
        assertEquals("男", text(profile, R.id.tvSex))

        profile.click(R.id.clHeader)
        val picture = pickPicture(profile)
        waitUntil { me.avatar.isNotEmpty() }
        // The newer screen uploads under a key starting with header/, and the store holds exactly
        // the picked bytes under that key.
        assertTrue(me.avatar.startsWith("header/1001_android_"))
        assertArrayEquals(picture, server.store().uploads[me.avatar])

        profile.click(R.id.clNickname)
        var started = nextStarted()!!
        val nickname = open(NicknameActivity::class.java, started)
        nickname.type(R.id.etNickname, "明明")
        nickname.click(R.id.tvConfirm)
        waitUntil { nickname.isFinishing }
        // The profile shows the new name only after the nickname screen's result has been
        // delivered.
        deliver(profile, started, nickname)
        assertEquals("明明", me.nickname)
        assertEquals("明明", text(profile, R.id.tvNickname))

        profile.click(R.id.clSex)
        started = nextStarted()!!
        val sex = open(SexActivity::class.java, started)
        sex.click(R.id.llGirl)
        sex.click(R.id.tvConfirm)
        waitUntil { sex.isFinishing }
        deliver(profile, started, sex)
        // Choosing girl stores sex 2, which the profile shows as 女.
        assertEquals("2", me.sex)
        assertEquals("女", text(profile, R.id.tvSex))
    }

    @Test
    fun theOlderProfileScreensEditTheSame() {
        val me = loginAs("13800000001")
        val info = open(UserInfoActivity::class.java)
        waitUntil { text(info, R.id.tv_name) == "小明" }
        assertEquals("用户名：13800000001", text(info, R.id.tv_top_user_name))
        assertEquals("1990-05-01", text(info, R.id.tv_day))

        info.tap("昵称")
        var started = nextStarted()!!
        val name = open(UserInfoEditNameActivity::class.java, started)
        name.type(R.id.et_content, "阿明")
        name.tap("保存")
        waitUntil { name.isFinishing }
        deliver(info, started, name)
        // The older screen updates its name after the result arrives, so the new name is awaited.
        waitUntil { text(info, R.id.tv_name) == "阿明" }

        info.tap("性别")
        started = nextStarted()!!
        val sex = open(UserInfoEditSexActivity::class.java, started)
        sex.tap("女")
        sex.tap("保存")
        waitUntil { sex.isFinishing }
        // Only the store is checked here; no result is delivered back to the info screen.
        assertEquals("2", me.sex)

        info.tap("出生日期")
        started = nextStarted()!!
        val day = open(UserInfoEditDayActivity::class.java, started)
        (day.findViewById<View>(R.id.et_content).parent as View).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val wheels = views(dialog.window!!.decorView).filterIsInstance<NumberPicker>()
        // The first picker is the year; month and day keep their stored values.
        wheels[0].value = 1988
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { text(day, R.id.et_content) == "1988-05-01" }
        day.tap("保存")
        waitUntil { day.isFinishing }
        assertEquals("1988-05-01", me.birthday)

        (info.findViewById<View>(R.id.iv_header).parent as View).performClick()
        val picture = pickPicture(info)
        waitUntil { me.avatar.isNotEmpty() }
        // The older screen uploads under a key starting with tx_.
        assertTrue(me.avatar.startsWith("tx_"))
        assertArrayEquals(picture, server.store().uploads[me.avatar])
    }
}
