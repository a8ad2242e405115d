/*
 * Drives a bottom pop-up picker that walks down up to four levels of regions, keeping one chosen
 * AreaTown per level in addresses, with type as the current level. The left list (areaTownAdapter)
 * shows the options that getData loaded for the current level; tapping one stores it, advances
 * type and loads its children. The second list (chooseAreaTownAdapter) mirrors the non-null slots
 * of addresses as a trail, and tapping an entry rewinds to that level. Confirm checks or trims
 * addresses and hands the array to the callback; the window and its listeners are built once and
 * reused until disAddressPop drops it.
 */
package com.brasato.jinhuiaia.utils.address

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.AreaTownAdapter
import com.brasato.jinhuiaia.adapter.ConfirmAreaTownAdapter
import com.brasato.jinhuiaia.entity.AreaTown
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.interfaces.ConfirmAreaTownCallback
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.UserInfoModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.SystemUtil

class ChooseAreaTownPopWindow {
    var popupWindow: PopupWindow? = null


    /**
     * rv_province lists the choices of the current level, rv_content shows the trail of choices
     * made so far.
     */
    lateinit var rv_province: RecyclerView
    lateinit var rv_content: RecyclerView
    var areaTownAdapter = AreaTownAdapter()
    var chooseAreaTownAdapter = ConfirmAreaTownAdapter()
    var mCallback: ConfirmAreaTownCallback? = null
    /**
     * One slot per level, at index type - 1; region_id "0" marks the "请选择" placeholder, and null
     * means the level is not reached.
     */
    var addresses: Array<AreaTown?> = arrayOfNulls(4)
    /**
     * Rebuilt by resetData from the non-null slots of addresses and handed to the trail adapter.
     */
    var chooseAddress: MutableList<AreaTown> = ArrayList()
    /**
     * Current level, from 1 to 4; getData compares each reply against it, so replies for a level
     * already left are dropped.
     */
    var type = 1
    lateinit var tv_title: AppCompatTextView
    var title = "选择省、市、区、县"
    /**
     * When true, level 1 starts with a "全部" entry whose empty region_id keeps the picker at level
     * 1.
     */
    var isChooseAll = true
    /**
     * When true, confirm is refused unless all four slots hold a real choice.
     */
    var isChooseTown=false

    /**
     * @param viewP      已有的布局
     * @param activity   当前activity
     * @param isAll      是否可以选择全部
     * @param callback   选择完成的回调
     */
    fun showAddressPop(
        activity: Activity,
        viewP: View,
        isAll: Boolean,
        callback: ConfirmAreaTownCallback
    ): PopupWindow {
        // The listeners read these fields at click time and are attached only once, so each call
        // must set them before the window shows.
        isChooseAll = isAll
        mCallback = callback
        // This overload always turns the town requirement off, so an earlier call with isTown =
        // true does not carry over.
        isChooseTown=false
        // The view, the listener wiring and the first level-1 load happen only on the first show
        // after creation or after disAddressPop; later shows keep the previous selection and
        // level.
        if (popupWindow == null) {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_area_town, null)
            // Full width and three quarters of the screen height; a 2400 px screen gives 1800 px.
            popupWindow =
                PopupWindow(
                    view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    SystemUtil.getScreenHeight(activity) * 3 / 4
                )
            popupWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            popupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popupWindow!!.isFocusable = true
            popupWindow!!.isOutsideTouchable = true
            //设置动画
            popupWindow!!.animationStyle = R.style.animation
            initView(view, activity)
            initListener(activity)
        }
        // Dims the activity while open; the dismiss listener below restores full opacity however
        // the window closes.
        SystemUtil.backgroundAlpha(activity, 0.5f)
        popupWindow!!.showAtLocation(viewP, Gravity.BOTTOM, 0, 0)
        //pw设置
        popupWindow!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                SystemUtil.backgroundAlpha(activity, 1f)
            }
        })
        return popupWindow!!
    }


    /**
     * @param viewP      已有的布局
     * @param activity   当前activity
     * @param isAll      是否可以选择全部
     * @param isTown     是否必须选到街道、乡镇
     * @param callback   选择完成的回调
     */
    fun showAddressPop(
        activity: Activity,
        viewP: View,
        isAll: Boolean,
        isTown: Boolean,
        callback: ConfirmAreaTownCallback
    ): PopupWindow {
        // Same as the other overload, except isTown is stored so confirm can demand a fourth-level
        // choice.
        isChooseAll = isAll
        isChooseTown=isTown
        mCallback = callback
        if (popupWindow == null) {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_area_town, null)
            popupWindow =
                PopupWindow(
                    view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    SystemUtil.getScreenHeight(activity) * 3 / 4
                )
            popupWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            popupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popupWindow!!.isFocusable = true
            popupWindow!!.isOutsideTouchable = true
            //设置动画
            popupWindow!!.animationStyle = R.style.animation
            initView(view, activity)
            initListener(activity)
        }
        SystemUtil.backgroundAlpha(activity, 0.5f)
        popupWindow!!.showAtLocation(viewP, Gravity.BOTTOM, 0, 0)
        //pw设置
        popupWindow!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                SystemUtil.backgroundAlpha(activity, 1f)
            }
        })
        return popupWindow!!
    }


    /**
     * Looks up the views, wires cancel and confirm, binds both adapters and starts at level 1 with
     * a placeholder in the first slot before loading the top-level list.
     */
    private fun initView(view: View, activity: Activity) {
        rv_province = view.findViewById(R.id.rv_province)
        rv_content = view.findViewById(R.id.rv_content)
        tv_title = view.findViewById(R.id.tv_title)
        var tv_cancel = view.findViewById<AppCompatTextView>(R.id.tv_cancel)
        var tv_confirm = view.findViewById<AppCompatTextView>(R.id.tv_confirm)
        tv_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                popupWindow!!.dismiss()
            }
        })

        tv_confirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (mCallback != null) {
                    // Strict mode: a null slot or a placeholder at any of the four levels aborts
                    // with a toast and leaves the window open.
                    if (isChooseTown){
                        if (!addresses.isNullOrEmpty()) {
                            for (temp in addresses) {
                                if (temp == null || TextUtils.equals(temp.region_id, "0")) {
                                    ToastUtils.showShort("请选择完整的区域数据！")
                                    return;
                                }
                            }
                        }
                    }else{
                        // Lenient mode: placeholders are cleared so the callback gets only real
                        // choices, e.g. [province, city, placeholder, null] becomes [province,
                        // city, null, null].
                        if (!addresses.isNullOrEmpty()){
                            for (i in addresses.size-1 downTo 0) {
                                var temp=addresses[i]
                                if (temp!=null){
                                    if (TextUtils.equals(temp.region_id,"0")){
                                      addresses[i]=null
                                    }
                                }
                            }
                        }
                    }

                    // The callback receives the picker's own addresses array, not a copy.
                    popupWindow!!.dismiss()
                    mCallback!!.address(addresses)
                }
            }
        })

        rv_province.layoutManager = LinearLayoutManager(activity)
        rv_content.layoutManager = LinearLayoutManager(activity)
        rv_province.adapter = areaTownAdapter
        rv_content.adapter = chooseAreaTownAdapter
        type = 1
        // Placeholder so the trail shows "请选择" before anything is picked.
        addresses[0] = AreaTown("0", "请选择")
        resetData()
        // "-1" is the parent id used for the top level; the trail click uses it too when rewinding
        // to level 1.
        getData("-1", type)
    }

    private fun initListener(activity: Activity) {
        areaTownAdapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // 左边点击
                //调接口,判断是否有下一级
                addresses[type - 1] = areaTownAdapter.getDataRange()[position]

                // The tapped item now fills the current level's slot; the trail is rebuilt from it
                // and only the tapped row stays checked.
                resetData()
                for (temp in areaTownAdapter.getDataRange()) {
                    temp.checked = false
                }
                areaTownAdapter.getDataRange()[position].checked = true
                areaTownAdapter.notifyDataSetChanged()
                // At level 4 a tap only replaces the stored choice; there is no deeper level to
                // load.
                if (type < 4) {
                    if (type == 1 && isChooseAll) {
                        // An item with region_id "-1" is stored but does not lead further.
                        if (TextUtils.equals(areaTownAdapter.getDataRange().get(position).region_id, "-1")) {
                            return;
                        }
                        // "全部" carries an empty region_id, so choosing it stays at level 1 with
                        // that entry stored in the first slot.
                        if (!TextUtils.isEmpty(areaTownAdapter.getDataRange().get(position).region_id)) {
                            type += 1
                            getData(areaTownAdapter.getDataRange().get(position).region_id, type)
                        }
                    } else {
                        // Below level 1, or when "全部" is not offered, every tap advances and the
                        // list is replaced by the tapped region's children.
                        type += 1
                        getData(areaTownAdapter.getDataRange().get(position).region_id, type)
                    }

                }
            }

            override fun onItemLongClick(view: View, position: Int) {

            }
        })

        chooseAreaTownAdapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // Trail position p maps to level p + 1, loaded from the parent stored at p - 1, or
                // from "-1" at the top. With province, city and district chosen, tapping the city
                // (p = 1) sets type = 2, reloads the province's cities, puts a placeholder in slot
                // 1 and clears slots 2 and 3.
                type = position + 1
                if (position == 0) {
                    getData("-1", type)
                } else {
                    getData(addresses[position - 1]!!.region_id, type)
                }
                for (i in addresses.indices) {
                    if (i == position) {
                        addresses[position] = AreaTown("0", "请选择")
                    } else if (i > position) {
                        addresses[i] = null
                    }
                }
                resetData()
            }

            override fun onItemLongClick(view: View, position: Int) {

            }
        })
    }

    /**
     * Copies the non-null slots in order, so the trail length equals the number of levels reached,
     * placeholder included.
     */
    private fun resetData() {
        chooseAddress.clear()
        for (areaTown in addresses) {
            if (areaTown != null) {
                chooseAddress.add(areaTown)
            }
        }
        chooseAreaTownAdapter.setDataRange(chooseAddress)
    }


    /**
     * Loads the children of id into the left list; level is both the request parameter and the key
     * for dropping stale replies.
     */
    private fun getData(id: String, level: Int) {
        var userInfoModel = UserInfoModel()
        // When getAreaTown returns true, no result listener is attached and the left list keeps
        // its current content.
        if (userInfoModel.getAreaTown(id, level.toString())) {
            return
        }
        userInfoModel.getResult(object : ApiInterface {
            override fun onSuccess(result: ResponseBean) {
                // A reply for a level the user has already left, such as after a quick second tap,
                // is ignored so it cannot overwrite the newer list.
                if (level != type) {
                    return
                }
                if (result.data != null) {
                    val list =
                        GsonUtil.getObjectList(result.data, AreaTown::class.java)
                    val areaTowns: MutableList<AreaTown>
                    // This checks the level argument to decide whether to prepend "全部".
                    if (level != 1) {
                        // Lower levels are shown exactly as received, with no "全部" entry.
                        areaTowns = list as MutableList<AreaTown>
                    } else {
                        // 添加全部
                        areaTowns = ArrayList()
                        // Placed first so it is the top row; its empty region_id is what the click
                        // handler treats as staying at level 1.
                        if (isChooseAll) {
                            var all = AreaTown()
                            all.region_id = ""
                            all.region_name = "全部"
                            areaTowns.add(all)
                        }
                        if (!list.isNullOrEmpty()) {
                            areaTowns.addAll(list)
                        }
                    }
                    areaTownAdapter.setDataRange(areaTowns)
                }
            }

            // The left list is emptied, so nothing from the previous level stays selectable;
            // tapping a trail entry requests a level again.
            override fun onFailed(result: ResponseBean) {
                ToastUtils.showShort(result.msg)
                areaTownAdapter.clear()
                areaTownAdapter.notifyDataSetChanged()
            }

        })
    }

    /**
     * 关闭菜单
     */
    fun disAddressPop() {
        // Dismissing runs the dim-restoring listener; nulling the field makes the next show
        // inflate a new view and reload level 1.
        if (popupWindow != null) {
            if (popupWindow!!.isShowing) {
                popupWindow!!.dismiss()
            }
            popupWindow = null
        }
    }

}
