/*
 * Runs the withdrawal screen. It reads the available balance passed in by startThis, shows it, and
 * links it to the amount field. It then asks WalletModel for the user's withdrawal accounts.
 * Tapping the account row opens a dimmed popup list built from those accounts, and picking one
 * stores it in current_account. onClickOk checks that an account and an amount were given, then
 * submits both through the same model. On success it returns RESULT_OK to the launching activity
 * and closes.
 */
package com.brasato.jinhuiaia.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.AccountPopAdapter
import com.brasato.jinhuiaia.application.TheApplication
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.entity.Test
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.WalletModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.MoneyInput
import com.brasato.jinhuiaia.utils.SystemUtil
import com.brasato.jinhuiaia.view.Recycler.EmptyRecyclerView
import com.brasato.jinhuiaia.view.Recycler.FullyLinearLayoutManager
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.umeng.analytics.MobclickAgent

class WalletOutActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet_out
    }

    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.walletOutActivity)
        StatService.onPageStart(this, UMengCache.walletOutActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.walletOutActivity)
        StatService.onPageEnd(this, UMengCache.walletOutActivity)
    }

    /**
     * Stays null until the account request succeeds; a failed request leaves it null, so the
     * picker never opens.
     */
    var account: List<Test>? = null
    var balance = 0.0
    override fun init() {
        super.init()
        findViewById<TextView>(R.id.tv_title).text = "提现"

        // Falls back to 0.0 when the launcher did not put a "balance" extra.
        balance = intent.getDoubleExtra("balance", 0.0)

        findViewById<TextView>(R.id.tv_yue).text = "本次最大提现额度¥" + balance
        // The amount field is registered with MoneyInput along with the balance read above.
        MoneyInput.setTextChangedListener(findViewById(R.id.et_content), balance)
        getAccount_2()
    }

    private fun getAccount_2() {
        // A true result from the model ends the method before a callback is handed to getResult.
        if (model.getWalletAccountData()) return

        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                account = GsonUtil.getObjectList(bean.data, Test::class.java)
            }

            override fun onFailed(bean: ResponseBean) {

            }
        })
    }

    /**
     * Before the account list has loaded, a tap does nothing at all.
     */
    fun onClickChooseAccount(view: View) {
        if (account != null)
            showPopAccount(view)
    }


    fun onClickOk(view: View) {
        // This local shadows the account list field and holds only the text shown in the account
        // row.
        val account = findViewById<TextView>(R.id.tv_account).text.toString()
                .trim()

        val content = findViewById<TextView>(R.id.et_content).text.toString()
                .trim()

        // Both checks must pass: the row can only get its text from a popup selection, and
        // current_account is set at that same moment.
        if (!TextUtils.isEmpty(account) && current_account != null) {
            if (TextUtils.isEmpty(content)) {
                showToast("请输入提现金额")
                return
            }

            // The amount goes on as the trimmed text of the field, not as a parsed number.
            submit(current_account!!, content)
        } else {
            showToast("请选择提现账户")
            return
        }
    }

    private fun submit(current_account: Test, content: String) {
        // Only the selected account's title is sent, together with the amount string.
        if (model.submitWalletOut(current_account.title, content)) return

        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast("提交成功")
                // Pairs with startActivityForResult in startThis, so the caller gets RESULT_OK
                // under its own request code.
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }


    /**
     * One adapter is shared by every popup; each showPopAccount clears it and refills it from
     * account.
     */
    var adapter = AccountPopAdapter()
    var current_account: Test? = null
    val model = WalletModel()

    private fun showPopAccount(view_p: View) {
        val view = LayoutInflater.from(TheApplication.instance()).inflate(R.layout.layout_pop_account, null)

        // Dims the activity while the popup is open; the dismiss listener below restores full
        // opacity.
        SystemUtil.backgroundAlpha(this, 0.6f)
        val window = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        window.setBackgroundDrawable(ColorDrawable(0))
        window.isFocusable = true
        // Together with focusable, this lets a tap outside the popup dismiss it, which also
        // triggers the alpha reset.
        window.isOutsideTouchable = true
        window.animationStyle = R.style.pop_anim
        window.showAtLocation(view_p, Gravity.CENTER, 0, 0)
        window.setOnDismissListener { SystemUtil.backgroundAlpha(this@WalletOutActivity, 1.0f) }

        val iv_close: ImageView = view.findViewById(R.id.iv_close)
        val rly_erv_empty: RelativeLayout = view.findViewById(R.id.rly_erv_empty)
        val rv_content: EmptyRecyclerView = view.findViewById(R.id.rv_content)

        iv_close.setOnClickListener {
            window.dismiss()
        }

        initPopAccountView(rly_erv_empty, rv_content, window)
        // The adapter is cleared after being attached so repeated openings do not stack duplicate
        // entries.
        adapter.clear()
        adapter.addDataRange(account)
    }

    private fun initPopAccountView(rly_erv_empty: RelativeLayout, rv_content: EmptyRecyclerView, popupWindow: PopupWindow) {
        var linearLayoutManager = FullyLinearLayoutManager(super.getMContext())
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        linearLayoutManager.isSmoothScrollbarEnabled = true
        rv_content.layoutManager = linearLayoutManager
        rv_content.setEmptyView(rly_erv_empty)
        rv_content.adapter = adapter
        rv_content.addItemDecoration(HorizontalDividerItemDecoration.Builder(super.getMContext())
                .color(Color.TRANSPARENT)
                .space(2)
                .build())
        // The listener is replaced on each opening, so it always dismisses the popup that is
        // currently showing.
        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                popupWindow.dismiss()
                // The position indexes the adapter's own data, which was filled from account in
                // showPopAccount.
                current_account = adapter.getDataRange()[position]
                findViewById<TextView>(R.id.tv_account).text = current_account!!.title
            }

            override fun onItemLongClick(view: View, position: Int) {

            }
        })
    }

    companion object {
        /**
         * The "balance" key must match the one init reads, and code is the request code the
         * RESULT_OK from submit comes back under.
         */
        fun startThis(activity: Activity, balance: Double, code: Int) {
            var intent = Intent(activity, WalletOutActivity::class.java)
            intent.putExtra("balance", balance)
            activity.startActivityForResult(intent, code)
        }
    }
}
