/*
 * Reshapes amount text as it is typed and writes the corrected text back into the same EditText.
 * Each setText fires this watcher again with the new text, which then passes the checks unchanged.
 */
package com.zendador.ybrenstore.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class DecimalTextWatcher(private val editText: EditText) : TextWatcher {

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        var s = s
        // 限制最多两位小数
        if (s.toString().contains(".")) {
            // The digits after the dot number length - 1 - dotIndex. For "12.345" that is 3, so
            // the text is cut at dotIndex + 3, giving "12.34".
            if (s.length - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0, s.toString().indexOf(".") + 2 + 1)
                editText.setText(s)
                editText.setSelection(s.length)
            }
        }

        // 处理第一位是"."的情况
        if (s.toString().startsWith(".")) {
            s = "0$s"
            editText.setText(s)
            editText.setSelection(2)
        }

        // 处理第一位是"0"第二位不是"."的情况
        if (s.toString().startsWith("0") && s.toString().length > 1) {
            // A leading zero may only be followed by a dot: "05" becomes "0", while "0.5" is kept.
            if (s.toString().substring(1, 2) != ".") {
                editText.setText(s.subSequence(0, 1))
                editText.setSelection(1)
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}
