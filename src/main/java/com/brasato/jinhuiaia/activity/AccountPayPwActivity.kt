/*
 * Screen for setting or changing the payment password. It requests an SMS verification code for
 * the user's phone, checks the code and the two password entries on the device, then sends them
 * through PassWordModel. The phone number comes from the launching intent or, when that is absent,
 * from a profile request. The phone field is shared by the masked label and sendYZM. isPay is read
 * from the intent in init and picks both the request sent and the analytics page name. A countdown
 * object is created for each code request and is cancelled when the request fails or the screen is
 * destroyed.
 */
package com.brasato.jinhuiaia.activity

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.entity.UserPersonal
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.AppModel
import com.brasato.jinhuiaia.model.PassWordModel
import com.brasato.jinhuiaia.model.UserInfoModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.TimerCount
import com.umeng.analytics.MobclickAgent

/**
 * 账号管理 - 设置支付密码
 */
class AccountPayPwActivity : BaseActivity() {

    companion object {
        /**
         * Both overloads start this screen for a result with the given request code. This one
         * passes no phone, so init falls back to getData to load it.
         */
        fun startThis(activity: BasicActivity, isPay: Boolean, code: Int) {
            val intent = Intent(activity, AccountPayPwActivity::class.java)
            intent.putExtra("isPay", isPay)
            activity.startActivityForResult(intent, code)
        }
        fun startThis(activity: BasicActivity, isPay: Boolean, code: Int, phone: String) {
            val intent = Intent(activity, AccountPayPwActivity::class.java)
            intent.putExtra("isPay", isPay)
            intent.putExtra("phone", phone)
            activity.startActivityForResult(intent, code)
        }
    }

    /**
     * Only sendYZM assigns this, so it stays null until the first code request; that is why
     * onDestroy uses a safe call.
     */
    var timerCount: TimerCount? = null
    val model = PassWordModel()
    var isPay: Boolean = false
    /**
     * Starts empty until init copies the intent extra or getData fills it. sendYZM sends whatever
     * value is here when tapped, so a tap before getData returns sends the empty string.
     */
    var phone: String = ""

    override fun immersionStatusBarView(): View =findViewById(R.id.view_statusBar)


    override fun init() {
        super.init()
        findViewById<TextView>(R.id.tv_title).text="支付密码"
        // Defaults to false when the extra is missing, which selects sumitPayPassWord in submit
        // and the accountPayPwActivity1 page name.
        isPay = intent.getBooleanExtra("isPay", false)
        // 未传手机号时从个人信息中获取
        phone = intent.getStringExtra("phone") ?: ""
        if (TextUtils.isEmpty(phone)) {
            getData()
        } else {
            // Masks digits 4–7 and keeps the first three and last four, e.g. "12345678901" →
            // "123****8901". Any other length leaves tv_phone unchanged.
            if (!TextUtils.isEmpty(phone) && phone.length == 11) {
                findViewById<TextView>(R.id.tv_phone).text = "已认证手机号：${phone.substring(0, 3)}****${phone.substring(7, 11)}"
            }
        }
    }

    private fun getData() {
        val model = UserInfoModel()
        // When getUserPersonal() returns true the method stops without registering a callback, so
        // phone stays empty and the label is left as laid out.
        if (model.getUserPersonal()){
            return
        }
        model.getResult(object : ApiInterface {
            override fun onSuccess(baseResult: ResponseBean) {
                val userPersonal = GsonUtil.getInstance().fromJson(baseResult.data, UserPersonal::class.java)
                phone = userPersonal.user_name
                // Same 11-character masking as in init. A user_name of any other length still sets
                // phone but leaves the label untouched.
                if (!TextUtils.isEmpty(phone) && phone.length == 11) {
                    findViewById<TextView>(R.id.tv_phone).text = "已认证手机号：${phone.substring(0, 3)}****${phone.substring(7, 11)}"
                }
            }
            override fun onFailed(errorResult: ResponseBean) {}
        })
    }

    fun onClickForSubmit(view: View) {
        val yzm = findViewById<EditText>(R.id.et_yzm).text.toString().trim()
        val pw = findViewById<EditText>(R.id.et_pw).text.toString().trim()
        val pw2 = findViewById<EditText>(R.id.et_pw2).text.toString().trim()

        // Checks run in this order and stop at the first failure with a single toast. Inputs are
        // already trimmed, so " 123456" counts as six characters. For example, pw "12345" passes
        // the empty check and fails the length check.
        if (TextUtils.isEmpty(yzm)) {
            showToast("请输入验证码")
            return
        }

        if (TextUtils.isEmpty(pw)) {
            showToast("请输入支付密码")
            return
        }

        if (pw.length != 6) {
            showToast("请输入6位支付密码")
            return
        }

        // Both values were trimmed, so "123456" and "123456 " match.
        if (pw != pw2) {
            showToast("确认密码不一致")
            return
        }

        submit(yzm, pw)
    }

    private fun submit(yzm: String, pw: String) {
        // isPay false issues sumitPayPassWord and true issues editPayPassWord; either one is set
        // up before getResult registers the callback.
        if (!isPay) {
            model.sumitPayPassWord(pw,yzm)
        }else{
            model.editPayPassWord(pw,yzm)
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(baseResult: ResponseBean) {
                dismissLoadingDialog()
                showToast(getString(R.string.app_text_submit_successful))
                finish()
            }

            // No toast is shown here, and the screen stays open with the same inputs for another
            // try.
            override fun onFailed(errorResult: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    fun onClickGetCode(view: View) {
        sendYZM()
    }

    /** 发送验证码*/
    private fun sendYZM() {
        // A fresh TimerCount is made on every tap and replaces the field, so only the latest one
        // can be reached by codeCancel and onDestroy.
        val timerCount_ = TimerCount(60000, 1000, findViewById<TextView>(R.id.tv_get_yzm))
        this.timerCount = timerCount_
        // The countdown starts before the SMS request is sent, so it runs even if that request
        // later fails, until codeCancel stops it.
        timerCount_.start()
        val model = AppModel()
        model.sendSms(phone, "2")
        model.getResult(object : ApiInterface {
            override fun onSuccess(baseResult: ResponseBean) {
                Log.i("TQQ", "AccountPayPwActivity-验证码获取成功")
            }
            override fun onFailed(errorResult: ResponseBean) {
                // A failure with code "202" leaves the countdown running. Any other code cancels
                // it and makes the button clickable again.
                if (!TextUtils.equals(errorResult.code,"202")){
                    codeCancel()
                }
            }
        })
    }

    //取消验证码倒计时
    private fun codeCancel() {
        // sendYZM always assigns timerCount before issuing the request whose failure leads here,
        // so it is non-null on this path.
        timerCount!!.cancel()
        findViewById<TextView>(R.id.tv_get_yzm).text = getString(R.string.app_text_yzm_get_again)
        findViewById<TextView>(R.id.tv_get_yzm).isClickable = true
    }

    override fun onResume() {
        // The page name is chosen from isPay by the same expression used in onPause, so each start
        // is paired with the matching end for both analytics services.
        super.onResume()

        //友盟统计
        MobclickAgent.onPageStart(if(isPay) UMengCache.accountPayPwActivity else UMengCache.accountPayPwActivity1)
        //百度统计
        StatService.onPageStart(this, if(isPay) UMengCache.accountPayPwActivity else UMengCache.accountPayPwActivity1)

    }

    override fun onPause() {
        super.onPause()

        //友盟统计
        MobclickAgent.onPageEnd(if(isPay) UMengCache.accountPayPwActivity else UMengCache.accountPayPwActivity1)
        //百度统计
        StatService.onPageEnd(this, if(isPay) UMengCache.accountPayPwActivity else UMengCache.accountPayPwActivity1)

    }

    override fun onDestroy() {
        // Cancels the latest countdown, if any, before the activity is torn down.
        timerCount?.cancel()
        super.onDestroy()
    }

    override fun getLayoutId(): Int = R.layout.activity_account_pay_pw

    override fun needImmersion(): Boolean =true

    override fun statusBarLight(): Boolean =false
}
