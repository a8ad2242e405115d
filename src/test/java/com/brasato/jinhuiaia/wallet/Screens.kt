package com.brasato.jinhuiaia.wallet

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication

/** The first view under this one that shows the text. */
fun View.withText(text: String): View? = when {
    this is TextView && this.text.toString() == text -> this
    this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
    else -> null
}

/** Taps the view of the screen that shows the text (a button, a row of a menu). */
fun Activity.tap(text: String) {
    window.decorView.withText(text)!!.performClick()
}

/** The views of the screen with the id (a ViewPager keeps one per page). */
fun Activity.all(id: Int): List<View> {
    val found = mutableListOf<View>()
    fun walk(v: View) {
        if (v.id == id) found.add(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(window.decorView)
    return found
}

/** The row view at the position, laid out as the screen would show it. */
fun RecyclerView.row(position: Int): View {
    shadowOf(Looper.getMainLooper()).idle()
    if (findViewHolderForAdapterPosition(position) == null) {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 6000)
    }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** The texts a row shows, in order. */
fun RecyclerView.texts(position: Int): List<String> {
    val texts = mutableListOf<String>()
    fun walk(v: View) {
        if (v is TextView && v.visibility == View.VISIBLE) texts.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(row(position))
    return texts
}

/** The content of the popup shown last. */
fun popup(): View = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
