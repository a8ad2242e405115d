/*
 * Lets the user change the login password: a click on the confirm button runs editPwd, which
 * checks that the old, new and confirm fields are filled, hands the three strings to PassWordModel
 * and, unless the model's check returns true, sends the request through model.getResult. On
 * success the app is left through SystemUtil.exit; on failure the server's message is shown and
 * the screen stays open. Page timing is reported to both Umeng and Baidu statistics between
 * onResume and onPause.
 */
package com.brasato.jinhuiaia.activity

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.PassWordModel
import com.brasato.jinhuiaia.utils.SystemUtil
import com.umeng.analytics.MobclickAgent

/**
 * UpdateLoginPwdActivity
 * 修改登录密码
 */
class UpdateLoginPwdActivity: BaseActivity() {

    override fun immersionStatusBarView(): View? = findViewById(R.id.view_statusBar)

    override fun getLayoutId(): Int = R.layout.activity_update_login_pwd

    override fun needImmersion(): Boolean  = true

    override fun statusBarLight(): Boolean  = false

    /**
     * Page start here and page end in onPause use the same key, so each visit is timed as one span
     * by both statistics services.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.updateLoginPwdActivity)
        StatService.onPageStart(this, UMengCache.updateLoginPwdActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.updateLoginPwdActivity)
        StatService.onPageEnd(this, UMengCache.updateLoginPwdActivity)
    }

    override fun init() {
        super.init()
        initView()
        initListener()
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.rly_title_).setBackgroundColor(resources.getColor(R.color.app_color_1054FF))
        findViewById<TextView>(R.id.tv_title).text = "修改密码"
    }

    private fun initListener() {
        findViewById<AppCompatTextView>(R.id.tvConfirm).setOnClickListener {
            editPwd()
        }
    }

    private fun editPwd() {
        // An empty field shows its own hint as the toast text, and checking stops at the first
        // empty field, so one click gives at most one such message.
        if(TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.etOldPwd).text)) {
            showToast(findViewById<AppCompatEditText>(R.id.etOldPwd).hint.toString())
            return
        }

        if(TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.etNewPwd).text)) {
            showToast(findViewById<AppCompatEditText>(R.id.etNewPwd).hint.toString())
            return
        }

        if(TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.etConfirmPwd).text)) {
            showToast(findViewById<AppCompatEditText>(R.id.etConfirmPwd).hint.toString())
            return
        }

        val model = PassWordModel()
        // A true result from the model ends the click with no loading dialog and no request;
        // getResult is then called on the same model that editPwd has just prepared.
        if(model.editPwd(findViewById<AppCompatEditText>(R.id.etOldPwd).text.toString(),
                findViewById<AppCompatEditText>(R.id.etNewPwd).text.toString(),
                findViewById<AppCompatEditText>(R.id.etConfirmPwd).text.toString())) return
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast("修改成功！")
                SystemUtil.exit(this@UpdateLoginPwdActivity, true)
            }

            // The loading dialog is closed in both callbacks; on failure the typed passwords stay
            // in the fields so the user can correct and resend.
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast(bean.msg)
            }

        })
    }
}
