package com.brasato.jinhuiaia.account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.brasato.jinhuiaia.ShopTest
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The screens of the personal centre, account, profile and passwords, driven as a user would. */
abstract class AccountTest : ShopTest() {

    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls)).setup().get()

    /** The screen last asked to start (taken off the list). */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    fun forgetStarted() {
        while (nextStarted() != null) Unit
    }

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    fun Activity.textOf(id: Int): String = findViewById<TextView>(id).text.toString()

    fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    fun View.textOf(id: Int): String = findViewById<TextView>(id).text.toString()

    fun View.click(id: Int) = findViewById<View>(id).performClick()

    /** Taps the row (or button) that shows the text: the text's view, or the nearest parent that takes taps. */
    fun Activity.tap(text: String) = tap(window.decorView, text)

    fun tap(root: View, text: String) {
        views(root).filter { it is TextView && it.text.toString() == text }.firstNotNullOf { clickable(it) }.performClick()
    }

    private fun clickable(view: View?): View? = if (view == null || view.hasOnClickListeners()) view else clickable(view.parent as? View)

    /** The text of the last toast, also of one with a view of its own (the utilcode toasts). */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.let { v ->
        views(v).filterIsInstance<TextView>().map { it.text.toString() }.firstOrNull { it.isNotEmpty() }
    } ?: latestToast()

    fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /** Hands the result of the screen [to] back to [from], which started it for a result. */
    fun deliver(from: Activity, started: Intent, to: Activity) {
        val shadow = shadowOf(to)
        shadowOf(from).receiveResult(started, shadow.resultCode, shadow.resultIntent)
    }
}
