/*
 * Handles taps on the password keypad of a popup and checks the password against the server once
 * it is complete. Each tap either deletes a digit or stores one in the shared DefaultPopUtil.pwd
 * slots. Filling the sixth slot joins the slots into one string and sends it through
 * DefaultPopUtil.model. The isLoading and input flags in DefaultPopUtil are raised before the
 * request and cleared in both callbacks. The server's error_code then decides whether the popup
 * confirms, redirects to login or lock screens, or only shows a toast.
 */
package com.brasato.jinhuiaia.utils.alertDialog

import android.text.TextUtils
import android.view.View
import android.widget.PopupWindow

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.entity.OrderVerifyModel
import com.brasato.jinhuiaia.httpService.ApiCallback
import com.brasato.jinhuiaia.httpService.EBData
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.utils.IntentUtil
import com.brasato.jinhuiaia.utils.ToastUtil

import java.util.Arrays

/**
 * list holds the keypad labels, and its last entry acts as delete. orderId goes to the verify call
 * and back to the listener on success.
 */
class PopPwdItemClickListener(
    private val list: List<String>,
    private val orderId: String,
    val popupWindow: PopupWindow,
    val listener: OnAlertInputDialogListener,
    val activity: BasicActivity
) : OnItemClickListener2 {
    override fun onItemClick(view: View, position: Int) {
        // Only the last position deletes, so the delete key must stay at the end of list.
        if (position == list.size - 1) {
            DefaultPopUtil.deletePwd()
        } else {
            DefaultPopUtil.setPwd(list[position])
            // Submission starts only when slot index 5 is non-empty, so any earlier tap just
            // stores a digit.
            if (!TextUtils.isEmpty(DefaultPopUtil.pwd[5])) {
                // The array text is stripped to bare digits. For example, slots 1 to 6 give "[1,
                // 2, 3, 4, 5, 6]", which becomes "123456".
                var pwd = Arrays.toString(DefaultPopUtil.pwd)
                pwd = pwd.replace(",", "")
                pwd = pwd.replace("[", "")
                pwd = pwd.replace("]", "")
                pwd = pwd.replace(" ", "")
                // A sixth tap while a request is pending sends nothing, which prevents duplicate
                // submissions.
                if (!DefaultPopUtil.isLoading) {
                    // When verifyPassword returns true, no request is sent and the flags are left
                    // unchanged.
                    if (DefaultPopUtil.model.verifyPassword(orderId, pwd)) {
                        return
                    }
                    // Both flags are set before the call and reset in onResults and onErrors. If
                    // either reset were skipped, later taps would never submit again.
                    DefaultPopUtil.input = true
                    DefaultPopUtil.isLoading = true
                    DefaultPopUtil.model.getResult(object :
                        ApiCallback(activity, OrderVerifyModel(), true) {
                        override fun onResults(o: EBData<*>, t: EBData<*>, code: Int) {
                            DefaultPopUtil.input = false
                            DefaultPopUtil.isLoading = false
                            // Every response clears the entered digits, so the user starts over
                            // whatever the outcome.
                            DefaultPopUtil.clearPwd(view)
                            val model =
                                t.getBean(OrderVerifyModel::class.java) as OrderVerifyModel
                            // An empty error_code leads to the login screen, and only HT00000
                            // counts as success.
                            if (TextUtils.isEmpty(model.error_code) || "HT00000" == model.error_code) {
                                if ("HT00000" != model.error_code) {
                                    IntentUtil.iToLogin(activity)
                                } else {
                                    // The listener receives orderId, not the typed password.
                                    listener.onConfirm(orderId)
                                    popupWindow.dismiss()
                                }
                            } else {
                                // PE00354, PE00359, PE00360 and PE00361 each show a toast, open
                                // the account-lock screen and dismiss the popup.
                                if ("PE00354" == model.error_code) {
                                    ToastUtil.error(activity.getString(R.string.str_password_err) + model.error_msg)
                                    IntentUtil.iToAccountLock(activity)
                                    popupWindow.dismiss()
                                } else if ("PE00359" == model.error_code) {
                                    ToastUtil.warning(activity.getString(R.string.account_three))
                                    IntentUtil.iToAccountLock(activity)
                                    popupWindow.dismiss()
                                } else if ("PE00360" == model.error_code) {
                                    ToastUtil.warning(activity.getString(R.string.str_account_remain_number))
                                    IntentUtil.iToAccountLock(activity)
                                    popupWindow.dismiss()
                                } else if ("PE00361" == model.error_code) {
                                    ToastUtil.error(activity.getString(R.string.str_account_one))
                                    IntentUtil.iToAccountLock(activity)
                                    popupWindow.dismiss()
                                } else if ("PE00026" == model.error_code) {//鎖住
                                    ToastUtil.error(activity.getString(R.string.str_account_lock))
                                    IntentUtil.iToLogin(activity)
                                    activity.finish()
                                } else if ("PE00027" == model.error_code) {//锁住
                                    ToastUtil.error(activity.getString(R.string.account_locked_1))
                                    IntentUtil.iToAccountLock(activity)
                                    activity.finish()
                                } else if ("HT00002" == model.error_code) {//暂停服务
                                    ToastUtil.warning(activity.getString(R.string.err_code_HT00002))
                                } else {
                                    ToastUtil.error(activity.getString(R.string.str_password_err) + model.error_msg)
                                }
                            }
                        }

                        // A failed request clears the digits and resets both flags, so a new
                        // attempt is possible.
                        override fun onErrors(t: EBData<*>, code: Int) {
                            DefaultPopUtil.clearPwd(view)
                            DefaultPopUtil.input = false
                            DefaultPopUtil.isLoading = false
                            ToastUtil.error(activity.getString(R.string.err_net_message))
                        }
                    })
                }
            }
        }
    }

    override fun onItemLongClick(view: View, position: Int) {
    }
}
