/*
 * Runs the connection lifecycle one message at a time on the UpsClient handler thread.
 * ATTACH_BINDER hands a connected binder to UpsClient.attachBinder. BIND_SERVICE may first tear
 * down the current binding, then binds to the resolved service if no binding is held.
 */
package ups.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

/**
 * handle the connection of ups service
 */
final class ServiceHandler extends Handler{

    final HandlerHolder holder;

    final UpsClient service;

    ServiceHandler(HandlerHolder holder, Looper looper,UpsClient service){
        super(looper);
        this.holder = holder;
        this.service = service;
    }

    static final int ATTACH_BINDER = 1;
    static final int BIND_SERVICE = 2;

    @Override
    public final void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case ATTACH_BINDER: {
                    // On success, pending bind and attach messages are dropped because a binder is
                    // already in place. attachBinder returns false when one is already held.
                    boolean result = holder.service.attachBinder((IBinder) msg.obj);
                    if (result) {
                        removeMessages(BIND_SERVICE);
                        removeMessages(ATTACH_BINDER);
                    }
                    break;
                }
                case BIND_SERVICE: {
                    UpsClient service = holder.service;
                    Context context = (Context) msg.obj;
                    // arg1 0 comes from the disconnect, death and DeadObjectException paths and
                    // forces a teardown. resolveService sends 1, which only binds when not already
                    // bound.
                    boolean unbind = msg.arg1 == 0 ;
                    if (unbind && service.remote != null) {
                        try {
                            service.remote.binder.unlinkToDeath(service.deathRecipient, 0);
                        } catch (Throwable ignored) {
                        }
                        try {
                            context.unbindService(service.connection);
                        } catch (Throwable ignored) {
                        }
                        // Clearing remote makes SendTask wait for the next connection, and
                        // clearing bound lets the bind below run.
                        service.remote = null;
                        service.bound = false;
                    }

                    if (!service.bound) {
                        Intent intent = new Intent();
                        // The Intent names the service explicitly by the package and class that
                        // resolveService found. bound records whether bindService accepted the
                        // request.
                        intent.setType(context.getPackageName());
                        intent.setClassName(UpsClient.packageName, UpsClient.className);
                        service.bound = context.bindService(intent, service.connection, Context.BIND_AUTO_CREATE);
                    }
                    break;
                }
            }
        } catch (Throwable ignored){
        }
    }
}
