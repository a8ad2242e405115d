/*
 * Runs the app's main screen: five tab fragments share one container, and only one is shown at a
 * time. The tab changes from the bottom radio buttons, from boolean intent extras, or from the
 * home listener callbacks. init rebuilds or recovers the fragments, wires the buttons, checks for
 * a stored access token and applies the starting tab; onNewIntent applies the tab extras again
 * when a new intent reaches this instance. The shared `fragments` list drives every switch, so it
 * must be filled before any tab change. Each onStart calls PublicMethod.updateVersion and fetches
 * a Wx app id with a bounded retry, and leaving by back key takes two presses within two seconds.
 */
package com.brasato.jinhuiaia.activity

import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.SPUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.CustomerService
import com.brasato.jinhuiaia.entity.User
import com.brasato.jinhuiaia.entity.WxAppIdBean
import com.brasato.jinhuiaia.fragment.HomeMyTwoFragment
import com.brasato.jinhuiaia.fragment.HomeShoppingCartFragment
import com.brasato.jinhuiaia.fragment.HomeThisTwoFragment
import com.brasato.jinhuiaia.fragment.HomeTypeTwoFragment
import com.brasato.jinhuiaia.fragment.QuickOrderFragment
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.interfaces.OnItemClickForHomeListener
import com.brasato.jinhuiaia.model.AppModel
import com.brasato.jinhuiaia.model.UserInfoModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.PublicMethod
import com.brasato.jinhuiaia.utils.UserInfoUtil

import java.util.Timer
import java.util.TimerTask

class MainV2Activity: BaseActivity(), View.OnClickListener, OnItemClickForHomeListener {

    lateinit var homeThisFragment: HomeThisTwoFragment
    lateinit var homeTypeFragment: HomeTypeTwoFragment
    lateinit var homeCarFragment: HomeShoppingCartFragment
    lateinit var homeMyTwoFragment: HomeMyTwoFragment
    lateinit var quickOrderFragment: QuickOrderFragment
    companion object {
        /**
         * Each starter sets exactly one boolean extra plus FLAG_ACTIVITY_NEW_TASK. The extra is
         * read by initData on first creation, or by onNewIntent when the intent is delivered to a
         * running instance.
         */
        fun startThisShowHome(activity: BasicActivity) {
            val intent = Intent(activity, MainV2Activity::class.java)
            intent.putExtra("isShowHome", true)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
        }
        fun startThisShowGoods(activity: BasicActivity) {
            val intent = Intent(activity, MainV2Activity::class.java)
            intent.putExtra("isShowGoods", true)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
        }
        fun startThisShowCar(activity: BasicActivity) {
            val intent = Intent(activity, MainV2Activity::class.java)
            intent.putExtra("isShowCar", true)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)

        }
        fun startThisShowQuick(activity: BasicActivity) {
            val intent = Intent(activity, MainV2Activity::class.java)
            intent.putExtra("isShowQuick", true)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main_v2
    }
    /**
     * All four flags are checked in sequence, so if several are set each switch runs and the last
     * one wins: quick order ends up visible. setIntent is not called, so initData's `intent` still
     * holds the original launch intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            if (intent.getBooleanExtra("isShowCar", false)) {
                val rbCar = findViewById<AppCompatRadioButton>(R.id.rb_car)
                rbCar.isChecked = true
                switchFragment(homeCarFragment)
            }
            if (intent.getBooleanExtra("isShowGoods", false)) {
                val rbType = findViewById<AppCompatRadioButton>(R.id.rb_type)
                rbType.isChecked = true
                switchFragment(homeTypeFragment)
            }
            if (intent.getBooleanExtra("isShowHome", false)) {
                val rbhome = findViewById<AppCompatRadioButton>(R.id.rb_this)
                rbhome.isChecked = true
                switchFragment(homeThisFragment)
            }
            if (intent.getBooleanExtra("isShowQuick", false)) {
                val rbhome = findViewById<AppCompatRadioButton>(R.id.rb_order)
                rbhome.isChecked = true
                switchFragment(quickOrderFragment)
            }
        }
    }

    /**
     * The order matters: initFragment must fill `fragments` and the lateinit fragment fields
     * before initData, whose tab switching reads them.
     */
    override fun init() {
        super.init()
        initFragment()
        initView()
        initData()
        getCustomerService()
    }

    private fun initView() {
        val rbHome = findViewById<AppCompatRadioButton>(R.id.rb_this)
        rbHome.setOnClickListener(this)
        val rbType = findViewById<AppCompatRadioButton>(R.id.rb_type)
        rbType.setOnClickListener(this)
        val rbOrder = findViewById<AppCompatRadioButton>(R.id.rb_order)
        rbOrder.setOnClickListener(this)
        val rbCar = findViewById<AppCompatRadioButton>(R.id.rb_car)
        rbCar.setOnClickListener(this)
        val rbMy = findViewById<AppCompatRadioButton>(R.id.rb_my)
        rbMy.setOnClickListener(this)
    }

    /**
     * Fragments are looked up by their class-name tag first, so an activity recreated by the
     * system reuses restored instances instead of stacking duplicates in the container.
     */
    private fun initFragment() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val fm = supportFragmentManager
        homeThisFragment = fm.findFragmentByTag(HomeThisTwoFragment::class.java.name) as? HomeThisTwoFragment ?: HomeThisTwoFragment()
        homeTypeFragment = fm.findFragmentByTag(HomeTypeTwoFragment::class.java.name) as? HomeTypeTwoFragment ?: HomeTypeTwoFragment()
        homeCarFragment = fm.findFragmentByTag(HomeShoppingCartFragment::class.java.name) as? HomeShoppingCartFragment ?: HomeShoppingCartFragment()
        quickOrderFragment = fm.findFragmentByTag(QuickOrderFragment::class.java.name) as? QuickOrderFragment ?: QuickOrderFragment()
        homeMyTwoFragment = fm.findFragmentByTag(HomeMyTwoFragment::class.java.name) as? HomeMyTwoFragment ?: HomeMyTwoFragment()
        fragments = mutableListOf<Fragment>()
        fragments.add(homeThisFragment)
        fragments.add(homeTypeFragment)
        fragments.add(quickOrderFragment)
        fragments.add(homeCarFragment)
        fragments.add(homeMyTwoFragment)
        // On a first launch all five are added and hidden, then home is shown below. On restore
        // the added ones are skipped and keep their restored visibility.
        for (fragment in fragments) {
            if (fragment.isAdded) continue
            fragmentTransaction.add(R.id.main_fragment_container, fragment, fragment.javaClass.name)
            fragmentTransaction.hide(fragment)
        }
        // isAdded still reflects the state before this uncommitted transaction, so home is forced
        // visible only when it was newly added here.
        if (!homeThisFragment.isAdded) fragmentTransaction.show(homeThisFragment)
        if(isFinishing) {
            return
        }
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * Shows the target and hides every other list member in one transaction. For example, passing
     * homeCarFragment shows the cart and hides the other four. A fragment not in the list is never
     * shown, and all five get hidden.
     */
    fun switchFragment(targetFragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        for (fragment in fragments) {
            if(fragment == targetFragment) {
                fragmentTransaction.show(fragment)
            } else {
                fragmentTransaction.hide(fragment)
            }
        }
        // A finishing activity skips the commit. commitAllowingStateLoss lets the switch run after
        // state is saved, at the cost of the visibility change possibly not surviving a restore.
        if(isFinishing) {
            return
        }
        fragmentTransaction.commitAllowingStateLoss()
    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * Without a token the login screen opens and finish() is called, but the code below still
     * runs. Its switchFragment calls then return without committing because isFinishing is true.
     */
    private fun initData() {
        val token = SPUtils.getInstance().getString("Access-Token")
        if (!TextUtils.isEmpty(token)) {
        AppCache.setLogin(true)
			
        } else {
            AppCache.setLogin(false)
            startActivity(Intent(super.getMContext(), LoginActivity::class.java))
            finish()
        }

        // The radio button is checked by hand because switchFragment only changes fragment
        // visibility, not the bottom bar state.
        val isShowCar = intent.getBooleanExtra("isShowCar", false)
        if (isShowCar) {
            val rbCar = findViewById<AppCompatRadioButton>(R.id.rb_car)
            rbCar.isChecked = true
            switchFragment(homeCarFragment)
        }
        val isShowGoods = intent.getBooleanExtra("isShowGoods", false)
        if (isShowGoods) {
            val rbType = findViewById<AppCompatRadioButton>(R.id.rb_type)
            rbType.isChecked = true
            switchFragment(homeTypeFragment)
        }
        val isShowHome = intent.getBooleanExtra("isShowHome", false)
        if (isShowHome) {
            val rbhome = findViewById<AppCompatRadioButton>(R.id.rb_this)
            rbhome.isChecked = true
            switchFragment(homeThisFragment)
        }
        val isShowQuick = intent.getBooleanExtra("isShowQuick", false)
        if (isShowQuick) {
            val rbhome = findViewById<AppCompatRadioButton>(R.id.rb_order)
            rbhome.isChecked = true
            switchFragment(quickOrderFragment)
        }
    }

    /**
     * Runs on every onStart, so both calls repeat each time the screen returns to the foreground.
     */
    override fun onStart() {
        super.onStart()
        PublicMethod.updateVersion(this, false)
        getWxAppId()
    }

    /**
     * Assigned only in initFragment; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fragments : MutableList<Fragment>
    /**
     * True during the two-second window after the first back press; cleared by exitBy2Click's
     * timer.
     */
    var isExit = false


    /**
     * Skips the request when mineCustomerService() returns true. Otherwise a loading dialog covers
     * the call and is dismissed on both outcomes. A parse failure is swallowed, so no phone is
     * saved in that case.
     */
    private fun getCustomerService() {
        val userInfoModel = UserInfoModel()
        if (userInfoModel.mineCustomerService())
            return
        showLoadingDialog()
        userInfoModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                try {
                    val service = GsonUtil.getInstance()
                        .fromJson<CustomerService>(bean.data, CustomerService::class.java)
                    UserInfoUtil.saveServicePhone(service)
                }catch (e : Exception) {}
            }
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }

        })
    }

    /**
     * Counts failures of getWxAppId across calls and is reset only after giving up. Trace: failure
     * one sets it to 1 and retries, failure two sets 2 and retries, failure three sets 3, resets
     * to 0 and stops, so three requests in all.
     */
    private var getAppIdIndex = 0
    private fun getWxAppId() {
        val appModel = AppModel()
        // Returns without a request when getWxAppid() reports true.
        if (appModel.getWxAppid())
            return
        appModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // Empty data or a blank appid leaves the cached value untouched, and this path
                // does not retry.
                if (!TextUtils.isEmpty(bean.data)) {
                    val wxAppIdBean = GsonUtil.getInstance()
                        .fromJson<WxAppIdBean>(bean.data, WxAppIdBean::class.java)
                    if (wxAppIdBean != null && !TextUtils.isEmpty(wxAppIdBean.appid)) {
                        AppCache.setWx_appid(wxAppIdBean.appid)
                    }
                }

            }

            override fun onFailed(bean: ResponseBean) {
                // retry up to two more times, then reset the counter
                getAppIdIndex ++
                if (getAppIdIndex > 2) {
                    getAppIdIndex = 0
                    return
                }
                getWxAppId()
            }

        })
    }

    /**
     * Looks up all five buttons on each click and compares by identity. A view that matches none
     * of them changes nothing. The button checks itself through normal radio behaviour, so only
     * the fragment needs switching.
     */
    override fun onClick(v: View?) {
        val rbHome = findViewById<AppCompatRadioButton>(R.id.rb_this)
        val rbType = findViewById<AppCompatRadioButton>(R.id.rb_type)
        val rbOrder = findViewById<AppCompatRadioButton>(R.id.rb_order)
        val rbCar = findViewById<AppCompatRadioButton>(R.id.rb_car)
        val rbMy = findViewById<AppCompatRadioButton>(R.id.rb_my)
        if(v == rbHome) {
            switchFragment(homeThisFragment)
        } else if(v == rbType) {
            switchFragment(homeTypeFragment)
        } else if(v == rbOrder) {
            switchFragment(quickOrderFragment)
        } else if(v == rbCar) {
            switchFragment(homeCarFragment)
        } else if(v == rbMy) {
            switchFragment(homeMyTwoFragment)
        }

    }

    /**
     * Stores the user's review_status through UserInfoUtil when the response parses to a non-null
     * User; failures are ignored.
     */
    private fun getUserInfo() {
        val userInfoModel = UserInfoModel()
        if (userInfoModel.getUserInfo()) {
            return
        }
        userInfoModel.getResult(object :ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                val user = GsonUtil.getInstance()
                    .fromJson<User>(bean.data, User::class.java)
                if (user != null) {
                    UserInfoUtil.saveCertification(user.review_status)
                }
            }

            override fun onFailed(bean: ResponseBean) {
            }

        })
    }

    /**
     * The showType, showCar and showMy callbacks mirror the intent path: they check the matching
     * button, then switch to its fragment.
     */
    override fun showType() {
        val rbType = findViewById<AppCompatRadioButton>(R.id.rb_type)
        rbType.isChecked = true
        switchFragment(homeTypeFragment)
    }

    override fun showCar() {
        val rbCar = findViewById<AppCompatRadioButton>(R.id.rb_car)
        rbCar.isChecked = true
        switchFragment(homeCarFragment)
        
    }

    override fun showMy() {
        val rbMy = findViewById<AppCompatRadioButton>(R.id.rb_my)
        rbMy.isChecked = true
        switchFragment(homeMyTwoFragment)
        
    }

    /**
     * The back key is routed to exitBy2Click and never reaches super.onKeyDown; every other key
     * goes to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click()
            return false

        } else super.onKeyDown(keyCode, event)
    }



    /**
     * First press: a toast appears and a Timer clears isExit after 2000 ms on its own thread. A
     * second press inside that window opens LoginActivity with CLEAR_TOP and an isExit extra, then
     * finishes. For example, presses at 0 and 1500 ms exit, but presses at 0 and 2500 ms just show
     * the toast again.
     */
    private fun exitBy2Click() {
        if (!isExit) {
            isExit = true
            showToast(getString(R.string.app_text_exit_app))
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    isExit = false
                }
            }, 2000)
        } else {
            val intent = Intent()
            intent.setClass(this, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("isExit", true)
            startActivity(intent)
            finish()
        }
    }
}
