/*
 * Edits the user's nickname: init fills et_content from the passed User's nick_name, onClickOk
 * trims and checks the input, and edit submits it through UserInfoModel. A successful response
 * returns RESULT_OK to the caller and closes the screen. A failure only dismisses the loading
 * dialog, leaving the text in place for another try.
 */
package com.brasato.jinhuiaia.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.entity.User
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.UserInfoModel
import com.umeng.analytics.MobclickAgent

class UserInfoEditNameActivity : BaseActivity() {

    override fun immersionStatusBarView(): View {
        return findViewById<View>(R.id.view_statusBar)
    }

    /**
     * Analytics page start and end are paired under the same UMengCache key for both SDKs.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.userInfoEditNameActivity)
        StatService.onPageStart(
            this,
            UMengCache.userInfoEditNameActivity
        )
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.userInfoEditNameActivity)
        StatService.onPageEnd(
            this,
            UMengCache.userInfoEditNameActivity
        )
    }

    companion object {
        fun startThis(activity: BaseActivity, user:User, code: Int) {
            val intent = Intent(activity, UserInfoEditNameActivity::class.java)
            intent.putExtra("user", user)
            activity.startActivityForResult(intent, code)
        }
    }
    var user:User?=null
    override fun init() {
        super.init()
        val tv_title = findViewById<TextView>(R.id.tv_title) as TextView
        tv_title.setText("修改昵称")

        // Cast without a null check, so the launcher (startThis here) must supply the "user"
        // extra.
        user=intent.getSerializableExtra("user") as User
        val et_content = findViewById<EditText>(R.id.et_content) as EditText
        et_content.setText(user!!.nick_name)
    }

    fun onClickOk(view: View) {
        val et = findViewById<EditText>(R.id.et_content)
        val item = et.text.toString()
        // Only the trimmed text is checked and submitted, so a name made only of spaces is refused
        // with a toast.
        val str = item.trim()
        if (TextUtils.isEmpty(str)) {
            showToast("请输入昵称")
            return
        }
        edit(str)
    }

    private fun edit(content: String) {
        val model = UserInfoModel()
        // The nickname is the first argument and the other two are empty; a true return ends edit
        // before the loading dialog appears.
        if (model.editUserInfo(content, "", "")) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // RESULT_OK tells the caller, waiting on the code given to startThis, that the
                // nickname was saved.
                setResult(RESULT_OK)
                finish()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_info_edit_name
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }
}
