/*
 * Runs the launch sequence: after going fullscreen it reads a first-launch flag, prepares a splash
 * ad, and then chains two server calls, one that stores three ad-visibility booleans and one that
 * checks for an app update. Every update outcome (no update, cancelled dialog, failed request)
 * ends in toMain, which either loads the splash ad or goes straight to gotoMain; ad failure,
 * finish and close also lead to gotoMain. gotoMain picks the login screen or MainV2Activity
 * depending on whether an Access-Token is stored, then finishes this activity. Because the
 * callbacks reach toMain, initAd has to run before the network chain starts.
 */
package com.brasato.jinhuiaia.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.core.app.ActivityCompat

import com.allenliu.versionchecklib.callback.OnCancelListener
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.UIData
import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.entity.Update
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.AppModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.SPUtils
import com.brasato.jinhuiaia.utils.StateUtils
import com.selroren.dsp.listener.SplashAdListener
import com.selroren.dsp.view.SplashAd
import com.umeng.analytics.MobclickAgent
import com.yuyh.library.imgsel.utils.LogUtils

import org.json.JSONObject

/**
 * 欢迎页
 */

class WelcomeActivity : BasicActivity() {


    /**
     * Set when the splash ad is tapped, so that onResume treats the user's return to this screen
     * as the end of the ad and moves on.
     */
    private var isClickAd: Boolean = false
    /**
     * Assigned in initAd during init, before any network callback can reach toMain and call
     * loadInitial on it.
     */
    private lateinit var mhSplashAd: SplashAd

    override fun getLayoutId(): Int {
        return R.layout.activity_welcome
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.welcomeActivity)
        StatService.onPageStart(this, UMengCache.welcomeActivity)
        if (isClickAd) {
            gotoMain()
        }

    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.welcomeActivity)
        StatService.onPageEnd(this, UMengCache.welcomeActivity)
    }

    /**
     * Per-app preferences file opened in init under spName; it holds only the first-launch flag
     * used here.
     */
    private var spUtils: SPUtils? = null
    private val spName = "TheApp"
    private val isOneStart = "isOneStart"
    /**
     * Defaults to true, so a missing key counts as a first launch; gotoMain writes false once
     * MainV2Activity is started with a token present.
     */
    private var isOneStartApp = true

    override fun init() {
        setTheme(R.style.AppTheme_Launcher)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        val intent = intent
        // Activity被带到前台启动时，直接关闭
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            // Returning here skips the ad setup and both requests, so this instance triggers no
            // navigation.
            finish()
            return
        }
        spUtils = SPUtils(this, spName)
        isOneStartApp = spUtils!!.getBoolean(isOneStart, true)

        initAd()
        getAdVisible()
    }

    private fun getAdVisible() {
        val model = AppModel()
        model.getAdVisible()
        // Success and failure both store all three flags and then call getVersion, so the update
        // check waits until this request has finished.
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                try {
                    val dataJson = JSONObject(bean.data)
                    val OpenScreenType = dataJson.optString("OpenScreenType") //开屏页  1：开启
                    val MenuType = dataJson.optString("MenuType") //个人中心页
                    val BottomType = dataJson.optString("BottomType") //底部页
                    // Only the exact string "1" counts as enabled; a missing key gives an empty
                    // string from optString, so "0" or an absent OpenScreenType both store false.
                    val isOpenScreen = TextUtils.equals(OpenScreenType, "1")
                    com.blankj.utilcode.util.SPUtils.getInstance().put("OpenScreenType", isOpenScreen)//开屏页
                    val isMenu = TextUtils.equals(MenuType, "1")
                    com.blankj.utilcode.util.SPUtils.getInstance().put("MenuType", isMenu) //个人中心页
                    val isBottom = TextUtils.equals(BottomType, "1")
                    com.blankj.utilcode.util.SPUtils.getInstance().put("BottomType", isBottom) //底部页
                } catch (e: Exception) {
                    com.blankj.utilcode.util.SPUtils.getInstance().put("OpenScreenType", false)
                    com.blankj.utilcode.util.SPUtils.getInstance().put("MenuType", false)
                    com.blankj.utilcode.util.SPUtils.getInstance().put("BottomType", false)
                }

                getVersion()
            }

            override fun onFailed(bean: ResponseBean) {
                com.blankj.utilcode.util.SPUtils.getInstance().put("OpenScreenType", false)
                com.blankj.utilcode.util.SPUtils.getInstance().put("MenuType", false)
                com.blankj.utilcode.util.SPUtils.getInstance().put("BottomType", false)
                getVersion()
            }
        })
    }

    private fun getVersion() {
        val model = AppModel()
        model.update(AppUtils.getAppVersionCode())
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                val update = GsonUtil.getInstance().fromJson(bean.data, Update::class.java)
                // Without a new version the flow goes on at once to toMain; with one, the dialog's
                // cancel listener is the route back to toMain.
                if (update.has_new) {
                    //有新版本，提示升级
                    val builder = AllenVersionChecker
                        .getInstance()
                        .downloadOnly(
                            UIData.create().setTitle(update.title).setContent(update.content)
                                .setDownloadUrl(update.downloadUrl)
                        )
                        .setOnCancelListener(OnCancelListener { toMain() })
                        .setForceRedownload(true)

                    // For a forced update, the force listener closes every activity in the stack
                    // through ActivityUtils instead of continuing to toMain.
                    if (update.force_update) {
                        builder.setForceUpdateListener {
                            ActivityUtils.finishAllActivities()
                        }
                    }

                    builder.executeMission(this@WelcomeActivity)
                } else {
                    toMain()
                }
            }

            override fun onFailed(bean: ResponseBean) {
                // A failed update check only logs the message and carries on as if no update
                // exists.
                LogUtils.e(bean.msg)
                toMain()
            }
        })
    }

    private fun initAd() {
        // The listener callbacks drive navigation: failure and finish go to gotoMain, close routes
        // through onAdFinish, and a click only records isClickAd so that onResume can continue
        // after the user comes back.
        mhSplashAd = SplashAd(this, "YOUR_SPLASH_AD_ID", object : SplashAdListener {

            override fun onAdReady() {
                println("---------------------  onAdReady")

            }

            override fun onAdFailed(message: String?) {
                println("---------------------  onAdFailed")
                gotoMain()

            }

            override fun onAdShow() {
                println("---------------------  onAdShow")
            }

            override fun onAdClick() {
                println("---------------------  onAdClick")
                isClickAd = true
            }

            override fun onAdClose() {
                println("---------------------  onAdClose")
                onAdFinish()
            }

            override fun onAdFinish() {
                println("---------------------  onAdFinish")
                gotoMain()
            }

            override fun onAdExposure() {
                println("---------------------  onAdExposure")
            }
        })


    }

    /**
     * 前往主页面
     */
    internal fun toMain() {
        // When the open-screen ad is enabled, the ad is loaded into flAd and its callbacks decide
        // when to leave; otherwise navigation happens immediately.
        if (StateUtils.isAdOpenScreenTypeVisible()) {
            mhSplashAd.loadInitial(findViewById<FrameLayout>(R.id.flAd))
        } else {
            gotoMain()
        }
    }

    private fun gotoMain() {
        // An empty or absent Access-Token in the default preferences store sends the user to
        // LoginActivity and leaves the first-launch flag untouched, so that flag is cleared only
        // on the first run that reaches MainV2Activity.
        if (TextUtils.isEmpty(com.blankj.utilcode.util.SPUtils.getInstance().getString("Access-Token"))) {
            startActivity(Intent(this@WelcomeActivity, LoginActivity::class.java))
            //关闭掉自己
            finish()
        } else {
            //判断当前是否是第一次启动
            if (isOneStartApp) {
                startActivity(Intent(this@WelcomeActivity, MainV2Activity::class.java))
                spUtils!!.putBoolean(isOneStart, false)
            } else {
                startActivity(Intent(this@WelcomeActivity, MainV2Activity::class.java))
            }

            //关闭掉自己
            finish()
        }
    }


    /**
     * 请求权限
     */
    private var permissions = arrayOf(
        Manifest.permission.SYSTEM_ALERT_WINDOW,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Request code 321 identifies this permission request in the result callback.
     */
    private fun startRequestPermission() {
        ActivityCompat.requestPermissions(this, permissions, 321)

    }

    /**
     * 从系统跳转到自己应用的设置界面
     */
    private fun goToAppSetting() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        // Opens the system details page for this package; 123 is the request code reported back on
        // return.
        startActivityForResult(intent, 123)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
