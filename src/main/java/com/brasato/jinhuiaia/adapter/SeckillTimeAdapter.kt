/*
 * Binds SeckillTime entries to rows of the item_seckill_time layout, showing each slot's start
 * time, a status label chosen by period_type, and a countdown with a hint line. Each ViewHolder
 * reads its entry from dataRange by layoutPosition in setData. setData decides whether to show the
 * time block or the hint block, and calls setTime to format the countdown. The adapter-level
 * fields countdown and clickPosition are shared by every holder: countdown is written by
 * setcountTime and read by the next setTime call, so the most recent write wins. clickPosition
 * marks the row drawn with the highlighted background.
 */
package com.brasato.jinhuiaia.adapter

import android.os.Handler
import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.SpanUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.SeckillTime
import com.brasato.jinhuiaia.utils.TimeUtil

class SeckillTimeAdapter : BaseMoreDataAdapter<SeckillTime>() {
    /**
     * Number fed to TimeUtil.getTimeDaySecond by setTime; one value is shared across all rows, so
     * it must be set by setcountTime before setTime runs for a row.
     */
    var countdown: Long = 0
    /**
     * Position of the highlighted row; -1 matches no layoutPosition, so no row is highlighted.
     * setTime also indexes dataRange with it for periods "1" and "3".
     */
    var clickPosition = -1
    override fun getHolder(itemView: View?): BaseHolder<*> {
        // Requires a non-null itemView; a null one throws at the !! before any holder is built.
        return ViewHolder(itemView!!)
    }

    inner class ViewHolder(view: View) : BaseHolder<SeckillTime?>(view) {
        var tvTime: AppCompatTextView
        var tvStatus: AppCompatTextView
        var tvHint: AppCompatTextView
        var clTime: ConstraintLayout
        var clHint: ConstraintLayout
        var tv_day: AppCompatTextView
        var tvUnitDay: AppCompatTextView
        var tv_hour: AppCompatTextView
        var tvMinute: AppCompatTextView
        var tvSecond: AppCompatTextView
        var ll_activity_time: LinearLayoutCompat
        var handler = Handler()
        override fun setData(data: SeckillTime?) {
            super.setData(data)
            if (data != null) {
                // Starts from this row's own start time and full opacity, because a recycled
                // holder may still carry text or the 0.2 alpha from an ended slot.
                setTvTime(dataRange[layoutPosition])
                clTime.alpha = 1f
                // A single-entry list shows the activity time block; with more entries the block
                // keeps whatever visibility the layout gives it.
                if (itemCount == 1) {
                    ll_activity_time.visibility = View.VISIBLE
                }
                when (data.period_type) {
                    "1" -> {
                        tvStatus.text = "即将开始"
                        clTime.setBackgroundColor(clTime.resources.getColor(R.color.app_color_transparent))
                        tvTime.setTextColor(tvTime.resources.getColor(R.color.app_color_black))
                        tvStatus.setTextColor(tvTime.resources.getColor(R.color.app_color_E62921))
                    }
                    "2" -> {
                        tvStatus.text = "抢购中"
                        clTime.setBackgroundColor(clTime.resources.getColor(R.color.app_color_transparent))
                        tvTime.setTextColor(tvTime.resources.getColor(R.color.app_color_black))
                        tvStatus.setTextColor(tvTime.resources.getColor(R.color.app_color_E62921))
                        // Only running slots ("2") load their remaining time in the multi-row
                        // case, so the countdown always belongs to a running slot there.
                        setcountTime(data)
                    }
                    "3" -> {
                        tvStatus.text = "已结束"
                        clTime.alpha = 0.2f
                        clTime.setBackgroundColor(clTime.resources.getColor(R.color.app_color_transparent))
                        tvTime.setTextColor(tvTime.resources.getColor(R.color.app_color_black))
                        tvStatus.setTextColor(tvTime.resources.getColor(R.color.app_color_black))
                    }
                    else -> {
                    }
                }
                if (itemCount == 1) {
                    // With one row the countdown is loaded whatever the period, so setTime below
                    // formats this entry's own difference.
                    setcountTime(data)
                }
                // One row goes straight to setTime, whose goneView swaps in the hint block.
                // Several rows keep the time block, and only a running slot reformats its time
                // text as a countdown.
                if (itemCount == 1) {
                    setTime()
                } else {
                    goneView()
                    if (TextUtils.equals(data.period_type, "2")) {
                        setTime()
                    }
                }
                // Runs after the period colours so the selected row's background and white text
                // override them.
                if (clickPosition == layoutPosition) {
                    clTime.setBackgroundResource(R.drawable.shape_round_e62921_10)
                    tvTime.setTextColor(tvTime.resources.getColor(R.color.app_color_white))
                    tvStatus.setTextColor(tvTime.resources.getColor(R.color.app_color_white))
                }
            }
        }

        private fun setcountTime(data: SeckillTime) {
            // Empty or non-numeric difference falls back to 0 instead of throwing. For example,
            // "abc" gives 0 and "125" gives 125.
            countdown = try {
                if (TextUtils.isEmpty(data.difference)) {
                    0
                } else {
                    data.difference.toLong()
                }
            } catch (e: Exception) {
                0
            }
        }

        private fun goneView() {
            // Exactly one of the two blocks is visible: the hint with a single row, the time block
            // otherwise.
            if (itemCount == 1) {
                clTime.visibility = View.GONE
                clHint.visibility = View.VISIBLE
            } else {
                clHint.visibility = View.GONE
                clTime.visibility = View.VISIBLE
            }
        }

        private fun setTvTime(data: SeckillTime?) {
            if (data != null) {
                tvTime.text = data.begin_time
                if (!TextUtils.isEmpty(data.begin_time)) {
                    // Keeps only the first five characters, so "10:00:00" becomes "10:00". Shorter
                    // text stays as set on the line above.
                    if (data.begin_time.length >= 5) {
                        val substring = data.begin_time.substring(0, 5)
                        tvTime.text = substring
                    }
                }
            } else {
                tvTime.text = ""
            }
        }

        private fun setTime() {
            goneView()
            // Indices 0 to 3 fill the day, hour, minute and second views in that order. The
            // builder collects the same parts, each followed by ':'.
            val list = TimeUtil.getTimeDaySecond(countdown)
            val stringBuilder = StringBuilder()
            //天
            if (list[0] <= 0L) {
                tv_day.visibility = View.GONE
                tvUnitDay.visibility = View.GONE
            } else {
                tv_day.visibility = View.VISIBLE
                tvUnitDay.visibility = View.VISIBLE
                if (list[0] < 10) {
                    stringBuilder.append("0" + list[0])
                    tv_day.text = "0" + list[0]
                } else {
                    stringBuilder.append(list[0].toString())
                    tv_day.text = list[0].toString()
                }
                stringBuilder.append(":")
            }
            //小时
            if (list[1] <= 0L) {
                tv_hour.text = "00"
            } else {
                if (list[1] < 10) {
                    stringBuilder.append("0" + list[1])
                    tv_hour.text = "0" + list[1]
                } else {
                    stringBuilder.append(list[1].toString())
                    tv_hour.text = list[1].toString()
                }
                stringBuilder.append(":")
            }
            //分钟
            if (list[2] < 0L) {
                tvMinute.text = "00"
            } else {
                if (list[2] < 10) {
                    stringBuilder.append("0" + list[2])
                    tvMinute.text = "0" + list[2]
                } else {
                    stringBuilder.append(list[2].toString())
                    tvMinute.text = list[2].toString()
                }
                stringBuilder.append(":")
            }
            if (list[3] < 0L) {
                tvSecond.text = "00"
            } else {
                if (list[3] < 10) {
                    stringBuilder.append("0" + list[3])
                    tvSecond.text = "0" + list[3]
                } else {
                    stringBuilder.append(list[3].toString())
                    tvSecond.text = list[3].toString()
                }
                stringBuilder.append(":")
            }
            // Drops the trailing ':' left by the last appended part. An empty builder is left
            // alone, so no deleteCharAt(-1) is attempted.
            if (!TextUtils.isEmpty(stringBuilder)) {
                stringBuilder.deleteCharAt(stringBuilder.toString().length - 1)
            }
            when (dataRange[layoutPosition].period_type) {
                "1" -> {
                    // Temporarily puts the clicked slot's start time into tvTime so it can be
                    // copied into the red span, then restores this row's time at the end of the
                    // branch.
                    setTvTime(dataRange[clickPosition])
                    tvHint.text = "距开始：$stringBuilder"
                    // The spanned text built by SpanUtils becomes tvHint's final text, replacing
                    // the plain text assigned just before.
                    SpanUtils.with(tvHint).append(tvTime.text).setForegroundColor(
                        tvHint.resources.getColor(
                            R.color.app_color_E62921
                        )
                    ).append(" 场开始还有").create()
                    setTvTime(dataRange[layoutPosition])
                }
                "2" -> {
                    tvHint.text = "距结束：$stringBuilder"
                    SpanUtils.with(tvHint).append("距秒杀结束还有")
                        .create()
                    // A running slot shows the countdown string in place of its start time.
                    tvTime.text = stringBuilder.toString()
                }
                "3" -> {
                    tvHint.text = " 场已结束!"
                    // Same borrow-and-restore of tvTime as in the "1" branch, using the clicked
                    // slot's start time for the ended message.
                    setTvTime(dataRange[clickPosition])
                    SpanUtils.with(tvHint).append(tvTime.text).setForegroundColor(
                        tvHint.resources.getColor(
                            R.color.app_color_E62921
                        )
                    ).append(" 场已结束!").create()
                    setTvTime(dataRange[layoutPosition])
                }
                else -> {
                }
            }
        }

        init {
            tvTime = view.findViewById(R.id.tvTime)
            tvStatus = view.findViewById(R.id.tvStatus)
            tvHint = view.findViewById(R.id.tvHint)
            clTime = view.findViewById(R.id.clTime)
            clHint = view.findViewById(R.id.clHint)
            tv_day = view.findViewById(R.id.tv_day)
            tvUnitDay = view.findViewById(R.id.tvUnitDay)
            tv_hour = view.findViewById(R.id.tv_hour)
            tvMinute = view.findViewById(R.id.tvMinute)
            tvSecond = view.findViewById(R.id.tvSecond)
            ll_activity_time = view.findViewById(R.id.ll_activity_time)
            // Forwards the click with the current layoutPosition. Nothing is sent when no
            // onItemClickListener2 is set.
            view.setOnClickListener {
                if (onItemClickListener2 != null) {
                    onItemClickListener2?.onItemClick(view, layoutPosition)
                }
            }
        }
    }

    override fun getItemLayoutId(): Int {
        // Inflated for every row; it must contain all the view ids looked up in the ViewHolder's
        // init.
        return R.layout.item_seckill_time
    }
}
