/*
 * Inflates item_phone rows for a list of strings. Its holder adds no binding or click handling of
 * its own, so each row shows the layout as inflated.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter

class PhoneAdapter : BaseMoreDataAdapter<String>(){


    override fun getItemLayoutId(): Int {
        return R.layout.item_phone
    }

     override fun getHolder(itemView: View?): BaseHolder<*>{
        return ViewHolder(itemView!!)
    }



   private inner class ViewHolder(view: View) : BaseHolder<String>(view) {



    }
}
