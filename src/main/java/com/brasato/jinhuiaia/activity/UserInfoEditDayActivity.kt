/*
 * Lets the user pick a birth date and submits it as a profile edit. startThis opens the screen for
 * a result, passing the User as extra "user". init shows that user's birthday in et_content and
 * builds the date picker. onClickDay opens the picker starting from that text, and the picker
 * callback writes the chosen date back into et_content. onClickOk reads et_content and edit sends
 * it through UserInfoModel, returning RESULT_OK and closing only when the request succeeds.
 */
package com.brasato.jinhuiaia.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.User
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.UserInfoModel
import com.brasato.jinhuiaia.view.CustomDatePicker.CustomDatePicker
import com.umeng.analytics.MobclickAgent

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class UserInfoEditDayActivity : BaseActivity() {

    override fun immersionStatusBarView(): View {
        return findViewById<View>(R.id.view_statusBar)
    }

    /**
     * Page start here and page end in onPause use the same UMengCache key for both analytics SDKs,
     * so each visit is recorded as one matched pair.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.userInfoEditDayActivity)
        StatService.onPageStart(
            this,
            UMengCache.userInfoEditDayActivity
        )
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.userInfoEditDayActivity)
        StatService.onPageEnd(
            this,
            UMengCache.userInfoEditDayActivity
        )
    }

    companion object {
        /**
         * The caller gets RESULT_OK under this request code only after a successful save; on
         * failure the screen stays open.
         */
        fun startThis(activity: BaseActivity, user: User, code: Int) {
            val intent = Intent(activity, UserInfoEditDayActivity::class.java)
            intent.putExtra("user", user)
            activity.startActivityForResult(intent, code)
        }
    }

    /**
     * Built once in init; onClickDay dereferences it with !!, so it must not be used before init
     * has run.
     */
    private var customDatePicker_start: CustomDatePicker? = null
    var user:User?=null
    override fun init() {
        super.init()
        val tv_title = findViewById<TextView>(R.id.tv_title) as TextView
        tv_title.setText("出生日期")

        // The extra is cast without a null check, so the screen must be opened with a "user"
        // extra, as startThis does.
        user=intent.getSerializableExtra("user") as User
        val et_content = findViewById<TextView>(R.id.et_content) as TextView
        et_content.setText(user!!.birthday)

        initDatePicker()
    }

    private fun initDatePicker() {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
        val sdf = SimpleDateFormat("yyyy-MM-dd")

        val now = dateFormat.format(Date())
        val s1 = now.split(" ")
        val beginDate2 = s1[0]

        customDatePicker_start =
            CustomDatePicker(this, object : CustomDatePicker.ResultHandler {
                @SuppressLint("SetTextI18n")
                override fun handle(time: String) {
                    // The picker hands back a string whose date part comes before the first space;
                    // only that part is shown, e.g. "yyyy-MM-dd" from "yyyy-MM-dd HH:mm".
                    val s1 = time.split(" ")
                    val beginDate2 = s1[0]
                    val s2 = beginDate2.split("-")
                    val et_content = findViewById<TextView>(R.id.et_content) as TextView
                    et_content.setText(beginDate2)
                }
            }, AppCache.time_start, now)
        customDatePicker_start!!.showSpecificTime(false)
        customDatePicker_start!!.setIsLoop(true)
    }

    fun onClickOk(view: View) {
        val et = findViewById<TextView>(R.id.et_content)
        val item = et.text.toString()
        val str = item.trim()
        // Whitespace-only input trims to empty and is rejected with a toast, so edit never
        // receives a blank date.
        if (TextUtils.isEmpty(str)) {
            showToast("请选择出生日期")
            return
        }
        edit(str)
    }

    fun onClickDay(view: View) {
        val et = findViewById<TextView>(R.id.et_content)
        val time = et.text.toString()
        if (TextUtils.isEmpty(time)) {
            // With no current value the picker opens on today's date in yyyy-MM-dd form.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            val now = dateFormat.format(Date())
            customDatePicker_start!!.show(now)
        } else {
            if (time.contains("年")){
                // A value such as "Y年M月D日" becomes "Y-M-D-" (the day marker also turns into a
                // dash) before being handed to the picker.
                val str = time.replace("年", "-").replace("月", "-").replace("日","-")
                customDatePicker_start!!.show(str)
            }else{
                customDatePicker_start!!.show(time)
            }
        }
    }

    private fun edit(content: String) {
        val model = UserInfoModel()
        // The birthday goes in the third argument with the other two empty; when editUserInfo
        // returns true, no loading dialog is shown and no result callback is registered.
        if (model.editUserInfo("", "", content)) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                setResult(RESULT_OK)
                finish()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_info_edit_day
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }
}
