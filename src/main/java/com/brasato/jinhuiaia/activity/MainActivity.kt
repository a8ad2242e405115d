/*
 * Hosts the app's home tabs as fragments in one container, showing one and hiding the rest, while
 * the search button opens GoodsActivity instead of a tab. init builds the fragments first, then
 * wires the radio buttons, then checks the login token and applies launch extras, then fetches
 * customer service data. Each onResume reports page statistics and asks the server about a newer
 * version. A first back press arms a two-second window, and a second press inside it leaves
 * through LoginActivity. switchFragment depends on the fragment list that initFragment fills.
 */
package com.brasato.jinhuiaia.activity

import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.UIData
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener
import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.CustomerService
import com.brasato.jinhuiaia.entity.Update
import com.brasato.jinhuiaia.fragment.HomeCarFragment
import com.brasato.jinhuiaia.fragment.HomeMyFragment
import com.brasato.jinhuiaia.fragment.HomeThisTwoFragment as HomeThisFragment
import com.brasato.jinhuiaia.fragment.HomeTypeFragment
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickForHomeListener
import com.brasato.jinhuiaia.model.AppModel
import com.brasato.jinhuiaia.model.UserInfoModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.UserInfoUtil
import com.umeng.analytics.MobclickAgent
import com.yuyh.library.imgsel.utils.LogUtils
import kotlinx.android.synthetic.main.activity_main.*

import java.util.Timer
import java.util.TimerTask

class MainActivity : BaseActivity(), View.OnClickListener, OnItemClickForHomeListener {

    companion object {
        /**
         * Sets the extra that initData reads to open the cart tab instead of the default first
         * tab.
         */
        fun startThisShowCar(activity: BasicActivity) {
            val intent = Intent(activity, MainActivity::class.java).apply {
                putExtra("isShowCar", true)
            }
            activity.startActivity(intent)
        }

        /**
         * Sets the extra that initData reads to open the type tab.
         */
        fun startThisShowGoods(activity: BasicActivity) {
            val intent = Intent(activity, MainActivity::class.java).apply {
                putExtra("isShowGoods", true)
            }
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    lateinit var homeThisFragment: HomeThisFragment
    lateinit var homeTypeFragment: HomeTypeFragment
    lateinit var homeCarFragment: HomeCarFragment
    lateinit var homeMyFragment: HomeMyFragment
    /**
     * Holds the four tab fragments in the order they were added, and switchFragment walks this
     * list, so a new tab must be added here in initFragment.
     */
    lateinit var fragments: MutableList<Fragment>

    /**
     * initFragment must run before initData, because initData may call switchFragment, which reads
     * these lateinit fields and the list.
     */
    override fun init() {
        super.init()
        initFragment()
        initView()
        initData()
        getCustomerService()
    }

    private fun getCustomerService() {
        val model = UserInfoModel()
        // When mineCustomerService() returns true, no request is sent and no loading dialog is
        // shown.
        if (model.mineCustomerService()) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // The dialog is dismissed on both success and failure.
                dismissLoadingDialog()
                try {
                    // A parse or save exception is caught and ignored, so the service phone is
                    // then not stored.
                    val customerService = GsonUtil.getInstance().fromJson(bean.data, CustomerService::class.java)
                    UserInfoUtil.saveServicePhone(customerService)
                } catch (e: Exception) {

                }
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }

        })
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.mainActivity)
        StatService.onPageStart(this, UMengCache.mainActivity)
        // Because it runs on every resume, the version check repeats each time this screen comes
        // back to the front.
        updateVersion()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.mainActivity)
        StatService.onPageEnd(this, UMengCache.mainActivity)
    }

    private fun initView() {

        rb_this.setOnClickListener(this)
        rb_type.setOnClickListener(this)
        rb_search.setOnClickListener(this)
        rb_car.setOnClickListener(this)
        rb_my.setOnClickListener(this)
    }

    override fun showType() {
        rb_type.isChecked = true
        switchFragment(homeTypeFragment)
    }

    override fun showCar() {
        rb_car.isChecked = true
        switchFragment(homeCarFragment)
    }

    override fun showMy() {
        rb_my.isChecked = true
        switchFragment(homeMyFragment)
    }

    private fun initData() {
        // An empty or null token sets isLogin to false, opens LoginActivity and finishes this
        // activity, but the extra handling below still runs.
        if (!TextUtils.isEmpty(UserInfoUtil.getToken())) {
            AppCache.isLogin = true
        } else {
            AppCache.isLogin = false
            startActivity(Intent(mContext, LoginActivity::class.java))
            finish()
        }
        // If both extras are true, the goods check runs second, so the type tab ends up shown and
        // checked.
        val isShowCar = intent.getBooleanExtra("isShowCar", false)
        if (isShowCar) {
            rb_car.isChecked = true
            switchFragment(homeCarFragment)
        }
        val isShowGoods = intent.getBooleanExtra("isShowGoods", false)
        if (isShowGoods) {
            rb_type.isChecked = true
            switchFragment(homeTypeFragment)
        }
    }

    /**
     * Adds every fragment hidden and then shows only the first, all in one transaction, so only
     * one tab is visible after the commit.
     */
    fun initFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        homeThisFragment = HomeThisFragment()
        homeTypeFragment = HomeTypeFragment()
        homeCarFragment = HomeCarFragment()
        homeMyFragment = HomeMyFragment()
        fragments = mutableListOf()
        fragments.add(homeThisFragment)
        fragments.add(homeTypeFragment)
        fragments.add(homeCarFragment)
        fragments.add(homeMyFragment)
        for (fragment in fragments) {
            transaction.add(R.id.main_fragment_container, fragment)
            transaction.hide(fragment)
        }
        transaction.show(homeThisFragment)
        if (isFinishing) {
            return
        }
        // commitAllowingStateLoss lets the commit run even after the activity state has been
        // saved, though such a change may not be restored.
        transaction.commitAllowingStateLoss()

    }

    fun switchFragment(targetFragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // Matches by identity (===), so only the exact instance passed in is shown, and a fragment
        // that is not in the list leaves every tab hidden.
        for (fragment in fragments) {
            if (fragment === targetFragment)
                transaction.show(fragment)
            else
                transaction.hide(fragment)
        }
        if (isFinishing) {
            return
        }
        transaction.commitAllowingStateLoss()
    }

    override fun onClick(view: View?) {
        // rb_search opens GoodsActivity with two empty strings and switches no fragment, so the
        // visible tab stays as it was.
        when (view) {
            rb_this -> {
                switchFragment(homeThisFragment)
            }
            rb_type -> {
                switchFragment(homeTypeFragment)
            }
            rb_search -> {
                GoodsActivity.startThis(this@MainActivity, "", "")
            }
            rb_car -> {
                switchFragment(homeCarFragment)
            }
            rb_my -> {
                switchFragment(homeMyFragment)
            }
        }
    }

    private fun updateVersion() {
        val model = AppModel()
        model.update(AppUtils.getAppVersionCode())
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                val update = GsonUtil.getInstance().fromJson(bean.data, Update::class.java)
                // When has_new is false nothing is shown, and a failed request is only logged.
                if (update.has_new) {
                    val builder = AllenVersionChecker
                            .getInstance()
                            .downloadOnly(
                                    UIData.create().setTitle(update.title).setContent(update.content).setDownloadUrl(update.downloadUrl)
                            )
                            .setOnCancelListener {

                            }
                            .setForceRedownload(true)
                    // For a forced update, the force listener calls finishAllActivities, closing
                    // every open activity.
                    if (update.force_update) {
                        builder.setForceUpdateListener(ForceUpdateListener {
                            ActivityUtils.finishAllActivities()
                        })
                    }
                    builder.executeMission(this@MainActivity)
                }
            }

            override fun onFailed(bean: ResponseBean) {
                LogUtils.e(bean.msg)
            }
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed here and super is not called, so the default back handling never
        // finishes the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Set by the first back press and cleared by a timer 2000 ms later, and a second press while
     * it is true exits.
     */
    var isExit = false
    private fun exitBy2Click() {
        if (!isExit) {
            isExit = true
            showToast(getString(R.string.app_text_exit_app))
            // The reset runs on the Timer thread, so presses at 0 ms and 1500 ms exit, while
            // presses at 0 ms and 2500 ms each show the toast.
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    isExit = false
                }
            }, 2000)
        } else {
            // Exit goes through LoginActivity with FLAG_ACTIVITY_CLEAR_TOP and an isExit extra,
            // then this activity finishes, and the effect of that extra depends on LoginActivity.
            val intent = Intent()
            intent.setClass(this, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("isExit", true)
            startActivity(intent)
            finish()
        }
    }
}
