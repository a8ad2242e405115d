/*
 * Resets a forgotten password using a phone number, an SMS verification code and a new password
 * typed twice. Requesting a code checks the phone format, keeps the number in phone, starts a
 * TimerCount on tv_get_yzm and sends the request through AppModel. A failed send cancels that
 * countdown. Each edit to the phone, code or first password field recomputes btn_ok's selected
 * state, while tapping btn_ok runs the full validation and submits through PassWordModel, closing
 * the screen on success.
 */
package com.brasato.jinhuiaia.activity

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.AppModel
import com.brasato.jinhuiaia.model.PassWordModel
import com.brasato.jinhuiaia.utils.TimerCount
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_forget_pass_word.*

class ForgetPassWordActivity : BaseActivity(), TextWatcher {
    @SuppressLint("ResourceAsColor")
    override fun init() {
        super.init()
        initView()
        initListener()
    }

    // Only these three fields feed checkFocus; et_pw2 has no watcher, so the confirmation is
    // compared only when btn_ok is tapped.
    private fun initListener() {
        et_phone.addTextChangedListener(this)
        et_yzm.addTextChangedListener(this)
        et_pw.addTextChangedListener(this)
        btn_ok.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onClickForgetPassWord()
            }

        })
    }

    @SuppressLint("ResourceAsColor")
    private fun initView() {
        tv_title.setText(R.string.app_title_forget_password)
        rly_title_.setBackgroundColor(resources.getColor(R.color.app_color_1054FF))
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_forget_pass_word
    }

    // Holds the number from the last passing format check in onClickGetCode and is reused by
    // onClickForgetPassWord; it is set back to null when the check fails.
    var phone: String? = null
    fun onClickGetCode(view: View) {
        phone = et_phone.text.toString()
        // Accepts exactly 11 untrimmed characters starting with "1": "13800000000" passes, while
        // "23800000000" and the 10-character "1380000000" are rejected.
        if (!TextUtils.isEmpty(phone) && phone!!.startsWith("1") && phone!!.length == 11) {
            sendYZM(phone!!)
        } else {
            phone = null
            showToast(getString(R.string.app_text_phone_correct))
        }
    }

    // Checks run in a fixed order on trimmed input and stop at the first failure with a toast:
    // empty code, empty password, a password under 6 characters, then a mismatch with et_pw2.
    fun onClickForgetPassWord() {
        val yzm = et_yzm.text.toString().trim()
        val pw = et_pw.text.toString().trim()
        val pw2 = et_pw2.text.toString().trim()
        if (TextUtils.isEmpty(yzm)) {
            showToast(getString(R.string.app_text_yzm_hint2))
            return
        }
        if (TextUtils.isEmpty(pw)) {
            showToast(getString(R.string.app_text_login_password_hint))
            return
        }
        if (pw.length < 6) {
            showToast(getString(R.string.app_text_login_password_in_between))
            return
        }
        if (pw != pw2) {
            showToast(getString(R.string.app_text_login_password_same))
            return
        }
        // Falls back to the raw phone field, without the format check, when no code was requested
        // or the last check failed. Once phone is set, later edits to et_phone are not used here.
        if (TextUtils.isEmpty(phone)) {
            phone = et_phone.text.toString()
        }
        if (!TextUtils.isEmpty(phone)) {
            reset(phone!!, pw, yzm)
        } else {
            showToast(getString(R.string.app_text_phone_correct))
        }
    }

    // Both callbacks dismiss the loading dialog, but only success closes the screen. A failure
    // shows the server's msg and keeps the entered values.
    private fun reset(phone: String, password: String, code: String) {
        forgetPassWordModel.forgetPassWord(phone, password, code)
        showLoadingDialog()
        forgetPassWordModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast(getString(R.string.app_text_reset_successful))
                finish()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast(bean.msg)
            }

        })
    }

    var timerCount: TimerCount? = null
    private fun sendYZM(phone: String) {
        // The countdown starts before the request is sent. It is kept in a field so codeCancel and
        // onDestroy can stop it.
        timerCount =
            TimerCount(60000, 1000, tv_get_yzm)
        timerCount!!.start()
        val model = AppModel()
        model.saleUserUpSend(phone)
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                showToast("发送成功")
            }

            override fun onFailed(bean: ResponseBean) {
                codeCancel()
                showToast(bean.msg)
            }

        })
    }

    private fun codeCancel() {
        timerCount!!.cancel()
        tv_get_yzm.setText(R.string.app_text_yzm_get_again)
        tv_get_yzm.isClickable = true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun immersionStatusBarView(): View {
        return view_statusBar
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.forgetPassWordActivity);
        StatService.onPageStart(this, UMengCache.forgetPassWordActivity);
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.forgetPassWordActivity);
        StatService.onPageEnd(this, UMengCache.forgetPassWordActivity);
    }

    // Stops a running countdown once the activity is destroyed; the ?. handles the case where no
    // code was ever requested.
    override fun onDestroy() {
        timerCount?.cancel()
        super.onDestroy()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        checkFocus()
    }

    override fun afterTextChanged(s: Editable?) {
    }

    private fun checkFocus() {
        val phone = et_phone.text.toString()// 手机号
        val yzm = et_yzm.text.toString()// 验证码
        val pw = et_pw.text.toString() // 密码
        val rlyOkBtn = btn_ok
        // Selected only when the untrimmed phone has 11 characters, the code has exactly 6 and the
        // password has at least 6. For example, "13800000000", "123456" and "abcdef" select it,
        // but a 5-character code does not; the leading "1" and et_pw2 are not checked.
        rlyOkBtn.isSelected = (!TextUtils.isEmpty(phone) && phone.length == 11) && (!(TextUtils.isEmpty(yzm) || yzm.length != 6)) && (!TextUtils.isEmpty(pw) && pw.length >= 6)
    }

    val forgetPassWordModel = PassWordModel()
}
