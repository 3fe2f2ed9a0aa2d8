/*
 * Executes one request on UpsClient's single executor thread. It waits until a remote binder is
 * attached, records the callback under the action key, and creates the main-thread ResultHandler
 * and shared ActionDispatcher on first use. It then writes the Intent and the dispatcher binder
 * into a parcel and makes a synchronous transact call. A DeadObjectException from that call posts
 * a rebind to the service-handler thread.
 */
package ups.service;

import android.content.Context;
import android.content.Intent;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ups.callback.IntentCallback;

/**
 * send message through internal binder
 */
final class SendTask implements Runnable {

    final UpsClient service;

    final IntentCallback callback;

    final String action;

    final Intent intent;

    final Context context;

    SendTask(UpsClient service, IntentCallback callback, String action, Intent intent, Context context){
        this.service = service;
        this.callback = callback;
        this.action = action;
        this.intent = intent;
        this.context = context;
    }


    @Override
    public final void run() {
        try {
            // This blocks the executor thread until attachBinder sets remote and calls notifyAll.
            // Every queued request stays behind the first one until the service connects.
            if (service.remote == null){
                synchronized (service.lock){
                    if (service.remote == null){
                        service.lock.wait();
                    }
                }
            }

            // Each callback object is added once per action, so a repeated request with the same
            // callback only sends again.
            if (callback != null) {
                synchronized (UpsClient.class) {
                    if (!service.listeners.containsKey(action)) {
                        service.listeners.put(action, new CopyOnWriteArrayList<>());
                    }
                    List<IntentCallback> list = service.listeners.get(action);
                    if (!list.contains(callback)) {
                        list.add(callback);
                    }
                }
            }

            // call the remote ups service through its binder
            BinderHolder holder = service.remote;
            // remote can become null again if ServiceHandler rebinds in between, so the loop
            // re-checks under the lock before using it.
            while (holder == null){
                synchronized (service.lock){
                    if ((holder = service.remote) == null){
                        service.lock.wait();
                    }
                }
            }
            IBinder proxy = holder.binder;

            IntentListener callbackStub = service.callbackStub;
            // Created on the first send from this single executor thread, so one dispatcher binder
            // then serves every later request.
            if (callbackStub == null){
                service.mainHandler = new ResultHandler(service, Looper.getMainLooper());
                callbackStub = service.callbackStub = new ActionDispatcher(service);
            }
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken("com.getui.vendor.push.core.IAIDLInvoke");
                // The 1 marks that a non-null Intent follows, the same layout CallbackStub reads.
                _data.writeInt(1);
                intent.writeToParcel(_data, 0);
                _data.writeStrongBinder(callbackStub != null ? callbackStub.asBinder() : null);
                proxy.transact(CallbackStub.TRANSACTION_onResponse, _data, _reply, 0);
                _reply.readException();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
        } catch (Throwable e){
            if (e instanceof DeadObjectException) {
                // send bind service message for binder dead
                // unbind service first if already registered
                Message.obtain(service.handlerHolder.handler, ServiceHandler.BIND_SERVICE, 0, 0, context).sendToTarget();
            }
        }
    }
}
