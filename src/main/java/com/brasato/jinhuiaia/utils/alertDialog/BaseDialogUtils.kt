/*
 * Base for bottom-anchored popups: a subclass supplies the content view and height, and
 * showAddressPop inflates a shared frame with title, container, cancel and confirm views, inserts
 * that content and shows it at the bottom of the given parent. The PopupWindow is built once and
 * reused on later shows until recyclerPop dismisses and drops it. While it shows, the activity
 * background alpha is set to 0.5, and the dismiss listener sets it back to 1.
 */
package com.brasato.jinhuiaia.utils.alertDialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.utils.SystemUtil

abstract class BaseDialogUtils {

    lateinit var mActivity: Activity

    var popupWindow: PopupWindow? = null

    lateinit var clContainer: LinearLayoutCompat

    lateinit var tv_confirm: AppCompatTextView

    lateinit var tv_title: AppCompatTextView
    /**
     * Read only when the popup is first built, so a later change appears only after recyclerPop
     * forces a rebuild.
     */
    var title = "跟进状态："

    // 弹出的内容区域
    abstract fun childView(): View?

    //弹窗的高度
    abstract fun dialogHeight(): Int


    fun recyclerPop() {
        if (popupWindow != null) {
            if (popupWindow!!.isShowing) popupWindow!!.dismiss()
            popupWindow = null
        }
    }


    fun showAddressPop(activity: Activity, viewP: View): PopupWindow {
        // Assigned before dialogHeight() and childView() run, because subclasses read mActivity
        // inside them; reading the lateinit before this throws.
        mActivity = activity
        if (popupWindow == null) {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_utils, null)
            popupWindow = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, dialogHeight()).apply {
                softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                isFocusable = true
                isOutsideTouchable = true
                animationStyle = R.style.animation
            }
            initView(view, activity)
            tv_title.setText(title)
        }
        SystemUtil.backgroundAlpha(activity, 0.5f)
        return popupWindow!!.apply {
            showAtLocation(viewP, Gravity.BOTTOM, 0, 0)
            // Re-registered on each show, so the alpha restore uses the activity from the latest
            // call.
            setOnDismissListener { SystemUtil.backgroundAlpha(activity, 1f) }
        }
    }

    /**
     * Binds tv_title, clContainer and tv_confirm before calling childView(), so a subclass can
     * wire tv_confirm from inside its content setup.
     */
    private fun initView(view: View, activity: Activity) {
        tv_title = view.findViewById(R.id.tv_title)
        clContainer = view.findViewById(R.id.clContainer)
        val tvCancel = view.findViewById<AppCompatTextView>(R.id.tv_cancel)
        //确认
        tv_confirm = view.findViewById(R.id.tv_confirm)
        // 子类 自己 View处理
        if (childView() != null) clContainer.addView(childView())
        //关闭窗口
        tvCancel.setOnClickListener { popupWindow!!.dismiss() }
    }


}
