/*
 * Renders item_qualification_update rows without binding any data. A tap on any row, whatever its
 * position, starts QualificationUploadActivity from the row's own context.
 */
package com.brasato.jinhuiaia.adapter

import android.content.Intent
import android.view.View
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.QualificationUploadActivity
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter

class QualificationUpdateAdapter: BaseMoreDataAdapter<String>(){

    inner class ViewHolder(view: View):BaseHolder<String>(view){

        init{
            view.setOnClickListener {
                view.context.startActivity(Intent(view.context,QualificationUploadActivity::class.java))
            }
        }

    }

    override fun getItemLayoutId(): Int = R.layout.item_qualification_update

    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }


}
