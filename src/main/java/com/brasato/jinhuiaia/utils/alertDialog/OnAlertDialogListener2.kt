package com.brasato.jinhuiaia.utils.alertDialog

//弹窗监听 取消 -确认
interface OnAlertDialogListener2 {
    /*取消*/
    fun onCancel()
     /*确定*/
    fun onConfirm()
}
