package com.brasato.jinhuiaia

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.brasato.jinhuiaia.activity.WelcomeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shopserver.ShopServer

/**
 * The start (README), not a test: the host's part. Starts the shop server stand-in, launches WelcomeActivity under
 * Robolectric, lets the app go where it goes (each activity it starts is built in turn) and prints what each screen
 * shows. Run: mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val server = ShopServer.start()
        System.setProperty("shop.base.url", server.baseUrl())
        try {
            val app = shadowOf(RuntimeEnvironment.getApplication())
            var intent: Intent? = Intent(RuntimeEnvironment.getApplication(), WelcomeActivity::class.java)
            for (hop in 1..4) {
                val next = intent ?: break
                val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                val activity = Robolectric.buildActivity(type, next).setup().get()
                val end = System.currentTimeMillis() + 5_000
                while (app.peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idle()
                    Thread.sleep(50)
                }
                println("== " + type.simpleName)
                texts(activity.window.decorView).forEach { println("   " + it) }
                intent = app.nextStartedActivity
            }
        } finally {
            System.clearProperty("shop.base.url")
            server.stop()
        }
    }

    /** The texts (or, for empty fields, the hints) of the views shown. */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is EditText && view.text.isEmpty() -> listOfNotNull(view.hint?.toString()?.let { "[$it]" })
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
