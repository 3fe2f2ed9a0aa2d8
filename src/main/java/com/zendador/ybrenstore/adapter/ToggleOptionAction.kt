/*
 * Flips the default button's selected state and stores the new state in the adapter's body data as
 * "1" or "0".
 */
package com.zendador.ybrenstore.adapter

class ToggleOptionAction(private val holder: MeasureBodyAdapter.ButtonHolder, private val adapter: MeasureBodyAdapter) : () -> Unit {
    override fun invoke() {
        holder.defaultButton.isSelected = !holder.defaultButton.isSelected
        adapter.bodyData.mDefault = if (holder.defaultButton.isSelected) "1" else "0"
    }
}
