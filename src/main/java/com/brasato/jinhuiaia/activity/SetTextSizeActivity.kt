/*
 * Screen for choosing between normal and large text: it shows the stored AppCache.textState as one
 * of two selectable labels and, on a tap, saves the new state and rebuilds the activity. initView
 * marks the current choice, and the click handlers in initListener change it. resetState is the
 * shared step that keeps exactly one label selected. Page-view timing goes to both analytics
 * services between onResume and onPause, under one shared key.
 */
package com.brasato.jinhuiaia.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.httpService.UMengCache
import com.umeng.analytics.MobclickAgent

/** 设置字体大小 */
class SetTextSizeActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_set_text_size
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun immersionStatusBarView(): View? {
        return findViewById(R.id.view_statusBar)
    }

    /**
     * Starts page timing under the same key that onPause ends, so the start and end calls pair up
     * for each service.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.setTextSizeActivity)
        StatService.onPageStart(this, UMengCache.setTextSizeActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.setTextSizeActivity)
        StatService.onPageEnd(this@SetTextSizeActivity, UMengCache.setTextSizeActivity)
    }

    override fun init() {
        super.init()
        // initView runs first, so the saved choice is already shown before any listener can change
        // it.
        initView()
        initListener()
    }

    private fun initView() {
        val tvTitle: TextView = findViewById(R.id.tv_title)
        tvTitle.setText("设置字体大小")
        val rlyV: LinearLayout = findViewById(R.id.rly_title_)
        rlyV.setBackgroundColor(resources.getColor(R.color.app_color_1054FF))

        resetState()
    }

    private fun initListener() {
        val tvNormal = findViewById<AppCompatTextView>(R.id.tvNormal)
        tvNormal.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // State 2 is written for normal; resetState treats any value other than 3 as
                // normal, so 2 selects tvNormal.
                AppCache.textState = 2
                resetState()
                updateTextSize()
                // The state is saved and the labels reset before recreate, so the rebuilt activity
                // reads the new AppCache.textState.
                recreate()
            }
        })
        val tvLarge = findViewById<AppCompatTextView>(R.id.tvLarge)
        tvLarge.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // 3 is the only value that resetState maps to the large label.
                AppCache.textState = 3
                resetState()
                updateTextSize()
                recreate()
            }
        })
    }

    /**
     * Clears both labels, then selects one: textState 3 selects tvLarge, and any other value, such
     * as 2 or 0, selects tvNormal, so exactly one label ends up selected.
     */
    private fun resetState() {
        val tvNormal = findViewById<AppCompatTextView>(R.id.tvNormal)
        tvNormal.setSelected(false)
        val tvLarge = findViewById<AppCompatTextView>(R.id.tvLarge)
        tvLarge.setSelected(false)
        if (AppCache.textState != 3) {
            val tvNormal = findViewById<AppCompatTextView>(R.id.tvNormal)
            tvNormal.setSelected(true)
        } else {
            val tvLarge = findViewById<AppCompatTextView>(R.id.tvLarge)
            tvLarge.setSelected(true)
        }
    }
}
