/*
 * Builds a cancelable alert dialog with a fixed window width and an optional title, message, tip
 * image and two buttons. Builder collects settings and an optional data value. createDialog sets
 * either a custom layout or the default one, then shows or hides each view according to those
 * settings. Each button is shown only when its consumer is set, and clicking it dismisses the
 * dialog before passing the data to that consumer.
 */
package com.zendador.base.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.util.Consumer
import com.zendador.base.R
import com.zendador.base.util.onClick
import com.zendador.base.util.SizeUtils
import kotlin.jvm.JvmOverloads

/**
 * 通用弹框
 */
class AlertCommonDialog @JvmOverloads constructor(
    context: Context, themeResId: Int = R.style.AlertDialog
) : Dialog(context, themeResId) {

    /**
     * These are defaults for dialogs made directly; createDialog overrides both with the builder's
     * choices.
     */
    init {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    /**
     * 设置弹框宽度
     */
    private fun applyWindowWidth() {
        // The attributes are assigned back after the width changes so the window applies them;
        // height is left as the theme sets it.
        window?.let { dw ->
            dw.attributes = dw.attributes.apply {
                width = SizeUtils.dimen(R.dimen.dialog_width)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs when the dialog is first created or shown, so the width applies whichever
        // layout createDialog set.
        applyWindowWidth()
    }

    /**
     * T is the type of the data value handed to whichever button's consumer fires; data defaults
     * to null.
     */
    class Builder<T>(
        private val context: Context,
        private val data: T? = null
    ) {
        private var title: CharSequence? = null
        private var message: CharSequence? = null
        private var positiveText: CharSequence? = null
        private var negativeText: CharSequence? = null
        private var isShowTip = false
        private var tipImgResId: Int? = null
        private var positiveConsumer: Consumer<T>? = null
        private var negativeConsumer: Consumer<T>? = null
        /**
         * Zero means the default dialog_common layout is used; any positive id replaces it.
         */
        private var layoutId = 0
        private var canceledOnTouchOutside = true

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder<T> {
            this.canceledOnTouchOutside = canceledOnTouchOutside
            return this
        }

        fun setLayoutId(layoutId: Int): Builder<T> {
            this.layoutId = layoutId
            return this
        }

        fun setMessage(message: CharSequence?): Builder<T> {
            this.message = message
            return this
        }

        fun setNegativeButton(negativeText: String?, negativeConsumer: Consumer<T>?): Builder<T> {
            this.negativeText = negativeText
            this.negativeConsumer = negativeConsumer
            return this
        }

        /**
         * Sets only the callback and keeps any earlier button text, so the button can show with
         * its layout label.
         */
        fun setNegativeConsumer(negativeConsumer: Consumer<T>?): Builder<T> {
            this.negativeConsumer = negativeConsumer
            return this
        }

        fun setPositiveButton(positiveText: String?, positiveConsumer: Consumer<T>?): Builder<T> {
            this.positiveText = positiveText
            this.positiveConsumer = positiveConsumer
            return this
        }

        fun setPositiveConsumer(positiveConsumer: Consumer<T>?): Builder<T> {
            this.positiveConsumer = positiveConsumer
            return this
        }

        fun setShowTip(showTip: Boolean, @DrawableRes tipResId: Int? = null): Builder<T> {
            this.isShowTip = showTip
            this.tipImgResId = tipResId
            return this
        }

        fun setTitle(title: CharSequence?): Builder<T> {
            this.title = title
            return this
        }

        @JvmOverloads
        fun createDialog(cancelable: Boolean = true): AlertCommonDialog {
            val dialog = AlertCommonDialog(context)
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            dialog.setContentView(if (layoutId > 0) layoutId else R.layout.dialog_common)
            // Any layout given to setLayoutId must contain all five ids, since each lookup is
            // forced non-null and throws if the view is missing.
            val tvTitle = dialog.findViewById<TextView>(R.id.tv_title)!!
            val tvMessage = dialog.findViewById<TextView>(R.id.tv_message)!!
            val tvTip = dialog.findViewById<ImageView>(R.id.iv_tip)!!
            val btnNegative = dialog.findViewById<TextView>(R.id.btn_negative)!!
            val btnPositive = dialog.findViewById<TextView>(R.id.btn_positive)!!

            //设置标题
            if (title?.isNotEmpty() == true) {
                tvTitle.text = title
                tvTitle.visibility = View.VISIBLE
            } else {
                tvTitle.visibility = View.GONE
            }

            if (message?.isNotEmpty() == true) {
                tvMessage.text = message
                tvMessage.visibility = View.VISIBLE
            } else {
                tvMessage.visibility = View.GONE
            }

            // 无标题时才显示提示图
            if (title.isNullOrEmpty() && isShowTip) {
                tvTip.visibility = View.VISIBLE
                // Only a positive id replaces the image; with null or zero the layout's own
                // drawable stays.
                if ((tipImgResId ?: 0) > 0) {
                    tvTip.setImageResource(tipImgResId ?: R.drawable.img_status_tip)
                }
            } else {
                tvTip.visibility = View.GONE
            }

            // Visibility follows the consumer, not the text: setting text without a consumer
            // leaves the button hidden.
            if (negativeConsumer != null) {
                btnNegative.onClick {
                    // Dismissing first means the dialog is already closing when the callback runs.
                    dialog?.dismiss()
                    negativeConsumer?.accept(data)
                }
                // Null or empty text keeps the label defined in the layout.
                if (negativeText?.isNotEmpty() == true) {
                    btnNegative.text = negativeText
                }
                btnNegative.visibility = View.VISIBLE
            } else {
                btnNegative.visibility = View.GONE
            }
            // The positive button follows the same rules as the negative one.
            if (positiveConsumer != null) {
                btnPositive.onClick {
                    dialog?.dismiss()
                    positiveConsumer?.accept(data)
                }
                if (positiveText?.isNotEmpty() == true) {
                    btnPositive.text = positiveText
                }
                btnPositive.visibility = View.VISIBLE
            } else {
                btnPositive.visibility = View.GONE
            }
            return dialog
        }
    }
}
