package com.brasato.jinhuiaia.account

import android.app.Activity
import android.content.Intent
import android.view.View
import com.brasato.jinhuiaia.ShopTest
import org.robolectric.Shadows.shadowOf

/** The screens of the personal centre, account, profile and passwords, driven as a user would. */
abstract class AccountTest : ShopTest() {

    fun forgetStarted() {
        while (nextStarted() != null) Unit
    }

    fun View.click(id: Int) = findViewById<View>(id).performClick()

    /** Hands the result of the screen [to] back to [from], which started it for a result. */
    fun deliver(from: Activity, started: Intent, to: Activity) {
        val shadow = shadowOf(to)
        shadowOf(from).receiveResult(started, shadow.resultCode, shadow.resultIntent)
    }
}
