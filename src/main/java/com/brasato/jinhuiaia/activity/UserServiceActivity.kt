/*
 * Lists the user's dedicated customer-service contacts and offers a call popup for each one. On
 * init it sets up a vertical list with 10dp gaps between rows, then asks UserInfoModel for the
 * contacts. The reply's service and bm entries that are not null become the adapter's rows.
 * Tapping a row that has a non-empty mobile number opens the phone popup from DefaultPopUtil, and
 * long presses do nothing.
 */
package com.brasato.jinhuiaia.activity

import android.content.Context
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.UserServiceAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.entity.CustomerService
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.UserInfoModel
import com.brasato.jinhuiaia.utils.Dp2PxUtil
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.alertDialog.DefaultPopUtil
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_user_service.*

/**
 * 我的专属客服
 */
class UserServiceActivity : BaseActivity() {

    // Both the click listener and getData use this adapter, so the position in a click refers to
    // its current list.
    var adapter = UserServiceAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_user_service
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
        MobclickAgent.onPageStart(UMengCache.userServiceActivity)
        StatService.onPageStart(this, UMengCache.userServiceActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.userServiceActivity)
        StatService.onPageEnd(this, UMengCache.userServiceActivity)
    }

    override fun init() {
        super.init()
        initView()
        getData()
    }

    private fun initView() {
        rly_title_.setBackgroundColor(resources.getColor(R.color.app_color_1054FF))
        tv_title.text = "专属客服"
        val context: Context = this
        val manager = LinearLayoutManager(context)
        manager.orientation = RecyclerView.VERTICAL
        rvContent.layoutManager = manager
        rvContent.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context)
                .color(0x00000000)
                .space(Dp2PxUtil.dip2px(context, 10f))
                .build()
        )
        rvContent.adapter = adapter

        adapter.setOnItemClickListener(object:OnItemClickListener2{
            override fun onItemClick(view: View, position: Int) {
                // Rows without a mobile number ignore taps.
                if (!TextUtils.isEmpty(adapter.getDataRange()[position].mobile)) {
                    DefaultPopUtil.showPopTel(
                        this@UserServiceActivity,
                        view,
                        adapter.getDataRange()[position].mobile!!
                    )
                    }
            }

            override fun onItemLongClick(view: View, position: Int) {

            }

        })

    }

    private fun getData() {
        // A new model is made for each load; a true return from mineCustomerService ends before
        // the loading dialog is shown.
        val model = UserInfoModel()
        if (model.mineCustomerService()) return
        showLoadingDialog()
        model.getResult(object:ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                try {
                    // The reply is the CustomerService pair (service line, salesman) that MainV2 also reads.
                    val service = GsonUtil.getInstance().fromJson(bean.data, CustomerService::class.java)
                    // listOfNotNull keeps the order and drops missing entries, so the list has
                    // zero to two rows; for example, only service remains when bm is null.
                    val list = listOfNotNull(service.service, service.bm)
                    // Clearing first keeps a repeated load from appending duplicate rows.
                    adapter.clear()
                    adapter.addDataRange(list)
                } catch (e: Exception) {

                }
            }

            override fun onFailed(bean: ResponseBean) {
                // On failure the list keeps whatever rows it already had.
                dismissLoadingDialog()
            }

        })
    }

}
