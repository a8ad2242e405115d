/*
 * Shows a bottom share popup over a dimmed screen and, when a WeChat option is tapped, shares
 * through WeiXinShare according to the mode stored in the object's fields. Callers enter through
 * showPop or showPopGroup, which store the mode and its data before building the popup; the click
 * handlers read those fields later via shareWx. Since the state lives in a singleton, values not
 * set by the current call remain from earlier calls.
 */
package com.brasato.jinhuiaia.utils.share

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.application.TheApplication
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.SystemUtil

object ShareUtil {

    /**
     * Replaced by each showSharePop call; the close button and the group path dismiss whichever
     * popup was shown last.
     */
    private var popupWindow: PopupWindow? = null
    private var type: String = ""
    private var name: String = ""
    /**
     * Set only by showPopGroup; shareWx dereferences it with !! in group mode, so that mode needs
     * showPopGroup to have run first.
     */
    private var shareData: ShareData? = null

    val type_friend = "friend"
    val type_group = "group"

    fun showPopGroup(activity: FragmentActivity?, view_P: View,type:String,shareData: ShareData) {
        this.type = type
        this.shareData = shareData

        showSharePop(activity, view_P)
    }

    fun showPop(activity: FragmentActivity?, view_P: View,type:String,name:String){
        this.type = type
        this.name = name

        showSharePop(activity, view_P)
    }

    private fun showSharePop(activity: FragmentActivity?, view_P: View){
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.view_share, null)
        // The screen dims to 0.7 alpha here and the dismiss listener restores it to 1, so any path
        // that dismisses the popup undoes the dimming.
        SystemUtil.backgroundAlpha(activity as Activity, 0.7f)//设置屏幕透明度
        popupWindow = PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        popupWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popupWindow!!.setBackgroundDrawable(ColorDrawable(0x00000000))
        popupWindow!!.isFocusable = true
        popupWindow!!.isOutsideTouchable = true
        popupWindow!!.animationStyle = R.style.animation
        popupWindow!!.showAtLocation(view_P, Gravity.BOTTOM, 0, 0)
        popupWindow!!.setOnDismissListener { SystemUtil.backgroundAlpha(activity as Activity, 1f) }

        val tv_name = view.findViewById<TextView>(R.id.tv_name)//名称
        val iv_close = view.findViewById<ImageView>(R.id.iv_close)//关闭
        val lly_shar_friend_circle = view.findViewById<LinearLayout>(R.id.lly_wx_friend_circle)//微信朋友圈
        val lly_shar_friend = view.findViewById<LinearLayout>(R.id.lly_wx_friend)//微信朋友
        // The name is filled in only in friend mode; in group mode the layout's own text stays.
        if (type == type_friend){
            tv_name.text = name
        }
        lly_shar_friend_circle.setOnClickListener { shareWx(false) }
        lly_shar_friend.setOnClickListener { shareWx(true) }
        iv_close.setOnClickListener { popupWindow!!.dismiss() }
    }

    /**
     * Any type other than the two constants makes the tap do nothing.
     */
    internal fun shareWx(isFriend: Boolean) {
        if (type == type_friend){
            getRegisterShare(isFriend)

        }else if (type == type_group){
            popupWindow!!.dismiss()

            val weiXinShare = WeiXinShare(TheApplication.instance())

            val title = shareData!!.title
            val content = shareData!!.content
            val url = shareData!!.url
            // Group shares take cover2 from the stored data, whereas shareData takes cover from
            // the parsed JSON.
            val cover = shareData!!.cover2

            weiXinShare.initWeiXinShare(title, content, url,cover , isFriend)
        }

    }

    /**
     * Parses JSON text into ShareData with Gson and always uses the app icon resource as the
     * cover, ignoring any cover in the JSON.
     */
    private fun shareRegisterData(isFriend: Boolean,data:String){
        val weiXinShare = WeiXinShare(TheApplication.instance())

        val shareData = GsonUtil.getInstance().fromJson<ShareData>(data, ShareData::class.java)
        val title = shareData.title
        val content = shareData.content
        val url = shareData.url
        val cover = R.mipmap.ic_app

        weiXinShare.initWeiXinShare(title, content, url, cover, isFriend)
    }

    private fun shareData(isFriend: Boolean,data:String){

        val weiXinShare = WeiXinShare(TheApplication.instance())

        val shareData = GsonUtil.getInstance().fromJson<ShareData>(data, ShareData::class.java)
        val title = shareData.title
        val content = shareData.content
        val cover = shareData.cover
        val url = shareData.url

        weiXinShare.initWeiXinShare(title, content, url, cover, isFriend)
    }

    private fun getRegisterShare(isFriend: Boolean){

    }
}
