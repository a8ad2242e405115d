package com.brasato.jinhuiaia.info

import android.content.Intent
import android.util.Base64
import android.util.TypedValue
import android.view.ViewGroup
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.AddWantBuyActivity
import com.brasato.jinhuiaia.activity.CommonProblemActivity
import com.brasato.jinhuiaia.activity.FeedbackActivity
import com.brasato.jinhuiaia.activity.FeedbackTwoActivity
import com.brasato.jinhuiaia.activity.HelpActivity
import com.brasato.jinhuiaia.activity.MsgCenterActivity
import com.brasato.jinhuiaia.activity.SetTextSizeActivity
import com.brasato.jinhuiaia.activity.UserServiceActivity
import com.brasato.jinhuiaia.cache.AppCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServiceAndFeedbackTest : InfoTest() {

    @After
    fun middleTextSize() {
        AppCache.textState = 2
    }

    @Test
    fun theServiceListComesFromTheServerAndANumberOpensTheDialler() {
        loginAs("13800000001")
        val screen = open(UserServiceActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rvContent)
        waitUntil { list.count() == 2 }
        assertTrue(texts(list.row(0)).containsAll(listOf("客服热线", "400-800-1234")))

        list.row(1).performClick()
        tap(popup().contentView, "拨打")
        val dial = nextStarted()!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:13900000011", dial.dataString)
    }

    @Test
    fun feedbackOfAChosenTypeIsSentAndKeptByTheServer() {
        loginAs("13800000001")
        val screen = open(FeedbackTwoActivity::class.java)
        val types = screen.findViewById<ViewGroup>(R.id.flowLayout)
        waitUntil { types.childCount == 4 }

        screen.click(R.id.tvCommit)
        assertEquals("请选择反馈类型!", latestToast())
        screen.tap("商品问题")
        screen.click(R.id.tvCommit)
        assertEquals("请添加反馈内容!", latestToast())
        screen.type(R.id.etContent, "口罩包装破损")
        screen.click(R.id.tvCommit)
        waitUntil { screen.isFinishing }
        assertEquals("提交成功", latestToast())
        val sent = server.store().info.feedback.single()
        assertEquals(listOf("1001", "2", "口罩包装破损"), listOf(sent.main_id, sent.type, sent.feedback))
    }

    @Test
    fun theOlderFeedbackScreenSendsTheTextUnderItsFirstType() {
        loginAs("13800000001")
        val screen = open(FeedbackActivity::class.java)
        waitUntil { screen.findViewById<RecyclerView>(R.id.rv_content).count() == 4 }
        screen.tap("提交")
        assertEquals("请添加反馈内容", latestToast())
        screen.type(R.id.et_content, "希望增加夜间配送")
        screen.tap("提交")
        waitUntil { screen.isFinishing }
        val sent = server.store().info.feedback.single()
        assertEquals(listOf("1", "希望增加夜间配送"), listOf(sent.type, sent.feedback))
    }

    @Test
    fun aWantToBuyRequestIsCheckedFieldByFieldThenConfirmed() {
        loginAs("13800000001")
        val screen = open(AddWantBuyActivity::class.java)
        screen.tap("提交")
        assertEquals("请输入商品名称", latestToast())
        screen.type(R.id.etName, "阿莫西林胶囊")
        screen.type(R.id.etFactory, "华康制药有限公司")
        screen.type(R.id.etSpec, "0.25g*24粒")
        screen.type(R.id.etTime, "一周内")
        screen.type(R.id.etNum, "50")
        screen.tap("提交")
        assertEquals("请输入期望价格", latestToast())
        screen.type(R.id.etPrice, "9.5")
        screen.tap("提交")
        assertEquals("需求已提交到平台采购部门，请耐心等待回复！", latestToast())
    }

    @Test
    fun theHelpPageComesFromTheServerAndTheCommonProblemsAreLocal() {
        loginAs("13800000001")
        val help = open(HelpActivity::class.java)
        val web = shadowOf(help.findViewById<WebView>(R.id.webView))
        waitUntil { web.lastLoadedUrl != null }
        val page = String(Base64.decode(web.lastLoadedUrl.substringAfter("base64,"), Base64.DEFAULT))
        assertTrue(page.contains("帮助中心") && page.contains("退换货"))

        val problems = open(CommonProblemActivity::class.java).findViewById<RecyclerView>(R.id.rvContent)
        assertEquals(3, problems.count())
        assertTrue(texts(problems.row(2)).containsAll(listOf("服务保证", "退款说明", "关于开票")))
    }

    @Test
    fun theChosenTextSizeIsUsedByTheScreensOpenedAfterwards() {
        val settings = open(SetTextSizeActivity::class.java)
        settings.click(R.id.tvLarge)
        assertEquals(3, AppCache.getTextState())

        val later = open(CommonProblemActivity::class.java)
        val size = TypedValue()
        later.theme.resolveAttribute(R.attr.app_text_size, size, true)
        assertEquals(17f, TypedValue.complexToFloat(size.data), 0f)
    }

    @Test
    fun failuresOfTheServerAreShown() {
        loginAs("13800000001")
        SPUtils.getInstance().put("Access-Token", "expired")
        open(MsgCenterActivity::class.java)
        waitUntil { latestToast() == "请先登录" }

        val feedback = open(FeedbackTwoActivity::class.java)
        waitUntil { feedback.isFinishing }
        assertEquals("当前无法进行意见反馈！", latestToast())
    }
}
