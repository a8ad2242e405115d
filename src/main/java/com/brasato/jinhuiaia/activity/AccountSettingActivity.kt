/*
 * Account settings screen showing the app version, the user's nickname and avatar, and entries for
 * security, profile, font size, version check and logout. init only sets the version label and the
 * click listeners. Profile data is fetched through userViewModel on every onResume, parsed into
 * UserInfo and drawn by initData. One UserInfoModel instance serves every fetch.
 */
package com.brasato.jinhuiaia.activity

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.UserInfo
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.UserInfoModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.PublicMethod
import com.brasato.jinhuiaia.utils.SystemUtil
import com.brasato.jinhuiaia.utils.glide.GlideUtils
import com.umeng.analytics.MobclickAgent

/**
 * 账户设置
 */
class AccountSettingActivity : BaseActivity() {

    /**
     * Kept for the whole activity, so each onResume reuses one model for personalInfo() and
     * getResult.
     */
    var userViewModel = UserInfoModel()

    override fun immersionStatusBarView(): View = findViewById(R.id.view_statusBar_this)

    override fun onResume() {
        super.onResume()

        //友盟统计
        MobclickAgent.onPageStart(UMengCache.accountSettingActivity)
        //百度统计
        StatService.onPageStart(this, UMengCache.accountSettingActivity)

        // The profile is fetched on every resume, not in init, so the first load happens here.
        // Changes made on screens opened from here, such as UserMsgActivity, show when the user
        // returns.
        getData()
    }

    override fun onPause() {
        super.onPause()

        //友盟统计
        MobclickAgent.onPageEnd(UMengCache.accountSettingActivity)
        //百度统计
        StatService.onPageEnd(this, UMengCache.accountSettingActivity)
    }

    override fun init() {
        super.init()
        initView()
        initLinster()
    }

    private fun initView() {
        // The version name gets a "v" prefix; for example, 1.4.2 is shown as v1.4.2.
        findViewById<AppCompatTextView>(R.id.tvVersion).text="v"+ AppUtils.getAppVersionName()
    }


    private fun initLinster() {
        findViewById<AppCompatTextView>(R.id.tvAccountSafe).setOnClickListener {
            //安全设置
            launchActivityForLogin(AccountSafeActivity::class.java)
        }

        findViewById<ConstraintLayout>(R.id.clHeader).setOnClickListener {
            //个人信息
            launchActivityForLogin(UserMsgActivity::class.java)
        }

        findViewById<ConstraintLayout>(R.id.clTvSize).setOnClickListener {
            ToastUtils.showShort("暂未开通！")
        }

        findViewById<ConstraintLayout>(R.id.clVersion).setOnClickListener {//版本更新
            PublicMethod.updateVersion(this, true)
        }

        // Signs the analytics profile off first, then finishes this screen before calling
        // SystemUtil.exit with mContext.
        findViewById<ConstraintLayout>(R.id.clLoginOut).setOnClickListener {//退出登录
            MobclickAgent.onProfileSignOff()
            finish()
            SystemUtil.exit(mContext, true)
        }
    }

    fun getData() {
        // When personalInfo() returns true the method returns before showLoadingDialog, so no
        // dialog is shown without a callback registered to dismiss it.
        if (userViewModel.personalInfo()){
            return
        }
        showLoadingDialog()
        userViewModel.getResult(object : ApiInterface {
            override fun onSuccess(baseResult: ResponseBean) {
                dismissLoadingDialog()
                val data =
                    GsonUtil.getInstance().fromJson(baseResult.data, UserInfo::class.java)
                initData(data)
            }

            // A failure only hides the dialog. The previous name and avatar stay on screen until
            // the next resume tries again.
            override fun onFailed(errorResult: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }


    private fun initData(data: UserInfo?) {
        // A null parse result leaves the current name and avatar views as they are.
        if (data == null) return
        findViewById<AppCompatTextView>(R.id.tvName).text=data.nickname
        // The portrait URL goes through GlideUtils.replaceUrl before loading, and AppCache.circle
        // and mContext are passed along with it.
        GlideUtils.getInstance().loadImage(
            findViewById<AppCompatImageView>(R.id.ivHeader),
            GlideUtils.replaceUrl(data.portrait),
            AppCache.circle, mContext
        )
    }

    override fun getLayoutId(): Int = R.layout.activity_account_setting

    override fun needImmersion(): Boolean = true

    override fun statusBarLight(): Boolean = false
}
