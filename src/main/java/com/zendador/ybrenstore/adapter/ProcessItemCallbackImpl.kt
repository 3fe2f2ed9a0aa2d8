/*
 * Implements the option-selection callback by testing whether the reported object is a
 * YBRProcessItemData.
 */
package com.zendador.ybrenstore.adapter

import com.zendador.ybrenstore.DataModule.Data.YBRProcessItemData

class ProcessItemCallbackImpl : ProcessItemCallback() {
    override fun onItemSelected(obj: Any) {
        if (obj is YBRProcessItemData) {
        }
    }
}
