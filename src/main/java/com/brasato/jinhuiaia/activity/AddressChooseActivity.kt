/*
 * Walks the user through a three-level address pick in one list: provinces first, then the cities
 * of the chosen province, then its areas, each level fetched through AddressModel using the
 * parent's region_id, with the root request using "1". current_type records which level the list
 * shows and decides both where getData stores a response and what a row click does. A click saves
 * the choice, moves current_type down one level and requests the next list. The activity ends by
 * returning current_province, current_city and current_area as Serializable extras with RESULT_OK,
 * filling any level that came back empty with a blank AddressCode. The province, city and area tab
 * handlers re-show a cached list without a new request and drop the choices below that level.
 */
package com.brasato.jinhuiaia.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.AddressCodeAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.entity.AddressCode
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.AddressModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.view.Recycler.EmptyRecyclerView
import com.brasato.jinhuiaia.view.Recycler.FullyLinearLayoutManager
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.umeng.analytics.MobclickAgent

import java.io.Serializable
import java.util.ArrayList

class AddressChooseActivity : BaseActivity() {
    /**
     * Last list received for each level. The tab handlers show these again instead of fetching
     * them.
     */
    var address_city: List<AddressCode>? = null
    var address_province: List<AddressCode>? = null
    var address_area: List<AddressCode>? = null
    /**
     * Chosen entries per level. They stay null until picked, and the tab handlers reset the lower
     * ones to null.
     */
    var current_province: AddressCode? = null
    var current_city: AddressCode? = null
    var current_area: AddressCode? = null
    val model: AddressModel = AddressModel()
    val adapter: AddressCodeAdapter = AddressCodeAdapter()
    /**
     * Current level: 1 = province, 2 = city, 3 = area. It starts at 1 because initData loads
     * provinces.
     */
    var current_type = 1
    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_address_choose
    }

    /**
     * Page start here and page end in onPause are reported under the same UMengCache key to both
     * analytics SDKs, so each start has a matching end.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.addressChooseActivity)
        StatService.onPageStart(this, UMengCache.addressChooseActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.addressChooseActivity)
        StatService.onPageEnd(this, UMengCache.addressChooseActivity)
    }

    /**
     * initData sends the province request before setView attaches the adapter. The adapter is a
     * field, so the response still fills the list that is shown.
     */
    override fun init() {
        super.init()
        initData()
        val rv_content = findViewById<EmptyRecyclerView>(R.id.rv_content)
        val rly_erv_empty = findViewById<RelativeLayout>(R.id.rly_erv_empty)
        setView(rv_content, rly_erv_empty)
        val view_province = findViewById<View>(R.id.view_province)
        view_province.isSelected = true
    }

    private fun initData() {
        current_type = 1
        val type = 1
        val s = "1"
        getData(type, s)
    }

    /**
     * The type argument picks which cache and branch get the parsed bean.data. The s argument is
     * the parent region_id that getAddressCode is given before getResult attaches the callback. A
     * loading dialog is shown until either callback dismisses it.
     */
    private fun getData(type: Int, s: String) {
        model.getAddressCode(s)
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // 1 = province, 2 = city, 3 = area; an empty lower level finishes with blank codes
                when (type) {
                    1 -> {
                        address_province = GsonUtil.getObjectList(bean.data, AddressCode::class.java)
                        adapter.clear()
                        adapter.addDataRange(address_province)
                    }
                    2 -> {
                        address_city = GsonUtil.getObjectList(bean.data, AddressCode::class.java)
                        // A province with no cities ends the pick right away. For example, an
                        // empty data array for the chosen region_id returns the province plus two
                        // AddressCode("", "", false) values for city and area.
                        if (address_city == null || address_city!!.isEmpty()) {
                            current_city = AddressCode("", "", false)
                            current_area = AddressCode("", "", false)
                            setResult(Activity.RESULT_OK, Intent()
                                .putExtra("current_province", current_province as Serializable?)
                                .putExtra("current_city", current_city as Serializable?)
                                .putExtra("current_area", current_area as Serializable?))
                            finish()
                        } else {
                            adapter.clear()
                            adapter.addDataRange(address_city)
                        }
                    }
                    3 -> {
                        // A city with no areas returns the chosen province and city with a blank
                        // area, then finishes.
                        address_area = GsonUtil.getObjectList(bean.data, AddressCode::class.java)
                        if (address_area == null || address_area!!.isEmpty()) {
                            current_area = AddressCode("", "", false)
                            setResult(Activity.RESULT_OK, Intent()
                                .putExtra("current_province", current_province as Serializable?)
                                .putExtra("current_city", current_city as Serializable?)
                                .putExtra("current_area", current_area as Serializable?))
                            finish()
                        } else {
                            adapter.clear()
                            adapter.addDataRange(address_area)
                        }
                    }
                }
            }

            // On failure only the dialog is dismissed. The list, the caches and current_type keep
            // whatever values they had before the call.
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    private fun setView(rv_content: EmptyRecyclerView, rly_erv_empty: RelativeLayout) {
        val manager = FullyLinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        manager.isSmoothScrollbarEnabled = true
        rv_content.layoutManager = manager
        rv_content.setEmptyView(rly_erv_empty)
        rv_content.setNestedScrollingEnabled(false)
        rv_content.adapter = adapter
        rv_content.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext)
            .color(0).space(0).build())
        // Clicks read the row from adapter.dataRange, so the position must index the list
        // currently loaded for current_type.
        adapter.setOnItemClickListener(object : OnItemClickListener2{
            override fun onItemClick(view: View, position: Int) {
                // Province level: isChoose is cleared on every row so only the picked one stays
                // marked, then cities are requested for its region_id. The city and area labels
                // reset to "请选择", and the city tab is selected and made visible.
                if (current_type == 1) {
                    current_province = adapter.dataRange[position]
                    for (code in adapter.dataRange) {
                        code.isChoose = false
                    }
                    current_province!!.isChoose = true
                    current_type = 2
                    getData(current_type, current_province!!.region_id)

                    (findViewById<View>(R.id.tv_province) as TextView).text =
                        current_province!!.region_name
                    (findViewById<View>(R.id.tv_city) as TextView).text = "请选择"
                    (findViewById<View>(R.id.tv_area) as TextView).text = "请选择"
                    findViewById<View>(R.id.view_province).isSelected = false
                    findViewById<View>(R.id.view_city).isSelected = true
                    findViewById<View>(R.id.view_area).isSelected = false
                    (findViewById<View>(R.id.lly_city) as LinearLayout).visibility = View.VISIBLE
                } else if (current_type == 2) {
                    // City level does the same one step down: it requests areas for the city's
                    // region_id and shows the area tab. The province label and current_province
                    // are left untouched.
                    current_city = adapter.dataRange[position]
                    for (code in adapter.dataRange) {
                        code.isChoose = false
                    }
                    current_city!!.isChoose = true
                    current_type = 3
                    getData(current_type, current_city!!.region_id)

                    (findViewById<View>(R.id.tv_city) as TextView).text =
                        current_city!!.region_name
                    (findViewById<View>(R.id.tv_area) as TextView).text = "请选择"
                    findViewById<View>(R.id.view_province).isSelected = false
                    findViewById<View>(R.id.view_city).isSelected = false
                    findViewById<View>(R.id.view_area).isSelected = true
                    (findViewById<View>(R.id.lly_area) as LinearLayout).visibility = View.VISIBLE
                } else if (current_type == 3) {
                    // Area level is the last step. It marks the row and returns all three choices,
                    // with no further request and without clearing other rows' isChoose.
                    current_area = adapter.dataRange[position]
                    current_area!!.isChoose = true
                    setResult(Activity.RESULT_OK, Intent()
                        .putExtra("current_province", current_province as Serializable?)
                        .putExtra("current_city", current_city as Serializable?)
                        .putExtra("current_area", current_area as Serializable?))
                    finish()
                }
            }

            override fun onItemLongClick(view: View, position: Int) {
            }

        })
    }

    /**
     * Goes back to provinces. It hides the city and area tabs and nulls their choices, but
     * address_city and address_area keep their old lists. A null cache becomes an empty list so
     * addDataRange always receives a list.
     */
    fun onClickProvince(view: View) {
        current_type = 1
        findViewById<View>(R.id.view_province).isSelected = true
        findViewById<View>(R.id.view_city).isSelected = false
        findViewById<View>(R.id.view_area).isSelected = false
        (findViewById<View>(R.id.lly_city) as LinearLayout).visibility = View.GONE
        (findViewById<View>(R.id.lly_area) as LinearLayout).visibility = View.GONE
        current_city = null
        current_area = null
        adapter.clear()
        if (address_province == null) {
            address_province = ArrayList<AddressCode>()
        }
        adapter.addDataRange(address_province)
    }

    /**
     * Goes back to the cached cities of the current province and drops only the area choice,
     * hiding the area tab.
     */
    fun onClickCity(view: View) {
        current_type = 2
        findViewById<View>(R.id.view_province).isSelected = false
        findViewById<View>(R.id.view_city).isSelected = true
        findViewById<View>(R.id.view_area).isSelected = false
        (findViewById<View>(R.id.lly_area) as LinearLayout).visibility = View.GONE
        current_area = null
        adapter.clear()
        if (address_city == null) {
            address_city = ArrayList<AddressCode>()
        }
        adapter.addDataRange(address_city)
    }

    /**
     * Re-shows the cached areas and keeps the province and city choices. The area tab's visibility
     * is not changed here.
     */
    fun onClickArea(view: View) {
        current_type = 3
        findViewById<View>(R.id.view_province).isSelected = false
        findViewById<View>(R.id.view_city).isSelected = false
        findViewById<View>(R.id.view_area).isSelected = true
        adapter.clear()
        if (address_area == null) {
            address_area = ArrayList<AddressCode>()
        }
        adapter.addDataRange(address_area)
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }
}
