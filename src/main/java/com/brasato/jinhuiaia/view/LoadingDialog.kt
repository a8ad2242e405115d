/*
 * Builds, shows and closes a modal loading dialog whose body is a single text label. Callers get a
 * Dialog from makeDialog, pass it with a message to showDialog, and later hand the same object to
 * dismissDialog. Each step returns quietly when given a null dialog.
 */
package com.brasato.jinhuiaia.view

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.application.TheApplication

object LoadingDialog {
    /**
     * @description 创建对话框
     *
     * @return Dialog 返回对话框对象，加载完成后请调用dismissDialog方法关闭对话框
     */
    fun makeDialog(context: Context?): Dialog? {
        if (context == null) {
            return null
        }

        // 屏蔽 HOME 和 SEARCH 按键
        val listener = DialogInterface.OnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_SEARCH }

        // The dialog is only created here; its content view is set in showDialog after show(),
        // because AlertDialog installs its own layout when first shown and would replace an
        // earlier one.
        val dlg = AlertDialog.Builder(context, R.style.loading_dialog).create()
        dlg.setOnKeyListener(listener)
        // Outside touches do not close it, but the key listener returns false for BACK, so BACK
        // can still cancel it.
        dlg.setCanceledOnTouchOutside(false)
        return dlg
    }

    /**
     * @description 显示窗口
     *
     * @param context
     * @param dialog 对话框对象
     * @param content 显示文字
     */
    fun showDialog(context: Context, dialog: Dialog?, content: String) {
        if (dialog == null) return

        try {
            dialog.show()

            // Inflated with the application context and no parent; the root of the layout must be
            // a LinearLayout or the cast throws.
            val v = LayoutInflater.from(TheApplication.instance()).inflate(R.layout.loading_process_dialog_color, null)
            val layout = v as LinearLayout

            // 提示文字
            val tv = layout
                    .findViewById<View>(R.id.txtLoadingText) as TextView
            tv.text = content

            dialog.setContentView(layout)
        } catch (ex: Exception) {
            // Any failure after show() leaves the dialog visible without the custom text layout.
            return
        }

    }

    /**
     * @description 关闭对话框
     *
     * @param dialog 对话框对象
     */
    fun dismissDialog(dialog: Dialog?) {
        if (dialog == null) return
        dialog.dismiss()
    }
}
