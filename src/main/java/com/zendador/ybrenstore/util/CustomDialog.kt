package com.zendador.ybrenstore.util

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.enumBase.EnumDialog

/**
 * The app's one dialog: `progress` shows a spinner; the button kinds show an optional title, a
 * message and one (`btn_text1`) or two buttons; the repeat-booking and after-sale prompts, whose
 * callers set no message, carry their words in their own layouts. The negative button sits on the
 * left and the positive one on the right, so the left/right setters are the same buttons.
 */
class CustomDialog private constructor(context: Context, val type: EnumDialog) :
    Dialog(context, R.style.AlertDialog) {

    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var positiveBtn: TextView? = null
    private var negativeBtn: TextView? = null

    companion object {
        @JvmStatic
        fun create(context: Context, type: EnumDialog, cancelable: Boolean): CustomDialog {
            val dialog = CustomDialog(context, type)
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(cancelable)
            return dialog
        }

        @JvmStatic
        fun newInstance(context: Context, type: EnumDialog, cancelable: Boolean): CustomDialog =
            create(context, type, cancelable)
    }

    init {
        when (type) {
            EnumDialog.progress -> setContentView(R.layout.custom_dialog_progress)
            EnumDialog.btn_text1 -> setContentView(R.layout.custom_dialog_btn_text1)
            EnumDialog.btn_arrange_repeat -> setContentView(R.layout.custom_dialog_arrange_repeat)
            EnumDialog.btn_served_process -> setContentView(R.layout.custom_dialog_served_process)
            else -> setContentView(R.layout.custom_dialog_btn_text2)
        }
        titleView = findViewById(R.id.title)
        messageView = findViewById(R.id.message)
        positiveBtn = findViewById(R.id.btn_positive)
        negativeBtn = findViewById(R.id.btn_negative)
        // Until a caller sets its own listener, either button just closes the dialog.
        positiveBtn?.setOnClickListener { dismiss() }
        negativeBtn?.setOnClickListener { dismiss() }
    }

    override fun setTitle(title: CharSequence?) {
        titleView?.text = title
        titleView?.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setMessage(message: CharSequence?): CustomDialog {
        messageView?.text = message
        return this
    }

    fun setContent(message: CharSequence?): CustomDialog = setMessage(message)

    fun setMessageGravity(gravity: Int): CustomDialog {
        messageView?.gravity = gravity
        return this
    }

    fun setMessageListener(listener: View.OnClickListener?): CustomDialog {
        messageView?.setOnClickListener(listener)
        return this
    }

    fun setPositiveText(text: CharSequence?): CustomDialog {
        positiveBtn?.text = text
        return this
    }

    fun setNegativeText(text: CharSequence?): CustomDialog {
        negativeBtn?.text = text
        return this
    }

    fun setPositiveListener(listener: View.OnClickListener?): CustomDialog {
        positiveBtn?.setOnClickListener(listener)
        return this
    }

    fun setNegativeListener(listener: View.OnClickListener?): CustomDialog {
        negativeBtn?.setOnClickListener(listener)
        return this
    }

    fun setLeftText(text: CharSequence?): CustomDialog = setNegativeText(text)

    fun setRightText(text: CharSequence?): CustomDialog = setPositiveText(text)

    fun setLeftClickListener(listener: View.OnClickListener?): CustomDialog = setNegativeListener(listener)

    fun setRightClickListener(listener: View.OnClickListener?): CustomDialog = setPositiveListener(listener)

    fun showDialog() {
        show()
    }

    fun dismissDialog() {
        dismiss()
    }
}
