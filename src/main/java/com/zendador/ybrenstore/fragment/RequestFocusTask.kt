/*
 * Runnable that moves input focus to the held EditText when run.
 */
package com.zendador.ybrenstore.fragment

import android.widget.EditText

internal class RequestFocusTask(val text: EditText) : Runnable {

    override fun run() {
        text.requestFocus()
    }
}
