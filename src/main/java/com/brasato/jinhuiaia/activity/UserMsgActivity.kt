/*
 * Shows the user's profile (nickname, gender and avatar) and lets each part be edited. On init it
 * loads the profile through userViewModel. Only after that request ends, whether it succeeds or
 * fails, does it ask for an upload token, which it keeps in qiniuToken. Nickname and gender are
 * edited in separate screens started for a result, and the returned values are written back to the
 * labels here. The avatar goes from the image picker to a local preview, then to an upload with
 * the token, and then to onQiNiuConfirm, which sends the uploaded URL in a profile edit.
 */
package com.brasato.jinhuiaia.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.ImgQiniuToken
import com.brasato.jinhuiaia.entity.QiniuToken
import com.brasato.jinhuiaia.entity.UserInfo
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.UserInfoModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.ImgSelUtil
import com.brasato.jinhuiaia.utils.glide.GlideUtils
import com.brasato.jinhuiaia.utils.qiniu.QiNiuUtil
import com.erp.business.enums.QiniuBucket
import com.erp.business.enums.QiniuKeymap
import com.umeng.analytics.MobclickAgent
import com.belrinia.easyfarmingb.interfaces.OnQiNiuListener
import kotlinx.android.synthetic.main.activity_user_msg.*

/**
 * 个人信息
 */
class UserMsgActivity : BaseActivity(),
    OnQiNiuListener {

    // Used by the profile load, the token request and the avatar edit; each use calls one of its
    // request methods first, and a true return stops the flow before getResult sends anything.
    var userViewModel = UserInfoModel()

    // Request code for the image picker; onActivityResult matches it to show and upload the chosen
    // avatar.
    val REQUEST_CODE_img = 1002

    // Passed to the upload helper and checked again in onQiNiuConfirm, so only results of this
    // upload lead to a profile edit.
    val REQUEST_CODE_qiniu_url = 113

    // Local path of the last picked image, taken as the first entry of the picker's result list.
    var img = ""

    var nickName = ""
    // Gender value handed to SexActivity; initData sets it to the profile gender, or to "1" when
    // that is empty.
    var mGender = "1"
    // Gender returned by SexActivity, shown through setSex.
    var gender = ""

    // Set only by a successful token reply; while it is null, a picked avatar is previewed but not
    // uploaded.
    var qiniuToken: QiniuToken? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_user_msg
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight() = false

    override fun immersionStatusBarView(): View? {
        return findViewById(R.id.view_statusBar)
    }

    override fun onResume() {
        super.onResume()
        // Starting the page here and ending it in onPause brackets each visit for both analytics
        // services.
        MobclickAgent.onPageStart(UMengCache.userMsgActivity)
        StatService.onPageStart(this, UMengCache.userMsgActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.userMsgActivity)
        StatService.onPageEnd(this, UMengCache.userMsgActivity)
    }

    override fun init() {
        super.init()
        initView()
        initListener()
        getData()
    }

    private fun initView() {
        rly_title_.setBackgroundColor(
            resources.getColor(
                R.color.app_color_1054FF
            )
        )
        tv_title.text = "个人信息"
    }

    private fun initListener() {
        clNickname.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val it = Intent()
                it.setClass(this@UserMsgActivity, NicknameActivity::class.java)
                // An empty label sends an empty nickname rather than null.
                val nickname = if (TextUtils.isEmpty(tvNickname.text)) {
                    ""
                } else {
                    tvNickname.text.toString()
                }
                it.putExtra("nickName", nickname)
                // onActivityResult matches 10901 and copies the returned nickname into the label.
                startActivityForResult(it, 10901)
            }
        })
        clSex.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val it = Intent()
                it.setClass(this@UserMsgActivity, SexActivity::class.java)
                it.putExtra("sex", mGender)
                // onActivityResult matches 10902 and shows the returned gender through setSex.
                startActivityForResult(it, 10902)
            }
        })
        clHeader.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // The picked image comes back through onActivityResult with REQUEST_CODE_img.
                ImgSelUtil.getInstance().chooseImg(this@UserMsgActivity, false, false, 1, REQUEST_CODE_img)
            }
        })
    }

    fun getData() {
        // A true return ends here with no loading dialog and no token request.
        if (userViewModel.personalInfo()) return

        showLoadingDialog()
        userViewModel.getResult(object:ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                val userInfo = GsonUtil.getInstance()
                    .fromJson(bean.data, UserInfo::class.java)
                // The token is requested after the profile reply in both branches, so the two
                // loading dialogs show one after the other.
                getToken()
                initData(userInfo)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                getToken()
            }
        })
    }

    private fun getToken() {
        if (userViewModel.qiniuTokenInfo(QiniuKeymap.HEADER.type.toString(),
                QiniuBucket.IMG.type.toString())) return
        showLoadingDialog()
        userViewModel.getResult(object:ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                // Only the img part of the parsed reply is kept.
                qiniuToken = GsonUtil.getInstance().fromJson(bean.data, ImgQiniuToken::class.java).img
                dismissLoadingDialog()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }

        })
    }

    private fun initData(data: UserInfo?) {
        // A null profile leaves the labels and the avatar as they were.
        if (data == null) return

        tvNickname.text = data.nickname

        GlideUtils.getInstance()
            .loadImage(
                ivHeader, GlideUtils.replaceUrl(
                    data.portrait
                ), AppCache.circle,mContext
            )

        // Example: a profile gender of "" gives mGender "1", while setSex still receives "" and
        // shows 保密.
        mGender = if (TextUtils.isEmpty(data.gender)) {
            "1"
        } else {
            data.gender!!
        }
        setSex(data.gender)
    }

    private fun setSex(type: String?) {
        // Any value other than "2" or "1", including null, shows 保密.
        when (type) {
            "2" -> {
                tvSex.text = "女"
            }
            "1" -> {
                tvSex.text = "男"
            }
            else -> {
                tvSex.text = "保密"
            }
        }
    }

    override fun onQiNiuConfirm(url: String, code: Int) {
        // Results from other upload codes are ignored.
        if (code == REQUEST_CODE_qiniu_url) {
            if (TextUtils.isEmpty(url)) {
                return
            }
            // The uploaded URL goes in as the third argument; a true return ends before any
            // request or dialog.
            if (userViewModel.personalInfoEdit("", "", url)) return
            showLoadingDialog()
            userViewModel.getResult(object:ApiInterface{
                override fun onSuccess(bean: ResponseBean) {
                    dismissLoadingDialog()
                    // The server message is toasted on both success and failure; the preview is
                    // not changed here.
                    showToast(bean.msg)
                }

                override fun onFailed(bean: ResponseBean) {
                    dismissLoadingDialog()
                    showToast(bean.msg)
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled screen leaves every field and label as it was.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                10901 -> {
                    nickName = data?.getStringExtra("nickName")!!
                    tvNickname.text = nickName
                }
                10902 -> {
                    gender = data?.getStringExtra("sex")!!
                    setSex(gender)
                }
                REQUEST_CODE_img -> {
                    // Only the first selected path is used.
                    img = data?.getStringArrayListExtra("result")!![0]
                    // The preview is set before the upload, and nothing here reverts it when the
                    // upload is skipped.
                    GlideUtils.getInstance().loadLocalImage(ivHeader, img, AppCache.circle,mContext)
                    if (qiniuToken == null) {
                        return
                    }
                    // The upload result arrives in onQiNiuConfirm with REQUEST_CODE_qiniu_url.
                    QiNiuUtil.uploadImg2QiNiu(this, REQUEST_CODE_qiniu_url, img, qiniuToken!!.token, qiniuToken!!.key)
                }
            }
        }
    }

}
