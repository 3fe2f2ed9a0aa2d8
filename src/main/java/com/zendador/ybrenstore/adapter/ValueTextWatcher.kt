/*
 * Copies an edit field's text into the process item's value name each time an edit finishes. Only
 * afterTextChanged acts, and an empty field stores an empty string.
 */
package com.zendador.ybrenstore.adapter

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.zendador.ybrenstore.DataModule.Data.YBRProcessItemData

class ValueTextWatcher(private val data: YBRProcessItemData) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(editable: Editable) {
        if (TextUtils.isEmpty(editable.toString())) {
            data.setmValueName("")
        } else {
            data.setmValueName(editable.toString())
        }
    }
}
