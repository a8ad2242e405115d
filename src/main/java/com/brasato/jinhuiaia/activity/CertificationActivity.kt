/*
 * Lets a user view and submit a company certification: a company type, three text fields and seven
 * document images. On start, getData loads any existing record through CertificationModel, fills
 * the form and seeds the seven qiniu_* fields from the stored image paths. Each image button opens
 * a picker under its own request code; onActivityResult previews the picked file and uploads it
 * through QiNiuUtil, and onQiNiuConfirm stores the returned url in the qiniu_* field for that
 * code. onClickForSubmit checks that all seven qiniu_* fields are set before calling submit, so
 * every image must be either loaded or uploaded first.
 */
package com.brasato.jinhuiaia.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.Certification
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.AppModel
import com.brasato.jinhuiaia.model.CertificationModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.ImgSelUtil
import com.brasato.jinhuiaia.utils.TimerCount
import com.brasato.jinhuiaia.utils.glide.GlideUtils
import com.brasato.jinhuiaia.utils.qiniu.Auth
import com.brasato.jinhuiaia.utils.qiniu.QiNiuUtil
import com.umeng.analytics.MobclickAgent
import com.belrinia.easyfarmingb.interfaces.OnQiNiuListener

/**
 * 企业认证
 */
class CertificationActivity : BaseActivity(), OnQiNiuListener {

    /**
     * Returns the view that the base class treats as the status bar area when needImmersion() is
     * true.
     */
    override fun immersionStatusBarView(): View? {
        return findViewById(R.id.view_statusBar)
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_certification
    }

    /**
     * Sets the title after super.init(), then starts loading the saved record.
     */
    override fun init() {
        super.init()
        val tv_title: TextView = findViewById(R.id.tv_title)
        tv_title.text = "企业认证"
        initData()
    }

    private fun initData() {
        getData()
    }

    /**
     * Page-start tracking is sent to both MobclickAgent and Baidu StatService under the same page
     * key; onPause sends the matching page-end calls.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.certificationActivity)
        com.baidu.mobstat.StatService.onPageStart(this, UMengCache.certificationActivity)

    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.certificationActivity)
        com.baidu.mobstat.StatService.onPageEnd(this, UMengCache.certificationActivity)
    }

    /**
     * Stops any countdown started by sendYZM before the activity is destroyed; the safe call
     * covers the case where no code was ever requested.
     */
    override fun onDestroy() {
        timerCount?.cancel()
        super.onDestroy()
    }

    /**
     * One instance is shared by getData and submit, so each call registers its own callback
     * through getResult after making its request.
     */
    val model = CertificationModel()
    fun getData() {
        // When getCertification() returns true, the method stops here without showing the loading
        // dialog or registering a callback.
        if (model.getCertification()) return

        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // A null parse result skips all form filling below; the loading dialog is still
                // dismissed first.
                val certification = GsonUtil.getInstance().fromJson(bean.data, Certification::class.java)
                certification?.let {
                    // Maps company_type 0 to 3 onto rb_01 to rb_04, so 2 checks rb_03. Any other
                    // value checks no button, and submit then falls back to type "0".
                    when(it.company_type) {
                        0 -> {
                            val rb = findViewById<RadioButton>(R.id.rb_01)
                            rb.isChecked = true
                        }
                        1 -> {
                            val rb = findViewById<RadioButton>(R.id.rb_02)
                            rb.isChecked = true
                        }
                        2 -> {
                            val rb = findViewById<RadioButton>(R.id.rb_03)
                            rb.isChecked = true
                        }
                        3 -> {
                            val rb = findViewById<RadioButton>(R.id.rb_04)
                            rb.isChecked = true
                        }
                    }
                    val et_name_company = findViewById<EditText>(R.id.et_name_company)
                    et_name_company.setText(it.company_name)
                    val et_name_user = findViewById<EditText>(R.id.et_name_user)
                    et_name_user.setText(it.real_name)
                    val et_code = findViewById<EditText>(R.id.et_code)
                    et_code.setText(it.self_num)

                    // Previews use the stored paths after GlideUtils.replaceUrl; AppCache.normal
                    // is passed as the fallback image argument.
                    GlideUtils.getInstance().loadNoImage(findViewById(R.id.iv_yyzz),
                        GlideUtils.replaceUrl(it.c_yyzz), AppCache.normal, this@CertificationActivity.mContext)
                    GlideUtils.getInstance().loadNoImage(findViewById(R.id.iv_gsp),
                        GlideUtils.replaceUrl(it.c_gsp), AppCache.normal, this@CertificationActivity.mContext)
                    GlideUtils.getInstance().loadNoImage(findViewById(R.id.iv_yljgxkz),
                        GlideUtils.replaceUrl(it.c_yljgxkz), AppCache.normal, this@CertificationActivity.mContext)
                    GlideUtils.getInstance().loadNoImage(findViewById(R.id.iv_ypjyxkz),
                        GlideUtils.replaceUrl(it.c_jyxkz), AppCache.normal, this@CertificationActivity.mContext)
                    GlideUtils.getInstance().loadNoImage(findViewById(R.id.iv_spltxkz),
                        GlideUtils.replaceUrl(it.c_spltxkz), AppCache.normal, this@CertificationActivity.mContext)
                    GlideUtils.getInstance().loadNoImage(findViewById(R.id.iv_frsqwts),
                        GlideUtils.replaceUrl(it.c_frsqwts), AppCache.normal, this@CertificationActivity.mContext)
                    GlideUtils.getInstance().loadNoImage(findViewById(R.id.iv_sfz),
                        GlideUtils.replaceUrl(it.c_kpxx), AppCache.normal, this@CertificationActivity.mContext)

                    // Keeps only the text after the last "/" so the form can be resubmitted
                    // without uploading again. For example, "a/b/c.jpg" gives "c.jpg", and a value
                    // with no "/" is kept whole. Empty values leave the field blank, so submit
                    // will ask for that image.
                    if (!TextUtils.isEmpty(it.c_yyzz)) {
                        it.c_yyzz.split("/").let {it2->
                            qiniu_ImgYyzz = it2.get(it2.size-1)
                        }
                    }
                    if (!TextUtils.isEmpty(it.c_gsp)) {
                        it.c_gsp.split("/").let {it2->
                            qiniu_ImgGsp = it2.get(it2.size-1)
                        }
                    }
                    if (!TextUtils.isEmpty(it.c_yljgxkz)) {
                        it.c_yljgxkz.split("/").let {it2->
                            qiniu_ImgYljgxkz = it2.get(it2.size-1)
                        }
                    }
                    if (!TextUtils.isEmpty(it.c_jyxkz)) {
                        it.c_jyxkz.split("/").let {it2->
                            qiniu_ImgYpjyxkz = it2.get(it2.size-1)
                        }
                    }
                    if (!TextUtils.isEmpty(it.c_spltxkz)) {
                        it.c_spltxkz.split("/").let {it2->
                            qiniu_ImgSpltxkz = it2.get(it2.size-1)
                        }
                    }
                    if (!TextUtils.isEmpty(it.c_frsqwts)) {
                        it.c_frsqwts.split("/").let {it2->
                            qiniu_ImgFrsqwts = it2.get(it2.size-1)
                        }
                    }
                    if (!TextUtils.isEmpty(it.c_kpxx)) {
                        it.c_kpxx.split("/").let {it2->
                            qiniu_ImgSfz = it2.get(it2.size-1)
                        }
                    }
                }
            }

            // On failure, only the dialog is closed; the form stays empty and no message is shown.
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * 提交
     */
    fun onClickForSubmit(view: View) {
        // Reads the whole form at click time, so values typed after getData filled the fields are
        // the ones sent.
        val rb_01 = findViewById<RadioButton>(R.id.rb_01).isChecked
        val rb_02 = findViewById<RadioButton>(R.id.rb_02).isChecked
        val rb_03 = findViewById<RadioButton>(R.id.rb_03).isChecked
        val rb_04 = findViewById<RadioButton>(R.id.rb_04).isChecked

        val name_company = findViewById<EditText>(R.id.et_name_company).text.toString().trim()
        val name_user = findViewById<EditText>(R.id.et_name_user).text.toString().trim()
        val code = findViewById<EditText>(R.id.et_code).text.toString().trim()
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val yzm = findViewById<EditText>(R.id.et_yzm).text.toString().trim()

        // The first checked button wins, from rb_01 to rb_04, and "0" is the default when none is
        // checked. For example, only rb_03 checked gives "2".
        var type = "0"
        if (rb_01) { type = "0"
        } else if (rb_02) { type = "1"
        } else if (rb_03) { type = "2"
        } else if (rb_04) { type = "3" }

        var c_yyzz = ""
        var c_gsp = ""
        var c_jyxkz = ""
        var c_yljgxkz = ""
        var c_spltxkz = ""
        var c_frsqwts = ""
        var c_kpxx = ""

        // The checks run in a fixed order and stop at the first failure, so the user sees one
        // toast at a time: text fields first, then the seven images.
        if (TextUtils.isEmpty(name_company)) {
            showToast("请输入企业名称")
            return
        }
        if (TextUtils.isEmpty(name_user)) {
            showToast("请输入真实姓名")
            return
        }
        if (TextUtils.isEmpty(code)) {
            showToast("请输入身份证号")
            return
        }

        // These checks test the qiniu_* fields, not the img_* fields. A picked image whose upload
        // has not confirmed yet still counts as missing.
        if (TextUtils.isEmpty(qiniu_ImgYyzz)) {
            showToast("请上传营业执照")
            return
        }
        if (TextUtils.isEmpty(qiniu_ImgGsp)) {
            showToast("请上传GSP")
            return
        }
        if (TextUtils.isEmpty(qiniu_ImgYpjyxkz)) {
            showToast("请上传药品经营许可证")
            return
        }
        if (TextUtils.isEmpty(qiniu_ImgYljgxkz)) {
            showToast("请上传医疗机构许可证")
            return
        }
        if (TextUtils.isEmpty(qiniu_ImgSpltxkz)) {
            showToast("请上传食品流通许可证")
            return
        }
        if (TextUtils.isEmpty(qiniu_ImgFrsqwts)) {
            showToast("请上传法人授权委托书")
            return
        }
        if (TextUtils.isEmpty(qiniu_ImgSfz)) {
            showToast("请上传身份证件")
            return
        }

        // The c_* locals only copy the validated fields. Note that the qiniu_ImgYpjyxkz value is
        // sent as the c_jyxkz argument.
        c_yyzz = qiniu_ImgYyzz
        c_gsp = qiniu_ImgGsp
        c_yljgxkz = qiniu_ImgYljgxkz
        c_jyxkz = qiniu_ImgYpjyxkz
        c_spltxkz = qiniu_ImgSpltxkz
        c_frsqwts = qiniu_ImgFrsqwts
        c_kpxx = qiniu_ImgSfz

        submit(type, name_company, name_user, code, c_yyzz, c_gsp, c_jyxkz, c_yljgxkz, c_spltxkz, c_frsqwts, c_kpxx)
    }

    /**
     * 获取验证码
     */
    fun onClickGetCode(view: View) {
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        // Accepts exactly 11 characters starting with "1". For example, "1" followed by ten digits
        // passes, while 10 characters or a leading "2" fails. Digits are not checked.
        if (TextUtils.isEmpty(phone) || !phone.startsWith("1") || phone.length != 11) {
            showToast(getString(R.string.app_text_phone_correct))
            return
        }

        sendYZM(phone)
    }

    /**
     * Each image has a request code from 101 to 107. The same code tags the picker result in
     * onActivityResult and the upload result in onQiNiuConfirm, so the seven values must stay
     * distinct.
     */
    val code_ImgYyzz = 101
    /**
     * Holds the local path of the last picked image, used only for the preview and as the upload
     * source.
     */
    public var img_ImgYyzz: String = ""
    fun onClickImgYyzz(view: View) {
        ImgSelUtil.getInstance().chooseImg(this, false, false, 1, code_ImgYyzz)
    }

    val code_ImgGsp = 102
    public var img_ImgGsp: String = ""
    fun onClickImgGsp(view: View) {
        ImgSelUtil.getInstance().chooseImg(this, false, false, 1, code_ImgGsp)
    }

    val code_ImgYljgxkz = 103
    public var img_ImgYljgxkz: String = ""
    fun onClickImgYljgxkz(view: View) {
        ImgSelUtil.getInstance().chooseImg(this, false, false, 1, code_ImgYljgxkz)
    }

    val code_ImgYpjyxkz = 104
    public var img_ImgYpjyxkz: String = ""
    fun onClickImgYpjyxkz(view: View) {
        ImgSelUtil.getInstance().chooseImg(this, false, false, 1, code_ImgYpjyxkz)
    }

    val code_ImgSpltxkz = 105
    public var img_ImgSpltxkz: String = ""
    fun onClickImgSpltxkz(view: View) {
        ImgSelUtil.getInstance().chooseImg(this, false, false, 1, code_ImgSpltxkz)
    }

    val code_ImgFrsqwts = 106
    public var img_ImgFrsqwts: String = ""
    fun onClickImgFrsqwts(view: View) {
        ImgSelUtil.getInstance().chooseImg(this, false, false, 1, code_ImgFrsqwts)
    }

    val code_ImgSfz = 107
    public var img_ImgSfz: String = ""
    fun onClickImgSfz(view: View) {
        ImgSelUtil.getInstance().chooseImg(this, false, false, 1, code_ImgSfz)
    }

    /**
     * Hold the uploaded or reloaded image references that onClickForSubmit validates and sends.
     * They are filled by onQiNiuConfirm after an upload, or by getData from the saved record.
     */
    public var qiniu_ImgYyzz: String = ""
    public var qiniu_ImgGsp: String = ""
    public var qiniu_ImgYljgxkz: String = ""
    public var qiniu_ImgYpjyxkz: String = ""
    public var qiniu_ImgSpltxkz: String = ""
    public var qiniu_ImgFrsqwts: String = ""
    public var qiniu_ImgSfz: String = ""

    /**
     * Handles only successful results that carry data; a cancelled pick leaves the previous
     * preview and the previous qiniu_* value unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The "result" list is read once; the !! in each branch throws if a matching request
            // code arrives without it.
            val result = data.getStringArrayListExtra("result")
            if (requestCode == code_ImgYyzz) {
                //营业执照
                result!!.let {
                    // Only the first entry of the list is used. The preview is shown at once,
                    // before the upload confirms.
                    img_ImgYyzz = it[0]
                    GlideUtils.getInstance().loadNoImage(findViewById(R.id.iv_yyzz),
                        img_ImgYyzz, AppCache.normal, this@CertificationActivity.mContext)
                    // A new upload token is built from AppCache values for every upload. This
                    // activity is passed as the listener, and the request code goes with the file
                    // so onQiNiuConfirm can route the result.
                    QiNiuUtil.uploadImg2QiNiu(this, code_ImgYyzz, img_ImgYyzz,
                        Auth.create(AppCache.qiniu_AccessKey, AppCache.qiniu_SecretKey)
                            .uploadToken(AppCache.qiniu_header_path))
                }
            } else if (requestCode == code_ImgGsp) {
                result!!.let {
                    img_ImgGsp = it[0]
                    GlideUtils.getInstance().loadNoImage(findViewById(R.id.iv_gsp),
                        img_ImgGsp, AppCache.normal, this@CertificationActivity.mContext)
                    QiNiuUtil.uploadImg2QiNiu(this, code_ImgGsp, img_ImgGsp,
                        Auth.create(AppCache.qiniu_AccessKey, AppCache.qiniu_SecretKey)
                            .uploadToken(AppCache.qiniu_header_path))
                }
            } else if (requestCode == code_ImgYljgxkz) {
                result!!.let {
                    img_ImgYljgxkz = it[0]
                    GlideUtils.getInstance().loadNoImage(findViewById(R.id.iv_yljgxkz),
                        img_ImgYljgxkz, AppCache.normal, this@CertificationActivity.mContext)
                    QiNiuUtil.uploadImg2QiNiu(this, code_ImgYljgxkz, img_ImgYljgxkz,
                        Auth.create(AppCache.qiniu_AccessKey, AppCache.qiniu_SecretKey)
                            .uploadToken(AppCache.qiniu_header_path))
                }
            } else if (requestCode == code_ImgYpjyxkz) {
                result!!.let {
                    img_ImgYpjyxkz = it[0]
                    GlideUtils.getInstance().loadNoImage(findViewById(R.id.iv_ypjyxkz),
                        img_ImgYpjyxkz, AppCache.normal, this@CertificationActivity.mContext)
                    QiNiuUtil.uploadImg2QiNiu(this, code_ImgYpjyxkz, img_ImgYpjyxkz,
                        Auth.create(AppCache.qiniu_AccessKey, AppCache.qiniu_SecretKey)
                            .uploadToken(AppCache.qiniu_header_path))
                }
            } else if (requestCode == code_ImgSpltxkz) {
                result!!.let {
                    img_ImgSpltxkz = it[0]
                    GlideUtils.getInstance().loadNoImage(findViewById(R.id.iv_spltxkz),
                        img_ImgSpltxkz, AppCache.normal, this@CertificationActivity.mContext)
                    QiNiuUtil.uploadImg2QiNiu(this, code_ImgSpltxkz, img_ImgSpltxkz,
                        Auth.create(AppCache.qiniu_AccessKey, AppCache.qiniu_SecretKey)
                            .uploadToken(AppCache.qiniu_header_path))
                }
            } else if (requestCode == code_ImgFrsqwts) {
                result!!.let {
                    img_ImgFrsqwts = it[0]
                    GlideUtils.getInstance().loadNoImage(findViewById(R.id.iv_frsqwts),
                        img_ImgFrsqwts, AppCache.normal, this@CertificationActivity.mContext)
                    QiNiuUtil.uploadImg2QiNiu(this, code_ImgFrsqwts, img_ImgFrsqwts,
                        Auth.create(AppCache.qiniu_AccessKey, AppCache.qiniu_SecretKey)
                            .uploadToken(AppCache.qiniu_header_path))
                }
            } else if (requestCode == code_ImgSfz) {
                result!!.let {
                    img_ImgSfz = it[0]
                    GlideUtils.getInstance().loadNoImage(findViewById(R.id.iv_sfz),
                        img_ImgSfz, AppCache.normal, this@CertificationActivity.mContext)
                    QiNiuUtil.uploadImg2QiNiu(this, code_ImgSfz, img_ImgSfz,
                        Auth.create(AppCache.qiniu_AccessKey, AppCache.qiniu_SecretKey)
                            .uploadToken(AppCache.qiniu_header_path))
                }
            }
        }
    }

    /**
     * Routes an upload result by its request code to the matching qiniu_* field. An unknown code
     * is ignored, and a later upload with the same code overwrites the earlier url.
     */
    override fun onQiNiuConfirm(url: String, code: Int) {
        if (code == code_ImgYyzz) {
            qiniu_ImgYyzz = url
        } else if (code == code_ImgGsp) {
            qiniu_ImgGsp = url
        } else if (code == code_ImgYljgxkz) {
            qiniu_ImgYljgxkz = url
        } else if (code == code_ImgYpjyxkz) {
            qiniu_ImgYpjyxkz = url
        } else if (code == code_ImgSpltxkz) {
            qiniu_ImgSpltxkz = url
        } else if (code == code_ImgFrsqwts) {
            qiniu_ImgFrsqwts = url
        } else if (code == code_ImgSfz) {
            qiniu_ImgSfz = url
        }
    }

    /**
     * Created again on each code request and shared with codeCancel and onDestroy.
     */
    var timerCount: TimerCount? = null
    /**
     * 发送验证码
     */
    private fun sendYZM(phone: String) {
        // Cancels any running countdown first, so repeated taps never leave two timers driving
        // tv_get_yzm.
        timerCount?.cancel()
        // Counts down 60000 ms in 1000 ms steps, which is 60 ticks, using the tv_get_yzm view.
        timerCount = TimerCount(60000, 1000, findViewById(R.id.tv_get_yzm))
        timerCount!!.start()
        // A separate AppModel is used here, so the SMS request does not share a callback with the
        // certification model.
        val model = AppModel()
        model.sendSms(phone, "xxx")
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                Log.i("TQQ", "RegisterActivity-验证码获取成功")
            }

            // On failure, the countdown stops at once so the user can retry without waiting the
            // full 60 seconds.
            override fun onFailed(bean: ResponseBean) {
                codeCancel()
            }

        })
    }

    /**
     * The !! relies on sendYZM having created the timer before any callback can arrive.
     */
    private fun codeCancel() {
        timerCount!!.cancel()
        val tv_get_yzm: TextView = findViewById(R.id.tv_get_yzm)
        tv_get_yzm.text = getString(R.string.app_text_yzm_get_again)
        // Makes the button clickable again and sets the retry text after the countdown is
        // cancelled.
        tv_get_yzm.isClickable = true
    }

    private fun submit(type:String, name_company:String, name_user:String, code:String, c_yyzz:String, c_gsp:String, c_jyxkz:String, c_yljgxkz:String, c_spltxkz:String, c_frsqwts:String, c_kpxx:String) {
        // When editCertification returns true, the method stops here without the dialog or a
        // callback, the same way getCertification does in getData.
        if (model.editCertification(type, name_company, name_user, code, c_yyzz, c_gsp, c_jyxkz, c_yljgxkz, c_spltxkz, c_frsqwts, c_kpxx)) return

        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast(getString(R.string.app_text_submit_successful))
                // The activity closes only after a successful submit.
                finish()
            }

            // On failure, the dialog closes and the user stays on the form with all entered values
            // and uploaded references kept for another attempt.
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }

        })
    }

}
