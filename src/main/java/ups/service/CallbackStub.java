/*
 * Binder stub that lets the remote service call back into this process. It answers the standard
 * interface query with its descriptor. For transaction 1, it checks the descriptor and unparcels
 * an optional Intent, where a leading int of 0 means null, then passes it to onIntent. Subclasses
 * implement onIntent.
 */
package ups.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable.Creator;
import android.os.RemoteException;

/**
 * Simple Callback Stub
 */
public abstract class CallbackStub extends Binder implements IntentListener {

    private static final String DESCRIPTOR = "com.smartisan.sdk.core.IAIDLCallback";

    public CallbackStub() {
        this.attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch(code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onResponse: {
                data.enforceInterface(DESCRIPTOR);
                Intent intent;
                if(data.readInt() != 0) {
                    Creator<Intent> intentCreator = Intent.CREATOR;
                    intent = intentCreator.createFromParcel(data);
                } else {
                    intent = null;
                }

                this.onIntent(intent);
                reply.writeNoException();
                return true;
            }
        }
        return super.onTransact(code, data, reply, flags);
    }


    /**
     * SendTask uses the same code 1 for its outgoing call to the remote service.
     */
    static final int TRANSACTION_onResponse = 1;

}
