/*
 * Shows one product's details across three swipeable pages tied to a tab bar, and lets the user
 * set a purchase count, add the product to the cart, bookmark it and open a test-report PDF. The
 * product comes from the GoodsDetail passed in the launch intent. init reads that extra and then
 * builds every view in initNavigation, so data must be set before any handler runs. The purchase
 * count lives in number_pay, which the plus and minus buttons change and the keyboard-hide handler
 * snaps to package multiples and stock. The add-to-cart path reads number_pay only after a
 * user-info request confirms the review status, and report PDFs are cached under the app's
 * external files directory after a first download shown with a progress dialog.
 */
package com.brasato.jinhuiaia.activity

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager

import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.ThePagerAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.GoodsDetail
import com.brasato.jinhuiaia.entity.GoodsImg
import com.brasato.jinhuiaia.entity.User
import com.brasato.jinhuiaia.entity.UserPersonal
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.ShoppingCarModel
import com.brasato.jinhuiaia.model.UserInfoModel
import com.brasato.jinhuiaia.utils.BannerUtil
import com.brasato.jinhuiaia.utils.DownloadUtil
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.NumberUtils
import com.brasato.jinhuiaia.utils.SoftKeyBoardListener
import com.brasato.jinhuiaia.utils.TimeUtil
import com.brasato.jinhuiaia.utils.UserServiceUtils
import com.brasato.jinhuiaia.utils.glide.GlideUtils
import com.brasato.jinhuiaia.view.ImagPager.ImagPagerUtil
import com.brasato.jinhuiaia.view.banner.Banner2
import com.brasato.jinhuiaia.view.banner.BannerGoodsImageLoader
import com.brasato.jinhuiaia.view.tablayout.TabLayout
import com.umeng.analytics.MobclickAgent
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener

import java.io.File

class GoodsDetailActivity : BaseActivity() {
    private var mInflater: LayoutInflater? = null

    private var mTitleList: MutableList<String>? = null

    /**
     * Pages for the ViewPager in display order: product info, the instruction images page and the
     * after-sales page. The indexes must line up with mTitleList and with the tabs added in
     * initNavigation.
     */
    private var mViewList: MutableList<View> = ArrayList()

    private val positions = ArrayList<Int>()
    private var current_position = 0
    /**
     * Current purchase count. The plus and minus buttons and the keyboard-hide handler write it,
     * and the add-to-cart request in getUserInfo() sends it. A value of 0 or less is refused there
     * with a prompt to choose a count.
     */
    var number_pay: Long = 0

    /**
     * Set in initNavigation from the info page; reading it before init() has run throws, because
     * it is lateinit.
     */
    lateinit var tv_number_pay: EditText

    /**
     * Product shown on this page, taken from the intent extra in init(). Most code dereferences it
     * with !!, so it must be non-null once init() has run.
     */
    var data: GoodsDetail? = null

    val model = UserInfoModel()


    companion object {
        // Passes the product as a Serializable extra under the key "data", the same key init()
        // reads back.
        fun startThis(activity: BasicActivity, data: GoodsDetail) {
            val intent = Intent(activity, GoodsDetailActivity::class.java)
            intent.putExtra("data", data)
            activity.startActivity(intent)
        }
    }

    //取得状态栏
    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }

    override fun onResume() {
        super.onResume()
        // Starts page timing in both analytics libraries; onPause ends it with the same page key,
        // so each visit is counted as a pair.
        MobclickAgent.onPageStart(UMengCache.goodsDetailActivity) //统计页面
        StatService.onPageStart(this, UMengCache.goodsDetailActivity) //统计页面
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.goodsDetailActivity)
        StatService.onPageEnd(this, UMengCache.goodsDetailActivity)
    }


    override fun init() {
        super.init()
        // The cast throws when the extra is absent, so callers must supply it, as startThis does.
        data = intent.getSerializableExtra("data") as GoodsDetail
        // Must follow the read above, since every view setup step dereferences data.
        initData()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_goods_detail
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    fun onClickKefu(view: View) {
        UserServiceUtils.getCustomerService(this, view)
    }

    /**
     * The selected state of tv_collection picks the request: selected sends type 2 to remove the
     * bookmark, and unselected sends type 1 to add it. The state only flips once the request
     * succeeds.
     */
    fun onClickCollection(view: View) {
        if (data == null) {
            return
        }
        val collection = findViewById<TextView>(R.id.tv_collection)
        if (collection.isSelected) {
            collection(data!!.info.goods_id, 2)
        } else {
            collection(data!!.info.goods_id, 1)
        }
    }

    fun onClickGoCar(view: View) {
        // Opens the main screen on its cart view and closes this page, so pressing back does not
        // return here.
        MainV2Activity.startThisShowCar(this);
        finish()
    }

    fun onClickAddCar(view: View) {
        // Adding to the cart goes through a user-info request first; the no-argument getUserInfo()
        // checks the review status and number_pay before calling the cart helper.
        getUserInfo()
    }


    private fun initData() {
        initNavigation()
    }

    /**
     * 初始化页面导航和左右滑动切换
     */
    private fun initNavigation() {
        //实例化ViewPager所需的view和title
        mInflater = LayoutInflater.from(this)
        // The three pages are inflated without a parent; ThePagerAdapter receives them through
        // mViewList below.
        var mInfo = mInflater!!.inflate(R.layout.view_pager_goods_detail_for_info, null)
        var mImg = mInflater!!.inflate(R.layout.view_pager_goods_detail_for_detail, null)
        var mComment = mInflater!!.inflate(R.layout.view_pager_goods_detail_for_evaluation, null)

        mViewList.add(mInfo)
        mViewList.add(mImg)
        mViewList.add(mComment)

        var cb_banner = mInfo.findViewById<Banner2>(R.id.cb_banner)
        var tv_title = mInfo.findViewById<TextView>(R.id.tv_title)
        var tv_goods_type = mInfo.findViewById<TextView>(R.id.tv_goods_type)
        var tv_member_price = mInfo.findViewById<TextView>(R.id.tv_member_price)
        var tv_original_price = mInfo.findViewById<TextView>(R.id.tv_original_price)
        var btn_plus = mInfo.findViewById<TextView>(R.id.btn_plus)
        var btn_reduce = mInfo.findViewById<TextView>(R.id.btn_reduce)
        // Kept as a field because the keyboard-hide handler reads and rewrites it after this
        // method returns.
        tv_number_pay = mInfo.findViewById<EditText>(R.id.tv_number_pay)
        var tv_goods_number = mInfo.findViewById<TextView>(R.id.tv_goods_number)
        var tv_factory_name = mInfo.findViewById<TextView>(R.id.tv_info_name)
        var tv_pmxh = mInfo.findViewById<TextView>(R.id.tv_info_option)
        var tv_gg = mInfo.findViewById<TextView>(R.id.tv_info_number)
        var tv_danwei = mInfo.findViewById<TextView>(R.id.tv_info_danwei)
        var tv_jzl = mInfo.findViewById<TextView>(R.id.tv_info_time)
        var tv_yxq = mInfo.findViewById<TextView>(R.id.tv_info_wenhao)
        var tv_pzwh = mInfo.findViewById<TextView>(R.id.tv_info_baozhaung)
        var tv_certificate = mInfo.findViewById<TextView>(R.id.tv_certificate)
        var tv_zbz = mInfo.findViewById<TextView>(R.id.tv_info_baozhaung)
        var tv_kucun = mInfo.findViewById<TextView>(R.id.tv_info_kucun)
        var tv_kefu = mInfo.findViewById<TextView>(R.id.tv_kefu)
        var tv_zuan = mInfo.findViewById<TextView>(R.id.tv_zuan)
        var tv_lv = mInfo.findViewById<TextView>(R.id.tv_lv)
        var tv_yb_type = mInfo.findViewById<TextView>(R.id.tv_info_yibao_type)
        var tv_yb = mInfo.findViewById<TextView>(R.id.tv_info_yibao_address)
        var ivNoGoods = mInfo.findViewById<AppCompatImageView>(R.id.ivNoGoods)
        //药品说明书
        val lly_ypsms = mImg.findViewById<LinearLayout>(R.id.lly_ypsms)
        //售后保障
        val lly_shbz = mComment.findViewById<LinearLayout>(R.id.lly_shbz)

        tv_title.setText(data!!.info.goods_name)
        TextUtils.equals(data!!.info.is_promote, "1")
        // Label text: is_promote "1" always gives the promotion text. Otherwise a non-empty icon
        // with is_promote "0" gives the flash-sale text, and every other case gives the
        // ordinary-goods text. For example, an icon that is set with is_promote "0" shows 限时秒杀.
        if (!TextUtils.isEmpty(data!!.info.icon) || data!!.info.is_promote == "1") {
            if (data!!.info.is_promote == "1") {
                tv_goods_type.setText("此商品为促销商品(限时秒杀)")
            } else {
                if (data!!.info.is_promote == "0") {
                    tv_goods_type.setText("限时秒杀")
                } else {
                    tv_goods_type.setText("普通商品")
                }
            }
        } else {
            tv_goods_type.setText("普通商品")
        }
        // The label is shown when is_promote is "1" or icon is non-empty, and hidden only when
        // both fail. As a result, the ordinary-goods text set in the empty-icon branch is never
        // visible.
        if (data!!.info.is_promote == "1") {
            tv_goods_type.visibility = View.VISIBLE
        } else {
            if (TextUtils.isEmpty(data!!.info.icon)) {
                tv_goods_type.visibility = View.GONE
            } else {
                tv_goods_type.visibility = View.VISIBLE
            }
        }

        // Prices, earnings and profit rate are filled in only after the user-info request
        // succeeds; until then these views keep their layout text.
        getUserInfo(tv_member_price,tv_original_price,tv_zuan,tv_lv)
        // The count starts at one mid_sized_package, the same floor that the minus button keeps.
        number_pay = data!!.mid_sized_package.toLong()
        tv_number_pay.setText(number_pay.toString())
        // Example with mid_sized_package 10: presses starting from 30 give 20, then 10, and then
        // the count stays at 10.
        btn_reduce.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Steps down by mid_sized_package, and only while the count is above one package.
                if (number_pay > data!!.mid_sized_package.toLong()) {
                    number_pay -= data!!.mid_sized_package.toLong()
                }
                tv_number_pay.setText(number_pay.toString())
            }

        })
        // Each time the count box gains focus, a keyboard listener is registered, and its hide
        // callback normalises whatever was typed.
        tv_number_pay.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    onKeyBoardListener()
                }
            }

        }
        // The sold-out image shows when stock is zero or below one goods_zbz package. For example,
        // stock 8 with goods_zbz 10 shows it, and stock 10 hides it.
        if (data!!.info.goods_number > 0) {
            if (data!!.info.goods_number >= data!!.info.goods_zbz) {
                ivNoGoods.visibility = View.GONE
            } else {
                ivNoGoods.visibility = View.VISIBLE
            }
        } else {
            ivNoGoods.visibility = View.VISIBLE
        }

        // Example with stock 25, goods_zbz 10 and a count of 10: one press gives 20, while the
        // next press would need 30, so it shows the shortage toast and leaves 20.
        btn_plus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Stock is compared with the count after the step would be added, and each press
                // adds one goods_zbz package.
                if (data!!.info.goods_number >= number_pay + data!!.info.goods_zbz) {
                    number_pay += data!!.info.goods_zbz
                } else {
                    showToast("库存不足")
                }
                tv_number_pay.setText(number_pay.toString())
            }


        })
        // The cache file name is built from goods_name and goods_id, so later taps on the same
        // product look for the same local PDF.
        tv_certificate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onCertificate(
                    data?.info?.gsp_img!!,
                    data?.info?.goods_name + "_" + data?.info?.goods_id + ".pdf"
                )
            }
        })

        // The stock count appears both here and in tv_kucun below, formatted the same way by
        // NumberUtils.
        tv_goods_number.setText("库存:" + NumberUtils.formatNumber(data!!.info.goods_number.toString()))
        tv_factory_name.setText(data!!.info.goods_sccj)
        tv_pmxh.setText(data!!.info.goods_gg.toString())
        tv_danwei.setText("单    位：" + data!!.info.goods_dw)
        tv_gg.setText("件装量：" + data!!.info.goods_jzl)
        // The expiry text is the same in both branches. When TimeUtil.judgeTimeNow returns true,
        // it is drawn in the hint colour through SpanUtils instead of as plain text.
        if (!TimeUtil.judgeTimeNow(data!!.info.goods_yxq)) {
            tv_jzl.setText("有效期：" + TimeUtil.getDateNohh(data!!.info.goods_yxq))
        } else {
            SpanUtils.with(tv_jzl).
                append("有效期："+TimeUtil.getDateNohh(data!!.info.goods_yxq)).
                setForegroundColor(tv_jzl.getResources().getColor(R.color.hint)).
            create();
        }
        tv_yxq.setText("批准文号：" + data!!.info.goods_pzwh)
        tv_pzwh.setText("中包装：" + data!!.info.goods_zbz.toString())
        // The insurance rows are hidden when their field is empty, so no label appears without a
        // value.
        if (TextUtils.isEmpty(data!!.info.is_yb)) {
            tv_yb_type.visibility = View.GONE
        } else {
            tv_yb_type.visibility = View.VISIBLE
            tv_yb_type.setText("医保类型：" + data!!.info.is_yb)
        }
        if (TextUtils.isEmpty(data!!.info.is_yb_qy)) {
            tv_yb.visibility = View.GONE
        } else {
            tv_yb.visibility = View.VISIBLE
            tv_yb.setText("医保范围：" + data!!.info.is_yb_qy)
        }
        tv_kucun.setText("库存:" + NumberUtils.formatNumber(data!!.info.goods_number.toString()))
        // Switches to the second tab, which the pager maps to the mImg page built above.
        tv_kefu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var tab = findViewById<TabLayout>(R.id.tl_navigation).getTabAt(1)
                tab!!.select()
            }
        })

        // Each instruction image fills the width and keeps its aspect ratio. The index i passed on
        // tap lets PhotoViewActivity open at that image within the same product.
        for ((i,img) in data!!.info.goods_desc.withIndex()){
            var image = ImageView(mContext)
            var iamgeParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            image.layoutParams = iamgeParams
            image.scaleType = ImageView.ScaleType.FIT_CENTER
            GlideUtils.getInstance()
                .loadNoImage(
                    image,
                    GlideUtils.replaceUrl(img.img),
                    AppCache.normal, mContext);
            lly_ypsms.addView(image);
            image.setOnClickListener (object:View.OnClickListener{
                override fun onClick(v: View?) {
                    PhotoViewActivity.startTis(this@GoodsDetailActivity,data!!,i)
                }
            })
        }
        // The after-sales images are display-only, with no tap handler. CENTER_INSIDE shrinks
        // large images to fit and never enlarges small ones.
        for (img in data!!.info.goods_guarantee){
            var image = ImageView(mContext)
            var iamgeParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            );
            image.layoutParams = iamgeParams
            image.scaleType = ImageView.ScaleType.CENTER_INSIDE
            GlideUtils.getInstance()
                .loadNoImage(
                    image,
                    GlideUtils.replaceUrl(img.img),
                    AppCache.normal, mContext
                )
            lly_shbz.addView(image);
        }

        //实例化TabLayout的标题，同mViewList的title对应
        mTitleList = mutableListOf()
        mTitleList!!.add(getString(R.string.app_text_goods_detail_info))
        mTitleList!!.add(getString(R.string.app_text_goods_detail_web))
        mTitleList!!.add(getString(R.string.app_text_goods_detail_shbz))
        findViewById<TabLayout>(R.id.tl_navigation).addTab(
            findViewById<TabLayout>(R.id.tl_navigation).newTab().setText(
                mTitleList!![0]
            )
        )
        findViewById<TabLayout>(R.id.tl_navigation).addTab(
            findViewById<TabLayout>(R.id.tl_navigation).newTab().setText(
                mTitleList!![1]
            )
        )
        findViewById<TabLayout>(R.id.tl_navigation).addTab(
            findViewById<TabLayout>(R.id.tl_navigation).newTab().setText(
                mTitleList!![2]
            )
        )

        // Tapping a tab moves the pager to the same index; the link back from the pager comes from
        // setupWithViewPager below.
        findViewById<TabLayout>(R.id.tl_navigation).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                val tabPosition = findViewById<TabLayout>(R.id.tl_navigation).selectedTabPosition
                findViewById<ViewPager>(R.id.view_pager).currentItem = tabPosition

            }

        })

        val mPagerAdapter = ThePagerAdapter(mViewList, mTitleList!!)
        findViewById<ViewPager>(R.id.view_pager).adapter = mPagerAdapter
        // Called after the adapter is attached, so the tab bar is linked to a pager that already
        // holds its three pages.
        findViewById<TabLayout>(R.id.tl_navigation).setupWithViewPager(findViewById<ViewPager>(R.id.view_pager))
    }

    /**
     * Shared between downFile and its listener callbacks, which dismiss it on success or failure.
     */
    var progressDialog: ProgressDialog? = null
    fun onCertificate(downloadUrl: String, fileName: String) {
        // An empty URL means no report is available, so the user is told to contact support and no
        // download starts.
        if (TextUtils.isEmpty(downloadUrl)) {
            showToast("药检报告未上传，请联系客服详询！")
            return
        }
        // getExternalFilesDir returns null when shared storage is unavailable; the method stops
        // here before building any path.
        if (getExternalFilesDir(null) == null) {
            showToast("请打开存储读写权限")
            return
        }

        val path =
            getExternalFilesDir(null)!!.path.toString() + File.separator + "certificate"
        val file = File(path)
        // mkdir creates only the last folder, which is enough because getExternalFilesDir has
        // already created its parent.
        if (!file.exists()) {
            file.mkdir()
        }
        val outputFile = path + File.separator + fileName
        // An existing file at this path is opened in the PDF viewer without a new download.
        if (File(outputFile).exists()) {
            val intent = Intent(this, InvoicePdfActivity::class.java)
            intent.putExtra("path", outputFile)
            intent.putExtra("title", "药检报告")
            startActivity(intent)
        } else {
            downFile(downloadUrl, fileName, path)
        }
    }

    private fun downFile(url: String, fileName: String, path: String) {
        // A new dialog is created for each download and stored in the field, so the listener
        // callbacks can update and close it.
        progressDialog = ProgressDialog(this)
        progressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)//代表是一个精确的进度
        progressDialog!!.setTitle("正在下载")
        progressDialog!!.setMessage("请稍后...")
        progressDialog!!.setProgress(0)
        // The bar runs from 0 to 100, and onDownloading writes its progress value straight into
        // it.
        progressDialog!!.max = 100
        progressDialog!!.show()
        // The dialog is not cancelable, so it stays up until a success or failure callback closes
        // it.
        progressDialog!!.setCancelable(false)
        DownloadUtil.getInst().initOkhttp()
            .download(url, path!!, fileName, object : DownloadUtil.OnDownloadListener {
                /**
                 * 下载成功
                 */
                override fun onDownloadSuccess(file: File?) {
                    if (progressDialog != null) {
                        if (progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    }
                    // The viewer opens only when the returned file has a non-empty path; otherwise
                    // the dialog just closes.
                    if (file != null && !TextUtils.isEmpty(file.path)) {
                        val intent = Intent(
                            this@GoodsDetailActivity,
                            InvoicePdfActivity::class.java
                        )
                        intent.putExtra("path", file.path)
                        intent.putExtra("title", "药检报告")
                        startActivity(intent)
                    }

                }

                /**
                 * @param progress
                 * 下载进度
                 */
                override fun onDownloading(progress: Int) {
                    // Uses !! because the dialog was created and shown before the download began.
                    progressDialog!!.setProgress(progress)
                }

                /**
                 * 下载异常信息
                 */
                override fun onDownloadFailed(e: java.lang.Exception?) {
                    // A failed download closes the dialog and shows a short message; no file is
                    // opened.
                    if (progressDialog != null) {
                        if (progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    }
                    ToastUtils.showShort("药检报告下载失败，请稍后重试")
                }
            })

    }

    private fun onKeyBoardListener() {
        // Registers the listener for this activity; only the hide event does any work.
        SoftKeyBoardListener.setListener(this,
            object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {
                }

                override fun keyBoardHide(height: Int) {
                    // Typed text is snapped to package multiples and checked against stock.
                    // Example with goods_zbz 5 and stock 40: 12 gives remainder 2 and quotient 2,
                    // so it becomes 3 × 5 = 15. A typed 10 stays 10, 0 becomes 5, and 45 exceeds
                    // stock, so it resets to 5.
                    if (!TextUtils.isEmpty(tv_number_pay.text)) {
                        //购买数量
                        if (data != null) {
                            var zbz = data!!.info.goods_zbz;
                            // The clamp to 1 only guards the division and remainder below; the
                            // later steps still use the raw goods_zbz.
                            if (zbz <= 0) {
                                zbz = 1;
                            }
                            // This local variable shadows the field number_pay; the field is only
                            // brought in line by the read-back at the end of the callback.
                            var number_pay = tv_number_pay.text.toString().toLong()
                            // yu and chu come from the typed value before the zero check, so a
                            // typed 0 gives remainder 0 and the reset value is not rounded again.
                            var yu = number_pay % zbz.toLong()
                            var chu = number_pay / zbz.toLong()
                            var zhengshu = chu + 1
                            if (number_pay <= 0) {
                                number_pay = data!!.info.goods_zbz.toLong()
                                tv_number_pay.setText(data!!.info.goods_zbz.toString())
                            }
                            if (yu > 0) {
                                number_pay = zhengshu * data!!.info.goods_zbz
                                tv_number_pay.setText(number_pay.toString())
                            }
                            // When stock is below one package, any count triggers the shortage
                            // toast and falls back to one goods_zbz package.
                            if (data!!.info.goods_number < data!!.info.goods_zbz
                            ) {
                                ToastUtils.showShort("库存不足!")
                                number_pay = data!!.info.goods_zbz.toLong()
                                tv_number_pay.setText(data!!.info.goods_zbz.toString())
                            } else {
                                if (data!!.info.goods_number < number_pay) {
                                    ToastUtils.showShort("库存不足!")
                                    number_pay = data!!.info.goods_zbz.toLong()
                                    tv_number_pay.setText(data!!.info.goods_zbz.toString())

                                }
                            }
                            // Rewrites the box with the final count only when the text differs,
                            // so a value just reset above is kept.
                            if (!TextUtils.equals(
                                    number_pay.toString(),
                                    tv_number_pay.text
                                )
                            ) {
                                tv_number_pay.setText(number_pay.toString())
                            }
                        }
                    } else {
                        //购买数量
                        tv_number_pay.setText(data!!.info.goods_zbz.toString())
                    }

                    // Copies the box's final text into the field, so the plus button and
                    // add-to-cart use the normalised count, then puts the cursor at the end.
                    if (!TextUtils.isEmpty(tv_number_pay.text)) {
                        //购买数量
                        number_pay = tv_number_pay.text.toString().toLong()
                        tv_number_pay.setSelection(tv_number_pay.text!!.length)
                    }


                }

            })

    }

    /**
     * 获取个人信息
     */
    private fun getUserInfo(tvMoney:TextView,tvMoneyOld:TextView,tvZuan:TextView,tvLv:TextView) {
        // A fresh model is made for each call; when getUserInfo() returns true, the method stops
        // without registering a callback.
        val model = UserInfoModel()
        if (model.getUserInfo()) {
            return
        }
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                val bean_data = bean!!.data
                val gson = GsonUtil.getInstance()
                val data = gson.fromJson(bean_data, User::class.java)
                // Any non-null parsed User unlocks the price rows. None of the User's own fields
                // are read, because all four values come from the product.
                if (data != null) {
                    //会员价
                    tvMoney.text = "¥ "+this@GoodsDetailActivity.data!!.info.shop_price
                    tvMoneyOld.text="零售价:¥"+this@GoodsDetailActivity.data!!.info.market_price
                    tvZuan.text="赚:¥"+this@GoodsDetailActivity.data!!.info.earn
                    tvLv.text="利润率:"+this@GoodsDetailActivity.data!!.info.profit
                }
            }

            // A failure leaves the price views unchanged.
            override fun onFailed(bean: ResponseBean) {}
        })
    }
    fun initBanner(banners: List<GoodsImg>, cb_banner: Banner2, time: Int, activity: BasicActivity) {
        // time is given in seconds and becomes milliseconds: 5 gives 5000, and 0 or a negative
        // value falls back to 3000.
        var time = time * 1000
        if (time <= 0) {
            time = 3000
        }
        // The URL list feeds the full-screen viewer on tap. The banner itself is given the
        // GoodsImg objects and draws them through BannerGoodsImageLoader.
        var imgs = arrayListOf<String>()
        for (i in banners.indices) {
            imgs.add(banners[i].img_url)

        }
        cb_banner.setScaleType(3);
        cb_banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        cb_banner.setImages(banners)
        cb_banner.setImageLoader(
            BannerGoodsImageLoader()
        )
        cb_banner.setBannerAnimation(Transformer.Default)
        cb_banner.isAutoPlay(true)
        cb_banner.setOffscreenPageLimit(1)
        cb_banner.setDelayTime(time)
        cb_banner.setIndicatorGravity(BannerConfig.CENTER)
        //设置监听
        cb_banner.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
                var imagpager = ImagPagerUtil(this@GoodsDetailActivity, imgs, position)
                imagpager.setContentText("")
                imagpager.show()
            }

        })
        //start
        cb_banner.start()
    }

    private fun collection(ids: String, type: Int) {
        val model = ShoppingCarModel()
        // When the model returns true, no request is sent and no loading dialog appears.
        if (model.shoppingCarCollection(ids)) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // type only chooses the UI update: 1 marks the bookmark selected and 2 clears it,
                // while the request itself is built from ids alone.
                if (type == 1) {
                    val collection = findViewById<TextView>(R.id.tv_collection)
                    collection.isSelected = true
                    showToast("收藏成功")
                } else if (type == 2) {
                    val collection = findViewById<TextView>(R.id.tv_collection)
                    collection.isSelected = false
                    showToast("取消收藏成功")
                }
            }

            // On failure, the bookmark state stays as it was.
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * 获取个人信息
     */
    private fun getUserInfoData() {
        // Fetches personal data and, when a phone number is present, opens the dialer with it
        // filled in; ACTION_DIAL does not place the call itself.
        val model = UserInfoModel()
        if (model.getUserPersonal()) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                val bean_data = bean!!.data
                val gson = GsonUtil.getInstance()
                val data = gson.fromJson(bean_data, UserPersonal::class.java)
                if (data != null) {
                    var phone = data.phone
                    if (!TextUtils.isEmpty(phone)) {
                        startActivity(
                            Intent(
                                Intent.ACTION_DIAL,
                                Uri.parse("tel:$phone")
                            )
                        )
                    }
                }
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }


    /**
     * 获取个人信息
     */
    private fun getUserInfo() {
        // The loading dialog covers the request, and the cart helper is called only for a parsed
        // User with review_status "1" and a positive number_pay.
        val model = UserInfoModel()
        if (model.getUserInfo()) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                val bean_data = bean!!.data
                val gson = GsonUtil.getInstance()
                val data = gson.fromJson(bean_data, User::class.java)
                if (data != null) {
                    if (data.review_status == "1") {
                        if (this@GoodsDetailActivity.data != null) {
                            if (number_pay > 0) {
                                BannerUtil.addCar(
                                    this@GoodsDetailActivity,
                                    this@GoodsDetailActivity.data!!.info.goods_id,
                                    number_pay
                                )
                            } else {
                                showToast("请选择购买数量")
                            }
                        }

                    } else {
                        // Any other review status blocks the purchase with a prompt to upload
                        // qualifications.
                        showToast("需要上传审核资质才能购买哦！")
                    }
                }
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }


}
