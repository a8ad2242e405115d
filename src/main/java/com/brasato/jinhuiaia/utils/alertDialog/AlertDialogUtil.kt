/*
 * Builds and shows platform confirmation dialogs with a fixed resource title, the caller's text as
 * the message, and OK/Cancel buttons whose text is recoloured after showing. showDialog reports
 * only confirmation, while showDialog2 also reports the Cancel button to its listener.
 */
package com.brasato.jinhuiaia.utils.alertDialog

import android.app.AlertDialog
import android.content.Context

import com.brasato.jinhuiaia.R

object AlertDialogUtil {

    /**
     * 不带取消事件监听的对话框
     */
    fun showDialog(context: Context, title : String, listener: OnAlertDialogListener){
        //创建对话框
        val dialog = AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.app_text_AlertDialog_title))
            .setMessage(title)
            .setPositiveButton(context.getString(R.string.app_text_AlertDialog_ok)){
                    // Button clicks also dismiss the dialog automatically, so the listener need
                    // not close it.
                    _, _ -> listener.onConfirm()
            }.setNegativeButton(context.getString(R.string.app_text_AlertDialog_cancel)){
                    // Cancel has an empty handler, so it only dismisses the dialog and the caller
                    // is not told.
                    _, _ ->
            }.show()

        //设置按钮文字颜色
        var positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        var negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        // getButton only returns the buttons once show() has run, which is why recolouring follows
        // the builder chain.
        positiveButton.setTextColor(context.resources.getColor(R.color.app_color_text))
        negativeButton.setTextColor(context.resources.getColor(R.color.app_color_text))
    }


    /**
     * 带取消事件监听的对话框
     */
    fun showDialog2(context: Context, title : String,listener: OnAlertDialogListener2){
        //创建对话框
        val dialog = AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.app_text_AlertDialog_title))
            .setMessage(title)
            .setPositiveButton(context.getString(R.string.app_text_AlertDialog_ok)){
                    _, _ -> listener.onConfirm()
            }.setNegativeButton(context.getString(R.string.app_text_AlertDialog_cancel)){
                    // onCancel fires only for this button; a back press or outside touch cancels
                    // the dialog without calling either listener method.
                    _, _ -> listener.onCancel()
            }.show()

        //设置按钮文字颜色
        var positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        var negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        positiveButton.setTextColor(context.resources.getColor(R.color.app_color_text))
        negativeButton.setTextColor(context.resources.getColor(R.color.app_color_text))
    }

}
