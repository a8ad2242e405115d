/*
 * Shows feedback types as a horizontal list, keeps one selected and sends the typed text with that
 * type's id. init builds the list and its listener, then asks GoodsModel for the types. On
 * success, the adapter data is replaced and the first item is selected through resetState, which
 * taps and long presses also call. typeId carries the choice to onConfirmClick, which checks the
 * text, prepares the submit on the model and runs it with getResult.
 */
package com.brasato.jinhuiaia.activity

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.FeedbackAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.entity.FeedbackType
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.GoodsModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.umeng.analytics.MobclickAgent

/**
 * 意见反馈
 */
class FeedbackActivity : BaseActivity() {


    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun init() {
        super.init()
        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        initView()
        initListener()
        getType()
    }

    /**
     * Started here and ended in onPause under the same key in both analytics services.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.feedbackActivity)
        StatService.onPageStart(this, UMengCache.feedbackActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.feedbackActivity)
        StatService.onPageEnd(this, UMengCache.feedbackActivity)
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.rv_content).layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.HORIZONTAL, false
        )
        findViewById<RecyclerView>(R.id.rv_content).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(mContext).color(Color.TRANSPARENT).space(0).build()
        )
        findViewById<RecyclerView>(R.id.rv_content).adapter = adapter
    }

    private fun initListener() {
        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                resetState(position)
            }

            override fun onItemLongClick(view: View, position: Int) {
                resetState(position)
            }
        })
    }


    /**
     * A counter walks the adapter data so only the item at position gets selector true, and its id
     * is copied into typeId. For example, position 2 of three items clears items 0 and 1 and sets
     * typeId to item 2's id. A null id throws, and a position outside the data selects nothing and
     * leaves typeId unchanged.
     */
    private fun resetState(position: Int) {
        var i = 0
        adapter.dataRange.forEach {
            it.selector = (i == position)
            if (i == position) {
                typeId = it.id!!
            }
            i++
        }
        // Redraws every row, since any item's selector may have changed.
        adapter.notifyDataSetChanged()
    }

    val adapter: FeedbackAdapter = FeedbackAdapter()

    /**
     * Id sent with the feedback; stays empty until resetState picks an item.
     */
    var typeId: String = ""

    /**
     * A true result from feedbackType skips the request and the dialog; otherwise getResult runs
     * and both callbacks close the dialog.
     */
    private fun getType() {
        if (model.feedbackType()) return
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                val list = GsonUtil.getObjectList(bean.data, FeedbackType::class.java)
                adapter.clear()
                adapter.addDataRange(list)
                // Selects the first type by default; on an empty list nothing is selected and
                // typeId stays empty.
                resetState(0)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast("当前无法进行意见反馈！")
                // Without types no feedback can be sent, so the page closes.
                finish()
            }
        })
    }

    val model: GoodsModel = GoodsModel()

    /**
     * Only an empty text box stops it before the model is called.
     */
    fun onConfirmClick(view: View) {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_content).text)) {
            showToast("请添加反馈内容")
            return
        }
        // A true result skips the request. The arguments go in the model's order (source, type,
        // text, device), as FeedbackTwoActivity sends them; the v1 call has no field for the ratings.
        if (model.feedbackCont(
                "2",
                typeId,
                findViewById<EditText>(R.id.et_content).text.toString(),
                android.os.Build.MODEL + " " + android.os.Build.BRAND,
                ""
            )
        ) return
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast("提交成功")
                finish()
            }

            // The page stays open on failure, so the same text can be sent again.
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast("提交失败，请稍后重试")
            }
        })
    }

}
