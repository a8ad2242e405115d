/*
 * Lets the user change the payment password. On start it loads the user's profile to show the
 * masked verified mobile number and keep it in phone. A tap on the code button starts a 60-second
 * countdown and asks the server to send a verification code to that number. A tap on confirm
 * checks the three password fields and submits them through PassWordModel. Each server call goes
 * through a model whose getResult answers through an ApiInterface callback, and timerCount is
 * shared by sendYZM, codeCancel and onDestroy.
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
import com.brasato.jinhuiaia.entity.UserInfo
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.AppModel
import com.brasato.jinhuiaia.model.PassWordModel
import com.brasato.jinhuiaia.model.UserInfoModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.StringUtil
import com.brasato.jinhuiaia.utils.TimerCount
import com.umeng.analytics.MobclickAgent

/*** 修改支付密码 ***/
class PayPwdActivity : BaseActivity() {

    /**
     * The inset view for the immersive status bar is the layout's view_statusBar; needImmersion
     * returns true and statusBarLight returns false.
     */
    override fun immersionStatusBarView(): View?  = this.findViewById(R.id.view_statusBar)

    override fun getLayoutId(): Int  { return R.layout.activity_pay_pwd }

    override fun needImmersion(): Boolean { return true }

    override fun statusBarLight(): Boolean { return false }

    /**
     * Page start here is paired with the page end in onPause under the same UMengCache key, for
     * both MobclickAgent and StatService.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.payPwdActivity)
        StatService.onPageStart(this, UMengCache.payPwdActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.payPwdActivity)
        StatService.onPageEnd(this, UMengCache.payPwdActivity)
    }

    /**
     * Order matters here: views and listeners are set up before getData starts the profile
     * request.
     */
    override fun init() {
        super.init()
        this.initView()
        this.initListener()
        this.getData()
    }

    private fun initView(){
        val rlyTitle = this.findViewById<LinearLayout>(R.id.rly_title_)
        val color = this.resources.getColor(R.color.app_color_1054FF)
        rlyTitle.setBackgroundColor(color)

        val tvTitle = this.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "修改密码"
    }

    private fun initListener(){
        this.findViewById<AppCompatTextView>(R.id.tvConfirm).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                editPayPwd()
            }
        })
        this.findViewById<AppCompatTextView>(R.id.tvGetYzm).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                this@PayPwdActivity.sendYZM()
            }
        })

    }

    private fun getData(){
        val uiModel = UserInfoModel()
        // When personalInfo returns true, no request is made and no loading dialog is shown.
        if(uiModel.personalInfo()){
            return
        }
        this.showLoadingDialog()
        uiModel.getResult(object : ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                // The profile JSON in bean.data is parsed into UserInfo; a null result or an empty
                // mobile leaves both tvPhone and phone unchanged.
                val userInfo = GsonUtil.getInstance().fromJson(bean.data, UserInfo::class.java)
                if(userInfo != null && !TextUtils.isEmpty(userInfo.mobile)){
                    this@PayPwdActivity.findViewById<AppCompatTextView>(R.id.tvPhone).text = "已认证手机：${StringUtil.visibleMobile(userInfo.mobile!!)}"
                    // Only this line sets phone; until it runs, sendYZM sends with the initial
                    // value of phone.
                    this@PayPwdActivity.phone = userInfo.mobile!!
                }
                // The loading dialog is dismissed in both the success and the failure callbacks,
                // so it never stays open after a reply.
                this@PayPwdActivity.dismissLoadingDialog()
            }

            override fun onFailed(bean: ResponseBean) {
                this@PayPwdActivity.dismissLoadingDialog()
                this@PayPwdActivity.showToast(bean.msg)
            }
        })

    }

    var timerCount : TimerCount? = null
    /**
     * The countdown starts before the request goes out, so the button shows its timer right away,
     * not after the server answers.
     */
    private fun sendYZM(){
        // 60 秒倒计时，每秒刷新一次
        this.timerCount = TimerCount(60000L,1000L,this.findViewById<AppCompatTextView>(R.id.tvGetYzm))
        this.timerCount!!.start()

        // 发送验证码
        val appModel=AppModel()
        // The code is requested for whatever phone holds at the time of the tap.
        appModel.saleUserUpSend(this.phone)
        appModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                this@PayPwdActivity.showToast("发送成功！")
            }

            override fun onFailed(bean: ResponseBean) {
                this@PayPwdActivity.showToast(bean.msg)
                // On a failure with code "202" the countdown keeps running; for any other code the
                // countdown is stopped and the button is reset.
                if(!TextUtils.equals(bean.code,"202")){
                    this@PayPwdActivity.codeCancel()
                }
            }
        })
    }

    /*** 取消验证码倒计时 ***/
    private fun codeCancel(){
        // The non-null assertion holds because codeCancel is only called from sendYZM's callback,
        // after timerCount has been assigned.
        this.timerCount!!.cancel()
        this.findViewById<AppCompatTextView>(R.id.tvGetYzm).text = this.getString(R.string.app_text_yzm_get_again)
        // The button is made clickable again so the user can request a new code straight away.
        this.findViewById<AppCompatTextView>(R.id.tvGetYzm).isClickable = true
    }

    var phone = ""
    private fun editPayPwd(){
        // Each empty field is reported by showing its own hint as the toast; the first empty field
        // in the order old, new, confirm stops the check.
        if(TextUtils.isEmpty(this.findViewById<AppCompatEditText>(R.id.etOldPwd).text)){
            this.showToast(this.findViewById<AppCompatEditText>(R.id.etOldPwd).hint.toString())
            return
        }
        if(TextUtils.isEmpty(this.findViewById<AppCompatEditText>(R.id.etNewPwd).text)){
            this.showToast(this.findViewById<AppCompatEditText>(R.id.etNewPwd).hint.toString())
            return
        }
        if(TextUtils.isEmpty(this.findViewById<AppCompatEditText>(R.id.etConfirmPwd).text)){
            this.showToast(this.findViewById<AppCompatEditText>(R.id.etConfirmPwd).hint.toString())
            return
        }

        val model = PassWordModel()
        // When editPayPwd returns true, the request is not sent and no loading dialog appears.
        val intercept = model.editPayPwd(
            this.findViewById<AppCompatEditText>(R.id.etOldPwd).text.toString(),
            this.findViewById<AppCompatEditText>(R.id.etNewPwd).text.toString(),
            this.findViewById<AppCompatEditText>(R.id.etConfirmPwd).text.toString()
        )
        if(intercept){
            return
        }
        this.showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                this@PayPwdActivity.dismissLoadingDialog()
                this@PayPwdActivity.showToast("修改成功！")
                // On success the activity closes itself after the toast.
                this@PayPwdActivity.finish()
            }

            override fun onFailed(bean: ResponseBean) {
                this@PayPwdActivity.dismissLoadingDialog()
                this@PayPwdActivity.showToast(bean.msg)
            }
        })
    }

    // 页面销毁时停止倒计时
    override fun onDestroy() {
        // Cancelling before super.onDestroy stops a running countdown from updating tvGetYzm after
        // the page is gone; timerCount is null if the code was never requested.
        if(this.timerCount != null){
            this.timerCount!!.cancel()
        }
        super.onDestroy()
    }

}
