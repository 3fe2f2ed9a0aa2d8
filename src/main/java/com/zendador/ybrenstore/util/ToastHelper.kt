/*
 * Shows short custom toasts by posting Messages to a Handler that builds a fresh toast on the
 * thread that created the singleton. The companion `init` must run before `getInstance` or any
 * show call, since it creates the singleton and the shared toast and records the platform's
 * default vertical offset. Each show method puts the toast type in `msg.what` and the text or
 * image in `obj`; gravity variants also use `arg1`/`arg2`. `handleMessage` cancels the previous
 * toast, inflates the layout for that type, sets gravity and shows the result, so only the latest
 * message stays on screen.
 */
package com.zendador.ybrenstore.util

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig

class ToastHelper private constructor(private val context: Context) {

    private val handler: Handler

    companion object {
        private var toast: Toast? = null
        private var singleton: ToastHelper? = null
        
        /**
         * Read once in `init` from a freshly built Toast, so bottom-centred text toasts keep the
         * platform's standard distance from the screen edge.
         */
        private var yOffset = 0f

        /**
         * Type codes travel in `msg.what`; `showIfEnabled` and `showWithGravity` pass the literal
         * 0, which selects this default type.
         */
        private const val TOAST_TYPE_DEFAULT = 0

        private const val TOAST_TYPE_DEFAULT_ALERT = 2

        private const val TOAST_TYPE_IMAGE = 1
        
        /**
         * Calling this again replaces both the singleton and the shared toast; the new Handler
         * binds to the looper of the calling thread.
         */
        fun init(context: Context) {
            toast = Toast(context)
            singleton = ToastHelper(context)
            yOffset = toast!!.yOffset.toFloat()
        }
        
        fun getInstance(): ToastHelper {
            if (singleton == null) {
                throw IllegalStateException("Toaster has not been inited.")
            }
            return singleton!!
        }

        fun instance(): ToastHelper = getInstance()

        @get:JvmName("instanceValue")
        val instance: ToastHelper
            get() = getInstance()

        fun get(): ToastHelper = getInstance()

        fun getSingleToastInstance(): ToastHelper = getInstance()

        fun getInstanceOrNull(): ToastHelper? = singleton

        val holder: Holder
            get() = Holder
    }

    /**
     * The same singleton under the holder name some callers use.
     */
    object Holder {
        fun getInstance(): ToastHelper = ToastHelper.getInstance()

        fun instance(): ToastHelper = ToastHelper.getInstance()

        fun get(): ToastHelper = ToastHelper.getInstance()

        val ins: ToastHelper?
            get() = singleton
    }

    init {
        val inflater = LayoutInflater.from(context)
        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                // Cancelling first makes a new message replace the toast on screen instead of
                // waiting behind it; this relies on `init` having created a toast.
                toast!!.cancel()
                toast = null
                toast = Toast(this@ToastHelper.context)
                var v: View? = null
                when (msg.what) {
                    // A null text leaves `v` unset for this type.
                    ToastHelper.TOAST_TYPE_DEFAULT -> if (null != msg.obj) {
                        v = inflater.inflate(R.layout.toast_item, null)
                        val itemValue = v!!.findViewById<View>(R.id.itemValue) as TextView
                        itemValue.text = msg.obj as String
                        if (AppConfig.isLocalDebug()) {
                            if (null != msg.obj) {
                                LogUtil.logInfo(msg.obj as String)
                            }
                        }
                        // arg1 == 999 means the gravity is given in arg2
                        if (msg.arg1 == 999) {
                            toast!!.setGravity(msg.arg2, 0, 0)
                        } else {
                            toast!!.setGravity(
                                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                                0,
                                yOffset.toInt()
                            )
                        }
                    }
                    ToastHelper.TOAST_TYPE_IMAGE -> {
                        v = inflater.inflate(R.layout.toast_image, null)
                        val itemFace = v!!.findViewById<View>(R.id.itemImage) as ImageView
                        // `obj` must be a boxed Int resource id here, as `showImage` sends.
                        itemFace.setImageResource(msg.obj as Int)
                        toast!!.setGravity(Gravity.CENTER, 0, 0)
                    }
                    ToastHelper.TOAST_TYPE_DEFAULT_ALERT -> {
                        v = inflater.inflate(R.layout.toast_item_alert, null)
                        val itemValue = v!!.findViewById<View>(R.id.itemValue) as TextView
                        itemValue.text = msg.obj as String
                        if (AppConfig.isLocalDebug()) {
                            if (null != msg.obj) {
                                LogUtil.logInfo(msg.obj as String)
                            }
                        }
                        // The alert type always takes gravity from `arg2` and has no bottom-offset
                        // fallback.
                        toast!!.setGravity(msg.arg2, 0, 0)
                    }
                    else -> {
                    }
                }
                if (v == null) {
                    return
                }
                toast!!.view = v
                toast!!.duration = Toast.LENGTH_SHORT
                toast!!.show()
            }
        }
    }

    fun show(s: String?) {
        // `obtain` ties the message to `handler`, so `sendToTarget` queues it on the handler's
        // thread and this can be called from any thread.
        val msg = Message.obtain(handler, ToastHelper.TOAST_TYPE_DEFAULT, s)
        msg.sendToTarget()
    }

    /**
     * `what` selects the layout; the text variants are type 0 (plain) and type 2 (alert).
     */
    fun showMessage(what: Int, s: String?) {
        val msg = Message.obtain(handler, what, s)
        msg.sendToTarget()
    }

    fun showMessage(s: String?) = show(s)

    fun showImage(what: Int, resId: Int) {
        val msg = Message.obtain(handler, what, resId)
        msg.sendToTarget()
    }

    fun showIfEnabled(isConditionTrue: Boolean, s: String?) {
        if (AppConfig.isLocalDebug()) {
            val msg = Message.obtain(handler, 0, s)
            msg.sendToTarget()
        }
    }

    fun showWithGravity(s: String?, gravity: Int) {
        val msg = Message.obtain(handler, 0, 999, gravity, s)
        msg.sendToTarget()
    }

    /**
     * Resolves the string resource with the context given to `init`.
     */
    fun showResource(id: Int) {
        show(context.getString(id))
    }

    fun show(id: Int) {
        showResource(id)
    }

    fun show(isConditionTrue: Boolean, s: String?) {
        showIfEnabled(isConditionTrue, s)
    }

    fun showToast(s: String?) {
        show(s)
    }

    fun showToast(id: Int) {
        showResource(id)
    }

    fun showToast(isConditionTrue: Boolean, s: String?) {
        showIfEnabled(isConditionTrue, s)
    }

    fun showToast(s: String?, type: Int) {
        show(s)
    }

    fun show(s: String?, type: Int) = showToast(s, type)

    fun toast(s: String?) {
        show(s)
    }

    fun showText(s: String?) {
        show(s)
    }

    fun showRes(id: Int) {
        showResource(id)
    }

    fun showResult(isSuccess: Boolean, s: String?) {
        show(s)
    }

}
