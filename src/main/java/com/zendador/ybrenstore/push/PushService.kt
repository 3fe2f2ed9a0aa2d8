package com.zendador.ybrenstore.push

import android.app.IntentService
import android.content.Intent

/**
 * The service the push SDK is told to deliver messages to. A delivered message carries the same
 * extras as the push broadcast, so it is shown as a notification the same way.
 */
class PushService : IntentService("PushService") {

    override fun onHandleIntent(intent: Intent?) {
        if (intent != null) {
            YBRPusheceiver().onReceive(this, intent)
        }
    }
}
