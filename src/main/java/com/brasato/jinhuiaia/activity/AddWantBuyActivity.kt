/*
 * Form for submitting a purchase request. submit checks six inputs in screen order and stops at
 * the first empty one, using that field's hint as the toast text. When every field has content, it
 * shows a confirmation toast. Page start and end are reported to both analytics SDKs, and the same
 * constant also titles the screen.
 */
package com.brasato.jinhuiaia.activity

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.httpService.UMengCache
import com.umeng.analytics.MobclickAgent

class AddWantBuyActivity : BaseActivity() {
    override fun immersionStatusBarView(): View?  = findViewById<View>(R.id.view_statusBar)

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.addWantBuyActivity) //统计页面
        StatService.onPageStart(this, UMengCache.addWantBuyActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.addWantBuyActivity)
        StatService.onPageEnd(this, UMengCache.addWantBuyActivity)
    }

    override fun init() {
        super.init()
        initView()
    }

    private fun initView() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        val rly_title = findViewById<LinearLayout>(R.id.rly_title_)
        rly_title.setBackgroundColor(resources.getColor(R.color.app_color_1054FF))
        // The title text and the analytics page name come from one constant.
        tvTitle.text = UMengCache.addWantBuyActivity
    }

    fun submit(view: View){
        val etName = findViewById<AppCompatEditText>(R.id.etName)
        // TextUtils.isEmpty treats both null and zero-length text as empty, so input made only of
        // spaces passes this check.
        if (TextUtils.isEmpty(etName.text)){
            // The hint doubles as the error message, so changing a field's hint in the layout
            // changes what the user is told when that field is left blank.
            showToast(etName.hint.toString())
            return
        }
        val etFactory = findViewById<AppCompatEditText>(R.id.etFactory)
        if (TextUtils.isEmpty(etFactory.text)){
            showToast(etFactory.hint.toString())
            return
        }
        val etSpec = findViewById<AppCompatEditText>(R.id.etSpec)
        if (TextUtils.isEmpty(etSpec.text)){
            showToast(etSpec.hint.toString())
            return
        }
        val etTime = findViewById<AppCompatEditText>(R.id.etTime)
        if (TextUtils.isEmpty(etTime.text)){
            showToast(etTime.hint.toString())
            return
        }
        val etNum = findViewById<AppCompatEditText>(R.id.etNum)
        if (TextUtils.isEmpty(etNum.text)){
            showToast(etNum.hint.toString())
            return
        }
        val etPrice = findViewById<AppCompatEditText>(R.id.etPrice)
        if (TextUtils.isEmpty(etPrice.text)){
            showToast(etPrice.hint.toString())
            return
        }


        // Reached only when all six fields are non-empty.
        showToast("需求已提交到平台采购部门，请耐心等待回复！")
    }

    override fun getLayoutId() = R.layout.activity_add_want_buy

    override fun needImmersion() = true
    override fun statusBarLight() = false
}
