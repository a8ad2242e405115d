/*
 * Shows a text toast with a custom layout, keeping only the latest one alive. Both public entry
 * points go through showToast, which cancels any previous toast held in the shared companion field
 * and builds a fresh one from the inflated layout. It places the toast centred and 300 pixels
 * lower, then sets its window animation by reading the toast's internal fields through reflection,
 * and finally shows it. Empty text is ignored, and any failure is swallowed so that no toast
 * appears.
 */
package com.brasato.jinhuiaia.view

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.brasato.jinhuiaia.R

import java.lang.reflect.Field

/**
 * @Description: Toast消息显示
 */
class Toast2(context: Context) : Toast(context) {
    companion object {
        /**
         * Shared by every call; it holds the most recent toast so that the next call can cancel
         * it.
         */
        private var mToast:Toast? = null
        fun makeText(context: Context,  text:CharSequence){
            showToast(context,text,false)
        }

        fun makeLongText(context: Context,text: CharSequence){
            showToast(context,text,true)
        }
        private fun showToast(context: Context,text: CharSequence,isLong:Boolean){
            if(TextUtils.isEmpty(text)){
                return
            }
            try {
                if(mToast == null){
                    mToast = Toast(context)
                }else{
                    // Cancelling hides the old message at once instead of letting the new one
                    // queue behind it.
                    mToast!!.cancel()
                    mToast = Toast(context)
                }
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val widthPix = wm.defaultDisplay.width

                val view = inflater.inflate(R.layout.layout_toast, null)
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val textView = view.findViewById<View>(R.id.tv_toast) as TextView
                textView.layoutParams = params
                textView.text = text

                mToast!!.view = view

                // The y offset of 300 pushes the toast downward from the centre of the screen.
                mToast!!.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER, 0, 300)

                if (isLong) {
                    mToast!!.duration = Toast.LENGTH_LONG
                } else {
                    mToast!!.duration = Toast.LENGTH_SHORT
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mToast!!.view!!.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                }
                // This inner try keeps a reflection failure from stopping the toast; it is then
                // shown with the default animation.
                try {
                    // 反射改变动画类型
                    val mTN = getField(mToast!!, "mTN")

                    if (mTN != null) {
                        // The style is written into this same LayoutParams instance, so the
                        // following show() uses the AnimTop animation.
                        val mParams = getField(mTN, "mParams")
                        if (mParams != null && mParams is WindowManager.LayoutParams) {
                            val params = mParams
                            params.windowAnimations = R.style.AnimTop
                        }
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
                mToast!!.show()
            }catch (e:Exception){
            }
        }


        /**
         * Looks only at fields declared on the object's own runtime class, not inherited ones, and
         * makes the field accessible before reading its value.
         */
        private fun getField(`object`: Any, fieldName: String): Any? {
            var field: Field?
            field = `object`.javaClass.getDeclaredField(fieldName)
            if (field != null) {
                field.isAccessible = true
                return  field.get(`object`)
            }
            return null
        }
    }
}
