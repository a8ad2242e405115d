/*
 * Shows a flash-sale screen for one product: a horizontal row of sale periods, the goods of the
 * selected period, and a buy button whose text and look follow that period's state. getData()
 * loads the periods, rebuilds the adapter and hands off to resetTimeState(). resetTimeState()
 * picks a period, requests its goods with getGoods() and restyles the button with resetBuyState().
 * A running or lone period also starts a one-second MyRunnable tick on the shared handler, which
 * counts down the period's difference field and, at zero, flips its state and reloads the list.
 * The countdown, countdownIndex and runnable fields are shared by the tick, resetCountdown(),
 * removeCall() and onDestroy().
 */
package com.brasato.jinhuiaia.activity

import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.SpanUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.SeckillTimeAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.SeckillGoods
import com.brasato.jinhuiaia.entity.SeckillTime
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.ShoppingCarModel
import com.brasato.jinhuiaia.utils.ColorUtils
import com.brasato.jinhuiaia.utils.Dp2PxUtil
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.SeckillUtils
import com.brasato.jinhuiaia.utils.glide.GlideUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_seckill_one_good.*

class SeckillOneGoodActivity : BaseActivity() {

    // titleY is set to 45 on every scroll event, and mScrollY keeps the running sum of vertical
    // scroll deltas since the listener was set.
    var titleY: Float = 0f
    var mScrollY = 0f

    // Used in two steps: a list method (seckillTimeList or seckillGoodsList) first, then
    // getResult() with the callback that handles that response.
    var shoppingCarModel = ShoppingCarModel()
    // Replaced by a fresh instance on every successful period load, so its click listener and
    // RecyclerView binding are set again in getData().
    var adapter = SeckillTimeAdapter()
    // Id of the first goods entry from the last successful getGoods() response; it stays empty
    // until then and is sent on by the buy button.
    var goodsId = ""

    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_seckill_one_good
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        // Page timing is reported to both analytics services and closed again in onPause().
        MobclickAgent.onPageStart(UMengCache.seckillOneGoodActivity)
        StatService.onPageStart(this,UMengCache.seckillOneGoodActivity)

        // Reloads the periods every time the screen returns to the front, so states and countdowns
        // come from a new request after a pause.
        getData()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.seckillOneGoodActivity)
        StatService.onPageEnd(this,UMengCache.seckillOneGoodActivity)
    }

    override fun init() {
        super.init()

        initView()
        initListener()
        getData()

    }

    private fun initView() {
        val manager = LinearLayoutManager(this)
        // Periods scroll sideways as a single row.
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rvContent.layoutManager = manager
    }

    private fun initListener() {
        scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener{
            override fun onScrollChange(
                view: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                titleY = 45f
                mScrollY += (scrollY - oldScrollY)
            }

        })
        // Opens the detail flow for the current goods and the period at adapter.clickPosition; a
        // failure reloads the period list.
        tvBuy.setOnClickListener {
            SeckillUtils.gotoDetail(goodsId,adapter.dataRange[adapter.clickPosition].id,
                this, object : ApiInterface {
                    override fun onSuccess(bean: ResponseBean) {
                    }

                    override fun onFailed(bean: ResponseBean) {
                        getData()
                    }

                })
        }
    }

    private fun initAdapterListener() {
        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // A tap passes isClick = true, so the tapped period is selected and its goods are
                // loaded, while the countdown still follows the first running period.
                resetTimeState(position,true)
            }

            override fun onItemLongClick(view: View, position: Int) {
            }
        })
    }

    fun getData() {
        // The loading dialog is shown only when seckillTimeList() returns false; both callbacks
        // end up dismissing it, the success path through resetTimeState().
        if (!shoppingCarModel.seckillTimeList()) {
            showLoadingDialog()
        }
        shoppingCarModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                val dataRange = GsonUtil.getObjectList(bean.data, SeckillTime::class.java)
                // adapter is a non-null property, so this test always passes and every success
                // builds a new adapter.
                if (adapter != null) {
                    adapter = SeckillTimeAdapter()
                }
                // The new adapter needs its click listener before it is bound; the old adapter's
                // listener is not carried over.
                initAdapterListener()
                adapter.addDataRange(dataRange)
                rvContent.adapter = adapter
                // With isClick = false the position 0 is ignored, and the automatic choice in
                // resetTimeState() picks the selected period.
                resetTimeState(0,false)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    private fun resetCountdown(position: Int) {
        // Times only a running period (type "2"), or the only period unless it has ended. For
        // example, the list ["1"] starts a countdown, but ["3","1"] at position 1 does not.
        if ((TextUtils.equals(adapter.dataRange[position].period_type, "2") || adapter.itemCount == 1)
            && !TextUtils.equals(adapter.dataRange[position].period_type, "3")
        ) {
            // difference counts whole seconds, because each tick subtracts one every 1000 ms;
            // toLong() throws on a non-numeric value.
            countdown = adapter.dataRange[position].difference.toLong()
            countdownIndex = position

            // If a tick is already scheduled, it keeps running and picks up the new countdown and
            // index, so only one runnable is posted at a time.
            if (runnable == null) {
                val newRunnable = MyRunnable()
                runnable = newRunnable
                handler.postDelayed(newRunnable, 1000L)
            }
        }
    }

    private fun resetTimeState(position: Int,isClick:Boolean) {
        // With several periods, the automatic choice is the first running period, else the first
        // upcoming one (type "1"), else the last. For example, types ["3","2","1"] give 1,
        // ["3","3","1"] give 2 and ["3","3"] give 1.
        if (adapter.itemCount > 1) {
            var index = -1
            for (i in adapter.dataRange.indices) {
                if (TextUtils.equals(adapter.dataRange[i].period_type, "2")) {
                    index = i
                    // Only a running period found here starts the countdown; an upcoming period
                    // picked by the second loop does not.
                    resetCountdown(index)
                    break
                }
            }
            if (index < 0) {
                for (i in adapter.dataRange.indices) {
                    if (TextUtils.equals(adapter.dataRange[i].period_type, "1")) {
                        index = i
                        break
                    }
                }
            }
            if (index < 0) {
                index = adapter.dataRange.size - 1
            }
            adapter.clickPosition = index
            // A tap overrides the automatic choice for selection and goods, but the countdown set
            // above stays on the running period.
            if (isClick){
                adapter.clickPosition = position
                adapter.notifyDataSetChanged()
                getGoods(adapter.dataRange[position].id)
            }else{
                adapter.notifyDataSetChanged()
                getGoods(adapter.dataRange[index].id)
            }
        } else if (adapter.itemCount > 0) {
            // A single period is always selected and, unless it has ended, counted down by
            // resetCountdown().
            adapter.clickPosition = 0
            resetCountdown(0)
            getGoods(adapter.dataRange[0].id)
        } else {
            // With no periods no goods request follows, so the dialog is closed here.
            dismissLoadingDialog()
        }

        if (adapter.itemCount > 0) {
            // The itemCount guard keeps clickPosition from being read in an empty list.
            resetBuyState(adapter.dataRange[adapter.clickPosition].period_type)
        }

    }

    private fun resetBuyState(type: String) {
        // Alpha is reset first so an earlier half-transparent state does not remain; an unknown
        // type leaves text and colours as they were.
        tvBuy.alpha = 1f
        when (type) {
            "1" -> {
                // "Starting soon": a red button at half opacity.
                tvBuy.setText("即将开始")
                tvBuy.setTextColor(resources.getColor(R.color.app_color_white))
                tvBuy.setBackgroundResource(R.drawable.shape_round_e62921_10)
                tvBuy.alpha = 0.5f
            }
            "2" -> {
                // "Buy now": the same red button at full opacity.
                tvBuy.setText("立即抢购")
                tvBuy.setTextColor(resources.getColor(R.color.app_color_white))
                tvBuy.setBackgroundResource(R.drawable.shape_round_e62921_10)
            }
            "3" -> {
                // "Ended": grey text on a light grey background.
                tvBuy.setText("已结束")
                tvBuy.setTextColor(resources.getColor(R.color.app_color_CBCBCB))
                tvBuy.setBackgroundResource(R.drawable.shape_round_f1f2f3_10)
            }
        }
    }

    private fun getGoods(type: String) {
        // The argument is a period id. When seckillGoodsList() returns true, the dialog is closed
        // before the request completes; otherwise the callbacks close it.
        if (shoppingCarModel.seckillGoodsList(type)) {
            dismissLoadingDialog()
        }
        shoppingCarModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                val fromJson = GsonUtil.getInstance().fromJson(bean.data, SeckillGoods::class.java)
                if (fromJson != null) {
                    // Only the first goods entry is shown; an empty list leaves the previous views
                    // and goodsId unchanged.
                    if (fromJson.goods_list!!.isNotEmpty()) {
                        goodsId = fromJson.goods_list!![0].goods_id!!
                        // img1 to img5 go in order to ivTitle, ivDesc, ivGoodsBg, ivGoods and
                        // ivBg, each URL passing through replaceUrl() first.
                        GlideUtils.getInstance().loadNoImage(
                            ivTitle,
                            GlideUtils.replaceUrl(fromJson.goods_list!![0].img1),
                            AppCache.normal,
                            this@SeckillOneGoodActivity
                        )
                        GlideUtils.getInstance().loadNoImage(
                            ivDesc,
                            GlideUtils.replaceUrl(fromJson.goods_list!![0].img2),
                            AppCache.normal,
                            this@SeckillOneGoodActivity
                        )
                        GlideUtils.getInstance().loadNoImage(
                            ivGoodsBg,
                            GlideUtils.replaceUrl(fromJson.goods_list!![0].img3),
                            AppCache.normal,
                            this@SeckillOneGoodActivity
                        )
                        GlideUtils.getInstance().loadNoImage(
                            ivGoods,
                            GlideUtils.replaceUrl(fromJson.goods_list!![0].img4),
                            AppCache.normal,
                            this@SeckillOneGoodActivity
                        )
                        GlideUtils.getInstance().loadNoImage(
                            ivBg,
                            GlideUtils.replaceUrl(fromJson.goods_list!![0].img5),
                            AppCache.normal,
                            this@SeckillOneGoodActivity
                        )
                        tvDesc.text = fromJson.goods_list!![0].title

                        // Reads as "current stock remaining N (until sold out)".
                        tvGoodsNum.text =
                            "当前库存剩余" + fromJson.goods_list!![0].sec_num + "(抢完即止)"

                        // currency sign, seckill price, then "/" and the regular price
                        SpanUtils.with(tvMoney)
                            .append("¥")
                            .setFontSize(Dp2PxUtil.dip2px(this@SeckillOneGoodActivity,16f), false)
                            .append(fromJson.goods_list!![0].sec_price!!)
                            .setFontSize(Dp2PxUtil.dip2px(this@SeckillOneGoodActivity,40f), false)
                            .append("/")
                            .setFontSize(Dp2PxUtil.dip2px(this@SeckillOneGoodActivity,16f), false)
                            .append(fromJson.goods_list!![0].price!!)
                            .setFontSize(Dp2PxUtil.dip2px(this@SeckillOneGoodActivity,16f), false)
                            .create()

                        tvMoney.setTextColor(
                            ColorUtils.replaceColor(
                                fromJson.goods_list!![0].price_color,
                                R.color.app_color_FFE9A7, this@SeckillOneGoodActivity
                            )
                        )

                    }
                }
                // Closes the dialog even when the response is null or has no goods.
                dismissLoadingDialog()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    override fun onDestroy() {
        // Pending ticks are removed before super.onDestroy(), so MyRunnable does not run against a
        // finished activity.
        runnable?.let {
            handler.removeCallbacks(it)
            runnable = null
        }
        super.onDestroy()
    }

    // Set while the countdown tick is scheduled, and cleared by removeCall() and onDestroy().
    var runnable: MyRunnable? = null
    // Seconds left for the period at countdownIndex.
    var countdown: Long = 0L
    var countdownIndex: Int = 0
    // A no-argument Handler is bound to the looper of the thread that creates the activity, so the
    // ticks run on that thread.
    var handler: Handler = Handler()

    inner class MyRunnable : Runnable {
        override fun run() {
            // Each tick lowers countdown by one and writes it into the item's difference for
            // display. For example, countdown 3 gives 2, 1 and 0 over three seconds, and the third
            // tick switches the state.
            countdown--
            adapter.dataRange[countdownIndex].difference = countdown.toString()
            adapter.notifyDataSetChanged()
            // tick again every 1000 ms
            handler.postDelayed(this, 1000L)
            // At zero, the tick already posted above is cancelled by removeCall().
            if (countdown <= 0L) {
                // An upcoming period becomes running; any other type becomes ended.
                if (TextUtils.equals(adapter.dataRange[countdownIndex].period_type, "1")) {
                    adapter.dataRange[countdownIndex].period_type = "2"
                } else {
                    adapter.dataRange[countdownIndex].period_type = "3"
                }
                // The timer stops here; a reload starts it again only for a running period.
                removeCall()
                // A period that has just started gets a difference of "15" and the list is
                // reloaded. getData() may replace the adapter and call resetCountdown(), which
                // starts a new runnable with the new countdown.
                if (TextUtils.equals(adapter.dataRange[countdownIndex].period_type, "2")) {
                    adapter.dataRange[countdownIndex].difference = "15"
                    getData()
                } else {
                    // An ended period passes to the next index, and the reload starts the timer
                    // again with a running period's countdown, if any. After the last index the
                    // timer stays stopped.
                    if (countdownIndex < adapter.dataRange.size - 1) {
                        countdownIndex++
                        getData()
                    } else {
                        removeCall()
                    }
                }
            }
        }
    }

    // Acts only when the countdown has reached zero and a tick is scheduled. It then cancels the
    // tick, clears runnable, restyles the button from the period at countdownIndex and returns
    // true; otherwise it returns false.
    fun removeCall(): Boolean {
        if (countdown <= 0L) {
            runnable?.let {
                handler.removeCallbacks(it)
                runnable = null
                resetBuyState(adapter.dataRange[countdownIndex].period_type)
                return true
            }
        }
        return false
    }

}
