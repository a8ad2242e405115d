package com.brasato.jinhuiaia.old

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brasato.jinhuiaia.ShopTest
import com.brasato.jinhuiaia.activity.MainActivity

/** What the tests of the older shop share: its cart screen, views found by their text. */
abstract class OldBase : ShopTest() {

    /** The older main screen on its cart tab, once the cart is listed and its reloads are all answered. */
    fun openCart(): MainActivity {
        val main = open(MainActivity::class.java, Intent().putExtra("isShowCar", true))
        waitUntil { main.homeCarFragment.adapter!!.itemCount > 0 && requests.get() == 0 }
        return main
    }

    /** The first view under this one that shows the text. */
    fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
        else -> null
    }
}
