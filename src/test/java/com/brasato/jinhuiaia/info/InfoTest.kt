package com.brasato.jinhuiaia.info

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasato.jinhuiaia.ShopTest

/** The message, news, service and record screens, driven as a user would. */
abstract class InfoTest : ShopTest() {

    fun RecyclerView.count(): Int = adapter?.itemCount ?: 0

    fun texts(root: View): List<String> = views(root).filterIsInstance<TextView>().map { it.text.toString() }
}
