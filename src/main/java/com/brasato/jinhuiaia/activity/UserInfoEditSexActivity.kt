/*
 * Lets the user choose between two sexes and saves the choice. The selected state of four views
 * (iv_man, tv_man, iv_woman, tv_woman) holds the current choice. init sets it from the passed
 * User's sex, onClickMan and onClickWoman flip it, and onClickOk turns it into "1" or "2" for
 * edit. edit submits through UserInfoModel and closes with RESULT_OK on success.
 */
package com.brasato.jinhuiaia.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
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

class UserInfoEditSexActivity : BaseActivity() {

    override fun immersionStatusBarView(): View {
        return findViewById<View>(R.id.view_statusBar)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.userInfoEditSexActivity)
        StatService.onPageStart(
            this,
            UMengCache.userInfoEditSexActivity
        )
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.userInfoEditSexActivity)
        StatService.onPageEnd(
            this,
            UMengCache.userInfoEditSexActivity
        )
    }

    companion object {
        fun startThis(activity: BaseActivity, user:User, code: Int) {
            val intent = Intent(activity, UserInfoEditSexActivity::class.java)
            intent.putExtra("user", user)
            activity.startActivityForResult(intent, code)
        }
    }

    var user:User?=null

    override fun init() {
        super.init()
        val tv_title = findViewById<TextView>(R.id.tv_title) as TextView
        tv_title.setText("性别选择")
        // Man is preselected first, so when sex is neither "1" nor "2" (for example empty) the
        // screen still starts with man chosen.
        findViewById<ImageView>(R.id.iv_man).isSelected = true
        findViewById<TextView>(R.id.tv_man).isSelected = true

        // Cast without a null check; the "user" extra must be present, as startThis provides.
        user=intent.getSerializableExtra("user") as User
        val sex=user!!.sex
        if (sex=="1"){
            findViewById<ImageView>(R.id.iv_man).isSelected = true
            findViewById<TextView>(R.id.tv_man).isSelected = true
            findViewById<ImageView>(R.id.iv_woman).isSelected = false
            findViewById<TextView>(R.id.tv_woman).isSelected = false
        }else if (sex=="2"){
            findViewById<ImageView>(R.id.iv_man).isSelected = false
            findViewById<TextView>(R.id.tv_man).isSelected = false
            findViewById<ImageView>(R.id.iv_woman).isSelected = true
            findViewById<TextView>(R.id.tv_woman).isSelected = true
        }
    }

    fun onClickOk(view: View) {
        // Only iv_man's selected state is read: selected gives "1" and anything else gives "2", so
        // the woman views do not affect the value.
        edit(if (findViewById<ImageView>(R.id.iv_man).isSelected) "1" else "2")
    }

    fun onClickMan(view: View) {
        // Here and in onClickWoman, both views of one pair are set together and the other pair is
        // cleared, so exactly one option stays selected.
        findViewById<ImageView>(R.id.iv_man).isSelected = true
        findViewById<TextView>(R.id.tv_man).isSelected = true
        findViewById<ImageView>(R.id.iv_woman).isSelected = false
        findViewById<TextView>(R.id.tv_woman).isSelected = false
    }

    fun onClickWoman(view: View) {
        findViewById<ImageView>(R.id.iv_man).isSelected = false
        findViewById<TextView>(R.id.tv_man).isSelected = false
        findViewById<ImageView>(R.id.iv_woman).isSelected = true
        findViewById<TextView>(R.id.tv_woman).isSelected = true
    }

    private fun edit(content: String) {
        val model = UserInfoModel()
        // Sex is the second argument with the other two empty; when editUserInfo returns true,
        // edit stops before showing the loading dialog.
        if (model.editUserInfo("", content, "")) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                setResult(RESULT_OK)
                finish()
            }

            // On failure only the dialog is dismissed; the screen and its selection remain so the
            // user can press OK again.
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_info_edit_sex
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }
}
