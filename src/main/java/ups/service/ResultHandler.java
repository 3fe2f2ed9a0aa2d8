/*
 * Runs on the main looper and delivers each forwarded result Intent to the callbacks registered
 * under the message's action key.
 */
package ups.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

import ups.callback.IntentCallback;

/**
 * deliver ups service result to main looper
 */
final class ResultHandler extends Handler {

    final UpsClient service;

    ResultHandler(UpsClient service, Looper looper){
        super(looper);
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        Intent intent = (Intent) msg.obj;
        String action = msg.getData().getString("action");
        // Holding the UpsClient class lock keeps SendTask from adding to the map while the list is
        // walked.
        synchronized (UpsClient.class){
            List<IntentCallback> list = service.listeners.get(action);
            if (list == null){
                return;
            }

            for (IntentCallback callback : list){
                // Each callback runs in its own try block, so one that throws does not stop the
                // rest.
                try {
                    callback.onResult(service.appContext, intent);
                } catch (Throwable ignored){
                }
            }
            // Request actions drop their callbacks after one delivery, while push event actions
            // keep theirs for later events.
            if (!UpsClient.pushActions.contains(action)) {
                list.clear();
            }
        }
    }
}
