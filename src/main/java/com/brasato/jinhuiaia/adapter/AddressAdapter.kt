/*
 * Shows address entries as list rows with the consignee, a phone number whose middle digits are
 * masked when it has 11 characters, the joined province-to-street address and a set-default
 * toggle. Each ViewHolder reads isChoose and onItemClickForAddressListener only in its init block,
 * so setChoose and setOnItemClickListener must be called before getHolder builds rows. Holders
 * made earlier keep their old background and get no click handlers. Row, set-default, delete and
 * edit taps each pass the holder's layoutPosition to the matching listener method.
 */
package com.brasato.jinhuiaia.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.AddressBean
import com.brasato.jinhuiaia.interfaces.OnItemClickForAddressListener

class AddressAdapter : BaseMoreDataAdapter<AddressBean>() {
    var onItemClickForAddressListener: OnItemClickForAddressListener? = null
    /**
     * Chooses the pressed-state selector background over the plain color, and is read only when a
     * holder is constructed.
     */
    private var isChoose = false

    override fun getItemLayoutId(): Int {
        return R.layout.layout_address_item
    }

    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    fun setChoose(isChoose: Boolean) {
        this.isChoose = isChoose
    }

    inner class ViewHolder(view: View) : BaseHolder<AddressBean>(view) {
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val tv_phone: TextView = view.findViewById(R.id.tv_phone)
        val tv_address: TextView = view.findViewById(R.id.tv_address)
        val tv_delete: TextView = view.findViewById(R.id.tv_delete)
        val tv_edit: TextView = view.findViewById(R.id.tv_edit)
        val tv_set_default: TextView = view.findViewById(R.id.tv_set_default)
        override fun setData(data: AddressBean) {
            val cnt = data.is_click
            if (!TextUtils.isEmpty(cnt)) {
                // Only an is_click of exactly "1" marks the default toggle selected; any other
                // value, whether empty or null, leaves it unselected.
                tv_set_default.isSelected = cnt == "1"
            } else {
                tv_set_default.isSelected = false
            }
            tv_name.text = data.consignee
            val phone: String? = data.mobile
            // Null or empty numbers short-circuit before the length check and are shown as they
            // are, as are numbers that are not 11 long; an 11-character value such as 13812345678
            // becomes 138****5678.
            if (TextUtils.isEmpty(phone) || phone?.length!! != 11) {
                tv_phone.text = phone
            } else {
                // Mask the middle four digits of an 11-digit mobile number
                tv_phone.text =
                    phone!!.substring(0, 3) + "****" + phone.substring(7, 11)
            }
            tv_address.text =
                data.province + data.city + data.district + data.address
        }

        init {
            if (isChoose) {
                view.setBackgroundResource(R.drawable.selector_item_pressed)
            } else {
                view.setBackgroundResource(R.color.app_color0)
            }
            // If no listener is set at this point, none of the four views gets a handler, even if
            // a listener is set later.
            if (onItemClickForAddressListener != null) {
                view.setOnClickListener { v ->
                    val pos = layoutPosition
                    onItemClickForAddressListener!!.onItemClick(view, pos)
                }
                tv_set_default.setOnClickListener { v ->
                    val pos = layoutPosition
                    onItemClickForAddressListener!!.setDefault(tv_set_default, pos)
                }
                tv_delete.setOnClickListener { v ->
                    val pos = layoutPosition
                    onItemClickForAddressListener!!.delete(tv_delete, pos)
                }
                tv_edit.setOnClickListener { v ->
                    val pos = layoutPosition
                    onItemClickForAddressListener!!.edit(tv_edit, pos)
                }
            }
        }
    }

    fun setOnItemClickListener(listener: OnItemClickForAddressListener) {
        onItemClickForAddressListener = listener
    }
}
