/*
 * Changes the signed-in user's password. onClickForgetPassWord checks three fields and then calls
 * reset, which hands the values to PassWordModel and waits for its callback. On success the
 * analytics profile is signed off, the screen is finished and SystemUtil.exit is called; on
 * failure only the loading dialog is dismissed.
 */
package com.brasato.jinhuiaia.activity

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.PassWordModel
import com.brasato.jinhuiaia.utils.SystemUtil
import com.umeng.analytics.MobclickAgent

class ChangePassWordActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_change_pass_word
    }

    override fun immersionStatusBarView(): View? {
        return findViewById(R.id.view_statusBar)
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }
    override fun init() {
        super.init()
        initView()
    }
    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text =
            getString(R.string.app_title_change_password)
    }

    /**
     * Checks run in order and stop at the first failure with a toast; for example old "abc", new
     * "12345" fails the length check, while new "123456" with confirm "123457" fails the match
     * check.
     */
    fun onClickForgetPassWord(view: View) {
        val pw_old = findViewById<EditText>(R.id.et_pw_old).text.toString().trim()
        val pw_new = findViewById<EditText>(R.id.et_pw_new).text.toString().trim()
        val pw_new2 = findViewById<EditText>(R.id.et_pw_new2).text.toString().trim()
        if (TextUtils.isEmpty(pw_old)) {
            showToast(getString(R.string.app_text_securit_center_old_password_hint))
            return
        }
        if (TextUtils.isEmpty(pw_new)) {
            showToast(getString(R.string.app_text_securit_center_new_password_hint))
            return
        }
        // The minimum of 6 characters is counted after trimming and applies only to the new
        // password; no upper bound is checked here.
        if (pw_new.length < 6) {
            showToast(getString(R.string.app_text_login_password_in_between))
            return
        }
        // An empty confirmation also fails here, because pw_new is already known to be non-empty.
        if (pw_new != pw_new2) {
            showToast(getString(R.string.app_text_login_password_same))
            return
        }
        reset(pw_old, pw_new, pw_new2)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.changePassWordActivity)
        StatService.onPageStart(this, UMengCache.changePassWordActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.changePassWordActivity)
        StatService.onPageEnd(this, UMengCache.changePassWordActivity)
    }

    /**
     * One model serves every submission made from this screen.
     */
    val model = PassWordModel()
    private fun reset(pw_old: String, pw_new: String, pw_new2: String) {
        // The password values are set on the model first, and then getResult is given the
        // callback.
        model.changePassWord(pw_old, pw_new, pw_new2)
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast(
                    getString(R.string.app_text_change_successful)
                )
                // The profile is signed off and the activity finished before SystemUtil.exit is
                // called with true.
                MobclickAgent.onProfileSignOff()
                finish()
                SystemUtil.exit(mContext, true)
            }

            // No toast is shown on failure; the dialog is only dismissed.
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }
}
