/*
 * Builds and shows PopupWindow pops on a BasicActivity (confirm prompts, list choosers, a
 * six-digit payment keypad, a text input, a pay summary and a QR code) and keeps one cached
 * loading Dialog. Every pop dims the activity with SystemUtil.backgroundAlpha(0.5f), and its
 * dismiss listener restores 1.0f unless the activity is finishing, so the dim lasts exactly as
 * long as the pop. Results go back through listener interfaces, mostly from button or row taps;
 * pops are focusable and outside-touchable, so an outside tap or the back key just dismisses them.
 * Being an object, it holds shared state across calls: loadingDialog for the loading methods, and
 * pwd, pwdView, isInput and isLoading linking showPopPwd with the keypad helpers setPwd, deletePwd
 * and deleteAllPwd, which need showPopPwd to have run first.
 */
package com.brasato.jinhuiaia.utils.alertDialog

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.app.Dialog
import android.text.TextPaint
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.ChooseTerminalAdapter
import com.brasato.jinhuiaia.adapter.InvListAdapter
import com.brasato.jinhuiaia.adapter.OrderTrackListAdapter
import com.brasato.jinhuiaia.adapter.PayPwdAdapter
import com.brasato.jinhuiaia.adapter.PopPhoneAdapter
import com.brasato.jinhuiaia.adapter.WallteSwitchAdapter
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.entity.InvList
import com.brasato.jinhuiaia.entity.ServicePhone
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.interfaces.OnPopWalletSwitchListener
import com.brasato.jinhuiaia.model.GoodsModel
import com.brasato.jinhuiaia.utils.Dp2PxUtil
import com.brasato.jinhuiaia.utils.QRCodeUtil
import com.brasato.jinhuiaia.utils.StateUtils
import com.brasato.jinhuiaia.utils.SystemUtil
import com.brasato.jinhuiaia.utils.TelUtil
import com.brasato.jinhuiaia.utils.ToastUtil
import com.brasato.jinhuiaia.view.LoadingDialog
import com.brasato.jinhuiaia.view.Recycler.EmptyRecyclerView
import com.brasato.jinhuiaia.view.Recycler.FullyGridLayoutManager
import com.brasato.jinhuiaia.view.Recycler.FullyLinearLayoutManager
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration

/**
 * 默认的方式支持
 */
object DefaultPopUtil {

    /**
     * One loading dialog is cached for the whole process. It is built from the context passed to
     * showLoadingDialog and rebuilt when a later call passes a different context.
     */
    private var loadingDialog: Dialog? = null

    /**
     * One GoodsModel shared by every call; only showPopPwd uses it, for verifyPassword and
     * getResult.
     */
    private var model = GoodsModel()

    /**
     * Centred confirm pop on layout_pop_default with only the title filled. Confirm calls
     * onConfirm and then dismisses; cancel, an outside tap or the back key only dismiss, and the
     * listener is not told.
     */
    fun showPop(activity: BasicActivity, viewP: View, title: String, listener: OnAlertDialogListener) {
        try {
            // Inflating with a null parent means the root's layout_ attributes are not applied;
            // the pop's size comes from the PopupWindow constructor below (full width, content
            // height).
            val view: View = LayoutInflater.from(activity).inflate(R.layout.layout_pop_default, null)
            //里面使用到布局
            val popWindow = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            // Dims the activity before showing; the dismiss listener below is the only place that
            // undoes it.
            SystemUtil.backgroundAlpha(activity, 0.5f)
            popWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            // A transparent drawable as the window background, so only the inflated layout's own
            // background is visible.
            popWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Focusable lets the pop take key events, so the back key dismisses it instead of
            // reaching the activity.
            popWindow.isFocusable = true
            popWindow.isOutsideTouchable = true
            // 动画效果

            popWindow.animationStyle = R.style.pop_anim

            // The pop is shown before its listeners are wired; taps can only arrive after this
            // method returns on the main thread, so the order is harmless.
            popWindow.showAtLocation(viewP, Gravity.CENTER, 0, 0)
            popWindow.setOnDismissListener {
                // Skips restoring the alpha while the activity is finishing, when its window is
                // going away anyway.
                if (!activity.isFinishing) {
                    SystemUtil.backgroundAlpha(activity, 1.0f)
                }
            }
//            如果需要获得里面的控件，需要在上面获得view之后在进行操作
            val tvTitle = view.findViewById<TextView>(R.id.tv_title)
            val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
            val tvOk = view.findViewById<TextView>(R.id.tv_ok)
            tvTitle.text = title
            tvCancel.setOnClickListener {
                popWindow?.dismiss()
            }
            tvOk.setOnClickListener {
                if (listener != null) {
                    listener.onConfirm()
                }
                popWindow?.dismiss()
            }
        } catch (e: Exception) {
            // Errors are only printed. A failure after showAtLocation leaves the pop on screen
            // with whatever handlers were set up to that point.
            e.printStackTrace()
        }
    }

    /**
     * Shows a centred list pop with cancel and confirm. The list rows come from the strings added
     * below. Confirm calls onConfirm and closes.
     */
    fun showPopChooseTerminal(activity: BasicActivity, viewP: View, title: String, listener: OnAlertDialogListener) {
        try {
            val view: View = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_terminal, null)
            //里面使用到布局
            val popWindow = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            SystemUtil.backgroundAlpha(activity, 0.5f)
            popWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            popWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popWindow.isFocusable = true
            popWindow.isOutsideTouchable = true
            // 动画效果

            popWindow.animationStyle = R.style.pop_anim

            popWindow.showAtLocation(viewP, Gravity.CENTER, 0, 0)
            popWindow.setOnDismissListener {
                if (!activity.isFinishing) {
                    SystemUtil.backgroundAlpha(activity, 1.0f)
                }
            }
//            如果需要获得里面的控件，需要在上面获得view之后在进行操作
            val tvTitle = view.findViewById<AppCompatTextView>(R.id.tv_title)
            val tvCancel = view.findViewById<AppCompatTextView>(R.id.tvCancel)
            val tvOk = view.findViewById<AppCompatTextView>(R.id.tvConfirm)
            val recycle_terminals = view.findViewById<EmptyRecyclerView>(R.id.rvContent)
            // A vertical linear manager lists the terminal rows top to bottom.
            val manager = LinearLayoutManager(activity)
            manager.orientation = LinearLayoutManager.VERTICAL
            recycle_terminals.layoutManager = manager

            val terminalAdapter = ChooseTerminalAdapter()
            var listTerminal = mutableListOf<String>()
            // Three empty strings become the adapter's three rows; what each row shows is up to
            // ChooseTerminalAdapter.
            listTerminal.add("")
            listTerminal.add("")
            listTerminal.add("")
            terminalAdapter.addDataRange(listTerminal)
            recycle_terminals.adapter = terminalAdapter

            tvCancel.setOnClickListener {
                popWindow?.dismiss()
            }
            // onConfirm takes no argument, so any row selection made in the adapter is not passed
            // back through this pop.
            tvOk.setOnClickListener {
                if (listener != null) {
                    listener.onConfirm()
                }
                popWindow?.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a centred message with a single confirm button. Closing by outside tap or back key
     * never calls onConfirm.
     */
    fun showPopConfirmHint(activity: BasicActivity, viewP: View, hint: String, listener: OnAlertDialogListener) {
        try {
            // Same window setup as showPop, but dialog_confirm_hint has no cancel button wired
            // here.
            val view: View = LayoutInflater.from(activity).inflate(R.layout.dialog_confirm_hint, null)
            val popWindow = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            SystemUtil.backgroundAlpha(activity, 0.5f)
            popWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            popWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popWindow.isFocusable = true
            popWindow.isOutsideTouchable = true
            // 动画效果

            popWindow.animationStyle = R.style.pop_anim

            popWindow.showAtLocation(viewP, Gravity.CENTER, 0, 0)
            popWindow.setOnDismissListener {
                if (!activity.isFinishing) {
                    SystemUtil.backgroundAlpha(activity, 1.0f)
                }
            }
//            如果需要获得里面的控件，需要在上面获得view之后在进行操作
            val tvMsg = view.findViewById<AppCompatTextView>(R.id.tvContent)
            val tvOk = view.findViewById<AppCompatTextView>(R.id.tvConfirm)

            tvMsg.text = hint
            tvOk.setOnClickListener {
                if (listener != null) {
                    listener.onConfirm()
                }
                popWindow?.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Drop-down list of wallet types anchored under viewP, with the row at index marked selected;
     * tapping a row calls onClickItem with its position and closes the pop.
     */
    fun showPopWalletSwitch(activity: BasicActivity, viewP: View, index: Int, listener: OnPopWalletSwitchListener) {
        try {
            val view = LayoutInflater.from(activity).inflate(R.layout.pop_wallet_switch, null)
            SystemUtil.backgroundAlpha(activity, 0.5f)
            // Both dimensions wrap content, so the drop-down is only as wide as its rows, unlike
            // the full-width centred pops.
            val popWindow = PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            popWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            popWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            popWindow.isFocusable = true
            popWindow.isOutsideTouchable = true

            // 动画效果
            popWindow.animationStyle = R.style.pop_anim
            //设置监听

            popWindow.setOnDismissListener {
                if (!activity.isFinishing) {
                    SystemUtil.backgroundAlpha(activity, 1.0f)
                }
            }

            val recycleWalletType = view.findViewById<EmptyRecyclerView>(R.id.rv_content)
            val mAdapter = WallteSwitchAdapter()
            var manager = FullyLinearLayoutManager(activity)
            manager.orientation = LinearLayout.VERTICAL
            manager.isSmoothScrollbarEnabled = true
            recycleWalletType?.layoutManager = manager
            recycleWalletType.adapter = mAdapter
            // A divider in app_color_line with a space of 2 is drawn between rows.
            recycleWalletType.addItemDecoration(HorizontalDividerItemDecoration.Builder(activity)
                    .color(activity.resources.getColor(R.color.app_color_line))
                    .space(2)
                    .build())
            // The list comes from StateUtils, and the isSelect loop below changes those returned
            // objects directly.
            var lists = StateUtils.getWalletStates2()
            if (lists.isNotEmpty()) {
                // Marks only the entry whose position equals index. For example index 1 over three
                // entries gives false, true, false; an index below 0 or past the end leaves all
                // three unselected.
                var i = 0
                lists.forEach {
                    if (i == index) {
                        it.isSelect = true
                    } else {
                        it.isSelect = false
                    }
                    i++
                }
            }
            mAdapter.addDataRange(lists)
            // The tapped position goes to the listener before dismiss, so the caller runs while
            // the pop is still open.
            mAdapter.setOnItemClickListener { position, data, extraData ->
                listener.onClickItem(position)
                popWindow.dismiss()
            }
            // Shown only after the list is filled, unlike the centred pops, which are shown before
            // their views are set.
            popWindow?.showAsDropDown(viewP)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a centred recharge result pop. The image, heading, colour, message and button text all
     * switch on isSuccess. The button calls onConfirm in both cases.
     */
    fun showPopRechargeStatus(activity: BasicActivity, viewP: View, isSuccess: Boolean, money: String, listener: OnAlertDialogListener) {

        try {
            // Unlike most pops here, no background drawable is set on this window.
            val view = LayoutInflater.from(activity).inflate(R.layout.pop_recharge_status, null)
            SystemUtil.backgroundAlpha(activity, 0.5f)
            val popWindow = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            popWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

            popWindow.isFocusable = true
            popWindow.isOutsideTouchable = true
            // 动画效果
            popWindow.animationStyle = R.style.pop_anim
            //设置监听

            popWindow.setOnDismissListener {
                if (!activity.isFinishing) {
                    SystemUtil.backgroundAlpha(activity, 1.0f)
                }
            }

            var iv_status = view.findViewById<ImageView>(R.id.iv_status)
            var tv_status = view.findViewById<TextView>(R.id.tv_status)
            var tv_result = view.findViewById<TextView>(R.id.tv_content)
            var tv_look = view.findViewById<TextView>(R.id.tv_look)

            // Success picks icon_payment_comeplete and app_color_05A556; failure picks
            // icon_payment_failed and app_color_FF481B.
            iv_status?.setImageResource(if (isSuccess) R.mipmap.icon_payment_comeplete else R.mipmap.icon_payment_failed)
            tv_status.text = if (isSuccess) "充值成功" else "充值失败"
            tv_status.setTextColor(activity.resources.getColor(if (isSuccess) R.color.app_color_05A556 else R.color.app_color_FF481B))
            // money is concatenated as given: with "100" the success line reads 您已成功充值100元，赶快去采购吧.
            tv_result.text = if (isSuccess) ("您已成功充值" + money + "元，赶快去采购吧") else "请再次充值"
            tv_look.text = if (isSuccess) "去看看" else "知道了"

            popWindow?.showAtLocation(viewP, Gravity.CENTER, 0, 0)
            // The same onConfirm runs for success and failure, so the caller must already know
            // which one it asked to show.
            tv_look.setOnClickListener {
                listener.onConfirm()
                popWindow?.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Like the title-only showPop, but with the message line made visible. textGravity is applied
     * to the title only; the message keeps the layout's own gravity.
     */
    fun showPop(activity: BasicActivity, viewP: View, title: String, msg: String, textGravity: Int, listener: OnAlertDialogListener) {
        try {
            val view: View = LayoutInflater.from(activity).inflate(R.layout.layout_pop_default, null)
            //里面使用到布局
            val popWindow = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            SystemUtil.backgroundAlpha(activity, 0.5f)
            popWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            popWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popWindow.isFocusable = true
            popWindow.isOutsideTouchable = true
            // 动画效果

            popWindow.animationStyle = R.style.pop_anim

            popWindow.showAtLocation(viewP, Gravity.CENTER, 0, 0)
            popWindow.setOnDismissListener {
                if (!activity.isFinishing) {
                    SystemUtil.backgroundAlpha(activity, 1.0f)
                }
            }
//            如果需要获得里面的控件，需要在上面获得view之后在进行操作
            val tvTitle = view.findViewById<TextView>(R.id.tv_title)
            val tvMsg = view.findViewById<TextView>(R.id.tv_msg)
            val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
            val tvOk = view.findViewById<TextView>(R.id.tv_ok)
            // tv_msg has to be made visible here, since the title-only overload leaves it in the
            // layout's default state.
            tvMsg.visibility = View.VISIBLE
            tvTitle.text = title
            tvMsg.text = msg
            tvTitle.gravity = textGravity
            tvCancel.setOnClickListener {
                popWindow?.dismiss()
            }
            tvOk.setOnClickListener {
                if (listener != null) {
                    listener.onConfirm()
                }
                popWindow?.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Default pop with custom button labels. Cancel calls onCancel and confirm calls onConfirm, but an
     * outside tap or back key calls neither.
     */
    fun showPop(activity: BasicActivity, viewP: View, title: String, msg: String, left: String, right: String, textGravity: Int, listener: OnAlertDialogListener2) {
        try {
            val view: View = LayoutInflater.from(activity).inflate(R.layout.layout_pop_default, null)
            //里面使用到布局
            val popWindow = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            SystemUtil.backgroundAlpha(activity, 0.5f)
            popWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            popWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popWindow.isFocusable = true
            popWindow.isOutsideTouchable = true
            // 动画效果

            popWindow.animationStyle = R.style.pop_anim

            popWindow.showAtLocation(viewP, Gravity.CENTER, 0, 0)
            popWindow.setOnDismissListener {
                if (!activity.isFinishing) {
                    SystemUtil.backgroundAlpha(activity, 1.0f)
                }
            }
//            如果需要获得里面的控件，需要在上面获得view之后在进行操作
            val tvTitle = view.findViewById<TextView>(R.id.tv_title)
            val tvMsg = view.findViewById<TextView>(R.id.tv_msg)
            val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
            val tvOk = view.findViewById<TextView>(R.id.tv_ok)
            tvMsg.visibility = View.VISIBLE
            tvTitle.text = title
            tvMsg.text = msg
            tvTitle.gravity = textGravity
            // left and right replace the cancel and confirm labels; the layout and the result
            // callbacks are the same as the other overloads.
            tvCancel.text = left
            tvOk.text = right
            tvCancel.setOnClickListener {
                if (listener != null) {
                    listener.onCancel()
                }
                popWindow?.dismiss()
            }
            tvOk.setOnClickListener {
                if (listener != null) {
                    listener.onConfirm()
                }
                popWindow?.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Gives outside code direct access to the cached instance that showLoadingDialog and
     * dismissLoadingDialog work on.
     */
    fun getLoadingDialog(): Dialog? {
        return loadingDialog
    }

    /**
     * Replaces the cached dialog. A later showLoadingDialog still rebuilds it when the given
     * dialog is not bound to the calling context.
     */
    fun setLoadingDialog(loadingDialog: Dialog?) {
        this.loadingDialog = loadingDialog
    }

    /**
     * Creates the cached dialog when none exists or it belongs to another context, then shows it
     * with the loading text. Repeated calls from the same context reuse the same instance.
     */
    fun showLoadingDialog(context: Context): Dialog? {
        // Rebuilds on first use or when the cached dialog was made for another context. Showing a
        // dialog built for a finished activity would try to attach to a window that no longer
        // exists.
        if (loadingDialog == null || !isBoundTo(loadingDialog!!, context)) {
            loadingDialog = LoadingDialog.makeDialog(context)
        }
        // The same instance is returned so the caller can hold or dismiss it directly.
        LoadingDialog.showDialog(context, loadingDialog, context.resources.getString(R.string.load_ing))
        return loadingDialog
    }

    /**
     * Walks from the dialog's context through ContextWrapper.baseContext links, looking for a
     * reference identical to context. A Dialog normally wraps its activity in a
     * ContextThemeWrapper, so a dialog made for activity A returns true for A at the second step.
     * For activity B it passes A and A's base context, reaches a context that is not a
     * ContextWrapper, and returns false.
     */
    private fun isBoundTo(dialog: Dialog, context: Context): Boolean {
        var c: Context? = dialog.context
        while (c != null) {
            if (c === context) return true
            c = (c as? ContextWrapper)?.baseContext
        }
        return false
    }

    /**
     * Hides the dialog only when it is showing; the instance stays cached so the next
     * showLoadingDialog from the same context reuses it.
     */
    fun dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
                LoadingDialog.dismissDialog(loadingDialog)
            }
        }
    }

    /**
     * Six password slots, each "" or one digit, filled from the left by setPwd; bound anew by
     * every showPopPwd call.
     */
    private lateinit var pwd: Array<String>

    /**
     * The six TextViews mirroring pwd slot for slot, taken from the keypad pop currently open.
     */
    private lateinit var pwdView: MutableList<TextView>

    /**
     * Set once a full password is submitted; the keypad's dismiss listener then skips onCancel.
     */
    private var isInput = false
    /**
     * True while a submitted password is being processed; blocks a second submission for the same
     * entry.
     */
    private var isLoading = false
    /**
     * Shows a six-digit payment password keypad at the bottom of the screen. On the sixth digit it
     * has the server check the password and pay the order from the wallet: then it closes and calls
     * onConfirm with "pwdStr"; a refusal is shown and the digits are cleared. If it closes any other
     * way (outside tap, back key), it calls onCancel instead.
     */
    fun showPopPwd(activity: BasicActivity, viewP: View, orderId: String, listener: OnAlertInputDialogListener) {
        try {
            val view = LayoutInflater.from(activity).inflate(R.layout.pop_pay_psw, null)
            SystemUtil.backgroundAlpha(activity, 0.5f)
            val popWindow = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            popWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            popWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            popWindow.isFocusable = true
            popWindow.isOutsideTouchable = true

            // 动画效果
            popWindow.animationStyle = R.style.pop_anim

            // Shown at the bottom of the screen, before the keypad and digit views are set up.
            popWindow.showAtLocation(viewP, Gravity.BOTTOM, 0, 0)

            // Registered after showAtLocation; it also covers the dismiss done by onSuccess, where
            // isInput is already true.
            popWindow.setOnDismissListener {
                if (!activity.isFinishing) {
                    SystemUtil.backgroundAlpha(activity, 1.0f)
                }
                if (!isInput) {
                    listener.onCancel()
                }
            }
            // The flags are object-level and outlive earlier pops. Without this reset, an isInput
            // left true by a previous keypad would stop this one from ever calling onCancel.
            isInput = false
            isLoading = false
            val tvPwd1 = view.findViewById<TextView>(R.id.tv_pwd1)
            val tvPwd2 = view.findViewById<TextView>(R.id.tv_pwd2)
            val tvPwd3 = view.findViewById<TextView>(R.id.tv_pwd3)
            val tvPwd4 = view.findViewById<TextView>(R.id.tv_pwd4)
            val tvPwd5 = view.findViewById<TextView>(R.id.tv_pwd5)
            val tvPwd6 = view.findViewById<TextView>(R.id.tv_pwd6)

            val recycle_pwd_view = view.findViewById<EmptyRecyclerView>(R.id.rv_content)

            // A three-column grid lays the twelve keys out in four rows: 1-3, 4-6, 7-9, then
            // blank, 0, blank.
            val layoutManager = FullyGridLayoutManager(activity, 3)
            recycle_pwd_view?.layoutManager = layoutManager
            //设置分隔线
            recycle_pwd_view?.addItemDecoration(HorizontalDividerItemDecoration.Builder(activity)
                    .color(Color.TRANSPARENT)
                    .space(0)
                    .build())

            val btDatas: MutableList<String> = mutableListOf()
            btDatas.add("1")
            btDatas.add("2")
            btDatas.add("3")
            btDatas.add("4")
            btDatas.add("5")
            btDatas.add("6")
            btDatas.add("7")
            btDatas.add("8")
            btDatas.add("9")
            // Positions 9 and 11 have empty labels; the click handler below treats them as the
            // clear and delete keys.
            btDatas.add("")
            btDatas.add("0")
            btDatas.add("")
            val mAdapter = PayPwdAdapter()
            mAdapter.addDataRange(btDatas)
            recycle_pwd_view!!.adapter = mAdapter

            // Points the shared state at this pop's views and six empty slots, dropping whatever
            // an earlier keypad left.
            pwdView = mutableListOf<TextView>(tvPwd1, tvPwd2, tvPwd3, tvPwd4, tvPwd5, tvPwd6)
            pwd = arrayOf("", "", "", "", "", "")

            // 9：清空，11：删除一位，其余为数字键
            mAdapter.setOnItemClickListener { position, data, extraData ->
                when (position) {
                    9 -> {
                        deleteAllPwd()
                    }
                    11 -> {
                        deletePwd()
                    }
                    else -> {
                        // Any other position types its label, e.g. position 10 types "0".
                        setPwd(btDatas[position])
                    }
                }
                // setPwd fills from the left, so a non-empty last slot means all six are filled.
                // Keys 1,2,3,4,5,6 give "123456" after joining.
                if (pwd[5].isNotEmpty()) {
                    if (!isLoading) {
                        isLoading = true
                        // isInput must be set before dismiss(), because the dismiss listener reads
                        // it synchronously to decide between onConfirm and onCancel.
                        isInput = true
                        // verifyPassword gets orderId and the joined digits. If it returns true
                        // the handler returns at once, without getResult, and isLoading and
                        // isInput stay true: later full entries are not resubmitted and a dismiss
                        // does not call onCancel.
                        if (model.verifyPassword(orderId, pwd.joinToString(separator = ""))) return@setOnItemClickListener
                        model.getResult(object : ApiInterface {
                            override fun onSuccess(bean: ResponseBean) {
                                isLoading = false
                                // Dismiss runs before onConfirm; with isInput still true, the
                                // dismiss listener does not call onCancel.
                                popWindow.dismiss()
                                // The entered digits themselves are not passed to the caller.
                                listener.onConfirm("pwdStr")
                            }

                            override fun onFailed(bean: ResponseBean) {
                                isLoading = false
                                // Clearing both flags allows a fresh six-digit entry to be
                                // submitted and makes a later dismiss report onCancel.
                                isInput = false
                                activity.showToast(bean.msg)
                                deleteAllPwd()
                            }
                        })
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //密码设置
    internal fun setPwd(str: String) {
        // Empty key labels are ignored, so they never take up a slot.
        if (TextUtils.isEmpty(str)) {
            return
        }
        if (pwd.isNotEmpty()) {
            // Writes into the first empty slot only. When all six are full, further digits are
            // dropped, so pwd never holds more than six. Needs showPopPwd to have set pwd and
            // pwdView first, or the lateinit access throws.
            for (i in 0..5) {
                if (TextUtils.isEmpty(pwd[i])) {
                    pwd[i] = str
                    pwdView[i].text = pwd[i]
                    return
                }
            }
        }
    }

    /**
     * Clears the last filled slot, scanning from index 5 down. With 1, 2, 3 entered it clears
     * index 2, leaving 1 and 2.
     */
    internal fun deletePwd() {
        if (pwd.isNotEmpty()) {
            for (i in 5 downTo 0) {
                if (!TextUtils.isEmpty(pwd[i])) {
                    pwd[i] = ""
                    pwdView[i].text = pwd[i]
                    return
                }
            }
        }
    }

    /**
     * Clears every filled slot and its TextView, leaving six empty slots.
     */
    internal fun deleteAllPwd() {
        if (pwd.isNotEmpty()) {
            for (i in 5 downTo 0) {
                if (!TextUtils.isEmpty(pwd[i])) {
                    pwd[i] = ""
                    pwdView[i].text = pwd[i]
                }
            }
        }
    }


    /**
     * Bottom list of service phones. A null or empty list returns before anything is inflated or
     * dimmed, so nothing is shown and the listener is never called.
     */
    fun showPopSelector(activity: BasicActivity, viewP: View, phones: List<ServicePhone>?, listener: OnAlertInputDialogListener) {
        if (phones == null || phones.isEmpty()) return
        val view = LayoutInflater.from(activity).inflate(R.layout.pop_bottom_selector, null)
        SystemUtil.backgroundAlpha(activity, 0.5f)
        val popWindow = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        popWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popWindow.isFocusable = true
        popWindow.isOutsideTouchable = true
        // 动画效果
        popWindow.animationStyle = R.style.animation

        popWindow.showAtLocation(viewP, Gravity.BOTTOM, 0, 0)
        popWindow.setOnDismissListener {
            if (!activity.isFinishing) {
                SystemUtil.backgroundAlpha(activity, 1.0f)
            }
        }
//            如果需要获得里面的控件，需要在上面获得view之后在进行操作
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)

        val mRecycleView = view.findViewById<EmptyRecyclerView>(R.id.rv_content)
        val manager = FullyLinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.VERTICAL
        mRecycleView.layoutManager = manager
        //设置分隔线
        mRecycleView?.addItemDecoration(HorizontalDividerItemDecoration.Builder(activity)
                .color(activity.resources.getColor(R.color.app_color_line))
                .spaceResId(R.dimen.app_base_1)
                .build()
        )

        val mAdapter = PopPhoneAdapter()
        mAdapter.addDataRange(phones)
        mRecycleView.adapter = mAdapter
        tvCancel.setOnClickListener {
            popWindow?.dismiss()
        }
        mAdapter.setOnItemClickListener { position, data, extraData ->
            if (data == null || position < 0 || data.mobile.isNullOrEmpty()) {
                // Taps on rows with null data, a negative position or an empty mobile are ignored,
                // and the pop stays open.
                return@setOnItemClickListener
            }

            // The pop is closed before onConfirm runs, so the callback sees the activity at full alpha
            // again.
            popWindow?.dismiss()


            // The row position is sent as a decimal string, e.g. the third row gives "2"; the
            // caller maps it back to its phones list.
            listener.onConfirm("$position")
        }
    }

    /**
     * Same bottom list as showPopSelector but for InvList rows. A null or empty list shows
     * nothing, and the result is the tapped position as a string.
     */
    fun showPopSelectorInvoice(activity: BasicActivity, viewP: View, invLists: List<InvList>?, listener: OnAlertInputDialogListener) {
        if (invLists == null || invLists.isEmpty()) return
        val view = LayoutInflater.from(activity).inflate(R.layout.pop_bottom_selector, null)
        SystemUtil.backgroundAlpha(activity, 0.5f)
        val popWindow = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        popWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popWindow.isFocusable = true
        popWindow.isOutsideTouchable = true
        // 动画效果
        popWindow.animationStyle = R.style.animation

        popWindow.showAtLocation(viewP, Gravity.BOTTOM, 0, 0)
        popWindow.setOnDismissListener {
            if (!activity.isFinishing) {
                SystemUtil.backgroundAlpha(activity, 1.0f)
            }
        }
//            如果需要获得里面的控件，需要在上面获得view之后在进行操作
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tv_hint = view.findViewById<TextView>(R.id.tv_hint)

        val mRecycleView = view.findViewById<EmptyRecyclerView>(R.id.rv_content)
        val manager = FullyLinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.VERTICAL
        mRecycleView.layoutManager = manager
        //设置分隔线
        mRecycleView?.addItemDecoration(HorizontalDividerItemDecoration.Builder(activity)
                .color(activity.resources.getColor(R.color.app_color_line))
                .spaceResId(R.dimen.app_base_1)
                .build()
        )

        val mAdapter = InvListAdapter()
        mAdapter.addDataRange(invLists)
        mRecycleView.adapter = mAdapter
        // The title is hidden and the hint line carries the prompt 请选择发票类型.
        tvTitle.visibility = View.GONE
        tv_hint.text = "请选择发票类型"
        tvCancel.setOnClickListener {
            popWindow?.dismiss()
        }
        mAdapter.setOnItemClickListener { position, data, extraData ->
            if (data == null || position < 0) {
                // Taps with null data or a negative position are ignored; unlike the phone list,
                // no field of the row is checked.
                return@setOnItemClickListener
            }

            popWindow?.dismiss()


            listener.onConfirm("$position")
        }
    }

    /**
     * Call confirmation pop: the extra hint line is shown and the confirm button reads "拨打".
     * Dialling is left to the listener's onConfirm.
     */
    fun showPopTel(activity: BasicActivity, viewP: View, title: String, listener: OnAlertDialogListener) {
        try {
            val view: View = LayoutInflater.from(activity).inflate(R.layout.layout_pop_default, null)
            //里面使用到布局
            val popWindow = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            SystemUtil.backgroundAlpha(activity, 0.5f)
            popWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            popWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popWindow.isFocusable = true
            popWindow.isOutsideTouchable = true
            // 动画效果

            popWindow.animationStyle = R.style.pop_anim

            popWindow.showAtLocation(viewP, Gravity.CENTER, 0, 0)
            popWindow.setOnDismissListener {
                if (!activity.isFinishing) {
                    SystemUtil.backgroundAlpha(activity, 1.0f)
                }
            }
//            如果需要获得里面的控件，需要在上面获得view之后在进行操作
            val tvHint = view.findViewById<TextView>(R.id.tv_title0)
            tvHint.visibility = View.VISIBLE
            val tvTitle = view.findViewById<TextView>(R.id.tv_title)
            val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
            val tvOk = view.findViewById<TextView>(R.id.tv_ok)
            tvOk.text = "拨打"
            tvTitle.text = title
            tvCancel.setOnClickListener {
                popWindow?.dismiss()
            }
            tvOk.setOnClickListener {
                if (listener != null) {
                    listener.onConfirm()
                }
                popWindow?.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Drop-down list under viewP that reports the tapped string through onConfirm and then closes.
     * chooseItem is passed to the adapter before the data.
     */
    fun showPopTrackList(activity: BasicActivity, viewP: View, datas: List<String>, chooseItem: String, listener: OnAlertInputDialogListener) {
        try {
            val view = LayoutInflater.from(activity).inflate(R.layout.pop_order_track_list, null)
            SystemUtil.backgroundAlpha(activity, 0.5f)
            val popWindow = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            popWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            popWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popWindow.isFocusable = true
            popWindow.isOutsideTouchable = true
            // 动画效果
            popWindow.animationStyle = R.style.pop_anim

            // Anchored below viewP and shown before the list is filled.
            popWindow.showAsDropDown(viewP)
            popWindow.setOnDismissListener {
                if (!activity.isFinishing) {
                    SystemUtil.backgroundAlpha(activity, 1.0f)
                }
            }

            val recycleList = view.findViewById<EmptyRecyclerView>(R.id.rvContent)

            recycleList?.layoutManager = LinearLayoutManager(activity)

            //设置分隔线
            recycleList?.addItemDecoration(HorizontalDividerItemDecoration.Builder(activity)
                    .color(activity.resources.getColor(R.color.app_color_E5E5E5))
                    .space(Dp2PxUtil.dip2px(activity, 1f))
                    .build()
            )

            var mAdapter = OrderTrackListAdapter()
            mAdapter!!.clickData = chooseItem
            mAdapter!!.setDataRange(datas)
            recycleList.adapter = mAdapter
            //设置监听

            mAdapter!!.setOnItemClickListener { position, data, extraData ->
                listener.onConfirm(data ?: "")
                // Dismiss follows onConfirm, which gets an empty string when the tapped row's data
                // is null.
                popWindow?.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Same call prompt as the listener overload, but confirm builds a TelUtil from the activity
     * and title and calls show(null) itself, then dismisses.
     */
    fun showPopTel(activity: BasicActivity, viewP: View, title: String) {
        try {
            val view: View = LayoutInflater.from(activity).inflate(R.layout.layout_pop_default, null)
            //里面使用到布局
            val popWindow = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            SystemUtil.backgroundAlpha(activity, 0.5f)
            popWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            popWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popWindow.isFocusable = true
            popWindow.isOutsideTouchable = true
            // 动画效果

            popWindow.animationStyle = R.style.pop_anim

            popWindow.showAtLocation(viewP, Gravity.CENTER, 0, 0)
            popWindow.setOnDismissListener {
                if (!activity.isFinishing) {
                    SystemUtil.backgroundAlpha(activity, 1.0f)
                }
            }
//            如果需要获得里面的控件，需要在上面获得view之后在进行操作
            val tvHint = view.findViewById<TextView>(R.id.tv_title0)
            tvHint.visibility = View.VISIBLE
            val tvTitle = view.findViewById<TextView>(R.id.tv_title)
            val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
            val tvOk = view.findViewById<TextView>(R.id.tv_ok)
            tvOk.text = "拨打"
            tvTitle.text = title
            tvCancel.setOnClickListener {
                popWindow?.dismiss()
            }
            tvOk.setOnClickListener {
                // title is passed to TelUtil as given, so the caller's title text is what TelUtil
                // gets.
                val phones = TelUtil(activity, title)
                phones.show(null)

                popWindow?.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Bottom pay confirmation pop that fills five text fields from the given strings unchanged.
     * Only the confirm button calls onConfirm. The close icon, outside taps and the back key just
     * dismiss it.
     */
    fun showPopPayDialog(activity: BasicActivity, viewP: View, payMoney: String, money: String, expressMoney: String, couponMoney: String, payModel: String, listener: OnAlertDialogListener) {
        try {
            val view: View = LayoutInflater.from(activity).inflate(R.layout.dialog_pay_confirm, null)
            //里面使用到布局
            val popWindow = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            SystemUtil.backgroundAlpha(activity, 0.5f)
            popWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            popWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popWindow.isFocusable = true
            popWindow.isOutsideTouchable = true
            // 动画效果

            popWindow.animationStyle = R.style.animation

            popWindow.showAtLocation(viewP, Gravity.BOTTOM, 0, 0)
            popWindow.setOnDismissListener {
                if (!activity.isFinishing) {
                    SystemUtil.backgroundAlpha(activity, 1.0f)
                }
            }
//            如果需要获得里面的控件，需要在上面获得view之后在进行操作
            val tvClose = view.findViewById<ImageView>(R.id.iv_close)
            val tvOk = view.findViewById<TextView>(R.id.tv_confirm)
            val tvPayMoney = view.findViewById<TextView>(R.id.tv_pay_money)
            val tvMoney = view.findViewById<TextView>(R.id.tv_money)
            val tvExpressMoney = view.findViewById<TextView>(R.id.tv_express_money)
            val tvCouponMoney = view.findViewById<TextView>(R.id.tv_coupon_money)
            val tvPayModel = view.findViewById<TextView>(R.id.tv_pay_model)

            // The five strings go in unformatted; currency symbols or decimals must already be in
            // them.
            tvPayMoney.text = payMoney
            tvMoney.text = money
            tvExpressMoney.text = expressMoney
            tvCouponMoney.text = couponMoney
            tvPayModel.text = payModel

            // Assigning flags replaces the paint's whole flag set with the strike-through flag, so
            // tvMoney shows struck through.
            val paint: TextPaint? = tvMoney.paint
            paint?.flags = (Paint.STRIKE_THRU_TEXT_FLAG)

            tvClose.setOnClickListener {
                popWindow?.dismiss()
            }
            tvOk.setOnClickListener {
                listener.onConfirm()
                popWindow?.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Centred text input on layout_pop_default; confirm passes the typed text to onConfirm. It has
     * no try/catch, so errors reach the caller. Cancel, an outside tap or the back key dismiss
     * without telling the listener.
     */
    fun showInputPop(activity: BasicActivity, viewP: View, title: String, hint: String, listener: OnAlertInputDialogListener) {
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_pop_default, null)
        SystemUtil.backgroundAlpha(activity, 0.5f)
        val popWindow = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        popWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popWindow.isFocusable = true
        popWindow.isOutsideTouchable = true
        // 动画效果
        popWindow.animationStyle = R.style.pop_anim

        popWindow.showAtLocation(viewP, Gravity.CENTER, 0, 0)
        popWindow.setOnDismissListener {
            if (!activity.isFinishing) {
                SystemUtil.backgroundAlpha(activity, 1.0f)
            }
        }
        //            如果需要获得里面的控件，需要在上面获得view之后在进行操作
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvOk = view.findViewById<TextView>(R.id.tv_ok)
        val mEditText = view.findViewById<EditText>(R.id.et_content)
        tvTitle.text = title
        // et_content is shown only by this pop, and the hint is also used as the toast text when
        // the field is empty.
        mEditText.visibility = View.VISIBLE
        mEditText.hint = hint
        tvCancel.setOnClickListener {
            popWindow?.dismiss()
        }
        tvOk.setOnClickListener {
            //内容为空时提示并弹出键盘
            if (TextUtils.isEmpty(mEditText?.text)) {
                // With an empty field, the hint is toasted, the field takes focus and the soft
                // keyboard is asked for; the pop stays open. A field holding only spaces is not
                // empty and passes.
                ToastUtil.show(activity, hint)
                mEditText.requestFocus()
                var imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm!!.showSoftInput(mEditText, 0) //显示键盘
            } else {
                // The text is read before dismiss and passed as it is, without trimming.
                listener.onConfirm(mEditText?.text.toString())
                popWindow?.dismiss()
            }
        }
    }

    /**
     * Centred pop showing a QR image for orderId; only the ok button closes it, and no result is
     * reported.
     */
    fun showPopOrderQrCode(activity: BasicActivity, viewP: View, orderId: String) {
        try {
            val view: View = LayoutInflater.from(activity).inflate(R.layout.layout_pop_order_qrcode, null)
            //里面使用到布局
            val popWindow = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            SystemUtil.backgroundAlpha(activity, 0.5f)
            popWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            popWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popWindow.isFocusable = true
            popWindow.isOutsideTouchable = true
            // 动画效果

            popWindow.animationStyle = R.style.pop_anim

            popWindow.showAtLocation(viewP, Gravity.CENTER, 0, 0)
            popWindow.setOnDismissListener {
                if (!activity.isFinishing) {
                    SystemUtil.backgroundAlpha(activity, 1.0f)
                }
            }
//            如果需要获得里面的控件，需要在上面获得view之后在进行操作
            val ivQrCode = view.findViewById<AppCompatImageView>(R.id.iv_qrcode)
            val tvOk = view.findViewById<TextView>(R.id.tv_ok)

            // orderId and the image view go to QRCodeUtil.showThreadImage, which fills ivQrCode
            // after the pop is already on screen.
            QRCodeUtil.showThreadImage(activity, orderId, ivQrCode)

            tvOk.setOnClickListener {
                popWindow?.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
