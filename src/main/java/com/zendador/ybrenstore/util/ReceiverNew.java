/*
 * Forwards a broadcast whose action equals AppConstants.requestNewValue to the given Handler as empty
 * message 107; other actions, a null action or a null handler are ignored.
 */
package com.zendador.ybrenstore.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class ReceiverNew extends BroadcastReceiver {
    Handler mHandler;

    public ReceiverNew(Handler handler){
        mHandler = handler;
    }

    public void onReceive(Context context, Intent intent) {

        if(mHandler!= null && intent.getAction() != null && intent.getAction().equals(AppConstants.requestNewValue)){
            mHandler.sendEmptyMessage(107);
        }
    }
}
