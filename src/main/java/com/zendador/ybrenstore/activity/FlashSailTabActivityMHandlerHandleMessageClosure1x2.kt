/*
 * Click listener that dismisses the CustomDialog it was given, whatever view was clicked.
 */
package com.zendador.ybrenstore.activity

import android.view.View

import com.zendador.ybrenstore.util.CustomDialog

class FlashSailTabActivityMHandlerHandleMessageClosure1x2(private val dialog: CustomDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
