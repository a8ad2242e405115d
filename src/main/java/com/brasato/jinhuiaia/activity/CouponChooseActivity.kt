/*
 * Lets the user pick coupons of one kind for an order and returns the choice to
 * OrderConfirmActivity. start packs the offered coupons, the coupons already chosen for that kind,
 * the kind, the title and the caller's row into extras, then starts the given screen for result
 * with the caller's code_choose_coupon. init marks each offered coupon whose coupon_id is among
 * the chosen ones, and fills the list. A tap toggles a coupon; when multiple is false it first
 * clears every other coupon. onClickConfirm sends back the kind, the row and the selected coupons
 * with RESULT_OK.
 */
package com.brasato.jinhuiaia.activity

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.CouponChooseAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.entity.Coupon
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import kotlinx.android.synthetic.main.activity_coupon_choose.*

/**
 * 选择优惠券: one coupon of a kind that v1/Order/order/coupon-list offers, or none. The choice goes back to
 * OrderConfirmActivity, which started this for code_choose_coupon, with the kind and the row it came from.
 */
open class CouponChooseActivity : BaseActivity() {

    // type and position are only read from the intent so they can be echoed back in the result, so
    // the caller knows which kind and row the coupons belong to.
    val adapter = CouponChooseAdapter()
    var type = ""
    var position = -1

    /**
     * CouponMoreChooseActivity lets several coupons of the kind be chosen together.
     */
    open val multiple = false

    override fun getLayoutId(): Int = R.layout.activity_coupon_choose

    override fun immersionStatusBarView(): View? = findViewById(R.id.view_statusBar)

    override fun needImmersion(): Boolean = true

    override fun statusBarLight(): Boolean = false

    override fun init() {
        super.init()
        tv_title.text = intent.getStringExtra("title")
        type = intent.getStringExtra("type") ?: ""
        position = intent.getIntExtra("position", -1)
        // The coupons already chosen for this kind start selected.
        val chosen = (intent.getSerializableExtra("chosen") as List<*>).map { (it as Coupon).coupon_id }
        val list = intent.getSerializableExtra("list") as ArrayList<Coupon>
        list.forEach { it.isChoose = chosen.contains(it.coupon_id) }
        rvContent.layoutManager = LinearLayoutManager(this)
        rvContent.adapter = adapter
        adapter.addDataRange(list)
        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // The adapter has no header here, so the tapped position is the index into
                // dataRange.
                val coupon = adapter.dataRange[position]
                if (!multiple) {
                    // Single choice: with A selected, tapping B clears A and then turns B on;
                    // tapping B again turns it off, so confirming with nothing selected is
                    // allowed.
                    adapter.dataRange.forEach { if (it !== coupon) it.isChoose = false }
                }
                coupon.isChoose = !coupon.isChoose
                // The whole list is refreshed because other rows may have been cleared too.
                adapter.notifyDataSetChanged()
            }

            override fun onItemLongClick(view: View, position: Int) {}
        })
    }

    fun onClickConfirm(view: View) {
        val data = Intent()
        data.putExtra("type", type)
        data.putExtra("position", position)
        // Returns the selected coupons in list order, and an empty list when none is selected.
        data.putExtra("coupons", ArrayList(adapter.dataRange.filter { it.isChoose }))
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    companion object {
        fun startThis(activity: OrderConfirmActivity, position: Int, list: MutableList<Coupon>?,
                      couponMap: MutableMap<String, List<Coupon>?>, type: String, title: String) {
            start(CouponChooseActivity::class.java, activity, position, list, couponMap, type, title)
        }

        fun start(screen: Class<out CouponChooseActivity>, activity: OrderConfirmActivity, position: Int,
                  list: MutableList<Coupon>?, couponMap: MutableMap<String, List<Coupon>?>, type: String, title: String) {
            val intent = Intent(activity, screen)
            intent.putExtra("position", position)
            intent.putExtra("list", ArrayList(list ?: ArrayList()))
            // A kind with no earlier choice gets an empty list, so no coupon starts selected.
            intent.putExtra("chosen", ArrayList(couponMap[type] ?: ArrayList()))
            intent.putExtra("type", type)
            intent.putExtra("title", title)
            activity.startActivityForResult(intent, activity.code_choose_coupon)
        }
    }
}
