/*
 * When the remote process dies, posts the same BIND_SERVICE message with arg1 0 as a lost
 * connection, so the client unbinds and rebinds on the handler thread.
 */
package ups.service;

import android.os.IBinder;
import android.os.Message;

/**
 * handle the death event of the remote service
 */
final class DeathListener implements IBinder.DeathRecipient{

    final UpsClient service;

    DeathListener(UpsClient service){
        this.service = service;
    }


    @Override
    public final void binderDied() {
        Message.obtain(service.handlerHolder.handler, ServiceHandler.BIND_SERVICE, 0, 0, service.appContext).sendToTarget();
    }
}
