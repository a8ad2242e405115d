/*
 * Detects the soft keyboard opening and closing by checking the decor view's visible window height
 * on every global layout pass. The first height seen becomes the stored baseline. Each later pass
 * compares its height with the baseline, reports a large change through
 * OnSoftKeyBoardChangeListener and then moves the baseline. setListener builds the listener and
 * attaches the callback in one call.
 */
package com.brasato.jinhuiaia.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

class SoftKeyBoardListener(activity: Activity) {
    lateinit var onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener
    private val rootView: View
    /**
     * Visible height in pixels from the first pass or from the last pass that fired a callback;
     * zero means nothing has been recorded yet.
     */
    var rootViewVisibleHeight = 0

    init {
        //获取activity的根视图
        val window = activity.window
        rootView = window.decorView
        //监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            //这一步是判断软键盘是弹出还是隐藏的状态
            override fun onGlobalLayout() {
                //获取当前界面可视部分
                val r = Rect()
                rootView.getWindowVisibleDisplayFrame(r)
                val heightDifference = r.height()
                //首次布局时只记录可视高度
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = heightDifference
                    return
                }

                if (rootViewVisibleHeight == heightDifference) {
                    //当前视图显示的大小跟上次计算的heightDiffernce一样，可以理解成两次measure过程中键盘的状态没有发生改变，所以直接return，不进行后边的函数回调
                    return
                }

                //rootView变化大小超过200,可以理解为键盘弹出了
                if (rootViewVisibleHeight - heightDifference > 200) {
                    //回调OnSoftKeyBoardChangeListener中定义的keyBoardShow函数
                    onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - heightDifference)
                    // Example: the stored height is 1920 and the visible height is now 1100. The
                    // drop of 820 is over 200, so keyBoardShow(820) fires and 1100 is stored. A
                    // later return to 1920 then reports keyBoardHide(820).
                    rootViewVisibleHeight = heightDifference
                    return
                }
                //rootView变化大小超过200,可以理解为键盘隐藏了
                if (heightDifference - rootViewVisibleHeight > 200) {
                    onSoftKeyBoardChangeListener.keyBoardHide(heightDifference - rootViewVisibleHeight)
                    rootViewVisibleHeight = heightDifference
                    return
                }
            }
        })
    }

    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int) //软键盘弹出
        fun keyBoardHide(height: Int) //软键盘隐藏
    }

    companion object {
        /**
         * 设置弹出键盘监听事件
         */
        fun setListener(
            activity: Activity?,
            onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener?
        ) {
            val softKeyBoardListener =
                SoftKeyBoardListener(activity!!)
            softKeyBoardListener.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener!!
        }
    }
}
