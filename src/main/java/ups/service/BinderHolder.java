package ups.service;

import android.os.IBinder;

/**
 * hold the binder object for ipc
 */
final class BinderHolder {

    IBinder binder;

    BinderHolder(IBinder binder){
        this.binder = binder;
    }
}
