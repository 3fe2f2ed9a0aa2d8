/*
 * Turns push broadcasts into system notifications. For action 10001 it acknowledges the message to
 * PushManager with the task and message ids and decodes the payload bytes as UTF-8. If that text
 * contains "type", it parses it as JSON to choose the title, text and target activity. The
 * notification opens WelcomeActivity unless the type is "web" or "waitReviewOrder". Other actions
 * and a missing extras bundle are ignored.
 */
package com.zendador.ybrenstore.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.OrderListActivity
import com.zendador.ybrenstore.activity.WebViewActivity
import com.zendador.ybrenstore.activity.WelcomeActivity
import com.zendador.ybrenstore.config.AppConfig
import com.igexin.sdk.PushManager
import org.json.JSONException
import org.json.JSONObject

public class YBRPusheceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val bundle = intent.extras ?: return
        when (bundle.getInt("action")) {
            10001 -> {
                val payload = bundle.getByteArray("payload")
                var taskid = bundle.getString("taskid")
                var messageid = bundle.getString("messageid")
                // Feedback is sent before the payload check, so a message with no payload is still
                // acknowledged but shows no notification.
                PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001)
                if (payload == null) return
                var noti_title = "示例商城消息"
                var notiText = "尊敬的示例商城客户，您有收到新消息"
                val payloadStr = payload.toString(charset("UTF-8"))
                var intent = Intent(context, WelcomeActivity::class.java)
                // This is only a substring test: "type" anywhere, even inside a value, sends the
                // text to the JSON parser, and any parse failure is caught below.
                when (payloadStr.indexOf("type") > -1) {
                    true -> {
                        var e: JSONException? = null
                        try {
                            val jsonObject: JSONObject?
                            jsonObject = JSONObject(payloadStr)
                            // Each getString throws on a missing key and skips the rest, but
                            // fields read before the throw stay set; with a title but no message,
                            // the new title shows with the default text.
                            noti_title = jsonObject!!.getString("title")
                            notiText = jsonObject.getString("message")
                            val type = jsonObject.getString("type")
                            var share: String? = null
                            if (jsonObject.has("share")) {
                                share = jsonObject.getString("share")
                            }
                            // "param" is required for every type, so a payload without it keeps
                            // the WelcomeActivity target even when the type is "web".
                            val param = jsonObject.getString("param")
                            if (type != null && type == "web") {
                                intent = Intent(context, WebViewActivity::class.java)
                                intent!!.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                val mImageDataWithHtml = YBRImageDataWithHtml()
                                mImageDataWithHtml.setmHtmlUrl(param)
                                mImageDataWithHtml.setmHtmlTitle(noti_title)
                                mImageDataWithHtml.setmOneForJumpMainTab("1")
                                intent!!.putExtra("IntentSerialObject", mImageDataWithHtml)

                            }
                            if (type != null && type == "waitReviewOrder") {
                                intent = Intent(context, OrderListActivity::class.java)
                                intent!!.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                intent!!.putExtra("intent_flag_ordertab", 4)
                            }
                            if (type != null && type == "str") {
                            }
                        } catch (ex1: JSONException) {
                            e = ex1
                        }
                        // Parse errors are printed only in local-debug builds and are otherwise
                        // dropped.
                        if (e != null && AppConfig.instance.isLocalDebug()) {
                            e.printStackTrace()
                        }
                    }
                    else -> {}
                }//json 包含type
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val channelId = "ybr_push"
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.createNotificationChannel(NotificationChannel(channelId, "示例商城消息", NotificationManager.IMPORTANCE_DEFAULT))
                }
                // 连Context一起初始化
                val notificationCompatBuilder = NotificationCompat.Builder(context, channelId)
                notificationCompatBuilder.setContentTitle(noti_title)
                        .setContentText(notiText)
                        .setTicker(noti_title)
                        .setWhen(System.currentTimeMillis()).setPriority(0)
                        .setAutoCancel(true).setOngoing(false)
                        .setDefaults(Color.WHITE)
                        .setSmallIcon(R.drawable.ic_launcher)

                // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take on this
                // intent's extras; Android 12 and later require it to say whether it is mutable.
                val notifyId = System.currentTimeMillis().toInt()
                notificationCompatBuilder.setContentIntent(PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                val notification = notificationCompatBuilder.build()
                // The id comes from the arrival time, so each message posts as its own notification.
                notificationManager.notify(notifyId, notification)
            }
            else -> {}
        }


    }
}
