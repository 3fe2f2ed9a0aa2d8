/*
 * Receives result Intents from the remote push service over the binder and forwards them to the
 * main thread. The service's short action name is mapped to the action key that callbacks were
 * registered under in UpsClient.listeners. The mapped key travels in the Message's data bundle,
 * and the Intent itself is the Message object, for ResultHandler to pick up.
 */
package ups.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

/**
 * provide callback delegate for ups
 */
final class ActionDispatcher extends CallbackStub {

    final UpsClient service;

    ActionDispatcher(UpsClient service){
        this.service = service;
    }

    @Override
    public final void onIntent(Intent intent) {

        String action = intent.getStringExtra("action");
        if (action == null){
            return;
        }
        // translate the result eventType
        switch (action){
            case "token":
                action =  "ups.register";
                break;
            case "payload":
                action = "com.getui.vendor.action.payload";
                break;
            case "heartbeat":
                action = "com.getui.vendor.action.heartbeat";
                break;
            case "isOnline":
                action = "com.getui.vendor.action.onlineState";
                break;
            case "chcidChanged":
                action = "com.getui.vendor.action.chcidChanged";
                break;
            case "turnOn":
                action = "ups.turnOn";
                break;
            case "turnOff":
                action = "ups.turnOff";
                break;
            case "unRegister":
                action = "ups.unregister";
                break;
            case "serviceStart":
                action = "com.getui.vendor.action.start";
                break;
            case "serviceStop":
                action = "com.getui.vendor.action.stop";
                break;
            case "heartbeatSetting":
                action = "com.getui.vendor.action.setheartbeat";
                break;
            case "notification_arrived":
            case "notification_clicked":
                action = "com.getui.vendor.action.notification";
                break;
            // Unknown names pass through unchanged, so an action that already matches a registered
            // key still reaches its listeners.
            default:
                break;
        }

        if (TextUtils.isEmpty(action)){
            return;
        }

        // Posting to mainHandler moves callback work onto the main looper, away from the binder
        // thread this method is called on. mainHandler is set by SendTask before this dispatcher
        // is created.
        Message message = Message.obtain(service.mainHandler, 0, intent);
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        message.setData(bundle);
        message.sendToTarget();
    }
}
