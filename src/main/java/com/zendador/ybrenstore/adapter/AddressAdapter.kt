/*
 * Shows a list of saved addresses, one row each, with the full address, phone number, name and a
 * marker for the default address. Rows are recycled: a holder of the row's views is kept in the
 * view's tag. The adapter never changes the list itself. Delete and edit taps become Handler
 * messages carrying the row position. Delete waits for a confirmation dialog, while edit is sent
 * at once.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.TextView

import com.zendador.base.util.setThrottledClickAction
import com.zendador.ybrenstore.DataModule.Data.YBRAddressData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.util.CustomDialog

/**
 * The list is kept as passed in, and the positions sent to the handler index into it, so the data
 * shown must stay in step with whatever list the handler changes.
 */
class AddressAdapter(private val addresses: List<YBRAddressData>, val context: Context, var handler: Handler) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return addresses.size
    }

    override fun getItem(position: Int): Any {
        return addresses[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A view is inflated only when no recycled view is given. Every field is set again on each
     * call, so a reused row never keeps values from the address it showed before.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var ViewHolder : AddressViewHolder
        var convertView : View? = convertView
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.address_list_item, null)
            ViewHolder = AddressViewHolder(convertView)
            convertView.tag = ViewHolder
        } else {
            ViewHolder = convertView.tag as AddressViewHolder
        }

        val addressData = addresses[position]
        // The four parts are joined with no separator: province, then city, district and street
        // address.
        ViewHolder.addressText.text = "" + addressData.getmProvince() + addressData.getmCity() + addressData.getmDistrict() + addressData.getmAddress()
        ViewHolder.photoText.text = "" + addressData.getmCellphone()
        ViewHolder.nameText.text = "" + addressData.getmName()
        // Only the exact string "1" shows the marker. Any other value, including null, uses GONE,
        // so the marker takes no layout space.
        ViewHolder.defaultView.visibility = if (addressData.mIsDefault=="1") View.VISIBLE else View.GONE

        // The listener is replaced on every bind, so it captures the position of the current bind
        // rather than that of the row first shown in this view.
        ViewHolder.deleteButton.setThrottledClickAction {
            val dialog = CustomDialog.create(context, EnumDialog.btn_text2sub, false)
            dialog.setMessage("是否确认删除该地址")
            dialog.setNegativeText("我再想想")
            dialog.setPositiveText("确认删除")
            // Cancelling only closes the dialog, and no message is sent.
            dialog.setNegativeListener{
                dialog.dismiss()
            }

            dialog.setPositiveListener {
                dialog.dismiss()

                // 126: 按位置删除
                val msg = handler.obtainMessage(126, position, position)
                // The position goes in both arg1 and arg2, so the receiver may read either.
                handler.sendMessage(msg)
            }
            dialog.show()
        }
        // Editing has no confirmation step.
        ViewHolder.updateButton.setThrottledClickAction {
            // 127: 按位置修改
            val msg = handler.obtainMessage(127, position, position)
            handler.sendMessage(msg)
        }
        return convertView
    }

    //界面中每一个item的对象
    class AddressViewHolder(convertView: View) {
        var addressText : TextView = convertView.findViewById(R.id.address) as TextView
        var photoText : TextView = convertView.findViewById(R.id.photo) as TextView
        var nameText : TextView = convertView.findViewById(R.id.name) as TextView
        var deleteButton : Button = convertView.findViewById(R.id.delete) as Button
        var updateButton : Button = convertView.findViewById(R.id.update) as Button
        var defaultView : View = convertView.findViewById(R.id.isDefault) as View
    }
}
