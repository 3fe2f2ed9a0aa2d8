/*
 * Starts a dedicated thread with a ServiceHandler on its looper, so bind and attach messages run
 * one at a time off the main thread.
 */
package ups.service;

import android.os.Handler;
import android.os.HandlerThread;

final class HandlerHolder {

    final UpsClient service;

    Handler handler;

    HandlerHolder(UpsClient service){
        this.service = service;
        HandlerThread handlerThread = new HandlerThread("UPS-SERVICE-HANDLER");
        handlerThread.start();
        handler = new ServiceHandler(this, handlerThread.getLooper(),service);
    }
}
