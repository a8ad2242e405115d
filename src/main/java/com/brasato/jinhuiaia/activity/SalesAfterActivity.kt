/*
 * Lets the user file an after-sales request for an order. The request holds a description counted
 * against 500 characters, a return address picked in AddressActivity, a service day within the
 * next week and one image. Image and address picks come back through onActivityResult, keyed by
 * request codes 101 and 102. Submitting first uploads the first image to Qiniu, and the upload
 * answers through onQiNiuConfirm, which hands the resulting URL to submit. There OrderModel sends
 * the refund request, and on success the screen returns RESULT_OK and closes, with imgs and
 * address as the state shared between these steps.
 */
package com.brasato.jinhuiaia.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.ChooseImgAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.AddressBean
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.OrderModel
import com.brasato.jinhuiaia.utils.ImgSelUtil
import com.brasato.jinhuiaia.utils.StringUtil
import com.brasato.jinhuiaia.utils.TimeUtil
import com.brasato.jinhuiaia.utils.qiniu.Auth
import com.brasato.jinhuiaia.utils.qiniu.QiNiuUtil
import com.brasato.jinhuiaia.view.CustomDatePicker.CustomDatePicker
import com.brasato.jinhuiaia.view.Recycler.FullyGridLayoutManager
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.umeng.analytics.MobclickAgent
import com.belrinia.easyfarmingb.interfaces.OnQiNiuListener

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class SalesAfterActivity : BaseActivity(), OnQiNiuListener {
    override fun immersionStatusBarView(): View {
        return findViewById<View>(R.id.view_statusBar)
    }

    /**
     * The page start here is matched by the page end in onPause, and both are reported to the two
     * analytics services under the same page key.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.salesAfterActivity)
        StatService.onPageStart(this@SalesAfterActivity,UMengCache.salesAfterActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.salesAfterActivity)
        StatService.onPageEnd(this@SalesAfterActivity,UMengCache.salesAfterActivity)
    }


    /**
     * Order matters: addImgs seeds the add-image placeholder before the grid is shown, and
     * initDatePicker must run before onClickChooseDay, which dereferences the picker with !!.
     */
    override fun init() {
        super.init()
        findViewById<TextView>(R.id.tv_title).text = "售后申请"
        findViewById<TextView>(R.id.tv_choose_address_default).isSelected = true
        initListener()
        addImgs()
        initDatePicker()
    }
    var address:AddressBean? = null
    /**
     * Flips the selected state of the default-address toggle, which init sets to selected at
     * start.
     */
    fun onClickChooseAddressDefault(v:View){
        findViewById<TextView>(R.id.tv_choose_address_default).isSelected = !findViewById<TextView>(R.id.tv_choose_address_default).isSelected
    }
    /**
     * Tells the AddressActivity result apart from the image picker result (101) in
     * onActivityResult.
     */
    val code_choose_address_code = 102
    fun onClickChooseAddress(v:View){
        AddressActivity.startThis(this@SalesAfterActivity,true,code_choose_address_code)
    }

    /**
     * Holds the chosen day as yyyy-MM-dd; initDatePicker seeds it with today, so the picker
     * reopens on the last chosen day.
     */
    var current_time: String = ""
    /**
     * Opens the picker at current_time, falling back to today's date when it is empty.
     */
    fun onClickChooseDay(v:View){
        current_time?.let {

            if(!TextUtils.isEmpty(current_time)) {
                val time = current_time.replace("年", "-").replace("月", "-").replace("日", "-")
                customDatePicker_start!!.show(time)
            }else{
                //获取当前时间
                val date = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
                customDatePicker_start!!.show(date)
            }
        }
    }
    private var customDatePicker_start // 自定义日期选择器
            : CustomDatePicker? = null
    /**
     * The selectable range runs from now to six days ahead, both formatted with hours and minutes
     * as the picker's start and end.
     */
    private fun initDatePicker() {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
        val sdf_Date = SimpleDateFormat("yyyy-MM-dd")
        val startDay = sdf.format(Date())
        val instance = Calendar.getInstance()
        instance.add(Calendar.DATE, 6)
        val endDay = sdf.format(instance.time)
        current_time = startDay.split(" ")[0]
        customDatePicker_start = CustomDatePicker(this@SalesAfterActivity, object : CustomDatePicker.ResultHandler {
            // Keeps only the date part and stores it in current_time, then shows it as month and
            // day, the weekday in parentheses and the fixed 9:00-19:00 window.
            override fun handle(time_whole: String) { // 回调接口，获得选中的时间
                val time = time_whole.split(" ")[0]
                val times = time.split("-")
                current_time = time
                var time_false = "${times[1]}月${times[2]}日"
                val week = "(" + TimeUtil.dateToWeek(time) + ")"
                time_false += week
                time_false += "9:00-19:00"
                findViewById<TextView>(R.id.tv_time).text = time_false
            }
        }, startDay, endDay)
        // 不显示时和分
        customDatePicker_start!!.showSpecificTime(false)
        customDatePicker_start!!.setIsLoop(true) // 允许循环滚动
    }

    private fun initListener() {
        findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher{
            // Updates the counter with the current length, so 12 typed characters show as 12/500字.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
               if(!TextUtils.isEmpty(s)){
                   findViewById<TextView>(R.id.tv_number).text = "${s.toString().length}/500字"
               }else{
                   findViewById<TextView>(R.id.tv_number).text = "0/500字"
               }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

    }

    var adapter: ChooseImgAdapter? = null
    private val REQUEST_CODE_01 = 101
    /**
     * Holds picked image paths and, at start, the AppCache.add_img placeholder that the grid shows
     * as the add button.
     */
    var imgs = ArrayList<String>()   // 添加的图片集合
    var imgs_temp = ArrayList<String>()   // 选择返回的图片集合
    var imgs_temp_ = ArrayList<String>()   // 重复的图片集合
    /**
     * se_size is how many more images the picker may return, and total_img_size caps the set at
     * one image.
     */
    var se_size: Int = 0
    var total_img_size: Int = 1
    private fun addImgs() {
        if(imgs.size< total_img_size) {
            imgs.add(AppCache.add_img)
        }
        adapter = ChooseImgAdapter(imgs)
        findViewById<RecyclerView>(R.id.rv_imgs).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_imgs).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this@SalesAfterActivity)
                .color(Color.TRANSPARENT).space(0).build()
        )
        findViewById<RecyclerView>(R.id.rv_imgs).layoutManager =
            object : FullyGridLayoutManager(this@SalesAfterActivity, 3) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        adapter!!.setOnItemClickListener(object : OnItemClickListener2 {
            // With only the placeholder, imgsSize is 1 and se_size is 1 - 0 = 1, so tapping
            // position 0 opens the picker for one image; tapping a real image does nothing.
            override fun onItemClick(view: View, position: Int) {
                var imgsSize = imgs.size
                if (imgsSize == 0) {
                    imgs.add(AppCache.add_img)
                    imgsSize = imgs.size
                }
                se_size = total_img_size - (imgsSize - 1)
                if (position == imgsSize - 1 && imgsSize <= total_img_size && imgs[imgsSize - 1] == AppCache.add_img) {
                    ImgSelUtil.getInstance()
                        .chooseImg(this@SalesAfterActivity, true, se_size, REQUEST_CODE_01)
                }
            }

            // Removes every placeholder first so position indexes real images, drops the pressed
            // one if in range, then lets the adapter redraw against the limit.
            override fun onItemLongClick(view: View, position: Int) {
                imgs.removeAll(listOf(AppCache.add_img))
                if (position < imgs.size) imgs.removeAt(position)
                se_size = total_img_size - imgs.size
                adapter!!.updateListView(imgs, total_img_size)
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty results are ignored.
        if (resultCode == Activity.RESULT_OK && null != data) {
            if (requestCode == REQUEST_CODE_01) {
                imgs_temp = data.getStringArrayListExtra("result")!!
                //删除重复的图片
                for (value in imgs){
                    if(imgs_temp.size>0&&imgs.size>0){
                        for (value2 in imgs_temp){
                            if(value == value2){
                                imgs_temp_.add(value2)
                            }
                        }
                    }
                }
                imgs_temp.removeAll(imgs_temp_)
                imgs.addAll(imgs_temp)
                var isHasAddimage = false
                for (value in imgs){
                    if(value == AppCache.add_img){
                        isHasAddimage = true
                    }
                }
                // The placeholder is taken out once real images are added; for example, [add_img]
                // plus one new path becomes [path] and se_size drops to 0.
                if(isHasAddimage)
                    imgs.remove(AppCache.add_img)
                se_size = total_img_size - imgs.size
                adapter!!.updateListView(imgs, total_img_size)
            }else if(requestCode == code_choose_address_code){
                // Shows the consignee with the mobile number as returned by
                // StringUtil.visibleMobile, plus the address text; address is what submit later
                // sends.
                address = data!!.getSerializableExtra("address") as AddressBean
                findViewById<TextView>(R.id.tv_name_phone).text = address!!.consignee + "  " + StringUtil.visibleMobile(address!!.mobile!!)
                findViewById<TextView>(R.id.tv_address).text =  address!!.address
            }
        }
    }

    /**
     * Marks this screen's upload so onQiNiuConfirm can recognise its result.
     */
    val REQUEST_CODE_qiniu_url = 112
    fun onClickSubmit(v:View){
        // Checks run in order: a non-blank description, a chosen address, then a real first image
        // rather than the placeholder; the first failing check shows a toast and stops.
        val content = findViewById<EditText>(R.id.et_content).text.toString()
        if(TextUtils.isEmpty(content.trim())){
            showToast("请描述申请售后服务的具体原因")
            return
        }
        if(address == null){
            showToast("请选择地址")
            return
        }
        val resUrl = if (imgs.isEmpty() || imgs[0] == AppCache.add_img) "" else imgs[0]
        if (TextUtils.isEmpty(resUrl)) {
            showToast("请上传图片")
            return
        }
        // Only imgs[0] is uploaded, with a token built from the Qiniu keys and path in AppCache;
        // the result returns via onQiNiuConfirm.
        QiNiuUtil.uploadImg2QiNiu(this, REQUEST_CODE_qiniu_url, resUrl, Auth.create(
                AppCache.qiniu_AccessKey,
                AppCache.qiniu_SecretKey
        ).uploadToken(AppCache.qiniu_header_path))
    }
    /**
     * Upload results carrying other request codes are ignored.
     */
    override fun onQiNiuConfirm(url: String, code: Int) {
        if(code == REQUEST_CODE_qiniu_url){
            submit(url)
        }
    }


    /**
     * Sends the order id, the trimmed description, the uploaded URL and the address id. A true
     * return from orderRefund ends here without the loading dialog; otherwise getResult reports
     * back, and success closes the screen with RESULT_OK.
     */
    private fun submit(url: String) {
        val model = OrderModel()
        val id = intent.getStringExtra("id")!!
        if(model.orderRefund(id,findViewById<EditText>(R.id.et_content).text.toString().trim(),url,address!!.address_id)){
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast("提交成功")
                setResult(Activity.RESULT_OK)
                finish()
            }

            // Only hides the dialog, so the screen stays open and the user can submit again.
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    companion object{
        /**
         * submit reads the "id" extra with !!, so the screen must be started with it, and the
         * caller receives RESULT_OK through the given request code.
         */
        fun startThis(activity: BasicActivity, id:String, code:Int){
            val intent = Intent(activity,SalesAfterActivity::class.java)
            intent.putExtra("id",id)
            activity.startActivityForResult(intent,code)
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_sales_after
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }


}
