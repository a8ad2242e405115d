/*
 * Drives the sign-in screen. It restores the saved phone and password into the fields, keeps the
 * login button's selected state in step with what is typed, and requires the protocol checkbox
 * before logging in. A login first asks GoodsModel for the terminal accounts under the
 * credentials. An empty list is reported as a wrong account or password, a single entry is
 * switched to directly, and several entries open ChooseTerminalPopWindow, whose confirm callback
 * calls switch. A successful switch saves the credentials and main id, marks AppCache as logged
 * in, starts MainV2Activity, posts "refresh" on EventBus and finishes. Each request is issued on a
 * model first and its result is then received through a callback passed to getResult.
 */
package com.brasato.jinhuiaia.activity

import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.AccountList
import com.brasato.jinhuiaia.entity.Data
import com.brasato.jinhuiaia.entity.User
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.ChooseAccountTerminalCallback
import com.brasato.jinhuiaia.model.GoodsModel
import com.brasato.jinhuiaia.model.LoginModel
import com.brasato.jinhuiaia.utils.UserInfoUtil
import com.brasato.jinhuiaia.utils.alertDialog.ChooseTerminalPopWindow
import com.brasato.jinhuiaia.utils.alertDialog.DefaultPopUtil
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertDialogListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.umeng.analytics.MobclickAgent

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class LoginActivity : BaseActivity(), TextWatcher {
    /**
     * Set only by loginSuccessful. onBackPressed reads it to decide whether every activity is
     * closed.
     */
    var isLogin = false
    var isReture = false
    val loginModel: LoginModel = LoginModel()
    val model: GoodsModel = GoodsModel()
    /**
     * Shared terminal picker. initListener wires its confirm callback, loginAccount fills it and
     * shows it, and onDestroy releases it through recyclerPop.
     */
    var popWindow: ChooseTerminalPopWindow = ChooseTerminalPopWindow()
    override fun getLayoutId(): Int {
        return R.layout.activity_login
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

    /**
     * The "isExit" extra calls finish but does not return, so views and listeners are still set
     * up. The saved account and password are then written into the fields, and those setText calls
     * fire onTextChanged, which sets the login button state.
     */
    override fun init() {
        super.init()
        isReture = intent.getBooleanExtra(AppCache.tag_isReture, false)
        if (intent.getBooleanExtra("isExit", false)) {
            finish()
        }
        initView()
        initListener()
        (findViewById<View>(R.id.et_phone) as EditText).setText(UserInfoUtil.account)
        (findViewById<View>(R.id.et_pw) as EditText).setText(UserInfoUtil.pwd)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.loginActivity)
        StatService.onPageStart(this, UMengCache.loginActivity);
        // An already logged-in session makes this screen close itself on every resume.
        if (AppCache.isLogin()) {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.loginActivity)
        StatService.onPageEnd(this, UMengCache.loginActivity);
    }

    private fun initListener() {
        (findViewById<View>(R.id.et_phone) as EditText).addTextChangedListener(this@LoginActivity)
        (findViewById<View>(R.id.et_pw) as EditText).addTextChangedListener(this@LoginActivity)
        (findViewById<View>(R.id.tv_ys) as TextView).setOnClickListener {
            WebActivity.startWebActivity(
                this,
                "隐私政策",
                "https://api.shop.example/v1/activity/activity?article_id=9"
            )
        }
        (findViewById<View>(R.id.tv_fw) as TextView).setOnClickListener {
            WebActivity.startWebActivity(
                this,
                "服务协议",
                "https://api.shop.example/v1/activity/activity?article_id=8"
            )
        }
        popWindow.title = "请选择登录的终端"
        // The confirm callback rereads both fields, trimmed, at the moment of the pick. switch
        // therefore gets the current text together with the chosen entry's main_id.
        popWindow.setClickListener(object :ChooseAccountTerminalCallback{
            override fun onConfirmClick(accountList: AccountList) {
                val phoneNumber = findViewById<EditText>(R.id.et_phone).text.toString().trim()
                val password = findViewById<EditText>(R.id.et_pw).text.toString().trim()
                switch(phoneNumber, password, accountList.main_id)
            }

        })
        findViewById<Button>(R.id.btn_update).visibility = View.GONE
        findViewById<Button>(R.id.btn_update).setOnClickListener {

        }
        // Tapping the label toggles the checkbox, so the label behaves as part of it.
        findViewById<TextView>(R.id.tvCheck).setOnClickListener {
            findViewById<CheckBox>(R.id.checkBox).isChecked =
                !findViewById<CheckBox>(R.id.checkBox).isChecked
        }

    }

    private fun initView() {
        findViewById<Button>(R.id.btn_ok).isSelected = false
        // Restores the agreement flag that loginSuccessful stores, so a user who has logged in
        // once finds the box already ticked.
        findViewById<CheckBox>(R.id.checkBox).isChecked =
            SPUtils.getInstance().getBoolean("agreeProtocol", false)
    }


    /**
     * Asks loginModel for the support number, then shows the dial popup. The empty, unparsable and
     * failed cases all pass an empty string to callPhone, so its fallback number is used.
     */
    fun onClickContactUs(view: View) {
        loginModel.phoneKf()
        showLoadingDialog()
        loginModel.getResult(object : ApiInterface {
            override fun onSuccess(responseBean: ResponseBean) {
                dismissLoadingDialog()
                if (!TextUtils.isEmpty(responseBean.data)) {
                    try {
                        val j = JSONObject(responseBean.data)
                        // optString yields an empty string when "phone" is absent, which also
                        // leads to callPhone's fallback.
                        val phone = j.optString("phone")
                        callPhone(phone, view)
                        return
                    } catch (ignored: Exception) {

                    }
                }
                callPhone("", view)
            }

            override fun onFailed(responseBean: ResponseBean) {
                dismissLoadingDialog()
                callPhone("", view)
            }
        })
    }

    private fun callPhone(phone: String, view: View) {
        var phoneNum: String? = phone

        // Fall back to the default service line when no number was returned
        if (TextUtils.isEmpty(phoneNum)) {
            phoneNum = "400-000-0000"
        }
        // By this point phoneNum is non-empty, and it is captured as a non-null val for the dialer
        // callback.
        val finalPhoneNum: String = phoneNum!!
        // Dialing waits for the user's confirmation. ACTION_DIAL opens the dialer with the number
        // filled in and does not place the call.
        DefaultPopUtil.showPopTel(this, view, phoneNum, object : OnAlertDialogListener {
            override fun onConfirm() {
                startActivity(
                    Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:$finalPhoneNum")
                    )
                )
            }
        })
    }

    /**
     * 忘记密码按钮点击
     *
     * @param view Button
     */
    fun onClickToForgetPassWordActivity(view: View) {
        launchActivity(ForgetPassWordActivity::class.java)
    }

    /**
     * 登录按钮点击
     *
     * @param view Button
     */
    fun onClickLogin(view: View) {
        // With the box unticked, a popup offers to tick it and this click stops here, so the user
        // must tap login again.
        if (!findViewById<CheckBox>(R.id.checkBox).isChecked) {
            DefaultPopUtil.showPop(this, view,
                "请先阅读同意《隐私权限》与《用户协议》",
                object :OnAlertDialogListener{
                    override fun onConfirm() {
                        findViewById<CheckBox>(R.id.checkBox).isChecked = true
                    }
            })
            return
        }
        val phoneNumber = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val password = findViewById<EditText>(R.id.et_pw).text.toString().trim()
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast(getString(R.string.app_text_phone_hint))
            return
        }
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.app_text_login_password_hint))
            return
        }
        // Passwords shorter than 6 characters stop here. Unlike checkFocus, no 11-character phone
        // check is made, so this runs whether or not the button is selected.
        if (password.length < 6) {
            showToast(getString(R.string.app_text_login_password_in_between))
            return
        }
        if (!findViewById<CheckBox>(R.id.checkBox).isChecked) {
            showToast("请阅读并同意《隐私政策》《服务协议》")
            return
        }
        // Login goes through the terminal account lookup rather than straight to login.
        loginAccount(phoneNumber, password)
    }

    /**
     * On success, stores the phone and password and builds a User from the response data. It then
     * completes through loginSuccessful. On failure it only dismisses the loader, with no message.
     */
    private fun login(phone: String, password: String) {
        try {
            loginModel.login(phone, password)
            showLoadingDialog()
            loginModel.getResult(object : ApiInterface {
                override fun onSuccess(responseBean: ResponseBean) {
                    dismissLoadingDialog()
                    MobclickAgent.onProfileSignIn(phone)
                    UserInfoUtil.saveAccount(phone)
                    UserInfoUtil.savePwd(password)
                    val user = User(responseBean.data, "", "", "", "", "", "")
                    loginSuccessful(user, false)
                }

                override fun onFailed(responseBean: ResponseBean) {
                    dismissLoadingDialog()
                }
            })
        } catch (e: Exception) {
            showToast("登录失败")
        }
    }

    /**
     * 登录成功后的操作
     *
     * @param user 用户信息实体
     */
    private fun loginSuccessful(user: User, isQQWXLogin: Boolean) {
        // The login flag and the protocol agreement are stored before the user info.
        // MainV2Activity is then launched, "refresh" is posted to EventBus subscribers, and this
        // screen finishes.
        showToast(getString(R.string.app_text_login_successful))
        AppCache.setLogin(true)
        SPUtils.getInstance().put("agreeProtocol", true)
        UserInfoUtil.saveUserInfo(user)
        launchActivity(MainV2Activity::class.java)
        isLogin = true
        EventBus.getDefault().post("refresh")
        dismissLoadingDialog()
        finish()
    }

    /**
     * Backing out before any successful login closes all activities through ActivityUtils before
     * the default back handling runs.
     */
    override fun onBackPressed() {
        if (!isLogin) {
            ActivityUtils.finishAllActivities()
        }
        super.onBackPressed()
    }

    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

    }

    /**
     * Each edit in either field recomputes the button state through checkFocus.
     */
    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        checkFocus()
    }

    override fun afterTextChanged(editable: Editable) {

    }

    /**
     * The button is selected only when the untrimmed phone is exactly 11 characters and the
     * password at least 6. For example, a 10-character phone with an 8-character password leaves
     * it unselected.
     */
    private fun checkFocus() {
        val userName = (findViewById<View>(R.id.et_phone) as EditText).text.toString()
        val pwd = (findViewById<View>(R.id.et_pw) as EditText).text.toString()
        (findViewById<View>(R.id.btn_ok) as Button).isSelected =
            !(TextUtils.isEmpty(userName) || userName.length != 11 || TextUtils.isEmpty(
                pwd
            ) || pwd.length < 6)
    }


    private fun loginAccount(phone: String, password: String) {
        showLoadingDialog(this@LoginActivity)
        try {
            // When accountList returns true, the flow ends here with the loader dismissed and no
            // result callback registered.
            if (model.accountList(phone, password)) {
                dismissLoadingDialog()
                return
            }
            showLoadingDialog()
            model.getResult(object : ApiInterface {
                override fun onSuccess(responseBean: ResponseBean) {
                    dismissLoadingDialog()
                    // The data is parsed as Data<AccountList>. A null or empty list means no
                    // account matched the credentials.
                    val mAccountList: Data<AccountList> =
                        Gson().fromJson(responseBean.data, object : TypeToken<Data<AccountList?>?>() {}.type)
                    if (mAccountList.list == null || mAccountList.list.isEmpty()) {
                        showToast("账号或密码错误！")
                        return
                    }
                    // Several terminals share this account: let the user pick one
                    if (mAccountList.list.size > 1) {
                        popWindow.setData(mAccountList.list)
                        popWindow.showAddressPop(this@LoginActivity, findViewById(R.id.btn_ok))

                    } else {
                        // Exactly one account, so its main_id goes straight to switch without
                        // showing the picker.
                        switch(phone, password, mAccountList.list[0].main_id)
                    }

                }

                override fun onFailed(responseBean: ResponseBean) {
                    showToast(responseBean.msg)
                    dismissLoadingDialog()
                }
            })
        } catch (e: Exception) {
            // Any exception thrown while issuing the request dismisses the loader and shows a
            // generic failure toast.
            dismissLoadingDialog()
            showToast("登录失败")
        }
    }

    // Logs in to the chosen terminal account and stores the new token
    private fun switch(phone: String, pwd: String, userId: String) {
        // Clears the stored token before the switch. onSuccess reads the same key back, so the
        // User's token is whatever was written to "Access-Token" after this reset, not anything
        // taken from responseBean.
        SPUtils.getInstance().put("Access-Token", "")
        // A true return stops the switch without a loader or a result callback.
        if (model.accountSwitch(phone, pwd, userId)) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(responseBean: ResponseBean) {
                dismissLoadingDialog()
                UserInfoUtil.saveAccount(phone)
                UserInfoUtil.savePwd(pwd)
                // The chosen main id is saved alongside the account and password.
                UserInfoUtil.saveMain_id(userId)
                val token = SPUtils.getInstance().getString("Access-Token")
                val user = User(token, "", "", "", "", "", "")
                loginSuccessful(user, false)
            }

            override fun onFailed(responseBean: ResponseBean) {
                dismissLoadingDialog()
                showToast(responseBean.msg)
            }
        })
    }

    override fun onDestroy() {
        // Releases the terminal picker before the activity is torn down.
        popWindow.recyclerPop()
        super.onDestroy()
    }
}
