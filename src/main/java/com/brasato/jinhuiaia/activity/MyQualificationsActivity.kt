/*
 * Builds a static qualifications screen with three vertical lists filled with placeholder rows and
 * two buttons. init calls initView to set up the title and lists, then initListener to wire the
 * buttons, and nothing is loaded from the network. tvAdd opens a chooser popup anchored to itself,
 * and tvUpdate opens MyQualificationsDetailActivity through launchActivityForLogin.
 */
package com.brasato.jinhuiaia.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.CertificateAdapter
import com.brasato.jinhuiaia.adapter.PhoneAdapter
import com.brasato.jinhuiaia.adapter.UpdateHistoryAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.utils.Dp2PxUtil
import com.brasato.jinhuiaia.utils.alertDialog.DefaultPopUtil
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertDialogListener
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaia.view.pullableview.PullToRefreshLayout
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_my_qualifications.*

class MyQualificationsActivity : BaseActivity(), PullToRefreshLayout.OnRefreshListener {
    override fun getLayoutId() = R.layout.activity_my_qualifications

    override fun needImmersion() = true

    override fun immersionStatusBarView(): View? = findViewById(R.id.view_statusBar)

    override fun statusBarLight() = false

    // The page starts here and ends in onPause under the same UMengCache key, which initView also
    // uses as the title text.
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.myQualificationsActivity)
        StatService.onPageStart(this, UMengCache.myQualificationsActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.myQualificationsActivity)
        StatService.onPageEnd(this, UMengCache.myQualificationsActivity)
    }

    override fun init() {
        super.init()
        initView()
        initListener()
    }

    private fun initView() {
        rly_title_.setBackgroundColor(resources.getColor(R.color.app_color_1054FF))
        // The analytics page key also serves as the visible title, so changing that constant
        // changes both.
        tv_title.text = UMengCache.myQualificationsActivity

        val context = this
        rvContent.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        // The certificate and phone lists get a 2-unit line in the ECECEC color between rows,
        // passed to space unconverted, while the history list below uses 10dp converted to pixels.
        rvContent.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context)
                .color(resources.getColor(R.color.app_color_ECECEC))
                .space(2)
                .build())
        rvContent.adapter = CertificateAdapter().apply {
            // Three empty strings give the certificate list three placeholder rows, and the
            // adapter receives no real data.
            addDataRange(mutableListOf("", "", ""))
        }

        rvPhone.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        rvPhone.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context)
                .color(resources.getColor(R.color.app_color_ECECEC))
                .space(2)
                .build())
        rvPhone.adapter = PhoneAdapter().apply {
            // Two empty placeholders make the phone list show two rows.
            addDataRange(mutableListOf("", ""))
        }

        rvHistory.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        rvHistory.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context)
                .color(resources.getColor(R.color.app_color_ECECEC))
                .space(Dp2PxUtil.dip2px(context, 10f))
                .build())
        rvHistory.adapter = UpdateHistoryAdapter().apply {
            // Two empty placeholders fill the history list, spaced 10dp apart by the divider
            // above.
            addDataRange(mutableListOf("", ""))
        }
    }

    private fun initListener() {
        tvAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The popup is anchored to tvAdd and given an empty string argument.
                DefaultPopUtil.showPopChooseTerminal(this@MyQualificationsActivity, tvAdd, "",
                    object : OnAlertDialogListener {
                        override fun onConfirm() {

                        }
                    })
            }
        })
        tvUpdate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the detail screen through the base helper launchActivityForLogin rather
                // than a direct start.
                launchActivityForLogin(MyQualificationsDetailActivity::class.java)
            }
        })
    }

    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
    }

    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
    }
}
