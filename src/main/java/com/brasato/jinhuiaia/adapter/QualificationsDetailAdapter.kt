/*
 * Renders item_qualifications_detail rows without binding data. A tap on any row opens
 * QualificationUpdateActivity, whose list uses QualificationUpdateAdapter and leads on to the
 * upload screen.
 */
package com.brasato.jinhuiaia.adapter

import android.content.Intent
import android.view.View
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.QualificationUpdateActivity
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter

class QualificationsDetailAdapter: BaseMoreDataAdapter<String>(){

    inner class ViewHolder(view: View): BaseHolder<String>(view){

        init {
            view.setOnClickListener {
                view.context.startActivity(Intent(view.context,QualificationUpdateActivity::class.java))
            }
        }
    }


    override fun getItemLayoutId(): Int = R.layout.item_qualifications_detail

    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }
}
