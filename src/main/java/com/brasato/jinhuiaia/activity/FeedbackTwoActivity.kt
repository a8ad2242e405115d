/*
 * Lets the user pick one feedback type from chips in a FlowLayout and submit it with typed text.
 * init styles the title bar and wires the commit button, then asks GoodsModel for the types. On
 * success, types is refilled and addTypes builds one TextView per type, adding each to views in
 * the same order. submit relies on that shared order: it uses the index of the selected view to
 * read the id from types. Selection lives only in each view's isSelected flag, which the chip
 * background selector draws.
 */
package com.brasato.jinhuiaia.activity

import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.application.TheApplication
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.entity.FeedbackType
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.GoodsModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.view.FlowLayout
import com.umeng.analytics.MobclickAgent

class FeedbackTwoActivity : BaseActivity() {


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
        return R.layout.activity_feedback_two
    }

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

    override fun init() {
        super.init()
        initView()
        getType()
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.rly_title_).setBackgroundColor(resources.getColor(R.color.app_color_1054FF))
        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        // Runs before any types are loaded, so here it only empties views.
        addTypes()
        findViewById<AppCompatTextView>(R.id.tvCommit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                submit()
            }
        })
    }

    val model: GoodsModel = GoodsModel()
    var types: MutableList<FeedbackType> = ArrayList()

    private fun getType() {
        // A true result skips the request and the loading dialog.
        if (model.feedbackType()) return
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                types.clear()
                val list: MutableList<FeedbackType> =
                    GsonUtil.getObjectList(bean.data, FeedbackType::class.java)
                if (list.isNotEmpty()) {
                    types.addAll(list)
                }
                // Builds the chips from the fetched list. An empty list leaves no chips, so submit
                // can only report a missing type.
                addTypes()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast("当前无法进行意见反馈！")
                finish()
            }
        })
    }

    var views: MutableList<TextView> = ArrayList()

    /**
     * Each type adds one view in list order, keeping views[i] matched to types[i]. A null or empty
     * name gives a chip with no text.
     */
    private fun addTypes() {
        views.clear()
        for (type in types) {
            setText(findViewById(R.id.flowLayout), if (TextUtils.isEmpty(type.name)) "" else type.name!!)
        }
    }

    private fun setText(flowLayout: FlowLayout, text: String) {
        val textView = TextView(TheApplication.instance())
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // setMargins and setPadding take pixels, so chip spacing does not scale with screen
        // density.
        layoutParams.setMargins(15, 15, 15, 15)
        textView.layoutParams = layoutParams
        textView.setBackgroundResource(R.drawable.selector_round_line_9d9d9d_1045ff_8)
        textView.gravity = Gravity.CENTER
        textView.setPadding(55, 18, 55, 18)
        textView.textSize = 13f
        textView.setTextColor(ContextCompat.getColor(this, R.color.app_color_black))
        textView.text = text
        flowLayout.addView(textView)
        views.add(textView)
        // Every chip is cleared first, so the toggle always turns this one on. A tap therefore
        // selects rather than deselects, and at most one chip is selected.
        textView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                resetState()
                textView.isSelected = !textView.isSelected
                textView.setTextColor(ContextCompat.getColor(this@FeedbackTwoActivity, R.color.app_color_1054FF))
            }
        })
    }

    /**
     * Restores the unselected look: isSelected false, so the background selector shows its normal
     * state, and black text.
     */
    private fun resetState() {
        for (v in views) {
            v.isSelected = false
            v.setTextColor(ContextCompat.getColor(this@FeedbackTwoActivity, R.color.app_color_black))
        }
    }

    /**
     * Checks run in order: type, then text, then the model's prepare call. Each failing check
     * returns before any request is made.
     */
    private fun submit() {

        var feedbackId = ""
        // Reads the id by index. With types [A, B, C] and the second chip selected, feedbackId is
        // B's id. A null id throws.
        for (i in 0 until views.size) {
            if (views[i].isSelected) {
                feedbackId = types[i].id!!
            }
        }
        if (TextUtils.isEmpty(feedbackId)) {
            showToast("请选择反馈类型!")
            return
        }

        if (TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.etContent).text)) {
            showToast("请添加反馈内容!")
            return
        }

        // The device string is the model name and brand joined by a space.
        if (model.feedbackCont(
                "2",
                feedbackId,
                findViewById<AppCompatEditText>(R.id.etContent).text.toString(),
                android.os.Build.MODEL + " " + Build.BRAND,
                ""
            )
        ) return

        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast("提交成功")
                finish()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                // The failure toast shows the server's msg, and the page stays open.
                showToast(bean.msg)
            }
        })
    }
}
