/*
 * Lists the other accounts tied to the stored login and switches the session to the one the user
 * confirms. On start, init() sets the title, wires up the list and calls getData(). getData()
 * fetches accounts with the account and password held by UserInfoUtil and keeps only entries whose
 * main_id differs from the current one. Both network calls blank the stored Access-Token while the
 * request runs and put the captured token back afterwards, unless isUpdate marks a confirmed
 * switch. A confirmed switch stores the returned token in the user info, records the new main_id,
 * loads customer service data, posts "refresh" on EventBus and closes the screen.
 */
package com.brasato.jinhuiaia.activity

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.SPUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.AccountSwitchingAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.entity.AccountList
import com.brasato.jinhuiaia.entity.CustomerService
import com.brasato.jinhuiaia.entity.Data
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.GoodsModel
import com.brasato.jinhuiaia.model.UserInfoModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.UserInfoUtil
import com.brasato.jinhuiaia.utils.alertDialog.DefaultPopUtil
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertDialogListener
import com.brasato.jinhuiaia.view.Recycler.FullyLinearLayoutManager
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_account_switching.*

import org.greenrobot.eventbus.EventBus

class AccountSwitchingActivity : BaseActivity() {

    val model = GoodsModel()
    val userModel = UserInfoModel()
    /**
     * Read once when the activity is constructed, before getData() blanks the stored value, so it
     * holds the token to put back after each request.
     */
    var token: String = SPUtils.getInstance().getString("Access-Token")
    /**
     * Becomes true on a confirmed switch and is never reset in this activity; while it is true,
     * saveToken() leaves the stored token alone.
     */
    var isUpdate = false
    override fun getLayoutId(): Int {
        return R.layout.activity_account_switching
    }

    override fun immersionStatusBarView(): View? {
        return findViewById(R.id.view_statusBar)
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        // Page timing goes to both Umeng and Baidu statistics under the same page key, and
        // onPause() ends that same page.
        MobclickAgent.onPageStart(UMengCache.accountSwitchingActivity)
        StatService.onPageStart(this, UMengCache.accountSwitchingActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.accountSwitchingActivity)
        StatService.onPageEnd(this, UMengCache.accountSwitchingActivity)
    }

    override fun init() {
        super.init()
        val tvTitle: TextView = findViewById(R.id.tv_title)
        tvTitle.text = "用户切换"
        initView()
        initListener()
        // getData() runs last so the adapter and click listener are in place before results
        // arrive.
        getData()
    }

    private fun initView() {
        val fullyLinearLayoutManager = FullyLinearLayoutManager(mContext)
        fullyLinearLayoutManager.orientation = RecyclerView.VERTICAL
        fullyLinearLayoutManager.isSmoothScrollbarEnabled = true
        rv_content.layoutManager = fullyLinearLayoutManager
        // Registers rl_erv_empty as the list's empty view, which matters when filtering leaves no
        // accounts, for example when the only returned account is the current one.
        rv_content.setEmptyView(rl_erv_empty)
        rv_content.isNestedScrollingEnabled = false
        rv_content.adapter = adapter
        rv_content.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext).color(Color.TRANSPARENT).space(0).build())
        rv_content.adapter = adapter
    }

    private fun getData() {
        // The stored token is cleared during the request and put back by saveToken()
        SPUtils.getInstance().put("Access-Token", "")
        // When accountList() returns true, the code skips the request: it puts the token back and
        // returns without showing the loading dialog or waiting for a callback.
        if (model.accountList(UserInfoUtil.account, UserInfoUtil.pwd)) {
            saveToken()
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                val data: Data<AccountList> = Gson().fromJson(bean.data, object : TypeToken<Data<AccountList>>() {}.type)
                val dataRange = arrayListOf<AccountList>()
                // A null or empty list gives an empty dataRange; with three accounts where one has
                // the current main_id, two rows are added.
                if (null != data.list && !data.list.isEmpty()) {
                    for (d in data.list) {
                        if (!TextUtils.equals(d.main_id, UserInfoUtil.main_id)) {
                            dataRange.add(d)
                        }
                    }
                }

                adapter.addDataRange(dataRange)
                saveToken()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                // The token is restored on failure as well as on success, so the blank value set
                // at the start does not stay.
                saveToken()
            }
        })
    }

    // Restores the original token unless an account switch has been confirmed
    private fun saveToken() {
        if (!isUpdate) {
            SPUtils.getInstance().put("Access-Token", token)
        }
    }

    private fun switch(userId: String) {
        SPUtils.getInstance().put("Access-Token", "")
        // Same early-exit pattern as getData(): a true return restores the token directly and
        // leaves isUpdate as it is.
        if (model.accountSwitch(UserInfoUtil.account, UserInfoUtil.pwd, userId)) {
            SPUtils.getInstance().put("Access-Token", token)
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                val userInfo = UserInfoUtil.getUserInfo()
                // The new token from bean.data replaces the one inside the saved user info; the
                // loading dialog stays open until getCustomerService() finishes.
                userInfo ?. let {
                    it.token = bean.data
                    UserInfoUtil.saveUserInfo(it)
                    UserInfoUtil.saveMain_id(userId)
                    getCustomerService()
                } ?: kotlin.run {
                    SPUtils.getInstance().put("Access-Token", token)
                    dismissLoadingDialog()
                }
            }

            override fun onFailed(bean: ResponseBean) {
                SPUtils.getInstance().put("Access-Token", token)
                dismissLoadingDialog()
            }
        })
    }

    private fun getCustomerService() {
        if (userModel.mineCustomerService()) {
            return
        }
        userModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // A parse error and a null result both throw inside the try and are ignored, so
                // the switch still completes without updating the service phone.
                try {
                    val customerService: CustomerService? = GsonUtil.getInstance().fromJson<CustomerService>(bean.data, CustomerService::class.java)
                    UserInfoUtil.saveServicePhone(customerService!!)
                } catch (e: Exception) {

                }
                EventBus.getDefault().post("refresh")
                showToast("切换成功")
                finish()
            }

            // A failed lookup still reports success and refreshes, because switch() has already
            // saved the new token and main_id.
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                EventBus.getDefault().post("refresh")
                showToast("切换成功")
                finish()
            }
        })
    }

    private fun initListener() {
        // Click and long click show the same confirmation with slightly different wording, and
        // both pass the row's main_id as the target user id.
        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                showHintPop(view, "确定切换为“${adapter.dataRange[position].main_name}”账号登录吗？", adapter.dataRange[position].main_id)
            }

            override fun onItemLongClick(view: View, position: Int) {
                showHintPop(view, "确定切换为“${adapter.dataRange[position].main_name}”吗？", adapter.dataRange[position].main_id)
            }
        })
    }

    private fun showHintPop(view: View, msg: String, userId: String) {
        DefaultPopUtil.showPop(this, view, "提示", msg, 1, object : OnAlertDialogListener {
            override fun onConfirm() {
                // Set before the request so that saveToken() stops restoring the old token from
                // here on; switch() puts the old token back itself when the switch fails.
                isUpdate = true
                switch(userId)
            }

        })
    }

    /**
     * Created during construction, so initView() and initListener() can use it when init() runs.
     */
    val adapter = AccountSwitchingAdapter()

}
