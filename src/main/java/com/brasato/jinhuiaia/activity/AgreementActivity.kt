/*
 * Shows one Agreement passed in the intent, either as text or, when it has a picture address, as
 * an image. startThis puts the Agreement under "agreement", and init reads it back to fill the
 * header and pick the view. The article title replaces the default title and is the page name used
 * for analytics in onResume and onPause.
 */
package com.brasato.jinhuiaia.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.Agreement
import com.brasato.jinhuiaia.utils.glide.GlideUtils
import com.umeng.analytics.MobclickAgent

import java.io.Serializable

class AgreementActivity : BaseActivity() {
    /**
     * Default analytics page name, overwritten with the article title in init.
     */
    var title = "协议界面"
    override fun init() {
        super.init()
        val agreement =
            intent.getSerializableExtra("agreement") as Agreement
        findViewById<TextView>(R.id.tv_title).text = (agreement.getArticle_title())
        title = agreement.getArticle_title()
        // A blank or whitespace-only picture address shows the text and hides the image; any other
        // value shows only the image, loaded with R.mipmap.ic_default as the placeholder.
        if (TextUtils.isEmpty(agreement.getArticle_pic().trim())) {
            findViewById<TextView>(R.id.tv_content).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_img).visibility = View.GONE
            findViewById<TextView>(R.id.tv_content).text = (agreement.getArticle_text())
        } else {
            findViewById<TextView>(R.id.tv_content).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_img).visibility = View.VISIBLE
            GlideUtils.getInstance().loadImage(
                findViewById<ImageView>(R.id.iv_img),
                GlideUtils.replaceUrl(agreement.getArticle_pic()),
                R.mipmap.ic_default,
                AppCache.normal,
                mContext
            )
        }
    }

    /**
     * Page start here and page end in onPause both use title, so the two calls stay matched.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(title)
        StatService.onPageStart(this, title)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(title)
        StatService.onPageEnd(this, title)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_agreement
    }

    companion object {
        fun startThis(activity: BaseActivity, agreement: Agreement) {
            val intent = Intent(activity, AgreementActivity::class.java)
            intent.putExtra("agreement", agreement as Serializable)
            activity.startActivity(intent)
        }
    }
}
