/*
 * Flips the more view's selected state on each click; selected passes -1 to lift the item cap and
 * switches the label, unselected caps the list at 4 items.
 */
package com.zendador.ybrenstore.adapter

internal class ExpandToggleAction(private val holder: SvipCardAdapter.MoreRecycleHolder) : () -> Unit {
    override fun invoke() {

        holder.more?.isSelected = holder.more?.isSelected?.not() ?: false

        if (holder.more?.isSelected!!) {
            holder.more?.text = "收起收益"
            holder.adapter!!.setMaxItemsAndRefresh(-1)
        } else {
            holder.adapter?.setMaxItemsAndRefresh(4)
            holder.more?.text = "查看更多"

        }

    }
}
