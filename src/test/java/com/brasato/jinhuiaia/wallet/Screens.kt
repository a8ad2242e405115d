package com.brasato.jinhuiaia.wallet

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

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

/** The texts a row shows, in order. */
fun View.texts(): List<String> {
    val texts = mutableListOf<String>()
    fun walk(v: View) {
        if (v is TextView && v.visibility == View.VISIBLE) texts.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(this)
    return texts
}
