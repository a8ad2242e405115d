/*
 * Binds a list of home-page goods sections, each row showing a title, an optional ad image, a
 * two-column grid of goods through a nested GoodsTwoAdapter, a "more" link and an optional
 * countdown. Each ViewHolder sets up its views, nested adapter and click listeners once in init,
 * and setData then refills them for whichever HomeGoods the row is bound to. Click handlers map
 * layoutPosition to a dataRange index at click time, shifting by one when isSub is true. Countdown
 * state (countdown, runnable, handler) belongs to each holder, and MyRunnable and setTime both
 * read and change it.
 */
package com.brasato.jinhuiaia.adapter

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.GoodsListActivity
import com.brasato.jinhuiaia.activity.WebActivity
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.HomeGoods
import com.brasato.jinhuiaia.utils.BannerUtil
import com.brasato.jinhuiaia.utils.ColorUtils
import com.brasato.jinhuiaia.utils.Dp2PxUtil
import com.brasato.jinhuiaia.utils.TimeUtil
import com.brasato.jinhuiaia.utils.glide.GlideUtils
import com.brasato.jinhuiaia.view.Recycler.EmptyRecyclerView
import com.brasato.jinhuiaia.view.Recycler.SpaceItemDecoration_gridview
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration

/**
 * Home首页商品列表
 */
class HomeGoodsTwoAdapter : BaseMoreDataAdapter<HomeGoods> {
    /**
     * With this constructor isShowBomImg and isSub keep their default of true.
     */
    constructor(activity: BasicActivity) {
        mActivity = activity
    }

    constructor(activity: BasicActivity, isShow: Boolean) {
        mActivity = activity
        isShowBomImg = isShow
    }

    constructor(activity: BasicActivity, isShow: Boolean, isSub: Boolean) {
        mActivity = activity
        isShowBomImg = isShow
        this.isSub = isSub
    }

    /**
     * Assigned by every constructor and used as the context for the nested adapter, Intents and
     * screen launches.
     */
    var mActivity: BasicActivity
    /**
     * When false the ad image stays hidden even if extension_img is set.
     */
    var isShowBomImg = true
    /**
     * When true, adapter position p maps to dataRange[p-1], so position 3 reads dataRange[2].
     */
    var isSub = true
    var isAd  = false

    override fun getItemLayoutId(): Int {
        return R.layout.item_home_goods
    }

    /**
     * itemView is taken as non-null; the !! throws otherwise.
     */
    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    /**
     * Each holder owns its nested adapter, Handler and countdown, so recycled holders reuse them
     * across binds.
     */
    inner class ViewHolder(view: View) : BaseHolder<HomeGoods>(view) {
        lateinit var rvContent: EmptyRecyclerView
        lateinit var tvTypeName: AppCompatTextView
        lateinit var tvActivityHint: AppCompatTextView
        lateinit var llActivityTime: LinearLayoutCompat
        lateinit var llMore: LinearLayoutCompat
        lateinit var tvDay: AppCompatTextView
        lateinit var tvUnitDay: AppCompatTextView
        lateinit var tvHour: AppCompatTextView
        lateinit var tvMinute: AppCompatTextView
        lateinit var tvSecond: AppCompatTextView
        lateinit var ivImage: AppCompatImageView
        lateinit var clBgRoot: ConstraintLayout
        lateinit var clBg: ConstraintLayout
        lateinit var viewLine: View
        lateinit var view: View
        lateinit var goodsAdapter: GoodsTwoAdapter
        lateinit var handler: Handler
        /**
         * Remaining count; MyRunnable lowers it by one per tick and setTime renders it.
         */
        var countdown: Long = 0
        /**
         * Kept so a rebind or an expired countdown can cancel the pending tick.
         */
        var runnable: MyRunnable? = null

        init {
            rvContent = view.findViewById(R.id.rvContent)
            tvTypeName = view.findViewById(R.id.tv_type_name)
            tvActivityHint = view.findViewById(R.id.tv_activity_hint)
            llActivityTime = view.findViewById(R.id.ll_activity_time)
            llMore = view.findViewById(R.id.llMore)
            tvDay = view.findViewById(R.id.tvDay)
            tvUnitDay = view.findViewById(R.id.tvUnitDay)
            tvHour = view.findViewById(R.id.tv_hour)
            tvMinute = view.findViewById(R.id.tvMinute)
            tvSecond = view.findViewById(R.id.tvSecond)
            ivImage = view.findViewById(R.id.ivImage)
            clBgRoot = view.findViewById(R.id.clBgRoot)
            clBg = view.findViewById(R.id.clBg)
            viewLine = view.findViewById(R.id.view_line)
            this.view = view.findViewById(R.id.view)

            // Created once per holder; setData clears and refills it on every bind.
            goodsAdapter = GoodsTwoAdapter(mActivity)
            // The no-argument Handler uses the looper of the thread creating the holder, so ticks
            // run on that thread.
            handler = Handler()

            // Two columns, so goods fill the grid in pairs.
            val llManager = GridLayoutManager(view.context, 2) // 每行显示 2 个格子
            rvContent.layoutManager = llManager
            // Adds a transparent 10dp gap between rows; the grid decoration below handles the
            // drawable divider.
            rvContent.addItemDecoration(HorizontalDividerItemDecoration.Builder(view.context)
                    .color(Color.TRANSPARENT)
                    .space(Dp2PxUtil.dip2px(view.context, 10f)).build())
            // 创建自定义的 GridItemDecoration
            val drawable = ContextCompat.getDrawable(view.context, R.drawable.shape_item_ge)
            val gridItemDecoration = SpaceItemDecoration_gridview(view.context,0, 10)
            // 设置 divider 的 Drawable，并添加到 RecyclerView 中
            gridItemDecoration.setDrawable(drawable!!)
            rvContent.addItemDecoration(gridItemDecoration)
            rvContent.adapter = goodsAdapter
            // The row's data is looked up when clicked, so it follows the holder's current
            // position.
            llMore.setOnClickListener {
                var title:String
                var type:String
                if (isSub){
                    // Out-of-range indexes show a toast instead, e.g. layoutPosition 0 gives -1.
                    if (layoutPosition-1>=0 && layoutPosition-1<dataRange.size){
                        title = dataRange[layoutPosition-1].title!!
                        type = dataRange[layoutPosition-1].more!!
                    }else{
                        ToastUtils.showShort("当前无更多商品！")
                        return@setOnClickListener
                    }
                }else{
                    // Without isSub, layoutPosition is used as the index directly, with no range
                    // check.
                    title = dataRange[layoutPosition].title!!
                    type = dataRange[layoutPosition].more!!
                }

                // The section's title and its more value reach GoodsListActivity as the "title"
                // and "type" extras.
                val intent = Intent(mActivity, GoodsListActivity::class.java)
                intent.putExtra("title", title)
                intent.putExtra("type", type)
                mActivity.startActivity(intent)

            }
            ivImage.setOnClickListener {
                //【extension_type】2:网页 1:商品
                //【extension_url】商品ID 网页url
                val pos = if (isSub) layoutPosition-1 else layoutPosition
                if (pos>=0 && pos<dataRange.size){
                    // Any extension_type other than 1 or 2 does nothing. With isSub, row 0 is not
                    // part of dataRange.
                    when(dataRange[pos].extension_type){
                        2 -> {
                            // Falls back to the title "详情" when the section has no title.
                            WebActivity.startWebActivity(mActivity,if (TextUtils.isEmpty(dataRange[pos].title)) "详情" else dataRange[pos].title!!,dataRange[pos].extension_url!!)
                        }
                        1 -> {
                            // Here extension_url carries a goods ID, not a URL.
                            BannerUtil.getGoodsDetail(mActivity, dataRange[pos].extension_url!!)
                        }
                    }
                }

            }
        }

        /**
         * Recycled holders keep the previous row's state, so each view here is set again for the
         * new data.
         */
        override fun setData(data: HomeGoods?) {
            super.setData(data)
            if (data == null) return
            // Clearing first keeps a recycled holder from showing the previous row's goods.
            goodsAdapter.clear()
            val icon = data.icon
            // The first icon, or an empty string when there is none, becomes the promotion icon
            // for the nested items.
            goodsAdapter.mIconPromotion= if (icon!=null && icon!!.isNotEmpty()) icon!![0] else ""
            // A null list is treated as empty.
            val listData = data.list ?: ArrayList()
            goodsAdapter.addDataRange(listData)

            //根据父控件的高来设置背景的高度
            val clBgLP = clBg.layoutParams //获取子控件的布局属性
            tvTypeName.text = data.title

            //广告图片
            if (!TextUtils.isEmpty(data.extension_img) && isShowBomImg) {
                ivImage.visibility = View.VISIBLE
                GlideUtils.getInstance().loadNoImage(ivImage, GlideUtils.replaceUrl(data.extension_img) , R.mipmap.ic_default, AppCache.getRound(), 5, ivImage.context)
            } else {
                ivImage.visibility = View.GONE
            }

            // Half of the root's measured height, e.g. 900px gives 450px; before the first layout
            // the height is 0, so a non-empty list falls back to 450dp.
            clBgLP.height = clBgRoot.height / 2
            if (listData.isNotEmpty() && clBgRoot.height <= 0) {
                clBgLP.height = Dp2PxUtil.dip2px(clBgRoot.context, 450f)
            }
            clBg.layoutParams = clBgLP //使设置好的布局属性生效

            //判断有没有倒计时
            if (!TextUtils.isEmpty(data.countdown)) {
                tvActivityHint.visibility = View.VISIBLE
                llActivityTime.visibility = View.VISIBLE
                // Parsed with toLong, so the string must be a plain integer.
                countdown = data.countdown!!.toLong()
               //首次加载设置一次
                setTime()
                // Cancelling the old tick first stops a rebound holder from running two loops that
                // each lower the same countdown.
                if (null != runnable) handler.removeCallbacks(runnable!!)
                // A value of 0 or less schedules no tick; setTime has already hidden the countdown
                // views.
                if (countdown > 0) {
                    runnable = MyRunnable()
                    handler.postDelayed(runnable!!, 1000)
                }
            } else {
                tvActivityHint.visibility = View.INVISIBLE
                llActivityTime.visibility = View.INVISIBLE
                // A row without a countdown also cancels any tick left over from the holder's
                // previous row.
                if (null != runnable) handler.removeCallbacks(runnable!!)
            }
            // Colors are applied only when the value is non-empty.
            if (!TextUtils.isEmpty(data.title_color_left)) {
                ColorUtils.updateBgColorAlpha(data.title_color_left!!, viewLine, GradientDrawable.Orientation.LEFT_RIGHT)
            }
            if (!TextUtils.isEmpty(data.bg_color_top)) {
                ColorUtils.updateRoundBgColorAlpha(data.bg_color_top!!, clBg, 15f)
            }
            // The more link appears only when the section has a more value, which its click
            // handler passes on as "type".
            if (TextUtils.isEmpty(data.more)) llMore.visibility = View.GONE
            else llMore.visibility = View.VISIBLE
            // Only adapter position 1 gets the white background; every other position gets F2F2F2.
            if (layoutPosition-1 == 0) {
                view.setBackgroundColor(view.context.resources.getColor(R.color.app_color_white))
            } else {
                view.setBackgroundColor(view.context.resources.getColor(R.color.app_color_F2F2F2))
            }
        }

        //启用定时器
        inner class MyRunnable : Runnable {
            override fun run() {
                // One decrement per 1000 ms delay. Rescheduling stops once the countdown reaches
                // 0 or the activity is destroyed, which ends the loop.
                countdown--
                setTime()
                if (countdown > 0 && !mActivity.isDestroyed) handler.postDelayed(this, (1000).toLong())
            }
        }

        /**
         * 设置界面的时间
         */
        private fun setTime() {
            // At 0 or below the countdown views are hidden and the pending tick is cancelled, but
            // the fields below are still filled.
            if (countdown <= 0) {
                tvActivityHint.visibility = View.INVISIBLE
                llActivityTime.visibility = View.INVISIBLE
                if (null != runnable) handler.removeCallbacks(runnable!!)
            }
            // Indexes 0 to 3 of the result fill the day, hour, minute and second views in that
            // order.
            val times = TimeUtil.getTimeDaySecond(countdown)
            // The day field and its unit are hidden when the day part is 0.
            if (times[0].toLong() <= 0) {
                tvDay.visibility =  View.GONE
                tvUnitDay.visibility =  View.GONE
            }else{
                tvDay.visibility =  View.VISIBLE
                tvUnitDay.visibility =  View.VISIBLE
                // Single digits get a leading zero: 5 shows "05", 12 shows "12".
                if (times[0].toLong()<10)
                    tvDay.text = "0${(times[0]).toLong()}"
                else
                    tvDay.text = "${(times[0]).toLong()}"

            }
            // Hours, minutes and seconds are padded the same way but always stay visible.
            if (times[1].toLong()<10)
                tvHour.text = "0${(times[1]).toLong()}"
            else
                tvHour.text = "${(times[1]).toLong()}"
            if (times[2].toLong()<10)
                tvMinute.text = "0${(times[2]).toLong()}"
            else
                tvMinute.text = "${(times[2]).toLong()}"
            if (times[3].toLong()<10)
                tvSecond.text = "0${(times[3]).toLong()}"
            else
                tvSecond.text = "${(times[3]).toLong()}"

        }
    }
}
