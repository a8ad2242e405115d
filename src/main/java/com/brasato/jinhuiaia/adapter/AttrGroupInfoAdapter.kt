/*
 * Binds attribute rows as a label made of the item's key plus a colon, for example key "Size"
 * giving "Size:", beside its name in a second text view.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.AttrGroupInfo

class AttrGroupInfoAdapter : BaseMoreDataAdapter<AttrGroupInfo>() {
    override fun getItemLayoutId(): Int = R.layout.item_attr_group_info

    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    inner class ViewHolder(view: View) : BaseHolder<AttrGroupInfo>(view) {
        var tvPeople = view.findViewById<AppCompatTextView>(R.id.tvPeople)
        var tvPeopleType = view.findViewById<AppCompatTextView>(R.id.tvPeopleType)

        override fun setData(data: AttrGroupInfo?) {
            super.setData(data)
            // The ?. calls let a null item bind without throwing, and both texts are set on every
            // bind so recycled rows don't keep an old key.
            tvPeople.text = "${data?.key}:"
            tvPeopleType.text = data?.name
        }
    }
}
