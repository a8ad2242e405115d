/*
 * Lets the user pick male or female and save the choice: the incoming "sex" extra sets the first
 * selection, taps on the two rows change it, and the confirm button sends it through
 * UserInfoModel. checkSex is the single place that updates mSex, mCSex and isBoy and restyles both
 * rows, so every selection path goes through it. On success the chosen code is written back to the
 * intent and returned with RESULT_OK. On failure the message is shown and the screen stays open.
 */
package com.brasato.jinhuiaia.activity

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.UserInfoModel
import com.umeng.analytics.MobclickAgent

/**选择性别*/
class SexActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_sex
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun immersionStatusBarView(): View? {
        return findViewById(R.id.view_statusBar)
    }

    /**
     * isBoy is true only when the code is "1"; any other code, including "2" or an unexpected
     * value, styles the female row as selected.
     */
    var isBoy: Boolean = true
    var mSex = "1"
    /**
     * mCSex holds the code that is sent on confirm and returned to the caller; it stays empty
     * until checkSex first runs from initView.
     */
    var mCSex: String = ""
    /*修改用户信息接口*/
    var userViewModel: UserInfoModel = UserInfoModel()

    override fun init() {
        super.init()

        // The caller must pass a "sex" extra; if it is absent, the !! throws before any view is
        // set up.
        mSex = intent.getStringExtra("sex")!!
        initView()
        initListener()

    }

    private fun initView() {
        val rlyV: LinearLayout = findViewById(R.id.rly_title_)
        rlyV.setBackgroundColor(resources.getColor(R.color.app_color_1054FF))
        val tvTitle: TextView = findViewById(R.id.tv_title)
        tvTitle.setText("选择性别")

        checkSex(mSex)
    }

    private fun initListener() {
        val llBoy: LinearLayoutCompat = findViewById(R.id.llBoy)
        llBoy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                checkSex("1")
            }
        })
        val llGirl: LinearLayoutCompat = findViewById(R.id.llGirl)
        llGirl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                checkSex("2")
            }
        })
        val tvConfirm: AppCompatTextView = findViewById(R.id.tvConfirm)
        tvConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Only the middle argument carries the sex code; a true result from
                // personalInfoEdit ends the tap here, before the loading dialog appears or
                // getResult is called.
                if (userViewModel.personalInfoEdit("", mCSex, ""))
                    return

                showLoadingDialog()
                // The loading dialog is dismissed in both callbacks, so it is closed whichever way
                // the request ends.
                userViewModel.getResult(object : ApiInterface {
                    override fun onSuccess(bean: ResponseBean) {
                        dismissLoadingDialog()
                        showToast(bean.msg)

                        // Reuses the launching intent as the result, replacing its "sex" extra
                        // with the new code so the caller can read it on RESULT_OK.
                        intent.putExtra("sex", mCSex)
                        setResult(RESULT_OK, intent)
                        finish()
                    }

                    override fun onFailed(bean: ResponseBean) {
                        dismissLoadingDialog()
                        showToast(bean.msg)
                    }
                })
            }
        })
    }

    /**
     * For example, checkSex("2") sets isBoy to false, so ivGirl and tvGirl are selected and tvGirl
     * grows to 20 while tvBoy shrinks to 14; the selected label is always the larger one.
     */
    private fun checkSex(sex: String) {
        mSex = sex
        isBoy = TextUtils.equals(sex, "1")
        mCSex = sex
        val ivBoy: AppCompatImageView = findViewById(R.id.ivBoy)
        ivBoy.isSelected = isBoy
        val tvBoy: AppCompatTextView = findViewById(R.id.tvBoy)
        tvBoy.isSelected = isBoy
        val ivGirl: AppCompatImageView = findViewById(R.id.ivGirl)
        ivGirl.isSelected = !isBoy
        val tvGirl: AppCompatTextView = findViewById(R.id.tvGirl)
        tvGirl.isSelected = !isBoy
        if (isBoy) {
            val tvGirl: AppCompatTextView = findViewById(R.id.tvGirl)
            tvGirl.textSize = 14f
            val tvBoy: AppCompatTextView = findViewById(R.id.tvBoy)
            tvBoy.textSize = 20f
        } else {
            val tvGirl: AppCompatTextView = findViewById(R.id.tvGirl)
            tvGirl.textSize = 20f
            val tvBoy: AppCompatTextView = findViewById(R.id.tvBoy)
            tvBoy.textSize = 14f
        }
    }

    /**
     * Page timing starts under the same key that onPause ends, for both analytics services.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.sexActivity)
        StatService.onPageStart(this, UMengCache.sexActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.sexActivity)
        StatService.onPageEnd(this@SexActivity, UMengCache.sexActivity)
    }
}
