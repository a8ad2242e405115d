package com.brasato.jinhuiaia.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

object QQClient {

    /**
     * Opens a QQ chat with the number qq. When no app on the device opens QQ chats, a toast says
     * so.
     */
    fun startQQ(context: Context, qq: String?) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=$qq"))
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "请先安装QQ", Toast.LENGTH_SHORT).show()
        }
    }
}
