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
        val bytes = ByteArray(300) { it.toByte() }
        File(screen.cacheDir, "me.png").writeBytes(bytes)
        val started = nextStarted()!!
        val picker = open(ImgSelActivity::class.java, started)
        val list = views(picker.window.decorView).filterIsInstance<ListView>().first()
        shadowOf(list).performItemClick(0)
        views(picker.window.decorView).filterIsInstance<Button>().first().performClick()
        deliver(screen, started, picker)
        return bytes
    }


    @Test
    fun editsAvatarNicknameAndSex() {
        val me = loginAs("13800000001")
        val profile = open(UserMsgActivity::class.java)
        waitUntil { profile.qiniuToken != null }
        assertEquals("小明", profile.textOf(R.id.tvNickname))
        assertEquals("男", profile.textOf(R.id.tvSex))

        profile.click(R.id.clHeader)
        val picture = pickPicture(profile)
        waitUntil { me.avatar.isNotEmpty() }
        assertTrue(me.avatar.startsWith("header/1001_android_"))
        assertArrayEquals(picture, server.store().uploads[me.avatar])

        profile.click(R.id.clNickname)
        var started = nextStarted()!!
        val nickname = open(NicknameActivity::class.java, started)
        nickname.type(R.id.etNickname, "明明")
        nickname.click(R.id.tvConfirm)
        waitUntil { nickname.isFinishing }
        deliver(profile, started, nickname)
        assertEquals("明明", me.nickname)
        assertEquals("明明", profile.textOf(R.id.tvNickname))

        profile.click(R.id.clSex)
        started = nextStarted()!!
        val sex = open(SexActivity::class.java, started)
        sex.click(R.id.llGirl)
        sex.click(R.id.tvConfirm)
        waitUntil { sex.isFinishing }
        deliver(profile, started, sex)
        assertEquals("2", me.sex)
        assertEquals("女", profile.textOf(R.id.tvSex))
    }

}
