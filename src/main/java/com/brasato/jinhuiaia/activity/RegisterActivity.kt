/*
 * Runs a phone-number sign-up screen: the user requests a code for a phone number, enters the code
 * and a password twice, accepts the agreement, then submits. Edits to the phone, code and first
 * password fields and checkbox toggles all go to checkFocus, which only sets btn_ok's selected
 * state. onClickRegister repeats the real validation. onClickGetCode stores the trimmed number and
 * sets isGetCode, and registration sends that stored number, not the current field text. Network
 * work goes through RegisterModel or AppModel: a request call is made first, then getResult
 * attaches an ApiInterface callback. onResume and onPause report page start and end to the Umeng
 * and Baidu analytics SDKs.
 */
package com.brasato.jinhuiaia.activity

import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.CompoundButton

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.entity.Agreement
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.AppModel
import com.brasato.jinhuiaia.model.RegisterModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.TimerCount
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity(), TextWatcher {

    // Reused for every registration attempt. registerUser calls register before getResult, the
    // same order loadAgreement and sendYZM use on AppModel.
    val model = RegisterModel()

    var timerCount: TimerCount? = null
    // True once a code request has passed phone validation, and onClickRegister refuses to
    // continue until then. Only the rejected branch of onClickGetCode sets it back to false.
    var isGetCode = false
    // Captured at code-request time, so editing et_phone afterwards does not change the number
    // onClickRegister submits.
    var phone = ""
    // Stays null until loadAgreement succeeds with a non-empty list, so tapping the agreement link
    // earlier does nothing.
    var agreement: Agreement? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun init() {
        super.init()
        initView()
        loadAgreement()
        initListener()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.registerActivity); //umeng
        StatService.onPageStart(this, UMengCache.registerActivity) //baidu
    }

    override fun onPause() {
        super.onPause()
        //umeng
        MobclickAgent.onPageEnd(UMengCache.registerActivity)
        //baidu
        StatService.onPageEnd(this, UMengCache.registerActivity)
    }

    override fun onDestroy() {
        // The safe call is needed because timerCount is only assigned once a code has been
        // requested.
        timerCount?.cancel()
        super.onDestroy()
    }

    fun onClickPwShow(view: View) {
        iv_pw_show.isSelected = !iv_pw_show.isSelected
        if (iv_pw_show.isSelected) {
            et_pw.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            et_pw.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        // Puts the cursor back at the end of the text after the input type switch.
        et_pw.setSelection(et_pw.text.toString().length)
    }

    fun onClickPwShow2(view: View) {
        iv_pw2_show.isSelected = !iv_pw2_show.isSelected
        if (iv_pw2_show.isSelected) {
            et_pw2.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            et_pw2.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        et_pw2.setSelection(et_pw2.text.toString().length)
    }

    private fun initListener() {
        //协议
        tv_agreement.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                agreement?.let { AgreementActivity.startThis(this@RegisterActivity,it) }
            }
        })
        //账号密码改变检查
        et_phone.addTextChangedListener(this)
        et_yzm.addTextChangedListener(this)
        et_pw.addTextChangedListener(this)
        //同意协议
        checkBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                checkFocus()
            }
        })
    }

    fun loadAgreement() {
        val model = AppModel()
        model.getAgreement(7)
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                val list = GsonUtil.getObjectList(bean.data, Agreement::class.java)
                // Only the first element is kept, and an empty list leaves agreement as it was.
                if (!list.isEmpty())
                    agreement = list[0]
            }

            override fun onFailed(bean: ResponseBean) {
            }
        })
    }


    fun onClickGetCode(view: View) {
        // This is set before validation and cleared again below if the number is rejected.
        isGetCode = true
        phone = et_phone.text.toString().trim()
        // Only the first character and the length are checked: "13800138000" passes, while
        // "23800138000" or a 10-character number is rejected.
        if (TextUtils.isEmpty(phone) || !phone.startsWith("1") || phone.length != 11) {
            isGetCode = false
            showToast(getString(R.string.app_text_phone_correct))
        } else {
            sendYZM(phone)
        }
    }

    fun onClickRegister(view: View) {
        if (!checkBox.isChecked) {
            showToast(getString(R.string.app_text_agreement_hint))
            return
        }
        if (!isGetCode) {
            showToast(getString(R.string.app_text_yzm_get2))
            return
        }
        val code = et_yzm.text.toString().trim()
        val pw = et_pw.text.toString().trim()
        val pw2 = et_pw2.text.toString().trim()
        // Checks run in a fixed order and stop at the first failure, so each tap shows at most one
        // toast.
        if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(code)) {
            showToast(getString(R.string.app_text_yzm_get_hint))
            return
        }
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.app_text_phone_correct))
            return
        }
        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.app_text_yzm_hint2))
            return
        }
        if (TextUtils.isEmpty(pw)) {
            showToast(getString(R.string.app_text_login_password_hint))
            return
        }
        // Length is measured after trimming, so "  abc  " counts as 3 and is rejected.
        if (pw.length < 6) {
            showToast(getString(R.string.app_text_login_password_in_between))
            return
        }
        if (pw != pw2) {
            showToast(getString(R.string.app_text_login_password_same))
            return
        }
        registerUser(phone, pw, code)
    }

    private fun registerUser(phone:String, pw: String, code: String) {
        model.register(phone,pw, code)
        // Both callbacks close the dialog. onFailed shows no message of its own.
        showLoadingDialog()
        model.getResult(object :ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast(getString(R.string.app_text_register_successful))
                finish()
            }
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    private fun sendYZM(phone:String) {
        // A new TimerCount bound to tv_get_yzm is assigned on each request and started before the
        // SMS call is made.
        timerCount = TimerCount(60000,1000,tv_get_yzm)
        timerCount!!.start()
        val model = AppModel()
        model.sendSms(phone,"xxx")
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                showToast("发送成功")
                Log.i("TQQ","RegisterActivity-验证码获取成功")
            }
            override fun onFailed(bean: ResponseBean) {
                // Undoes the started timer and makes the button tappable again, so the user can
                // retry.
                codeCancel()
            }
        })
    }

    private fun codeCancel() {
        // The !! holds because sendYZM assigns timerCount before the request whose failure leads
        // here.
        timerCount!!.cancel()
        tv_get_yzm.text = getString(R.string.app_text_yzm_get_again)
        tv_get_yzm.isClickable = true
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    // Only this callback is used, re-evaluating the button state on every edit of the three
    // watched fields.
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        checkFocus()
    }

    private fun checkFocus () {
        val phone = et_phone.text.toString()
        val code = et_yzm.text.toString()
        val pw = et_pw.text.toString()
        val checkState = checkBox.isChecked
        // Example: an 11-character phone, a 6-character code, password "abcdef" and a ticked box
        // select the button, while "abcde" does not. Values are not trimmed here, and et_pw2 plays
        // no part.
        btn_ok.isSelected = !TextUtils.isEmpty(phone) && phone.length == 11
                && !TextUtils.isEmpty(code) && code.length == 6
                && !TextUtils.isEmpty(pw) && pw.length >= 6
                && checkState
    }

    private fun initView() {
    }
}
