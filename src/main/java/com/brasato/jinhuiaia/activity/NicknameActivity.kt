/*
 * Lets the user change their nickname and returns the new value to the caller. The current name
 * arrives in the "nickName" extra and fills the input. Confirming with an empty field shows the
 * field's hint as a prompt. An unchanged name closes the screen without a request. A changed name
 * is sent through UserInfoModel, and on success it is put back under "nickName" with RESULT_OK.
 */
package com.brasato.jinhuiaia.activity

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.UserInfoModel
import com.umeng.analytics.MobclickAgent

class NicknameActivity : BaseActivity() {
    var nickName:String=""
    var userViewModel = UserInfoModel()
    override fun immersionStatusBarView(): View =findViewById(R.id.view_statusBar)
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.nicknameActivity)
        StatService.onPageStart(this, UMengCache.nicknameActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.nicknameActivity)
        StatService.onPageEnd(this, UMengCache.nicknameActivity)
    }

    override fun init() {
        super.init()
        nickName = intent.getStringExtra("nickName")
        initView()
    }

    private fun initView() {
        val mRlBar: LinearLayout = findViewById(R.id.rly_title_)
        mRlBar.setBackgroundColor(resources.getColor(R.color.app_color_1054FF))
        val tvTitle: TextView = findViewById(R.id.tv_title)
        tvTitle.text="昵称"
        findViewById<AppCompatEditText>(R.id.etNickname).setText(nickName)
        findViewById<AppCompatTextView>(R.id.tvConfirm).setOnClickListener {
            // An empty input triggers no request; the hint text serves as the message.
            if (TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.etNickname).text)){

                showToast(findViewById<AppCompatEditText>(R.id.etNickname).hint.toString())
            } else {
                // TextUtils.equals compares by content. With original "Tom", typing "Tom" just
                // closes the screen and sets no result, while "Tom2" goes on to the request.
                if (TextUtils.equals(nickName,findViewById<AppCompatEditText>(R.id.etNickname).text)) {
                    finish()
                }else {
                    // A true return ends the click here, before the loading dialog or any request.
                    if (userViewModel.personalInfoEdit(
                            findViewById<AppCompatEditText>(R.id.etNickname).text.toString(),
                            "",
                            ""
                        )
                    ) return@setOnClickListener
                    showLoadingDialog()
                    userViewModel.getResult(object : ApiInterface {
                        override fun onSuccess(bean: ResponseBean) {
                            dismissLoadingDialog()
                            showToast(bean.msg)
                            // The reply reuses this activity's own intent, so the caller reads the
                            // new name under the same "nickName" key it sent.
                            intent.putExtra(
                                "nickName", findViewById<AppCompatEditText>(R.id.etNickname).text.toString()
                            )
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }

                        // On failure the screen stays open with the message, so the user can edit
                        // and try again.
                        override fun onFailed(bean: ResponseBean) {
                            dismissLoadingDialog()
                            showToast(bean.msg)
                        }

                    })
                }
            }
        }
    }

    override fun getLayoutId(): Int =R.layout.activity_nickname

    override fun needImmersion(): Boolean =true

    override fun statusBarLight(): Boolean =false

}
