/*
 * Callback of the option grids: onItemSelected gets the process item whose option was picked,
 * onOptionSelected the measurement whose value was picked. Both do nothing unless overridden.
 */
package com.zendador.ybrenstore.adapter

import com.zendador.ybrenstore.DataModule.Data.YBRMeasureOptionData

abstract class ProcessItemCallback {
    open fun onItemSelected(obj: Any) {}

    open fun onOptionSelected(measureData: YBRMeasureOptionData) {}
}
