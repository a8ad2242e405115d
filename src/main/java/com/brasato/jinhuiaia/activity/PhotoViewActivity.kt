/*
 * Shows a goods item's images in a swipeable pager, opening at a chosen position. startTis packs a
 * GoodsDetail as a Serializable extra along with the start index. init reads both back, feeds
 * detailData.img_info to a PhotoViewAdapter and jumps to the index. The back icon only closes the
 * activity.
 */
package com.brasato.jinhuiaia.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.PhotoViewAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.entity.GoodsDetail
import com.brasato.jinhuiaia.httpService.UMengCache
import com.umeng.analytics.MobclickAgent

/*** 商品图片浏览 ***/
class PhotoViewActivity : BaseActivity() {

    override fun getLayoutId(): Int { return R.layout.activity_photo_view }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.photoViewActivity)
        StatService.onPageStart(this, UMengCache.photoViewActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.photoViewActivity)
        StatService.onPageEnd(this, UMengCache.photoViewActivity)
    }

    override fun init() {
        super.init()
        // With no "index" extra the pager opens at the first image, position 0.
        val index = this.intent.getIntExtra("index",0)

        // Both the extras bundle and the "goods_detail" entry must be present; a missing bundle
        // throws at the non-null assertion, and a missing entry fails the cast.
        val detailData = this.intent.extras!!.getSerializable("goods_detail") as GoodsDetail
        val viewPager = this.findViewById<ViewPager>(R.id.view_paper)
        val ivBack = this.findViewById<AppCompatImageView>(R.id.iv_back)
        val adapter = PhotoViewAdapter()
        viewPager.adapter = adapter
        adapter.setData(detailData.img_info)
        // This runs after setData so the index refers to the image list just loaded; false jumps
        // straight to it without the scroll animation.
        viewPager.setCurrentItem(index,false)

        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@PhotoViewActivity.finish()
            }
        })
    }

    companion object{
        /**
         * The keys "goods_detail" and "index" must match those read in init.
         */
        fun startTis(activity: BasicActivity,data:GoodsDetail,index:Int ){
            val intent = Intent(activity, PhotoViewActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("goods_detail", data)
            intent.putExtras(bundle)
            intent.putExtra("index",index)
            activity.startActivity(intent)
        }

    }
}
