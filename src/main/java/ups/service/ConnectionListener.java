/*
 * Forwards bind events from the system to the service-handler thread. A new connection posts
 * ATTACH_BINDER with the binder. A lost connection posts BIND_SERVICE with arg1 0, so
 * ServiceHandler unbinds, clears the old binder and binds again.
 */
package ups.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;

/**
 * handle the internal service binder events
 */
final class ConnectionListener implements ServiceConnection {

    final UpsClient service;

    ConnectionListener(UpsClient service){
        this.service = service;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        Message.obtain(service.handlerHolder.handler, ServiceHandler.ATTACH_BINDER,binder).sendToTarget();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        Message.obtain(service.handlerHolder.handler, ServiceHandler.BIND_SERVICE, 0,0, service.appContext).sendToTarget();
    }

}
