/*
 * A started service shows a non-cancelable wait dialog as a system alert window, and drives it
 * from its own looper thread. Callers use the shared companion state: WaitController.show posts
 * the text to the handler and sets a timer that posts a hide after the timeout plus five seconds.
 * MessageHandler does every dialog change on that looper thread, switching between the
 * text-and-progress layout and an animation image. onCreate must have run, and the looper thread
 * must have set handler, before show has any effect; until then show returns without doing
 * anything.
 */
package com.zendador.ybrenstore.service

import android.app.AlertDialog
import android.app.Service
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zendador.ybrenstore.R
import java.util.Timer
import java.util.TimerTask

class AlertWaitService : Service() {
    lateinit var progressLayout: LinearLayout

    /**
     * Shared by the service, WaitController and MessageHandler, so callers reach the dialog
     * through alertWait without binding.
     */
    companion object WaitState {
        lateinit var mView: View
        private var dialogBuilder: AlertDialog.Builder? = null
        private var dialog: AlertDialog? = null
        private var handler: Handler? = null
        lateinit var alertWait: WaitController
        var timer: Timer? = null
        private val ellipsis: String = "..."
        var message: String = ""
        private var textView: TextView? = null
        lateinit var animImage: ImageView
        private val defaultTimeout: Long = 10000
        private var timeout: Long = 0
    }

    class WaitController {
        fun show(timeout: Int, vararg mess: String) {
            if (handler != null) {
                // Widens the Int to Long; show(3000, "Loading") stores 3000 and schedules the hide
                // at 8000 ms.
                WaitState.timeout = timeout + 0L
                // At least one string is required, because only mess[0] is read.
                handler!!.obtainMessage(1, mess[0]).sendToTarget()
                // Cancels any earlier timer so that a previous show cannot hide the dialog opened
                // by this call.
                if (timer != null) {
                    timer!!.cancel()
                    timer = null
                }
                timer = Timer()
                // Hide the dialog automatically once the timeout plus a grace period has passed
                timer!!.schedule(
                    object : TimerTask() {
                        override fun run() {
                            hide()
                        }
                    },
                    WaitState.timeout + 5000
                )
            }
        }

        fun hide() {
            // Needs handler to be set already, because it is dereferenced without a null check.
            handler!!.obtainMessage(2, "").sendToTarget()
        }
    }

    // 1: show text, 2: hide, 10: load an animation resource, 11: start the loaded animation
    class MessageHandler(service: AlertWaitService) : Handler() {
        private val service: AlertWaitService
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // "Loading" becomes "Loading...".
                    message = (msg.obj as String) + ellipsis
                    animImage.visibility = View.GONE
                    service.progressLayout.visibility = View.VISIBLE
                    textView!!.text = message
                    dialog!!.show()
                }
                2 -> {
                    message = "";
                    dialog!!.hide()
                }
                10 -> {
                    // obj must be an Int resource id whose drawable is an AnimationDrawable, or
                    // the casts throw.
                    val drawableResourceID: Int = msg.obj as Int
                    val drawable: AnimationDrawable =
                        service.resources.getDrawable(drawableResourceID) as AnimationDrawable
                    drawable.isOneShot = false
                    animImage.setImageDrawable(drawable)
                    // Starts the animation through message 11 on the same looper 200 ms later,
                    // after the drawable is set on the image.
                    handler!!.sendEmptyMessageDelayed(11, 200)
                }
                11 -> {
                    (animImage.drawable as AnimationDrawable).start()
                    animImage.visibility = View.VISIBLE
                    service.progressLayout.visibility = View.GONE
                    dialog!!.show()
                }
            }
        }

        init {
            this.service = service
        }
    }

    private fun buildDialog() {
        mView = View.inflate(this, R.layout.wait, null)
        textView = mView.findViewById<View>(R.id.text) as TextView
        progressLayout = mView.findViewById<View>(R.id.progressLayout) as LinearLayout
        animImage = mView.findViewById<View>(R.id.image) as ImageView
        dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder!!.setView(mView)
        dialogBuilder!!.setCancelable(false)
        dialog = dialogBuilder!!.create()
        // Uses the system alert window type so the dialog can appear from a service, which has no
        // activity.
        dialog!!.window!!.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
        // handler is set asynchronously on this thread, so it can still be null just after
        // onCreate returns.
        LooperThread().start()
    }

    override fun onCreate() {
        super.onCreate()
        alertWait = WaitController()
        buildDialog()
    }

    inner class LooperThread : Thread() {
        override fun run() {
            // prepare must run before the Handler is constructed, since Handler() attaches to the
            // current thread's looper.
            Looper.prepare()
            handler = MessageHandler(this@AlertWaitService)
            Looper.loop()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        timer?.cancel()
        timer = null
        handler?.post {
            // The window was added on this thread, so it is removed here; dismiss() would post
            // the removal to the main thread, where the window's thread check throws.
            dialog?.window?.let { if (it.decorView.parent != null) it.windowManager.removeViewImmediate(it.decorView) }
            Looper.myLooper()?.quit()
        }
        handler = null
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? {
        // Returns null, so the service cannot be bound; clients go through the companion's
        // alertWait.
        return null
    }
}
