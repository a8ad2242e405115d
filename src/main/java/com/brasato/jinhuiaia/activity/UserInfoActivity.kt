/*
 * Shows the signed-in user's profile and leads to the screens that edit it. getUserInfo loads the
 * profile through UserInfoModel, fills the avatar and text rows, and keeps the parsed User in
 * user, which the name, sex and birthday click handlers pass on to their edit screens. Results
 * come back through onActivityResult: an edit result reloads the profile, while a picked image is
 * shown at once, uploaded to Qiniu, and the returned URL reaches editHeader through
 * onQiNiuConfirm. The version row asks AppModel whether a newer build exists and can start a
 * download dialog.
 */
package com.brasato.jinhuiaia.activity

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.UIData
import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.Update
import com.brasato.jinhuiaia.entity.User
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.AppModel
import com.brasato.jinhuiaia.model.UserInfoModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.ImgSelUtil
import com.brasato.jinhuiaia.utils.SystemUtil
import com.brasato.jinhuiaia.utils.glide.GlideUtils
import com.brasato.jinhuiaia.utils.qiniu.Auth
import com.brasato.jinhuiaia.utils.qiniu.QiNiuUtil
import com.umeng.analytics.MobclickAgent
import com.belrinia.easyfarmingb.interfaces.OnQiNiuListener
import com.yuyh.library.imgsel.utils.LogUtils

/**
 * UserInfoActivity
 * 个人资料
 */
class UserInfoActivity : BaseActivity(), OnQiNiuListener {
    override fun immersionStatusBarView(): View? = findViewById(R.id.view_statusBar)

    override fun getLayoutId(): Int = R.layout.activity_user_info

    override fun needImmersion(): Boolean = true

    override fun statusBarLight(): Boolean = false

    override fun init() {
        super.init()
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "个人资料"
        getUserInfo()
        findViewById<TextView>(R.id.tv_version).text = "v" + AppUtils.getAppVersionName()
    }

    /**
     * Set again by each successful load, possibly to null when the response parses to nothing;
     * while null, the name, sex and birthday rows ignore clicks.
     */
    var user: User? = null
    /**
     * One shared model serves both the profile load and the avatar update, each call preparing it
     * just before getResult.
     */
    val model = UserInfoModel()
    /**
     * 用户信息
     */
    private fun getUserInfo() {
        // A true result from the model returns before the loading dialog is shown, so the rows
        // keep whatever they showed before.
        if (model.getUserInfo()) return
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                setNoUser()
            }

            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                user = GsonUtil.getInstance().fromJson(bean.data, User::class.java)
                if (user != null) {
                    GlideUtils.getInstance().loadImage(
                        findViewById(R.id.iv_header),
                        GlideUtils.replaceUrl(user!!.user_picture),
                        AppCache.circle,
                        mContext
                    )
                    findViewById<TextView>(R.id.tv_top_nick_name).text = user!!.nick_name
                    findViewById<TextView>(R.id.tv_name).text = user!!.nick_name
                    findViewById<TextView>(R.id.tv_top_user_name).text = "用户名：" + user!!.user_name
                    // Only "1" shows 男; any other value, for example "2" or an empty string, shows
                    // 女.
                    findViewById<TextView>(R.id.tv_sex).text = if (user!!.sex == "1") "男" else "女"
                    findViewById<TextView>(R.id.tv_day).text = user!!.birthday
                } else setNoUser()
            }
        })
    }

    /**
     * Puts back the bundled default avatar and clears the text rows, keeping the "用户名：" prefix so
     * that row reads like a loaded one with an empty name.
     */
    private fun setNoUser() {
        GlideUtils.getInstance()
            .loadResourceImage(
                findViewById(R.id.iv_header),
                R.mipmap.ic_head,
                AppCache.circle,
                mContext
            )
        findViewById<TextView>(R.id.tv_top_nick_name).text = ""
        findViewById<TextView>(R.id.tv_name).text = ""
        findViewById<TextView>(R.id.tv_top_user_name).text = "用户名："
        findViewById<TextView>(R.id.tv_sex).text = ""
        findViewById<TextView>(R.id.tv_day).text = ""
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.userInfoActivity)
        StatService.onPageStart(this, UMengCache.userInfoActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.userInfoActivity)
        StatService.onPageEnd(this, UMengCache.userInfoActivity)
    }

    /**
     * The request codes 101 to 104 and 112 must stay distinct, since onActivityResult and
     * onQiNiuConfirm tell results apart only by these numbers.
     */
    val REQUEST_CODE_img = 101
    fun onClickImg(view: View) {
        // The picked image comes back to onActivityResult under request 101.
        ImgSelUtil.getInstance().chooseImg(this, false, true, 1, REQUEST_CODE_img)
    }

    val REQUEST_CODE_name = 102
    fun onClickName(view: View) {
        if (user != null) {
            UserInfoEditNameActivity.startThis(this, user!!, REQUEST_CODE_name)
        }
    }

    val REQUEST_CODE_day = 103
    fun onClickSex(view: View) {
        // The edit screen answers with REQUEST_CODE_sex, that is 104, and onActivityResult reloads
        // the profile for it; the birthday row below uses 103 in the same way.
        if (user != null) {
            UserInfoEditSexActivity.startThis(this, user!!, REQUEST_CODE_sex)
        }
    }

    val REQUEST_CODE_sex = 104
    fun onClickDay(view: View) {
        if (user != null) {
            UserInfoEditDayActivity.startThis(this, user!!, REQUEST_CODE_day)
        }
    }

    fun onClickAddress(view: View) {
        launchActivity(AddressActivity::class.java)
    }

    fun onClickRenzheng(view: View) {
        launchActivityForLogin(CertificationActivity::class.java)
    }

    fun onClickSecurity(view: View) {
        launchActivityForLogin(AccountActivity::class.java)
    }

    fun onClickHelp(view: View) {
        launchActivity(HelpActivity::class.java)
    }

    fun onClickVersion(view: View) {
        updateVersion()
    }

    /**
     * The Umeng profile is signed off before this screen closes and control passes to
     * SystemUtil.exit.
     */
    fun onClickExit(view: View) {
        MobclickAgent.onProfileSignOff()
        finish()
        SystemUtil.exit(getMContext(), true)
    }

    var img: String = ""
    val REQUEST_CODE_qiniu_url = 112
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with any other result code, such as a cancelled picker or edit screen, are
        // ignored, so nothing is uploaded or reloaded.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_img) {
                // The picker returns a list of paths under "result"; only its first entry is used.
                img = data!!.getStringArrayListExtra("result")!![0]
                // The local image is shown before the upload, so the new avatar appears at once;
                // if the server update later fails, editHeader reloads the profile to put the
                // stored avatar back.
                GlideUtils.getInstance()
                    .loadImage(findViewById(R.id.iv_header), img, AppCache.circle, super.getMContext())
                // The upload token is built from the key pair and header path held in AppCache,
                // and the upload's outcome returns through onQiNiuConfirm tagged with 112.
                QiNiuUtil.uploadImg2QiNiu(
                    this,
                    REQUEST_CODE_qiniu_url,
                    img,
                    Auth.create(
                        AppCache.qiniu_AccessKey,
                        AppCache.qiniu_SecretKey
                    ).uploadToken(AppCache.qiniu_header_path)
                )
            } else if (requestCode == REQUEST_CODE_name) {
                // The edit screens return no data here, so the whole profile is fetched again to
                // show the change.
                getUserInfo()
            } else if (requestCode == REQUEST_CODE_day) {
                getUserInfo()
            } else if (requestCode == REQUEST_CODE_sex) {
                getUserInfo()
            }
        }
    }

    /**
     * 提交新的头像地址
     */
    private fun editHeader(img: String) {
        if (model.editUserHeader(img)) return
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast("头像修改失败")
                // Reloading replaces the locally picked image with the avatar the server still
                // holds.
                getUserInfo()
            }

            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                Log.i("TQQ", bean.data)
                showToast("头像修改成功")
            }
        })
    }

    /**
     * Only uploads tagged with REQUEST_CODE_qiniu_url lead to an avatar update; other codes are
     * ignored.
     */
    override fun onQiNiuConfirm(url: String, code: Int) {
        if (code == REQUEST_CODE_qiniu_url) {
            editHeader(url)
        }
    }

    private fun updateVersion() {
        // A local AppModel, separate from the profile model field; unlike the other requests, the
        // result of update is not checked before getResult is called.
        val model = AppModel()
        model.update(AppUtils.getAppVersionCode())
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                val update: Update = GsonUtil.getInstance().fromJson(bean.data, Update::class.java)
                // When has_new is false, only the toast below is shown and no dialog opens.
                if (update.has_new) {
                    val builder = AllenVersionChecker
                        .getInstance()
                        .downloadOnly(UIData.create().setTitle(update.title).setContent(update.content)
                            .setDownloadUrl(update.downloadUrl))
                        .setOnCancelListener { }
                        .setForceRedownload(true)
                    // For a forced update, the listener closes all activities through
                    // ActivityUtils.finishAllActivities instead of returning to this screen.
                    if (update.force_update) {
                        builder.setForceUpdateListener {
                            ActivityUtils.finishAllActivities()
                        }
                    }
                    builder.executeMission(this@UserInfoActivity)
                } else {
                    showToast("当前已是最新版本")
                }
            }

            // The server message is only logged; the user sees the general toast instead.
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                LogUtils.e(bean.msg)
                showToast("检查更新失败")
            }
        })
    }

}
