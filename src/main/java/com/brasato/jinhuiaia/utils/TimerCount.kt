/*
 * Counts down on a TextView, showing the remaining whole seconds on each tick. The three-argument
 * form makes the view unclickable and later shows a resend label. The four-argument form with b
 * true shows a skip label instead, and onFinish then stops further tick updates.
 */
package com.brasato.jinhuiaia.utils

import android.os.CountDownTimer
import android.widget.TextView
import com.brasato.jinhuiaia.R

class TimerCount : CountDownTimer {

    private var isStop = false;//是否停止倒计时
    private var textView: TextView? = null
    private var b: Boolean = false


    /**
     * The extra 500 ms keeps the integer seconds shown on the first tick at the full count instead
     * of one less.
     */
    constructor(millisInFuture: Long, countDownInterval: Long, textView: TextView) : super(
        millisInFuture + 500,
        countDownInterval
    ) {
        this.textView = textView
        this.textView?.isClickable = false
    }

    constructor(millisInFuture: Long, countDownInterval: Long, textView: TextView, b: Boolean) : super(
        millisInFuture + 500,
        countDownInterval
    ) {
        this.textView = textView
        this.b = b
    }

    override fun onTick(millisUntilFinished: Long) {
        val l = millisUntilFinished / 1000
        if (b) {
            if (!isStop) {
                textView!!.text = textView!!.context.getString(R.string.app_text_skip) + l + "s"
            }
        } else {
            textView!!.text = "已发送(" + l.toString() + "s)"
            if (l == 10L) {
                textView!!.text = "已发送(9s)"
            }
        }
    }

    /**
     * In the resend path the view becomes clickable again and is then released, so ticks after
     * this point would fail on the null view.
     */
    override fun onFinish() {
        if (b) {
            isStop = true
            textView!!.setText(R.string.app_text_jump)
        } else {
           textView!!.setText(R.string.app_text_get_again)
            textView!!.isClickable = true
            textView = null
        }
    }

}
