package com.brasato.jinhuiaia.utils.alertDialog

//弹窗监听 输入
interface OnAlertInputDialogListener {
    /**
     * Gets a string result. Selectors pass the chosen position, and the password popup passes
     * orderId.
     */
    fun onConfirm(content: String)

    /** Closed without a result (the password popup); most callers ignore it. */
    fun onCancel() {}
}
