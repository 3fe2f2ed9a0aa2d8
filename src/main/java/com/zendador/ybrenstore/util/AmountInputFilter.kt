/*
 * Attaches a DecimalTextWatcher so the field accepts amounts with at most two decimals.
 */
package com.zendador.ybrenstore.util

import android.widget.EditText

/**
 * 通用：保留两位小数
 */
object AmountInputFilter {

    fun attach(editText: EditText) {
        editText.addTextChangedListener(DecimalTextWatcher(editText))
    }
}
